/*
 * Carries one saved note as plain values. Ids and page numbers are ints that read as 0 until set,
 * and texts are strings that start null. The accessors store and return values unchanged, so
 * nothing keeps pagenumber within totalpage or checks the chapter index.
 */
package com.minodex.techmax.bean;

/** A note: its id, chapter, page of totalpage pages and text. */
public class NotesBean {
	private int addnote_id;
	private int chapterindex;
	private String chaptername;
	private String noted_text;
	private int pagenumber;
	private int totalpage;
	/**
	 * A date and time kept as text, in whatever form the caller sets.
	 */
	private String dattime;
	private String titlename;

	public int getAddnote_id() {
		return addnote_id;
	}

	public void setAddnote_id(int addnote_id) {
		this.addnote_id = addnote_id;
	}

	public int getChapterindex() {
		return chapterindex;
	}

	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getNoted_text() {
		return noted_text;
	}

	public void setNoted_text(String noted_text) {
		this.noted_text = noted_text;
	}

	public int getPagenumber() {
		return pagenumber;
	}

	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public void setDattime(String dattime) {
		this.dattime = dattime;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
}
