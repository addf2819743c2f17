/*
 * Parses an XML file, which ContentAnalyser points at the book's OPF, and takes the text of the
 * first lektz, tech_id, drmbook, filetype and aelpass elements into fields that default to "not
 * specified". status turns true only when a tech_id element exists, and callers test it to decide
 * whether the book is protected. All work happens in the constructor; the getters only read the
 * results, and a parse failure leaves the defaults and a false status.
 */
package com.minodex.techmax.external;

import com.minodex.techmax.util.AELUtil;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CheckEncryption {
	
	String aelid = "not specified";
	String version = "not specified";
	String drmbook = "not specified";
	String filetype = "not specified";
	String aelpass = "not specified";
	
	Document doc;
	
    boolean status = false;
	
	public CheckEncryption(String filename) {
		try {

			File fXmlFile = new File(filename);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// External entities are turned off where the parser supports it; if setFeature rejects
			// a feature, parsing goes on with the parser's defaults.
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// parser does not support these features
			}
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(fXmlFile);
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("lektz");
		
			// Only the first matching element is read; later ones are ignored.
			if (nList.item(0) != null) {
				version = nList.item(0).getTextContent();
			}

			NodeList nList1 = doc.getElementsByTagName("tech_id");

			if (nList1.item(0) != null) {
				aelid = nList1.item(0).getTextContent();
				status = true;
				AELUtil.log("The AELID value maintained in check encryption"+status);
			}

			NodeList nList2 = doc.getElementsByTagName("drmbook");

			if (nList2.item(0) != null) {
				drmbook = nList2.item(0).getTextContent();
			}

			NodeList nList3 = doc.getElementsByTagName("filetype");
			
			if (nList3.item(0) != null) {
				filetype = nList3.item(0).getTextContent();
			}

			NodeList nList4 = doc.getElementsByTagName("aelpass");

			if (nList4.item(0) != null) {
				aelpass = nList4.item(0).getTextContent();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getAelid() {
		return aelid;
	}
	public String getVersion() {
		return version;
	}
	
	public boolean getStatus() {
		AELUtil.log("The AELID value maintained after get status"+status);
		return status;
	}
	
	public String getFileType() {
		return filetype;
	}
	
	public String getAelPass() {
		return aelpass;
	}

}
