package com.minodex.techmax.search;

/**
 * One search hit; the search lists in common hold these (nothing fills them yet).
 */
public class SearchResults {
}
