/*
 * Deletes a file or a whole directory tree, deleting a directory's children recursively when the
 * directory alone cannot be removed, then retrying it; errors are silently ignored.
 */
package com.minodex.techmax.util;

import java.io.File;

public class DeleteDir {

	public void deleteAll(File aFile) {
		try {
			if (aFile.isFile())
				aFile.delete();
			else if (aFile.isDirectory()) {
				if (!aFile.delete()) {
					File[] listOfFiles = aFile.listFiles();
					if (listOfFiles != null) {
						for (int i = 0; i < listOfFiles.length; i++)
							deleteAll(listOfFiles[i]);
					} else {
						return;
					}
					aFile.delete();
				}
			}
		} catch (Exception e) {
		}
	}

	public static void main(String[] arg) {
		DeleteDir d = new DeleteDir();
		d.deleteAll(new File("C:\\epub files\\TheThreeBears-Snee"));

	}

}
