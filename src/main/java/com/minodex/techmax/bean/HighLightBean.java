/*
 * Carries a highlight between the database, the page scripts and the lists. The nested enum maps
 * each kind to the string that is stored, and getHighLightEnum maps a stored string back by
 * scanning the values in order.
 */
package com.minodex.techmax.bean;

/**
 * A highlight or a note in a chapter: its character range, the selected text, the note text, the
 * colour and the type. The type's value is stored in the highlight table and handed to the page
 * scripts, which mark the range with it.
 */
public class HighLightBean {

	/**
	 * Each kind has a night variant, so a day mark and a night mark of the same kind store
	 * different values.
	 */
	public enum HighLightType {
		HIGHLIGHT("highlight"), HIGHLIGHTNIGHT("highlightnight"), NOTE("note"), NOTENIGHT("notenight"),
		REMOVE("remove"), REMOVENIGHT("removenight");

		private final String value;

		HighLightType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private int high_id;
	private int chapter_id;
	private int startpos;
	private int endpos;
	private String selectedtext;
	private String notetext;
	private String timestamp;
	/**
	 * This is null when the type was set from getHighLightEnum with a value that matched no kind.
	 */
	private HighLightType type;
	/**
	 * Colour text that HighLightTocAdapter passes to Color.parseColor, so it must be a form that
	 * method accepts, such as #f2e265.
	 */
	private String colorOption;

	/** The type whose value is stored; null for a value no type has. */
	public static HighLightType getHighLightEnum(String value) {
		for (HighLightType t : HighLightType.values()) {
			if (t.getValue().equals(value)) {
				return t;
			}
		}
		return null;
	}

	public int getHigh_id() {
		return high_id;
	}

	public void setHigh_id(int high_id) {
		this.high_id = high_id;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public int getStartpos() {
		return startpos;
	}

	public void setStartpos(int startpos) {
		this.startpos = startpos;
	}

	public int getEndpos() {
		return endpos;
	}

	public void setEndpos(int endpos) {
		this.endpos = endpos;
	}

	public String getSelectedtext() {
		return selectedtext;
	}

	public void setSelectedtext(String selectedtext) {
		this.selectedtext = selectedtext;
	}

	public String getNotetext() {
		return notetext;
	}

	public void setNotetext(String notetext) {
		this.notetext = notetext;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public HighLightType getType() {
		return type;
	}

	public void setType(HighLightType type) {
		this.type = type;
	}

	public String getcolorOption() {
		return colorOption;
	}

	public void setcolorOption(String colorOption) {
		this.colorOption = colorOption;
	}
}
