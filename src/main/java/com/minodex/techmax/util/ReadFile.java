/*
 * getFileSideContent opens a chapter file and hands the stream to getFileContent, which reads it
 * whole; getFileCloudContent passes text already read straight through.
 */
package com.minodex.techmax.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

/** Reads a book's chapter files and the app's script assets as UTF-8 text. */
public class ReadFile {

	/**
	 * The text of a chapter file on the device. The path is a link from the book's spine, so an
	 * escaped name such as "my%20chapter.xhtml" is decoded when the raw name is not on disk.
	 * Returns "" when the file cannot be read.
	 */
	public String getFileSideContent(String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				// URLDecoder also turns + into a space, so a name holding a literal plus is found
				// only under its raw spelling.
				file = new File(URLDecoder.decode(path, "UTF-8"));
			}
			return getFileContent(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, a missing file included, is logged and becomes an empty string.
			return "";
		}
	}

	/**
	 * The text of a chapter that was read and decrypted from the book already: it is returned
	 * as it is, for the media tags in it to be converted.
	 */
	public String getFileCloudContent(String content) {
		return content;
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public String getFileContent(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Bytes are collected in 8 KB blocks and decoded only at the end, so a multi-byte
			// character split between blocks stays whole.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
