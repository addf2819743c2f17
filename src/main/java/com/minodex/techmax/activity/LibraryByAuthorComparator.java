package com.minodex.techmax.activity;

import com.minodex.techmax.bean.LibraryBean;

import java.util.Comparator;
import java.util.Objects;

class LibraryByAuthorComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int value = 0;

		try {
			LibraryBean lhsBook = (LibraryBean) lhs;
			LibraryBean rhsBook = (LibraryBean) rhs;

			// Sorts case-insensitively by author; a book without an author sorts as one with an
			// empty author, as a sideloaded book does.
			value = Objects.toString(lhsBook.getAuthor(), "").toLowerCase()
					.compareTo(Objects.toString(rhsBook.getAuthor(), "").toLowerCase());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return value;
	}

}
