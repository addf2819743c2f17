/*
 * Scans the manifest items once, returning an NCX href as soon as one is met, else the first nav
 * item's href, or null when there is neither.
 */
package com.minodex.techmax.extractor;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the table of contents named in an OPF manifest, relative to the OPF's folder: the NCX, or
 * for an EPUB 3 book without one, the navigation document (TocReader reads both).
 */
public class OPFFinder {

	public String getFileName(String opfFile) throws Exception {
		NodeList items = ContainerFinder.parse(opfFile).getElementsByTagName("item");
		String nav = null;
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// An NCX wins even when a nav item comes before it in the manifest.
			if ("application/x-dtbncx+xml".equals(item.getAttribute("media-type")))
				return item.getAttribute("href");
			if (nav == null && (" " + item.getAttribute("properties") + " ").contains(" nav "))
				nav = item.getAttribute("href");
		}
		return nav;
	}
}
