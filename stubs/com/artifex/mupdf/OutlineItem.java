// Stand-in for MuPDF's OutlineItem: one outline entry, its depth, title and zero-based page.
package com.artifex.mupdf;

public class OutlineItem {

	public final int level, page;
	public final String title;

	OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
