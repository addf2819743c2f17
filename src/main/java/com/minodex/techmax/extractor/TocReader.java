/*
 * Builds a flat list of TocBean entries, each holding a label, a target path and a nesting level,
 * from a book's table of contents. An .xhtml or .html file is passed to epub3_TOC. Any other file
 * is read as an NCX, walking the navMap recursively and recording each navPoint with its depth.
 * Errors are printed and leave whatever entries were already gathered.
 */
package com.minodex.techmax.extractor;

import android.util.Log;

import com.minodex.techmax.bean.TocBean;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TocReader {
	Vector<TocBean> v = new Vector<TocBean>();
	String title;
	String fileName;
	Document doc;

	public TocReader(String fileName) {
		Log.i("AA", "TOC FIle Name ; " + fileName);
		try {
			if (fileName.endsWith(".xhtml") || fileName.endsWith(".html")) {
				File fXmlFile = new File(fileName);
				this.fileName = fileName;
				DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
				doc = dBuilder.parse(fXmlFile);
				doc.getDocumentElement().normalize();
				epub3_TOC e3 = new epub3_TOC();
				// The empty navHref means epub3_TOC puts no folder prefix on relative hrefs; it
				// parses the file again itself.
				v = e3.getContent(fileName, "");
			} else {
				File fXmlFile = new File(fileName);
				this.fileName = fileName;
				DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
				doc = dBuilder.parse(fXmlFile);
				doc.getDocumentElement().normalize();
				// With no navMap, item(0) is null and the NullPointerException is caught below,
				// leaving an empty list.
				Node nNode = doc.getElementsByTagName("navMap").item(0);
				int i = 0;
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					NodeList nl = nNode.getChildNodes();

					for (int i1 = 0; i1 < nl.getLength(); i1++) {
						Node n = nl.item(i1);
						if (n.getNodeName().equals("navPoint"))
							parseNode(n, i);
						// Every node with children is descended, but only navPoints are recorded.
						// For navMap > A > B, A is recorded at level 0 and B at level 1, since
						// recursive adds one per step down.
						if (n.hasChildNodes()) {

							recursive(n, i + 1);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void recursive(Node n, int i) {
		NodeList na = n.getChildNodes();
		for (int j = 0; j < na.getLength(); j++) {
			if (na.item(j).getNodeName().equals("navPoint"))
				parseNode(na.item(j), i);
			if (na.item(j).hasChildNodes()) {

				recursive(na.item(j), i + 1);
			}
		}
	}

	public void parseNode(Node node, int i) {
		Element eElement = (Element) node;
		TocBean tn = new TocBean();
		// getElementsByTagName searches all descendants, so this takes the first "text" in
		// document order. That is the navPoint's own label, because its navLabel comes before any
		// nested navPoints.
		tn.setKey(getTagValue("text", eElement));
		// The target joins the NCX's parent folder, a backslash and the src of the first content
		// descendant.
		tn.setValue((new File(fileName).getParent())
				+ "\\"
				+ getAttributeValue("content",
						eElement));
		tn.setLevel(i);
		v.add(tn);

	}

	public String getTagValue(String sTag, Element eElement) {
		// Throws NullPointerException when the tag is absent or empty; from the constructor, that
		// ends the walk in its catch.
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
				.getChildNodes();

		Node nValue = nlList.item(0);

		return nValue.getNodeValue();

	}

	public String getAttributeValue(String sTag, Element eElement) {
		// Whatever sTag is given, the value read is always that element's "src" attribute.
		Node node = eElement.getElementsByTagName(sTag).item(0).getAttributes().getNamedItem("src");
		return node.getNodeValue();

	}

	public void dislpayOutput() {
		Enumeration<TocBean> e = v.elements();
		while (e.hasMoreElements()) {
			TocBean bean = e.nextElement();
		}
	}

	/**
	 * Returns the live vector, so changes by the caller show up in this reader.
	 */
	public Vector getContent() {
		return v;
	}

	/**
	 * TOC generator for EPUB 3 navigation documents.
	 */
	private void epub3TOCGenerator() {

		// Parses the file again into doc and walks only nav elements whose id or epub:type is
		// "toc", ignoring case.
		try {
			File fXmlFile = new File(fileName);
			DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
			doc = dBuilder.parse(fXmlFile);
			doc.getDocumentElement().normalize();

			NodeList navList = doc.getElementsByTagName("nav");

			for (int navIndex = 0; navIndex < navList.getLength(); navIndex++) {
				Node navNode = navList.item(navIndex);
				Element eElement = (Element) navNode;
				if (eElement.getAttribute("id").equalsIgnoreCase("toc")
						|| eElement.getAttribute("epub:type")
								.equalsIgnoreCase("toc")) {
					if (navNode.hasChildNodes()) {
						v = recursive(navNode, v, "ol");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * To get children Nodes Recursively from parent Node.
	 */
	public Vector<TocBean> recursive(Node n, Vector<TocBean> v, String nodename) {
		if (n.hasChildNodes()) {
			NodeList na = n.getChildNodes();
			for (int j = 0; j < na.getLength(); j++) {
				if (!na.item(j).getNodeName().equals("a")) {
					if (na.item(j).hasChildNodes()) {
						// nodename moves from "ol" to "li" to "a" as siblings are visited, so
						// later siblings see the changed value.
						if (nodename.equalsIgnoreCase("ol")) {
							nodename = "li";
						} else if (nodename.equalsIgnoreCase("li")) {
							nodename = "a";
						}
						v = recursive(na.item(j), v, nodename);
					}
				}
			}
			return v;
		}
		return v;
	}

}
