/*
 * Orders LibraryBean items case-insensitively by book name, so "apple" sorts before "Banana"; a
 * failed cast or a null name is printed and counts as equal (0).
 */
package com.minodex.techmax.activity;

import com.minodex.techmax.bean.LibraryBean;

import java.util.Comparator;

class LibraryByTitleComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {

		int value = 0;
		try {
			LibraryBean lhsBook = (LibraryBean) lhs;
			LibraryBean rhsBook = (LibraryBean) rhs;

			value = lhsBook.getBookName().toLowerCase().compareTo(rhsBook.getBookName().toLowerCase());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return value;
	}

}
