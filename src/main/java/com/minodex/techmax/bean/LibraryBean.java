/*
 * Holds a library entry as strings: the book's record plus its linked assessment and MCQ fields.
 * It is Serializable, so the whole entry can be put in an Intent or Bundle as one object.
 */
package com.minodex.techmax.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class LibraryBean implements Serializable {
	private String activationCode;
	/**
	 * The assessment and MCQ ids and names are stored independently of bookid, and nothing here
	 * checks that they belong together.
	 */
	private String assessmentid;
	private String assessmentname;
	private String assessmentpath;
	private String author;
	private String bookName;
	private String bookid;
	private String fileType;
	/**
	 * filesize is text, not a number, so any arithmetic on it needs parsing by the caller.
	 */
	private String filesize;
	private String mcqName;
	private String mcqid;
	private String path;
	private String thumbnailUrl;
	/**
	 * The accessors for this field are named getexpiryDate and setexpiryDate, with a lower-case e,
	 * and anything that looks them up by name must match that.
	 */
	private String expiryDate;
	/**
	 * category, rackThumbnailUrl and status have setters only, so nothing can read them back
	 * through this class.
	 */
	private String category;
	private String description;
	private String rackThumbnailUrl;
	private String status;

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getAssessmentid() {
		return assessmentid;
	}

	public void setAssessmentid(String assessmentid) {
		this.assessmentid = assessmentid;
	}

	public String getAssessmentname() {
		return assessmentname;
	}

	public void setAssessmentname(String assessmentname) {
		this.assessmentname = assessmentname;
	}

	public String getAssessmentpath() {
		return assessmentpath;
	}

	public void setAssessmentpath(String assessmentpath) {
		this.assessmentpath = assessmentpath;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getMcqName() {
		return mcqName;
	}

	public void setMcqName(String mcqName) {
		this.mcqName = mcqName;
	}

	public String getMcqid() {
		return mcqid;
	}

	public void setMcqid(String mcqid) {
		this.mcqid = mcqid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getexpiryDate() {
		return expiryDate;
	}

	public void setexpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRackThumbnailUrl(String rackThumbnailUrl) {
		this.rackThumbnailUrl = rackThumbnailUrl;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
