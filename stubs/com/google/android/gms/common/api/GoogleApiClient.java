// Stand-in for Google Play services' GoogleApiClient: connect() signs in the account a test set with
// Plus.setAccount; with none it fails as a sign-in the user cancelled.
package com.google.android.gms.common.api;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connected;

	/**
	 * Connects at once and calls back before returning. Play services' connect returns at once and
	 * reports through the callbacks later.
	 */
	public void connect() {
		connected = true;
		connected = Plus.AccountApi.getAccountName(this) != null;
		if (connected && callbacks != null) callbacks.onConnected(null);
		if (!connected && failedListener != null) failedListener.onConnectionFailed(new ConnectionResult());
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Connecting finishes inside connect(). */
	public boolean isConnecting() {
		return false;
	}
}
