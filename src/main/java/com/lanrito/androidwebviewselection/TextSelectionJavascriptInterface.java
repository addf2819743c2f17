/*
 * Bridges the page's selection script to native code. Each exposed method only posts a Runnable to
 * a Handler bound to the main looper, and that Runnable calls the matching listener method with
 * the same arguments, captured as finals. The listener therefore never runs on the thread that
 * executes the JavaScript call.
 */
package com.lanrito.androidwebviewselection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object the selection script calls (as window.TextSelection). The script's calls arrive on a
 * WebView thread; each is handed to the listener on the main thread, in order.
 */
public class TextSelectionJavascriptInterface {
	private final TextSelectionJavascriptInterfaceListener mListener;
	/**
	 * Bound to the main looper when the object is built, whatever thread builds it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context argument is not kept; only the listener is stored.
	 */
	public TextSelectionJavascriptInterface(Context context,
			TextSelectionJavascriptInterfaceListener listener) {
		mListener = listener;
	}

	/**
	 * This is the name the script calls the object by. Changing it breaks every call the script
	 * makes.
	 */
	public String getInterfaceName() {
		return "TextSelection";
	}

	@JavascriptInterface
	public void jsError(final String error) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.tsjiJSError(error);
			}
		});
	}

	@JavascriptInterface
	public void startSelectionMode() {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.tsjiStartSelectionMode();
			}
		});
	}

	@JavascriptInterface
	public void endSelectionMode() {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.tsjiEndSelectionMode();
			}
		});
	}

	@JavascriptInterface
	public void selectionChanged(final String range, final String text,
			final String handleBounds, final String menuBounds) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.tsjiSelectionChanged(range, text, handleBounds, menuBounds);
			}
		});
	}

	@JavascriptInterface
	public void setContentWidth(final float contentWidth) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.tsjiSetContentWidth(contentWidth);
			}
		});
	}

	@JavascriptInterface
	public void setChangedText(final String changedtext) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.tsjisetChangedText(changedtext);
			}
		});
	}
}
