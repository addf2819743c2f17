/*
 * Parses container.xml and returns the full-path of its first rootfile element, through a parse
 * helper that OPFFinder and AttributeValue also use.
 */
package com.minodex.techmax.extractor;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reads META-INF/container.xml for the path of the book's OPF, relative to the book's root. */
public class ContainerFinder {

	public String getFileName(String containerXml) throws Exception {
		// Only the first rootfile element is read.
		Element rootfile = (Element) parse(containerXml).getElementsByTagName("rootfile").item(0);
		return rootfile.getAttribute("full-path");
	}

	/** Parses an XML file of the book without fetching any external entity or DTD. */
	static Document parse(String fileName) throws Exception {
		return GetBookDetails.newDocumentBuilder().parse(new File(fileName));
	}
}
