/*
 * Reads an OPF package file into the book's reading order. Spine idrefs are collected, manifest
 * ids are mapped to hrefs and to media-overlay ids, and the two are joined into ContentBean
 * entries and the Common.mediaOverlayContents map. The constructor runs the steps in this order
 * because each later step reads collections that earlier ones filled. Parse errors are swallowed,
 * which leaves getContent empty.
 */
package com.minodex.techmax.extractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.minodex.techmax.bean.ContentBean;
import com.minodex.techmax.bean.MediaOverlayBean;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentReader {
	Vector<String> content = new Vector<String>();
	/**
	 * map links a manifest id to its href; mediamap links a content item id to the id of its
	 * media-overlay item.
	 */
	HashMap<Object, Object> map = new HashMap<Object,Object>();
	HashMap<Object, Object> mediamap = new HashMap<Object,Object>();
	Vector<ContentBean> fullContent = new Vector<ContentBean>(); 
	Vector<MediaOverlayBean> fullMediaContent = new Vector<MediaOverlayBean>(); 
	String readingDirection = "";
	
	
	
	
	Context mContext;
	Document doc;

	public ContentReader(String filename, Context context) {
		try {
			// Cleared first so that a failed parse leaves the map empty rather than holding the
			// previous book's entries.
			Common.mediaOverlayContents.clear();
			mContext = context;
			File fXmlFile = new File(filename);
			DocumentBuilder dBuilder;
			dBuilder = GetBookDetails.newDocumentBuilder();
			doc = dBuilder.parse(fXmlFile);
			doc.getDocumentElement().normalize();
			getContentValues();
			getContentPath();
			setIDAndURLPair(filename);
			setMediaOverlayInfo();
		} catch (Exception e) {
		}
	}

	/*
	 * This Method used to GET ID values from OPF file 
	 */
	public void getContentValues() {
		try {		

			NodeList nList = doc.getElementsByTagName("spine");
			for (int i = 0; i < nList.getLength(); i++) {
				Element e1 = (Element) nList.item(i);

				// A missing attribute gives an empty string, stored as false; when there are
				// several spine elements, the last one decides.
				readingDirection = e1.getAttribute("page-progression-direction");
				SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(mContext);
				SharedPreferences.Editor editor = preferences.edit();
				if ("rtl".equalsIgnoreCase(readingDirection)) {
					editor.putBoolean("rtl_settings", true).commit();

				} else {
					editor.putBoolean("rtl_settings", false).commit();
				}


				NodeList node1 = e1.getElementsByTagName("itemref");
				for (int j = 0; j < node1.getLength(); j++) {

					Element e2 = (Element) node1.item(j);
					// Spine order is kept, and a repeated idref stays repeated.
					content.add(e2.getAttribute("idref"));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * This Method used to GET HREF values from OPF file 
	 */
	public void getContentPath() {
		try {		

			NodeList nList = doc.getElementsByTagName("manifest");
			for (int i = 0; i < nList.getLength(); i++) {
				Element e1 = (Element) nList.item(i);
				NodeList node1 = e1.getElementsByTagName("item");
				for (int j = 0; j < node1.getLength(); j++) {

					Element e2 = (Element) node1.item(j);
					// A repeated manifest id overwrites the earlier href.
					map.put(e2.getAttribute("id"), e2.getAttribute("href"));

					try{
						// Only values longer than one character count, so a missing attribute,
						// which is an empty string, adds nothing.
						if(e2.getAttribute("media-overlay").length()>1) {				

							mediamap.put(e2.getAttribute("id"), e2.getAttribute("media-overlay"));
						}
					}catch (Exception e) {
						Log.i("media map", e.getMessage());
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * This Method used to pair the spine IDs with their HREF paths
	 */
	public void setIDAndURLPair(String filename) {
		ContentBean bean;
		Enumeration e = content.elements();
		while (e.hasMoreElements()) {
			String s = e.nextElement().toString();

			// Spine ids with no manifest item are dropped. E.g. OPF "/b/OEBPS/content.opf" with
			// href "ch1.xhtml" gives the URL "/b/OEBPS\ch1.xhtml".
			if (map.containsKey(s)) {
				bean = new ContentBean();
				bean.setID(s);
				bean.setURL(new File(filename).getParent() + "\\" + map.get(s).toString());
				fullContent.add(bean);
			}
		}
	}


	public void setMediaOverlayInfo() {
		Iterator<Map.Entry<Object, Object>> itr = mediamap.entrySet().iterator();
		while(itr.hasNext()) {
			Map.Entry<Object, Object> pair = itr.next();
			String value = (String) pair.getValue();

			// The media-overlay value is itself a manifest id. Here it is resolved to that item's
			// href and keyed by the content item's id; HashMap iteration gives fullMediaContent no
			// fixed order.
			if (map.containsKey(value)) {
				Log.i("media content", pair.getKey() + "**" + map.get(value));
				MediaOverlayBean mobcontent = new MediaOverlayBean();
				mobcontent.setID((String) pair.getKey());
				mobcontent.setMediaoverlay((String) map.get(value));
				fullMediaContent.add(mobcontent);
				Common.mediaOverlayContents.put((String) pair.getKey(), (String) map.get(value));




			}

		}
	}

	public void dislpayOutput() {
		Enumeration<ContentBean> e = fullContent.elements();
		while (e.hasMoreElements()) {
			ContentBean bean = e.nextElement();
		}
	}

	/**
	 * Returns the text of the first child of the first sTag element; a missing tag or an element
	 * with no children throws NullPointerException.
	 */
	public String getTagValue(String sTag, Element eElement) {

		NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
				.getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}

	public Vector<ContentBean> getContent() {
		return fullContent;
	}

}
