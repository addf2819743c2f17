/*
 * Does all its parsing in the constructor and keeps only the resulting path, so getImagePath is a
 * plain read.
 */
package com.minodex.techmax.extractor;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the cover image of a book from its OPF, next to GetBookDetails, which reads the title and
 * author. The cover is the first manifest item that meta name="cover" names or that is marked
 * properties="cover-image"; getImagePath gives its full path, or "" when the OPF names none.
 */
public class AttributeValue {
	private String imagePath = "";

	public AttributeValue(String opfPath) {
		try {
			Document doc = ContainerFinder.parse(opfPath);
			String coverId = null;
			NodeList metas = doc.getElementsByTagName("meta");
			for (int i = 0; i < metas.getLength(); i++) {
				Element meta = (Element) metas.item(i);
				// The loop does not stop at a match, so with several cover metas the last one
				// wins.
				if ("cover".equals(meta.getAttribute("name")))
					coverId = meta.getAttribute("content");
			}
			NodeList items = doc.getElementsByTagName("item");
			String href = null;
			for (int i = 0; i < items.getLength() && href == null; i++) {
				Element item = (Element) items.item(i);
				// Padding with spaces matches cover-image only as a whole entry of the
				// space-separated list, as in "svg cover-image".
				if (item.getAttribute("id").equals(coverId)
						|| (" " + item.getAttribute("properties") + " ").contains(" cover-image "))
					href = item.getAttribute("href");
			}
			if (href != null)
				imagePath = new File(new File(opfPath).getParentFile(), href).getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getImagePath() {
		return imagePath;
	}
}
