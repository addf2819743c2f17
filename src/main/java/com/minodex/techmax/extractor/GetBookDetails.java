/*
 * Reads one OPF package file when constructed and keeps its first publisher, creator, title and
 * language values for the getters. It also writes the title and audio/video flags into shared
 * static fields on Common, which other code reads after this runs. A missing tag becomes "Not
 * Specified", or "en" for language. Any parse error is printed and swallowed, so fields not
 * reached stay null. It also holds the parser factory that TocReader and epub3_TOC use to read a
 * book's XML.
 */
package com.minodex.techmax.extractor;

import com.minodex.techmax.util.Common;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetBookDetails {

	String publisher;
	String author;
	String title;
	String language;
	
	
	public GetBookDetails(String fileName){
		try{
			
			DocumentBuilder builder = newDocumentBuilder();
			Document doc =builder.parse(new File(fileName));
			
			doc.getDocumentElement ().normalize ();
			// Tags are matched by their qualified name with the "dc:" prefix, because the factory
			// is not namespace-aware; only item 0 of each list is used.
			NodeList list = doc.getElementsByTagName("dc:publisher");
			if(list.item(0)!=null) {
			Element element = (Element) list.item(0);
			publisher = element.getTextContent();
			}else{
				publisher="Not Specified";
			}
			
			list = doc.getElementsByTagName("dc:creator");
			if(list.item(0)!=null) {
			Element element = (Element) list.item(0);
			author  = element.getTextContent();
			}else{
				author="Not Specified";
			}
			list = doc.getElementsByTagName("dc:title");
			if(list.item(0)!=null) {
			Element element = (Element) list.item(0);
			title = element.getTextContent();
			Common.fixedlayoutTitle=element.getTextContent();
			
			}
			else{
				title="Not Specified";
				Common.fixedlayoutTitle="Not Specified";
			}
			list = doc.getElementsByTagName("dc:language");
			if(list.item(0)!=null) {
			Element element = (Element) list.item(0);
			language = element.getTextContent();
			// The checks run in order, so "en-US" becomes "en" and "ar-EG" becomes "ar". A value
			// matching neither, such as "fr", is kept as read.
			if(language.toLowerCase().contains("en")){
				language = "en";
			}else if(language.toLowerCase().contains("ar")){
				language = "ar";
			}
			}
			else{
				language="en";
			}
			
			
			// Flag whether the manifest references any audio or video media
			list = doc.getElementsByTagName("item");
			// This loop only sets the Common flags to true. A book without media leaves whatever
			// values they already held.
			for (int i=0;i<list.getLength();i++)
			  {
			    String strElmt =
			        ((Element)list.item(i)).getAttribute("media-type");
			    if (strElmt.contains("audio"))
			    {
			      Common.containAudio=true;
			    }
			    if (strElmt.contains("video"))
			    {
			      Common.containVideo=true;
			    }
			  }
			
		
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	
	/** A parser for the book's XML files that fetches no external entity or DTD; this package's readers of a book's XML use it. */
	static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Each feature is set on its own call, so one the implementation rejects does not stop the
		// others from being applied.
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		return factory.newDocumentBuilder();
	}

	/**
	 * Swallows the rejection so the builder is still created with whichever features the parser
	 * accepts.
	 */
	private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
	
	
	public String getPublisher(){
		
		return this.publisher;
	}
	
	
	public String getAuthor(){
		
		return this.author;
	}
	
	
	public String getTitle(){
		
		return this.title;
	}
	
	public String getLanguage(){
		
		return this.language;
	}
	
}
