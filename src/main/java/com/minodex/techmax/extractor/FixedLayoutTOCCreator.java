/*
 * Builds the page list of a fixed-layout book according to Common.bookType, which must already be
 * set; a normal book gets an empty list. Both branches store the OPF folder with a trailing
 * separator in Common.strFixedLayoutContentsPath, because the entries hold hrefs relative to it.
 * HTML books list pages in spine order, while SVG books are laid out as left and right spreads.
 */
package com.minodex.techmax.extractor;

import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.util.Common;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FixedLayoutTOCCreator {

		public static ArrayList<TocBean> getFixedlayoutTOC(String opfPath) {
			ArrayList<TocBean> toc = new ArrayList<TocBean>();

			String path = new String();
			boolean leftPage = false;
			ArrayList<String> spineList = new ArrayList<String>();
			if(Common.bookType == Common.BookType.FIXEDLAYOUT_HTML) {
				try {
					Common.strFixedLayoutContentsPath = new File(opfPath).getParent() + File.separator;
					DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
					Document doc = dBuilder.parse(new File(opfPath));
					doc.getDocumentElement().normalize();
					NodeList nList = doc.getElementsByTagName("itemref");
					for (int i = 0; i < nList.getLength(); i++) {

						Element e = (Element) nList.item(i);
						spineList.add(e.getAttribute("idref"));
					}
					nList = doc.getElementsByTagName("item");
					// There is no break, so every manifest item sharing the idref is added.
					for(String id : spineList) {
						for(int i = 0; i < nList.getLength(); i ++) {
							Element e = (Element) nList.item(i);
							if(e.getAttribute("id").equals(id)) {
								TocBean bean = new TocBean();
								bean.setValue(e.getAttribute("href"));
								toc.add(bean);
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			else if(Common.bookType == Common.BookType.FIXEDLAYOUT_SVG) {
				try {
					Common.strFixedLayoutContentsPath = new File(opfPath).getParent() + File.separator;
					DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
					Document doc = dBuilder.parse(new File(opfPath));
					doc.getDocumentElement().normalize();
					// leftPage carries across spine entries. For example, A (no properties), B
					// left, C right and D right give A, B, C, blank page, D. Properties are
					// compared whole, so a value with extra tokens matches neither side. After the
					// first page, an entry with no spread is left out.
					NodeList nList = doc.getElementsByTagName("itemref");
					for(int i = 0; i < nList.getLength(); i ++) {
						Element spines = (Element) nList.item(i);
						String item = spines.getAttribute("idref");
						String pageSpread = spines.getAttribute("properties");
						DocumentBuilder dBuilder1 = GetBookDetails.newDocumentBuilder();
						
							Document doc1 = dBuilder1.parse(new File(opfPath));
							doc1.getDocumentElement().normalize();
							NodeList nList1 = doc1.getElementsByTagName("item");
							for(int j = 0; j < nList1.getLength(); j ++) {
							Element item1 = (Element) nList1.item(j);
							// The first spine page without a spread property opens the contents on its own
							if(toc.size() == 0 && item1.getAttribute("id").equals(item) && pageSpread.length() == 0) {
								TocBean bean = new TocBean();
								bean.setValue(item1.getAttribute("href"));
								toc.add(bean);
							}
							if(item1.getAttribute("id").equals(item)) {
								if(pageSpread.equals("page-spread-left")) {
									TocBean bean = new TocBean();
									bean.setValue(item1.getAttribute("href"));
									toc.add(bean);
									
									
									leftPage = true;
								}
								if(pageSpread.equals("page-spread-right")) {
									// A right page without a preceding left page gets a blank filler page
									if(!leftPage) {
										TocBean bean = new TocBean();
										// This entry is an absolute asset URL, unlike the relative
										// hrefs around it.
										bean.setValue("file:///android_asset/dummy-page.html");
										toc.add(bean);
									}
									
									TocBean bean = new TocBean();
									bean.setValue(item1.getAttribute("href"));
									toc.add(bean);
									
									leftPage = false;
								}
										
								}
								
							}
					}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				
				
			}

			return toc;
		}

}
