/*
 * Passes the searched text straight to searchString.searchCallingFun and returns its script
 * unchanged.
 */
package com.minodex.techmax.external;

import com.minodex.techmax.search.searchString;

/**
 * The highlight script for a searched text, as SearchAsynTask runs it in a page.
 */
public class SearchStringProcess {
	public static String searchFunction(String text) {
		return searchString.searchCallingFun(text);
	}
}
