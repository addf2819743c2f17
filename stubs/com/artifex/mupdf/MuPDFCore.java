// Stand-in for MuPDF's MuPDFCore (native PDF engine): opens the file with Apache PDFBox, which answers
// the password check, page count, page sizes, outline, links and text search, and draws pages (PDFBox draws
// through java.awt, present on the JVM host; where it is missing, drawPage gives null).
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class MuPDFCore {

	private final File file;
	private PDDocument doc;

	/** Throws when the file is missing or is no PDF; a file that needs a password opens locked. */
	public MuPDFCore(String path, Context context) throws IOException {
		file = new File(path);
		try {
			// The file opens through PDFBox rather than MuPDF's native library, as the real
			// MuPDFCore does, so only what PDFBox reads will open.
			doc = Loader.loadPDF(file);
		} catch (InvalidPasswordException e) {
			doc = null;
		}
	}

	public synchronized boolean needsPassword() {
		return doc == null;
	}

	public synchronized boolean authenticatePassword(String password) {
		try {
			doc = Loader.loadPDF(file, password);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized int countPages() {
		return doc == null ? 0 : doc.getNumberOfPages();
	}

	/** The page's visible size in points, as displayed (after its rotation). */
	public synchronized PointF getPageSize(int page) {
		PDPage p = doc.getPage(page);
		PDRectangle box = p.getCropBox();
		return p.getRotation() % 180 == 0 ? new PointF(box.getWidth(), box.getHeight())
				: new PointF(box.getHeight(), box.getWidth());
	}

	/** The page drawn width pixels wide, or null when it cannot be drawn here. */
	public synchronized Bitmap drawPage(int page, int width) {
		try {
			// Pages are drawn by PDFBox through java.awt, not by native MuPDF code, so this gives
			// null where java.awt is missing or rendering fails, unlike the real MuPDFCore.
			BufferedImage img = new PDFRenderer(doc).renderImage(page, width / getPageSize(page).x);
			int w = img.getWidth(), h = img.getHeight();
			return Bitmap.createBitmap(img.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
		} catch (Throwable e) { // IOException, or no java.awt on this platform
			return null;
		}
	}

	/** The document outline, depth first; an entry with no page in this document points at page 0. */
	public synchronized OutlineItem[] getOutline() {
		ArrayList<OutlineItem> items = new ArrayList<OutlineItem>();
		if (doc.getDocumentCatalog().getDocumentOutline() != null)
			addOutline(items, doc.getDocumentCatalog().getDocumentOutline(), 0);
		return items.toArray(new OutlineItem[0]);
	}

	private void addOutline(ArrayList<OutlineItem> items, PDOutlineNode node, int level) {
		for (PDOutlineItem item : node.children()) {
			int page;
			try {
				page = Math.max(0, doc.getPages().indexOf(item.findDestinationPage(doc)));
			} catch (IOException e) {
				page = 0;
			}
			items.add(new OutlineItem(level, item.getTitle(), page));
			addOutline(items, item, level + 1);
		}
	}

	/** Link areas of the page, in points from its top-left corner. */
	public synchronized RectF[] getPageLinks(int page) {
		ArrayList<RectF> links = new ArrayList<RectF>();
		try {
			PDRectangle crop = doc.getPage(page).getCropBox();
			for (PDAnnotation a : doc.getPage(page).getAnnotations()) {
				PDRectangle r = a.getRectangle();
				if (a instanceof PDAnnotationLink && r != null)
					links.add(new RectF(r.getLowerLeftX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getUpperRightY(),
							r.getUpperRightX() - crop.getLowerLeftX(), crop.getUpperRightY() - r.getLowerLeftY()));
			}
		} catch (IOException e) {
			// no links readable
		}
		return links.toArray(new RectF[0]);
	}

	/** Boxes around each case-insensitive hit of text on the page, in points from its top-left corner. */
	public synchronized RectF[] searchPage(int page, String text) {
		final StringBuilder chars = new StringBuilder();
		final ArrayList<TextPosition> at = new ArrayList<TextPosition>();
		ArrayList<RectF> hits = new ArrayList<RectF>();
		try {
			PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String s, List<TextPosition> positions) {
					for (TextPosition p : positions)
						for (int i = 0; i < p.getUnicode().length(); i++) {
							chars.append(p.getUnicode().charAt(i));
							at.add(p);
						}
					chars.append(' ');
					at.add(null);
				}
			};
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			stripper.getText(doc);
		} catch (IOException e) {
			return new RectF[0];
		}
		String all = chars.toString().toLowerCase(), needle = text.toLowerCase();
		for (int i = all.indexOf(needle); i >= 0 && needle.length() > 0; i = all.indexOf(needle, i + 1)) {
			RectF box = null;
			for (int j = i; j < i + needle.length(); j++) {
				TextPosition p = at.get(j);
				if (p == null) continue;
				RectF r = new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(), p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
				if (box == null) box = r; else box.union(r);
			}
			if (box != null) hits.add(box);
		}
		return hits.toArray(new RectF[0]);
	}

	public synchronized void onDestroy() {
		try {
			if (doc != null) doc.close();
		} catch (IOException e) {
			// closing anyway
		}
		doc = null;
	}
}
