/*
 * Decrypts AES-CBC data from a stream with a fixed IV, using the key string's bytes directly as
 * the AES key, so the key must be 16, 24 or 32 bytes long. The plaintext is then read as
 * hexadecimal text and turned into raw bytes. The constructor writes those bytes to the output
 * stream, while DecryptionProcessEpub returns them as a String. Both read in 2048-byte chunks,
 * hold everything in memory before hex decoding, and catch all exceptions.
 */
package com.minodex.techmax.external;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DecryptionProcess {
	Context ctx;


	public DecryptionProcess() {
	}
	
	public DecryptionProcess(Context context, InputStream in,
			OutputStream out, String key) {

		ctx = context;
		
		try {

			String iv = "fedcba9876543210";
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			// With NoPadding the ciphertext length must be a multiple of 16 bytes; otherwise
			// doFinal throws and nothing is written.
			Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
			aesCipher.init(Cipher.DECRYPT_MODE, keySpec, ivspec);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int bytesRead;

			while ((bytesRead = in.read(buffer)) != -1) {
				stream.write(aesCipher.update(buffer, 0, bytesRead));
			}

			stream.write(aesCipher.doFinal());
			stream.flush();
			System.gc();
			// decrypted content is hex text; convert it back to bytes
			byte[] bytesFromHex = changeHexDecimal(stream.toString().trim());
			out.write(bytesFromHex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
//For EPUB
	
	public String DecryptionProcessEpub(Context context, InputStream in, String key) {

		 String output = "";
		ctx = context;
		
		try {

			String iv = "fedcba9876543210";
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
			aesCipher.init(Cipher.DECRYPT_MODE, keySpec, ivspec);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int bytesRead;

			while ((bytesRead = in.read(buffer)) != -1) {
				stream.write(aesCipher.update(buffer, 0, bytesRead));
			}

			stream.write(aesCipher.doFinal());
			stream.flush();
			System.gc();
			byte[] bytesFromHex = changeHexDecimal(stream.toString().trim());

			String multi = new String(bytesFromHex);
			output = multi;
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the empty string is returned.
		return output;
	}


	/**
	 * Example: "4a3f" gives the bytes 0x4a and 0x3f. A trailing odd character is dropped, and
	 * input shorter than two characters gives null.
	 */
	private static byte[] changeHexDecimal(String trim) {
		byte[] buffer = null;
		if (trim != null && trim.length() >= 2) {
			int len = trim.length() / 2;
			buffer = new byte[len];
			for (int i = 0; i < len; i++) {
				buffer[i] = (byte) Integer.parseInt(
						trim.substring(i * 2, i * 2 + 2), 16);
			}
		}
		return buffer;
	}

}
