/*
 * Keeps a list of ids as a serialized Vector of strings in info.dat. The constructor sets status
 * when the given id is listed, and DeleteDRMbook removes an id and rewrites the file.
 */
package com.minodex.techmax.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class DrmbookValidateAndDelete {
	boolean status = false;
	String filepath = "/data/data/minodex.lektz/files";

	/**
	 * A missing file, unreadable data or any other exception leaves status false.
	 */
	public DrmbookValidateAndDelete(String aelid) {
		try {
			File f = new File(filepath + "/info.dat");

			if (f.exists()) {
				FileInputStream f1 = new FileInputStream(filepath
						+ "/info.dat");
				ObjectInputStream obj = new ObjectInputStream(f1);
				Vector<String> v = new Vector<String>();
				v = (Vector<String>) obj.readObject();
				if (v.contains(aelid)) {
					status = true;
				}
				obj.close();
				f1.close();
			}

		} catch (Exception e) {
		}
	}

	public boolean getStatus() {
		return status;
	}

	public void DeleteDRMbook(String aelid) {
		try {
			File f = new File(filepath + "/info.dat");

			if (f.exists()) {
				FileInputStream f1 = new FileInputStream(filepath
						+ "/info.dat");
				ObjectInputStream obj = new ObjectInputStream(f1);
				Vector<String> v = new Vector<String>();
				v = (Vector<String>) obj.readObject();
				if (v.contains(aelid)) {
					// Vector.remove(Object) drops only the first matching entry.
					v.remove(aelid);
				}
				obj.close();
				f1.close();
				// The file is rewritten even when the id was not in the list.
				FileOutputStream f2 = new FileOutputStream(filepath
						+ "/info.dat");
				ObjectOutputStream obj2 = new ObjectOutputStream(f2);
				obj2.writeObject(v);
				obj2.close();
				f2.close();
			}

		} catch (Exception e) {
		}
	}
}
