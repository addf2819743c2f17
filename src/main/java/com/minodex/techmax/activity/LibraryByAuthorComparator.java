package com.minodex.techmax.activity;

import com.minodex.techmax.bean.LibraryBean;

import java.util.Comparator;
import java.util.Objects;

class LibraryByAuthorComparator implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int value = 0;

		try {
			LibraryBean _lhs = (LibraryBean) lhs;
			LibraryBean _rhs = (LibraryBean) rhs;

			// Sorts case-insensitively by author; a book without an author sorts as one with an
			// empty author, as a sideloaded book does.
			value = Objects.toString(_lhs.getAuthor(), "").toLowerCase()
					.compareTo(Objects.toString(_rhs.getAuthor(), "").toLowerCase());

		} catch (Exception e) {
			e.printStackTrace();

		}
		return value;
	}

}
