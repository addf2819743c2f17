/*
 * One static slot holds the result for the whole process: set replaces it, and get returns null
 * until the first set.
 */
package com.minodex.techmax.sideload;

import android.graphics.RectF;

/**
 * The page and boxes of the last PDF search hit, kept for MuPDFActivity to draw on that page.
 */
class SearchTaskResult {
	int pageNumber;
	RectF[] searchBoxes;
	private static SearchTaskResult current;

	SearchTaskResult(int pageNumber, RectF[] searchBoxes) {
		this.pageNumber = pageNumber;
		this.searchBoxes = searchBoxes;
	}

	static SearchTaskResult get() {
		return current;
	}

	static void set(SearchTaskResult result) {
		current = result;
	}
}
