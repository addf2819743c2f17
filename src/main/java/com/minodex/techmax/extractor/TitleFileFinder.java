/*
 * Finds a book's OPF path from its container file via ContainerFinder, then the NCX path via
 * OPFFinder. If either lookup fails, the getters return null or only the OPF path.
 */
package com.minodex.techmax.extractor;

import java.io.File;

public class TitleFileFinder {
	String opfFile, ncxFile;
	ContainerFinder cf;
	OPFFinder opfFinder;

	public TitleFileFinder(String path, String xmlfile) {
		try {
			cf = new ContainerFinder();
			opfFile = path + "/" + cf.getFileName(xmlfile);
			// The NCX href is resolved against the OPF's own folder, not the book root.
			String folderPath = new File(opfFile).getParent();
			opfFinder = new OPFFinder();
			ncxFile = folderPath + "/" + opfFinder.getFileName(opfFile);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getOPF() {
		return opfFile;
	}

	public String getNCX() {
		return ncxFile;
	}

}
