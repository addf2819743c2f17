/*
 * Streams each zip entry into a file under location, creating folders as it goes; true means at
 * least one entry was handled and no IOException was thrown.
 */
package com.minodex.techmax.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip archive (an EPUB, a test package) into a folder. */
public class Unzip {

	/**
	 * Returns false when the stream holds no zip entry, or reading or writing fails. The stream is
	 * closed in every case.
	 */
	public boolean Unzip(InputStream inputStream, String location) {
		boolean unzipped = false;
		byte[] buffer = new byte[8192];
		try (ZipInputStream zin = new ZipInputStream(inputStream)) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(location, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// The parent folders are made here because an archive may list a file before,
					// or without, its directory entry.
					file.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						int count;
						// zin.read returns -1 at the end of the current entry, not of the archive.
						while ((count = zin.read(buffer)) != -1)
							out.write(buffer, 0, count);
					}
				}
				unzipped = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return unzipped;
	}
}
