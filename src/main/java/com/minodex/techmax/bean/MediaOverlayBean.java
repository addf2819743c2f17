/*
 * Both strings start null and are filled only through the two setters, which store values
 * unchecked.
 */
package com.minodex.techmax.bean;

/** A spine item id and the href of its media overlay (SMIL) file. */
public class MediaOverlayBean {
	private String ID;
	private String mediaoverlay;

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setMediaoverlay(String mediaoverlay) {
		this.mediaoverlay = mediaoverlay;
	}
}
