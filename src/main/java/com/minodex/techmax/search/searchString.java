/*
 * Both scripts act on the live page: the search wraps matches in spans of class MARK, and
 * removeHigh finds those spans by that class and turns each back into text.
 */
package com.minodex.techmax.search;

/**
 * Builds the JavaScript (a function body) that marks every occurrence of a searched text in the
 * page, case-insensitively, and the script that takes those marks away again.
 */
public class searchString {

	/** The class of the span elements that mark the found text. */
	static final String MARK = "aelsearch";

	public static String searchCallingFun(String text) {
		// Lower-casing matches the lower-cased node data. Backslashes are escaped before quotes so
		// the added escapes are not doubled, and newlines become spaces because a quoted
		// JavaScript string cannot hold one.
		String t = text.toLowerCase().replace("\\", "\\\\").replace("'", "\\'").replace("\n", " ");
		// Each matching text node is split around the match, which goes into a marking span; the
		// walk then goes on after the span.
		return "var t='" + t + "';if(!t.length)return;"
				+ "function h(n){if(n.nodeType==3){var i=n.data.toLowerCase().indexOf(t);if(i<0)return 0;"
				+ "var m=n.splitText(i);m.splitText(t.length);var s=document.createElement('span');"
				+ "s.className='" + MARK + "';s.style.backgroundColor='yellow';"
				+ "m.parentNode.replaceChild(s,m);s.appendChild(m);return 1;}"
				+ "if(n.nodeType==1&&!/^(script|style)$/i.test(n.tagName)&&n.className!='" + MARK + "')"
				+ "for(var c=0;c<n.childNodes.length;c++)c+=h(n.childNodes[c]);return 0;}"
				+ "h(document.body);";
	}

	/**
	 * normalize joins each restored text with its split neighbours, so a later search sees whole
	 * text nodes again.
	 */
	public static String removeHigh() {
		return "var s=document.querySelectorAll('span." + MARK + "');"
				+ "for(var i=0;i<s.length;i++){var p=s[i].parentNode;"
				+ "p.replaceChild(document.createTextNode(s[i].textContent),s[i]);p.normalize();}";
	}
}
