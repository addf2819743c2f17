/*
 * The answer is the negation of Common.isTablet for the stored context, worked out on every call.
 */
package com.minodex.techmax.util;

import android.content.Context;

/** Tells phones from tablets, so callers can pick dialog and text sizes. */
public class FindDevice {
	private Context context;

	public FindDevice(Context context) {
		this.context = context;
	}

	public boolean isMobileForDisplay() {
		return !Common.isTablet(context);
	}
}
