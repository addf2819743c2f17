// Stand-in for MuPDF's OutlineActivityData: the outline screen's state (the items it lists), reset
// when a file opens.
package com.artifex.mupdf;

public class OutlineActivityData {

	public OutlineItem[] items;
	private static OutlineActivityData singleton;

	public static OutlineActivityData get() {
		if (singleton == null) singleton = new OutlineActivityData();
		return singleton;
	}

	public static void set(OutlineActivityData d) {
		singleton = d;
	}
}
