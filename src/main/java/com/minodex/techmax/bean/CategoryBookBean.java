/*
 * Holds one store book's listing, prices included, all as strings. bookID, description, fileType
 * and hardCopyPrice are write-only here, with setters and no getters.
 */
package com.minodex.techmax.bean;

public class CategoryBookBean {
	private String author;
	private String bookName;
	private String bookURL;
	private String category;
	/**
	 * Prices are kept as the text given and are never parsed here, so any arithmetic needs
	 * conversion by the caller.
	 */
	private String price;
	private String thumbnailURL;
	private String university;
	/**
	 * The id is a String, so it is stored and compared as text.
	 */
	private String bookID;
	private String description;
	private String fileType;
	private String hardCopyPrice;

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

	public String getBookURL() {
		return bookURL;
	}

	public void setBookURL(String bookURL) {
		this.bookURL = bookURL;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setHardCopyPrice(String hardCopyPrice) {
		this.hardCopyPrice = hardCopyPrice;
	}
}
