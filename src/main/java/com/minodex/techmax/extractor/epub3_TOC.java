/*
 * Reads an EPUB 3 navigation document and returns a flat list of TocBean entries for the links
 * inside any nav whose id or epub:type is "toc". Each entry's level counts the element steps
 * between the nav and the link. Every getContent call starts a fresh list, and dispose drops the
 * references it held.
 */
package com.minodex.techmax.extractor;

import com.minodex.techmax.bean.TocBean;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class epub3_TOC {

	private DocumentBuilder dBuilder;
	private Vector<TocBean> v;
	private String fName;
	private String navFolder;
	private String href;
	private Document doc;

	public Vector<TocBean> getContent(String navpath, String navHref) {

		fName = navpath;

		// "text/nav.xhtml" gives "text/", while "" gives "" because lastIndexOf returns -1 and
		// substring(0, 0) is empty.
		navFolder = navHref.substring(0, navHref.lastIndexOf("/") + 1);
		v = new Vector<TocBean>();
		try {
			// A path ending in the literal text "null" is treated as absent, and an empty list is
			// returned.
			if (!fName.endsWith("null")) {
				File fXmlFile = new File(fName);

				if (!fXmlFile.exists()) {
					System.out.println("NOtExists");
					return v;
				}

				dBuilder = GetBookDetails.newDocumentBuilder();
				doc = dBuilder.parse(fXmlFile);
				doc.getDocumentElement().normalize();
				NodeList nList = doc.getElementsByTagName("nav");
				int level = 0;
				for (int i = 0; i < nList.getLength(); i++) {

					Node n = nList.item(i);
					Element eElement = (Element) n;

					if (eElement.getAttribute("id").equalsIgnoreCase("toc")
							|| eElement.getAttribute("epub:type")
									.equalsIgnoreCase("toc")) {

						if (n.getNodeName() == "a") {

							v = parseNode(n, v, level);
						}
						if (n.hasChildNodes()) {
							v = recursive(n, v, "ol", level);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	public Vector<TocBean> recursive(Node n, Vector<TocBean> v, String nodename,
			int level) {
		if (n.hasChildNodes()) {
			NodeList na = n.getChildNodes();
			for (int j = 0; j < na.getLength(); j++) {
				// For nav > ol > li > a, recursive(nav, 0) goes into ol at 1 and li at 2, so the
				// link is stored at level 2; one more li > ol nesting adds 2. Whitespace text
				// nodes have no children and are passed over.
				if (na.item(j).getNodeName().equals("a")) {

					v = parseNode(na.item(j), v, level);
				} else if (na.item(j).hasChildNodes()) {

					if (nodename.equalsIgnoreCase("ol")) {
						nodename = "li";
					} else if (nodename.equalsIgnoreCase("li")) {
						nodename = "a";
					}
					v = recursive(na.item(j), v, nodename, level + 1);

				}
			}
			return v;
		}
		return v;

	}

	public Vector<TocBean> parseNode(Node node, Vector<TocBean> v, int level) {

		Element eElement = (Element) node;

		TocBean tn = new TocBean();
		// The text content includes nested spans, and newlines become spaces so each label fits on
		// one line.
		String content=eElement.getTextContent().replaceAll("\n", " ");
		tn.setKey(content);
		href = eElement.getAttribute("href");
		String folder = new File(fName).getParent();
		// Only the first "../" is removed, and the folder moves up once. With the nav at
		// /b/OEBPS/nav.xhtml, "../Text/c1.xhtml" gives "/b\Text/c1.xhtml", while "c1.xhtml" with
		// an empty navFolder gives "/b/OEBPS\c1.xhtml".
		if (href.startsWith("../")) {
			href = href.substring(href.indexOf("../") + 3);
			folder = new File(folder).getParent();
		} else {
			href = navFolder + href;
		}
		tn.setValue(folder + "\\"+ href);

		tn.setLevel(level);
		v.addElement(tn);
		return v;
	}

	/**
	 * After this, a new getContent call still works, since it rebuilds the list, builder and
	 * document.
	 */
	public void dispose() {
		v = null;
		dBuilder = null;
		doc = null;
	}
}
