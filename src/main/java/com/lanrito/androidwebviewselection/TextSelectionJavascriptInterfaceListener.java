/*
 * Callback set for the selection bridge. Every method arrives on the main thread, in the order the
 * script posted its calls, with the script's values passed through unchanged.
 */
package com.lanrito.androidwebviewselection;

/**
 * What the selection script in a page reports, handed on by TextSelectionJavascriptInterface.
 */
public interface TextSelectionJavascriptInterfaceListener {
	void tsjiJSError(String error);

	void tsjiStartSelectionMode();

	void tsjiEndSelectionMode();

	/** range is "start:end", handleBounds and menuBounds are JSON objects with left/top/right/bottom. */
	void tsjiSelectionChanged(String range, String text, String handleBounds, String menuBounds);

	void tsjiSetContentWidth(float contentWidth);

	void tsjisetChangedText(String changedtext);
}
