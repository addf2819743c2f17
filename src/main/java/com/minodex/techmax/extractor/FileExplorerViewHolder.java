/*
 * Keeps the checkbox, title and image views of one row together. setFileEVH copies the three
 * references from another holder, so both then point at the same view objects. A holder made with
 * the empty constructor returns null from every getter until its setters run.
 */
package com.minodex.techmax.extractor;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileExplorerViewHolder {
	private CheckBox checkBox;
	private TextView title;
	private ImageView img;

	public FileExplorerViewHolder() {
	}

	public void setFileEVH(FileExplorerViewHolder fevh) {
		this.checkBox = fevh.getCheckBox();
		this.title = fevh.getTextViewtitle();
		this.img = fevh.getImageView();
	}

	public FileExplorerViewHolder(ImageView img, TextView title, CheckBox checkBox) {
		this.checkBox = checkBox;
		this.title = title;
		this.img = img;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public TextView getTextViewtitle() {
		return title;
	}

	public void setTextViewtitle(TextView title) {
		this.title = title;
	}

	public ImageView getImageView() {
		return img;
	}

	public void setImageView(ImageView img) {
		this.img = img;
	}

}
