/*
 * The flag is set before the dialog closes, and only cancel sets it, so dismissing the dialog
 * leaves isCancelled false.
 */
package com.minodex.techmax.sideload;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that remembers it was cancelled, so a running search can stop.
 */
class ProgressDialogX extends ProgressDialog {
	private boolean cancelled;

	ProgressDialogX(Context context) {
		super(context);
	}

	boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		super.cancel();
	}
}
