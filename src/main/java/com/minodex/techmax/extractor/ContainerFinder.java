package com.minodex.techmax.extractor;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reads META-INF/container.xml for the path of the book's OPF, relative to the book's root. */
public class ContainerFinder {

	public String getFileName(String containerXml) throws Exception {
		Element rootfile = (Element) parse(containerXml).getElementsByTagName("rootfile").item(0);
		return rootfile.getAttribute("full-path");
	}

	/** Parses an XML file of the book without fetching any external entity or DTD. */
	static Document parse(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		for (String feature : new String[] { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" }) {
			try {
				factory.setFeature(feature, false);
			} catch (Exception e) {
				// feature not supported by this parser implementation
			}
		}
		return factory.newDocumentBuilder().parse(new File(fileName));
	}
}
