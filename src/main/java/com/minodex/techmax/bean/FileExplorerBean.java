/*
 * One file found by FileManagerActivity's scan: its full path, its name and its lower-case
 * extension, epub or pdf.
 */
package com.minodex.techmax.bean;

/**
 * There is no equals override, so lists compare these beans by identity.
 */
public class FileExplorerBean {
	private String filePath;
	private String filename;
	private String filetype;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
}
