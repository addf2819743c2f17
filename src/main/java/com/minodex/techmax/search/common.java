/*
 * Holds search data: static X and Y positions and a SearchResults list shared by every user of the
 * class, plus per-instance lists of text, chapter and page values, positions and the last result
 * set.
 */
package com.minodex.techmax.search;

import java.util.ArrayList;

public class common {
	
	public static int SearchTxtXPos=0;
	public static int SearchTxtYPos=0;
	public static ArrayList<SearchResults> searchResults=new ArrayList<SearchResults>();

/**
 * These instance lists, unlike the static fields above, start empty for each new common object.
 */
public ArrayList<String>searchTxtArryValue=new ArrayList<String>();
public ArrayList<Integer>chapterindexArryValue=new ArrayList<Integer>();
public ArrayList<String>pageChapArrayValue=new ArrayList<String>();
public ArrayList<Integer>pageNumArrayValue=new ArrayList<Integer>();
public ArrayList<Integer>YPosArray=new ArrayList<Integer>();
public ArrayList<Integer>searchTxtXPosArray=new ArrayList<Integer>();
public ArrayList<Integer>searchTxtYPosArray=new ArrayList<Integer>();
public ArrayList<SearchResults> LastsearchTxtResult=new ArrayList<SearchResults>();


}
