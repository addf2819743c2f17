package com.minodex.techmax.activity;

import com.minodex.techmax.bean.LibraryBean;

import java.util.Comparator;

class LibraryByAuthorComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int value = 0;

		try {
			LibraryBean _lhs = (LibraryBean) lhs;
			LibraryBean _rhs = (LibraryBean) rhs;

			// Sorts case-insensitively by author. Any exception, such as a null author, is logged
			// and the pair counts as equal.
			value = _lhs.getAuthor().toLowerCase().compareTo(_rhs.getAuthor().toLowerCase());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return value;
	}

}
