/*
 * Either constructor ends in search, which reads every chapter in turn on the calling thread and
 * shows one row per matching chapter in a dialog. Picking a row sets the shared highlight state
 * and reloads the reader at that chapter.
 */
package com.minodex.techmax.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.webkit.WebView;
import android.widget.EditText;

import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ReadFile;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The reflowable reader's search; not an Activity, it works from its constructor. It searches the
 * text of every chapter of the open book (EpubReaderActivity.links) and lists the chapters that
 * hold the text; picking one opens that chapter in the reader, where the found text is marked
 * (Common.SearchText with Common.highFlag, read when the page has loaded). Chapters are read as
 * plain files, so the chapters of an encrypted book are not searched. The search WebView the
 * callers hand over is not needed for this.
 */
public class TextHighlightActivity {

	private final Context context;

	/** Asks for the text to search for, then searches. */
	public TextHighlightActivity(Context context, WebView searchView) {
		this.context = context;
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle(R.string.menuSearch).setView(input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The typed text is trimmed, so spaces alone count as empty and search
						// returns without any dialog.
						search(input.getText().toString().trim());
					}
				}).setNegativeButton(R.string.noteCancel, null).show();
	}

	/** Searches for the given text (a selection's first characters) at once. */
	public TextHighlightActivity(Context context, WebView searchView, String text) {
		this.context = context;
		search(text.trim());
	}

	private void search(final String text) {
		if (text.length() == 0 || EpubReaderActivity.links == null) {
			return;
		}
		// The text and each page are both lower-cased with Locale.ROOT, so matching ignores case
		// the same way in every device locale.
		String t = text.toLowerCase(Locale.ROOT);
		final ArrayList<Integer> chapters = new ArrayList<Integer>();
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < EpubReaderActivity.links.length; i++) {
			String html = new ReadFile().getFileSideContent(EpubReaderActivity.links[i].replace("\\", "/"));
			// The (?is) flags match tags in any case and across lines. Head, script and style
			// blocks are cut so their text is not matched, and whitespace runs become one space so
			// text broken over lines still matches.
			String page = Html.fromHtml(html.replaceAll("(?is)<head.*?</head>|<script.*?</script>|<style.*?</style>", ""))
					.toString().replaceAll("\\s+", " ");
			int at = page.toLowerCase(Locale.ROOT).indexOf(t);
			if (at >= 0) {
				chapters.add(i);
				// Only a chapter's first hit is shown, with up to 30 characters either side; a
				// 5-letter hit at 10 in chapter index 2 gives row 3 with page characters 0 to 45.
				rows.add((i + 1) + ": …" + page.substring(Math.max(0, at - 30),
						Math.min(page.length(), at + t.length() + 30)) + "…");
			}
		}
		if (chapters.isEmpty()) {
			new AlertDialog.Builder(context).setTitle("Message").setMessage("No text found")
					.setPositiveButton(R.string.ok, null).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle(text)
				.setItems(rows.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Common.SearchText = text;
						Common.highFlag = true;
						// The context must be an EpubReaderActivity, and the reader is set to the
						// chapter's start before reloading.
						EpubReaderActivity reader = (EpubReaderActivity) context;
						reader.index = chapters.get(which);
						reader.pageCount = 0;
						EpubReaderActivity.currentPageIndex = 1;
						reader.reloadWebView();
					}
				}).show();
	}
}
