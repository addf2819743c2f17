/*
 * Walks the manifest once with a pull parser, looking only at start tags. What it finds is added
 * to Common's shared collections without clearing them first, so a second parse adds to the first
 * one's results.
 */
package com.minodex.techmax.external;

import android.util.Xml;

import com.minodex.techmax.util.Common;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a SCORM package's imsmanifest.xml into Common: the resource ids of the organization's
 * items in reading order (arrayListItems), each item's launch parameters (parameter) and each
 * resource's file (resourceHrefs), all keyed by resource id.
 */
public class XmlParser {
	public void parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces processed, getName gives the local name, so prefixed tags still match
		// item and resource.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			if (parser.getName().equals("item")) {
				String ref = parser.getAttributeValue(null, "identifierref");
				String parameters = parser.getAttributeValue(null, "parameters");
				// Items without identifierref are skipped together with their parameters.
				if (ref != null) {
					Common.arrayListItems.add(ref);
					if (parameters != null)
						Common.parameter.put(ref, parameters);
				}
			} else if (parser.getName().equals("resource")) {
				String id = parser.getAttributeValue(null, "identifier");
				String href = parser.getAttributeValue(null, "href");
				// A resource missing either attribute is not recorded.
				if (id != null && href != null)
					Common.resourceHrefs.put(id, href);
			}
		}
		in.close();
	}
}
