/*
 * Stores one table-of-contents row as given; level reads as 0 until set, and no range is checked
 * for it or for key and value.
 */
package com.minodex.techmax.bean;

/** A table-of-contents entry: key is the title, value the chapter link, level the nesting depth. */
public class TocBean {
	private String key;
	private String value;
	private int level;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
