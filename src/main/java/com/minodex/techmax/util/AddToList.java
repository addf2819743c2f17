/*
 * Turns one record map into a LibraryBean and appends it to listObject, copying eighteen values
 * looked up by their map keys. Each value is cast to String, so a missing key sets null. A
 * non-String value throws ClassCastException before anything is added.
 */
package com.minodex.techmax.util;

import com.minodex.techmax.bean.LibraryBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AddToList {
	public static void addToLibraryList(HashMap<String,Object> hmap,ArrayList<Object> listObject)
	{
		LibraryBean libraryBean=new LibraryBean();
		
		libraryBean.setBookid((String) hmap.get("Book_id"));
		libraryBean.setBookName((String) hmap.get("title"));
		libraryBean.setAuthor((String) hmap.get("Author"));
		libraryBean.setCategory((String) hmap.get("Category"));
		libraryBean.setThumbnailUrl((String) hmap.get("ThumbnailUrl"));
		libraryBean.setDescription((String) hmap.get("Description"));
		libraryBean.setPath((String) hmap.get("FilePath"));
		libraryBean.setFileType((String) hmap.get("FileType"));
		libraryBean.setActivationCode((String) hmap.get("ActivationCode"));
		libraryBean.setStatus((String) hmap.get("Status"));
		// The rack thumbnail is read under the exact key "RackThumnailUrl", so the map must use
		// that spelling.
		libraryBean.setRackThumbnailUrl((String) hmap.get("RackThumnailUrl"));
		libraryBean.setMcqid((String) hmap.get("McqId"));
		libraryBean.setMcqName((String) hmap.get("McqName"));
		libraryBean.setAssessmentpath((String) hmap.get("AssessmentPath"));
		libraryBean.setAssessmentname((String) hmap.get("AssessmentName"));
		libraryBean.setAssessmentid((String) hmap.get("AssessmentId"));
		libraryBean.setexpiryDate((String) hmap.get("ExpiryDate"));
		libraryBean.setFilesize((String) hmap.get("FileSize"));
		
		
		listObject.add(libraryBean);
	}

}
