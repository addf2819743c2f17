/*
 * Pairs a spine item's id with its chapter path. Both are plain strings with no checks.
 */
package com.minodex.techmax.bean;

/** A spine item: its id and the path of its chapter file. */
public class ContentBean {
	private String ID;
	private String URL;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
