/*
 * Adds an update flag, an associated MCQ id and the update's test packages to a library row. The
 * package list starts empty and is handed out as the live object, so callers add to it directly.
 */
package com.minodex.techmax.bean;

import java.util.ArrayList;

/**
 * A book update offered by the server. It carries the same fields as a library row, and is kept
 * serialized in the preference update_bookbeanlist.
 */
public class UpdateBookBean extends LibraryBean {
	private ArrayList<UpdateMCQBean> associatemcq = new ArrayList<UpdateMCQBean>();
	private String updateFlag;
	private String associateMcqId;

	public String getupdateFlag() {
		return updateFlag;
	}

	public void setupdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setassociateMcqId(String associateMcqId) {
		this.associateMcqId = associateMcqId;
	}

	/**
	 * These two methods are aliases of LibraryBean's getFilesize and setFilesize, so both
	 * spellings read and write one value.
	 */
	public String getfileSize() {
		return getFilesize();
	}

	public void setfileSize(String fileSize) {
		setFilesize(fileSize);
	}

	public ArrayList<UpdateMCQBean> getAssociatemcq() {
		return associatemcq;
	}
}
