/*
 * Unpacks a SCORM zip from the app's assets into a new timestamped folder, then parses its
 * imsmanifest.xml with XmlParser. After that it turns each identifier in Common.arrayListItems
 * into a full file path and appends it to Common.arrayListRenderingOrder. The manifest parse must
 * finish before the loop, which reads Common's shared maps.
 */
package com.minodex.techmax.extractor;

import android.content.Context;

import com.minodex.techmax.external.XmlParser;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.Unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ScormContentCreation {
	RandomNameGenerator rn;
	Context mContext;
	String bookname;

	public ScormContentCreation(Context context, String extracted_bookname,
			String extractedPath) {
		mContext = context;
		try {
			// A missing asset throws here, and the outer catch then skips extraction, parsing and
			// the rendering order alike.
			InputStream inputStream = mContext.getAssets().open(
					extractedPath + ".zip");
			bookname = new File(extractedPath + ".zip").getName();
			rn = new RandomNameGenerator(context, bookname);
			// The folder name is a fresh timestamp, so the exists check normally fails and a new
			// folder is made each time.
			File extractedFile = new File(rn.randomfilename());
			if (!extractedFile.exists()) {
				extractedFile.mkdir();
				File fr=new File(AELUtil.getStoragePathWithinApp(mContext)+"/.grow_files");
				fr.setReadOnly();
				boolean successfulUnzip = new Unzip().Unzip(inputStream,
						extractedFile.toString());
				// A failed unzip only shows an alert; the manifest parse and path building below
				// still run on whatever was extracted.
				if (!successfulUnzip) {
					AELUtil.showAlert(
							context,
							"Something went wrong while extracting, Kindly delete the downloaded book and download again.");
				}
			}

			InputStream is;
			try {

				is = new FileInputStream(extractedFile.toString()
						+ "/imsmanifest.xml");
				XmlParser xmlParser = new XmlParser();

				xmlParser.parse(is);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Build the rendering order from the manifest items that map to a resource
			for (int i = 0; i < Common.arrayListItems.size(); i++) {

				// Items with no href in resourceHrefs are skipped. When a parameter exists, it is
				// appended straight after the href with no separator. This constructor only adds
				// to the rendering order and never clears it.
				if (Common.resourceHrefs.containsKey(Common.arrayListItems.get(i))) {
					if (Common.parameter.containsKey(Common.arrayListItems
							.get(i))) {
						Common.arrayListRenderingOrder.add(extractedFile
								.toString()
								+ "/"
								+ Common.resourceHrefs.get(Common.arrayListItems.get(i))
								+ Common.parameter.get(Common.arrayListItems
										.get(i)));
					} else {
						Common.arrayListRenderingOrder.add(extractedFile
								.toString()
								+ "/"
								+ Common.resourceHrefs.get(Common.arrayListItems.get(i)));
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
