// Stand-in for MuPDF's OutlineActivityData: the outline screen's state, reset when a file opens.
package com.artifex.mupdf;

public class OutlineActivityData {

	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData d) {
		singleton = d;
	}
}
