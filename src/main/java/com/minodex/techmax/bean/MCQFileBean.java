package com.minodex.techmax.bean;

/** A test package file in a file list: the same fields as FileExplorerBean. */
public class MCQFileBean extends FileExplorerBean {
}
