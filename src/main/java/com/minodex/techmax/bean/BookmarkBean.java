/*
 * Plain holder. chapter_title and dattime have setters but no getters here, so nothing can read
 * them back through this class.
 */
package com.minodex.techmax.bean;

/** A bookmark: its chapter, its page of totalpage pages, a title and when it was made. */
public class BookmarkBean {
	/**
	 * chapterid and pagenumber place the bookmark, and pagenumber is read against totalpage, e.g.
	 * page 5 of 20.
	 */
	private int chapterid;
	private int pagenumber;
	private String titlename;
	private int totalpage;
	private String chapter_title;
	private String dattime;

	public int getChapterid() {
		return chapterid;
	}

	public void setChapterid(int chapterid) {
		this.chapterid = chapterid;
	}

	public int getPagenumber() {
		return pagenumber;
	}

	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}

	public String getTitlename() {
		return titlename;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public void setChapter_title(String chapter_title) {
		this.chapter_title = chapter_title;
	}

	public void setDattime(String dattime) {
		this.dattime = dattime;
	}
}
