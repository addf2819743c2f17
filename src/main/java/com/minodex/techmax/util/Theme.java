/*
 * Builds javascript: URLs that set inline styles on the body of whatever page the WebView holds
 * when the URL is loaded. The SCORM variants first run the given script, then walk every frame so
 * framed content gets the same style.
 */
package com.minodex.techmax.util;

import android.content.Context;
import android.webkit.WebView;

/**
 * Applies the reader's colour theme and font to the page shown in a WebView, through JavaScript
 * run in the loaded page.
 */
public class Theme {

	/** Sets the text and background colours of the page's body. */
	public static void ThemeApply(WebView view, String color, String background) {
		view.loadUrl("javascript:(function(){var s=document.body.style;s.color='" + color
				+ "';s.backgroundColor='" + background + "';})()");
	}

	/**
	 * Runs the app's page script (HtmlPrefs.js) and then sets the colours on the page and on the
	 * documents of its frames, as a SCORM package shows its content in frames.
	 */
	public void ThemeApplyForScorm(Context context, WebView view, String color, String background,
			String script) {
		// The style text is placed after "style." in applyToFrames, so the second assignment
		// repeats the path w.document.body.style to reach backgroundColor.
		applyToFrames(view, script, "color='" + color + "';w.document.body.style.backgroundColor='"
				+ background + "'");
	}

	/** As ThemeApplyForScorm, for the font family of the page and its frames. */
	public void FontThemeApplyForScorm(Context context, WebView view, String font, String script) {
		applyToFrames(view, script, "fontFamily='" + font + "'");
	}

	private static void applyToFrames(WebView view, String script, String style) {
		// The named function f recurses through w.frames; the try/catch skips a frame whose
		// document or body cannot be reached, so the walk still goes on to its child frames.
		view.loadUrl("javascript:" + script + "\n(function f(w){try{w.document.body.style." + style
				+ ";}catch(e){}for(var i=0;i<w.frames.length;i++){f(w.frames[i]);}})(window)");
	}
}
