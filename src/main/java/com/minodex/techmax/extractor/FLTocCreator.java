/*
 * Lists a fixed-layout book's pages straight from the OPF manifest. Each item whose media-type
 * equals application/xhtml+xml, ignoring case, becomes a TocBean holding the OPF folder path plus
 * its href, in manifest order rather than spine order. On a parse error the list gathered so far,
 * possibly empty, is returned.
 */
package com.minodex.techmax.extractor;

import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.util.AELUtil;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FLTocCreator {

	public static ArrayList<TocBean> getFixedlayoutTOC(String opfPath) {
		ArrayList<TocBean> toc = new ArrayList<TocBean>();

		String path = new String();
		try {
			path = new File(opfPath).getParent() + File.separator;

			DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
			
			AELUtil.log("OPF Path : " + opfPath);
			
			Document doc = dBuilder.parse(new File(opfPath));
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("item");

			for (int i = 0; i < nList.getLength(); i++) {

				Element e = (Element) nList.item(i);
				if (e.getAttribute("media-type").equalsIgnoreCase(
						"application/xhtml+xml")) {
					TocBean bean = new TocBean();
					bean.setValue(path + e.getAttribute("href"));
					toc.add(bean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return toc;
	}
}
