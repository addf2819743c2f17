// Stand-in for ksoap2-android's SoapEnvelope (org.ksoap2): writes a SOAP 1.1 request envelope around
// the body and reads the reply's body; a Fault becomes an IOException.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {
	public static final int VER11 = 110;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut;
	/** The text of the reply element's single child, or null. */
	public Object bodyIn;

	/**
	 * The version is ignored in this stub, while ksoap2 keeps it.
	 */
	public SoapEnvelope(int version) {
	}

	public String write() {
		StringBuilder sb = new StringBuilder("<v:Envelope xmlns:i=\"" + XSI
				+ "\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\""
				+ ENV + "\"><v:Header /><v:Body>");
		writeBody(sb);
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	protected void writeBody(StringBuilder sb) {
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		while (p.next() != XmlPullParser.START_TAG || !"Body".equals(p.getName())) {
			if (p.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("no SOAP Body");
		}
		p.nextTag();
		int depth = p.getDepth();
		if ("Fault".equals(p.getName())) {
			String fault = "";
			while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth)
				if (p.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(p.getName()))
					fault = p.nextText();
			throw new IOException("SOAP fault: " + fault);
		}
		Object result = null;
		int children = 0;
		while (p.nextTag() == XmlPullParser.START_TAG) {
			children++;
			result = "true".equals(p.getAttributeValue(XSI, "nil")) ? null : p.nextText();
		}
		// Only a lone child's text is kept, where ksoap2 builds a SoapObject of the reply.
		bodyIn = children == 1 ? result : null;
	}
}
