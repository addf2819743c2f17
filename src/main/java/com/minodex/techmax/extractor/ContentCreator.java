/*
 * Opens an extracted EPUB-style book for reading by filling static state in Common and the app's
 * shared preferences. The constructor does all the work in order: it finds the extraction folder
 * through ReaderDB, gets the OPF and NCX paths via container.xml, saves the book metadata, and
 * loads the spine into Common.bookContents and the NCX entries into Common.tocContents. It then
 * classifies the layout and, for fixed-layout books, builds Common.arrFixedLayoutTOC. An exception
 * at any step is only printed, so the later steps are skipped and the earlier state stays as set.
 */
package com.minodex.techmax.extractor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.minodex.techmax.bean.ContentBean;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.DecryptionProcess;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ContentCreator {
	public static String bookname;
	public static String [] links;
	String opfPath;
	String ncxPath;
	boolean pathFindingFlag = false;
	public static String opsPath = "";
	public static int fileid = 0;
	RandomNameGenerator rn;
	/**
	 * Text of the OPF's first tech_id element, or empty. It is set in checkItIsFixedLayout and
	 * decides there whether the chapter is decrypted.
	 */
	private String aelid;
	
	Context mContext;

	private ReaderDB readerDB;
	private String bookName;

	public ContentCreator(Context context, LibraryBean selectedBook) {
		mContext = context;
		readerDB = new ReaderDB();
		try {
			File extractedFile;
			String ext_path;
			// Book ids without "sideload" look up the DB by the id with the UserId preference
			// appended, e.g. id "123" and user 45 give "12345". Sideloaded books are looked up by
			// the id alone, and their combined key is only logged.
			if(!selectedBook.getBookid().contains("sideload")){
				// Keeps only the text after the last slash, e.g. "/data/books/abc.epub" becomes
				// "abc.epub"; this changes the caller's LibraryBean.
				selectedBook.setPath(selectedBook
						.getPath()
						.substring(
								selectedBook.getPath().lastIndexOf("/") + 1,
								selectedBook.getPath().length()));
				String book_userid =  selectedBook.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
				
				AELUtil.log("The Book User Id content creator"+book_userid);
				
				ext_path =	readerDB.getExtractedPath(context, book_userid);
				
				extractedFile = new File(ext_path);
				bookName = new File(ext_path).getName();
				
				
				
				TitleFileFinder tff = new TitleFileFinder(extractedFile.toString(),
						extractedFile + "/META-INF" + "/container.xml");
				// Backslashes become forward slashes so that File.getParent splits these paths
				// correctly, which later chapter lookups rely on.
				opfPath = tff.getOPF().replace("\\", "/");
				ncxPath = tff.getNCX().replace("\\", "/");
									
				Common.thubnailFolderPath = ext_path+File.separator+"thumbnails"+File.separator;
			}else{
				String book_userid =  selectedBook.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
				
				AELUtil.log("It comes for sideloaded books"+book_userid);
				
				ext_path =	readerDB.getExtractedPath(context, selectedBook.getBookid());
				
				extractedFile = new File(ext_path);
				bookName = new File(ext_path).getName();
				
				
				
				TitleFileFinder tff = new TitleFileFinder(extractedFile.toString(),
						extractedFile + "/META-INF" + "/container.xml");
				opfPath = tff.getOPF().replace("\\", "/");
				ncxPath = tff.getNCX().replace("\\", "/");
									
				Common.thubnailFolderPath = ext_path+File.separator+"thumbnails"+File.separator;
			}
			
			
			if (!extractedFile.exists()){
				
				extractedFile.mkdir();
			}
			
			GetBookDetails bookdetails = new GetBookDetails(opfPath);
			
			AELUtil.log("The OPF Path in Content Creator"+opfPath);
			
			// Metadata is saved before the content lists are read, so it is kept even if a later
			// reader fails.
			storeBookDetails(bookName, extractedFile.toString(), bookdetails,selectedBook.getBookid());
			
			ContentReader contentReader = new ContentReader(opfPath, mContext);
			Vector<ContentBean> contentBeanVector = contentReader.getContent();
			Enumeration<ContentBean> contentBeanEnum = contentBeanVector
					.elements();
			// Cleared first so the static list holds only this book's spine entries, in reading
			// order.
			Common.bookContents.clear();
			while (contentBeanEnum.hasMoreElements()) {
				ContentBean content_bean = contentBeanEnum
						.nextElement();
				Common.bookContents.add(content_bean);
			}
			Common.tocContents.clear();
			TocReader tocReader = new TocReader(ncxPath);
			Vector<TocBean> tocReaderVector = tocReader.getContent();
			Enumeration tocReaderEnum = tocReaderVector.elements();
			while (tocReaderEnum.hasMoreElements()) {
				TocBean toc_bean = (TocBean) tocReaderEnum.nextElement();
				Common.tocContents.add(toc_bean);
			}
			
			//check it is fixed layout [check contains  viewport mean fixedlayout]
			if(!selectedBook.getFileType().equalsIgnoreCase("pdf")){
				if(selectedBook.getBookid().contains("sideload")){
					checkItIsFixedLayout(false);
				}else{
					checkItIsFixedLayout(true);
				}
			}
			
			// Must follow the layout check, because FixedLayoutTOCCreator branches on
			// Common.bookType.
			if (Common.bookType != Common.BookType.NORMAL_BOOK) {
				Common.arrFixedLayoutTOC = FixedLayoutTOCCreator.getFixedlayoutTOC(opfPath);

			}
			
			StoreInSharedPrefrences();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets Common.bookType from one spine chapter. A viewport meta (read as HTML) gives
	 * FIXEDLAYOUT_HTML plus the page size; otherwise a rendition:layout or rendition:spread meta
	 * (read as XML) gives FIXEDLAYOUT_SVG. Each stage catches its own exceptions.
	 */
	private void checkItIsFixedLayout(boolean sendAELID) {

		Common.bookType = Common.BookType.NORMAL_BOOK;

		String firstChapterPath = new String();
		try {
			ArrayList<String> spineList = new ArrayList<String>();
			DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
			Document doc = dBuilder.parse(new File(opfPath));
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("itemref");
			for (int i = 0; i < nList.getLength(); i++) {

				Element e = (Element) nList.item(i);
				spineList.add(e.getAttribute("idref"));
			}
			nList = doc.getElementsByTagName("item");
			for(String id : spineList) {
				for(int i = 0; i < nList.getLength(); i ++) {
					Element e = (Element) nList.item(i);
					if(e.getAttribute("id").equals(id)) {
						TocBean bean = new TocBean();
						bean.setValue(e.getAttribute("href"));
						// The break ends only the inner loop, so each matched spine entry
						// overwrites this path. It ends as the last spine entry that has a
						// manifest item, joined to the OPF folder.
						firstChapterPath = new File(opfPath).getParent() + File.separator + e.getAttribute("href");
						break;
					}
				}
			}
			// Reset on every call; a found tech_id is also saved in the "aelid" preference.
			aelid = "";
			nList = doc.getElementsByTagName("tech_id");
			if(nList.getLength() > 0) {
				Element e = (Element) nList.item(0);
				aelid = e.getTextContent();
				AELUtil.setPreference(mContext, "aelid", aelid);
				AELUtil.log("AELID found");
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}
		String html;
		try {
			html = new String();
			// readLine drops line breaks, so the lines are joined with nothing between them; the
			// meta scan below does not need them.
			if(sendAELID == false) {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(firstChapterPath)));
				StringBuilder buffer = new StringBuilder();
				String tmp = new String();
				while((tmp = in.readLine()) != null) {           		
					buffer.append(tmp);
				}
				in.close();
				html = buffer.toString();
			}
			else {
				if(aelid.length() > 0) {
					DecryptionProcess decryption = new DecryptionProcess();
					// Only non-sideloaded books with a tech_id are decrypted; the key argument is
					// the id followed by a fixed suffix.
					html = decryption.DecryptionProcessEpub(mContext, new FileInputStream(firstChapterPath), aelid+"KEY_SUFFIX_PLACEHOLDER");
				}
				else{
					BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(firstChapterPath)));
					StringBuilder buffer = new StringBuilder();
					String tmp = new String();
					while((tmp = in.readLine()) != null) {           		
						buffer.append(tmp);
					}
					in.close();
					html = buffer.toString();
				}
				AELUtil.log("html : " + html);
			}

			Common.heightOfHTMLFixedLayout = 0;
			Common.widthOfHTMLFixedLayout = 0;

			org.jsoup.nodes.Document doc = Jsoup.parse(html);
			Elements element = doc.getElementsByTag("meta");
			for(int i = 0; i < element.size(); i ++) {
				// For content "width=600px, height=800px" the width lies between the first '=' and
				// the first comma ("600px"), and the height follows the last '=' ("800px"). Each
				// is cut at its first 'p', giving 600 and 800. Content with no comma makes
				// substring throw, leaving FIXEDLAYOUT_HTML with sizes 0. With several viewport
				// tags, the last one wins.
				if(element.get(i).attr("name").equalsIgnoreCase("viewport")) {
					Common.bookType = Common.BookType.FIXEDLAYOUT_HTML;
					String strWidth = new String();
					String strHeight = new String();
					String str = element.get(i).attr("content");
					strWidth = str.substring(str.indexOf("=") + 1, str.indexOf(","));
					strHeight = str.substring(str.lastIndexOf("=") + 1);

					if(strWidth.contains("px")){
						strWidth = strWidth.substring(0, strWidth.indexOf("p"));
					}
					if(strHeight.contains("px")){
						strHeight = strHeight.substring(0, strHeight.indexOf("p"));
					}
					Common.widthOfHTMLFixedLayout = Integer.parseInt(strWidth);
					Common.heightOfHTMLFixedLayout = Integer.parseInt(strHeight);
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		// Runs only when no viewport was found. Any %20 in the path becomes a space, and the
		// chapter must parse as XML or the check is skipped.
		if(Common.bookType == Common.BookType.NORMAL_BOOK) {
			try {
				// For SVG Handling
				DocumentBuilder dBuilder = GetBookDetails.newDocumentBuilder();
				Document doc = dBuilder.parse(new File(firstChapterPath.replace("%20", " ")));
				doc.getDocumentElement().normalize();
				NodeList nList = doc.getElementsByTagName("meta");
				for(int i = 0; i < nList.getLength(); i ++) {
					Element element = (Element) nList.item(i);
					String propertyValue = element.getAttribute("property");
					if(propertyValue.equalsIgnoreCase("rendition:layout") || propertyValue.equalsIgnoreCase("rendition:spread")) {
						Common.bookType = Common.BookType.FIXEDLAYOUT_SVG;
						// -1 marks an SVG layout, as opposed to the 0 set for a missing viewport
						// size.
						Common.heightOfHTMLFixedLayout = -1;
						Common.widthOfHTMLFixedLayout = -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();  
			}
		}
		AELUtil.log("Common.bookType : " + Common.bookType);
	}

	private void StoreInSharedPrefrences() {
		
		// Gson turns both static lists into JSON stored under "bookContents" and "tocContents";
		// commit writes them before returning.
		SharedPreferences toc_prefrences = AELUtil.getSharedPrefrenceInstance(mContext);
		String bookContents_list = null;
		String toc_list = null;
		Gson bookContentGson = new Gson();
		bookContents_list = bookContentGson.toJson(Common.bookContents);

		Gson tocGson = new Gson();
		toc_list = tocGson.toJson(Common.tocContents);
		
		SharedPreferences.Editor editor = toc_prefrences.edit();
		editor.putString("bookContents", bookContents_list);
		editor.putString("tocContents", toc_list);
		editor.commit();
		
	}

	/**
	 * Saves the ids, the folder and the OPF metadata in one commit, then stores the language again
	 * under "bookLang" through AELUtil.
	 */
	@SuppressLint("CommitPrefEdits")
	private void storeBookDetails(String bookname, String filepath,
			GetBookDetails bookdetails,String bookid) {
		
		SharedPreferences bookdetails_prefrences = AELUtil
				.getSharedPrefrenceInstance(mContext);
		SharedPreferences.Editor bookdetails_edit = bookdetails_prefrences.edit();
		bookdetails_edit.putString("book_id", bookid);
		bookdetails_edit.putString("filename", bookname);
		bookdetails_edit.putString("filepath", filepath);
		bookdetails_edit.putString("bookname", bookdetails.getTitle());
		bookdetails_edit.putString("authorname", bookdetails.getAuthor());
		bookdetails_edit.putString("publishername", bookdetails.getPublisher());
		bookdetails_edit.putString("book_language", bookdetails.getLanguage());
		bookdetails_edit.commit();
		AELUtil.setPreference(mContext, "bookLang", bookdetails.getLanguage());
		
	}

	/**
	 * Null if the constructor failed before the OPF was located.
	 */
	public String getOpfpath() {
		return opfPath;
	}
}
