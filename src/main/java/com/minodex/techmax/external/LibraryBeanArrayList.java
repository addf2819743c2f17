/*
 * Holds a package-visible list of LibraryBean objects and nothing else.
 */
package com.minodex.techmax.external;

import com.minodex.techmax.bean.LibraryBean;

import java.util.ArrayList;

public class LibraryBeanArrayList {
	ArrayList<LibraryBean> librarybean;
}
