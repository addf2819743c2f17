/*
 * Checks Unzip against EPUBs built in memory, extracting a stream into a temporary folder. It also
 * checks that TitleFileFinder and AttributeValue resolve the package file, the table of contents
 * and the cover from the extracted files.
 */
package com.minodex.techmax.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minodex.techmax.extractor.AttributeValue;
import com.minodex.techmax.extractor.TitleFileFinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Unpacking a book and reading its OPF (J1, J11). */
@RunWith(RobolectricTestRunner.class)
public class BookFilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Arguments alternate entry name and text, so an odd count fails with an index error; each
	 * text is written as UTF-8.
	 */
	private static ByteArrayInputStream zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	@Test
	public void unzippedEpubGivesOpfNcxAndCover() throws Exception {
		String book = new File(tmp.getRoot(), "book").getPath();
		assertTrue(new Unzip().Unzip(zip("META-INF/container.xml",
				"<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>",
				"OEBPS/content.opf", "<package><metadata><meta name=\"cover\" content=\"c\"/></metadata><manifest>"
						+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
						+ "<item id=\"c\" href=\"img/cover.jpg\" media-type=\"image/jpeg\"/></manifest></package>"),
				book));

		TitleFileFinder tff = new TitleFileFinder(book, book + "/META-INF/container.xml");
		// The OPF is found through the full-path in container.xml, and its hrefs resolve against
		// the OPF's own folder: toc.ncx becomes OEBPS/toc.ncx, and the cover meta's content c
		// names the manifest item whose href is img/cover.jpg.
		assertEquals(book + "/OEBPS/content.opf", tff.getOPF());
		assertEquals(book + "/OEBPS/toc.ncx", tff.getNCX());
		assertEquals(book + "/OEBPS/img/cover.jpg", new AttributeValue(tff.getOPF()).getImagePath());
	}

	@Test
	public void unzipFailsOnNonZip() throws Exception {
		// Bytes that begin like a PDF are not a zip, and Unzip is expected to report false rather
		// than throw.
		assertFalse(new Unzip().Unzip(new ByteArrayInputStream("%PDF-1.4".getBytes()), tmp.getRoot() + "/x"));
	}
}
