/*
 * Asks the system connectivity service for the active network on every call, so the answer
 * reflects the moment of the call.
 */
package com.minodex.techmax.external;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection now. */
public class NetworkStatus {

	private final Context context;

	public NetworkStatus(Context context) {
		this.context = context;
	}

	/** True when a network is connected. */
	@SuppressWarnings("deprecation")
	public boolean getstatus() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
