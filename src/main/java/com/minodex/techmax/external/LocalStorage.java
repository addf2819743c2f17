/*
 * Saves and restores one Java-serialized object in the app's private file storage under a given
 * filename. writeObjectToFile overwrites the file and syncs its descriptor before closing.
 * readObjectFromFile returns the stored object, or null when the file is missing or cannot be read
 * or deserialized.
 */
package com.minodex.techmax.external;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalStorage {

	public static void writeObjectToFile(Context context, Object object,
			String filename) {
		ObjectOutputStream objectOut = null;
		try {
			FileOutputStream fileOut = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			// The object and everything it references must be Serializable; otherwise writeObject
			// throws an IOException, which is only printed.
			objectOut.writeObject(object);
			fileOut.getFD().sync();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public static Object readObjectFromFile(Context context, String filename) {
		ObjectInputStream objectIn = null;
		Object object = null;
		try {
			FileInputStream fileIn = context.getApplicationContext()
					.openFileInput(filename);

			objectIn = new ObjectInputStream(fileIn);
			object = objectIn.readObject();

		} catch (FileNotFoundException e) {
			// no stored file: returns null
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (objectIn != null) {
				try {
					objectIn.close();
				} catch (IOException e) {
				}
			}
		}

		return object;
	}
}
