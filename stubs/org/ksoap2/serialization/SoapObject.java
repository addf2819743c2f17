// Stand-in for ksoap2-android's SoapObject (org.ksoap2.serialization): a request element, its
// namespace and its properties in order, written as SOAP 1.1 with xsi types.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	private final String namespace, name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A repeated name replaces the earlier value here, while ksoap2 keeps every property.
		properties.put(name, value);
		return this;
	}

	public String getName() {
		return name;
	}

	void write(StringBuilder sb) {
		sb.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\" id=\"o0\" c:root=\"1\">");
		for (Map.Entry<String, Object> p : properties.entrySet()) {
			Object v = p.getValue();
			sb.append('<').append(p.getKey());
			if (v == null) {
				sb.append(" i:null=\"true\" />");
				continue;
			}
			// Only Integer gets an int type, where ksoap2 maps more classes.
			sb.append(v instanceof Integer ? " i:type=\"d:int\">" : " i:type=\"d:string\">");
			sb.append(escape(v.toString())).append("</").append(p.getKey()).append('>');
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		return name + properties;
	}
}
