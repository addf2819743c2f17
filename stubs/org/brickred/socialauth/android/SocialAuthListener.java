// Stand-in for SocialAuth Android's SocialAuthListener: the answer to an asynchronous request.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
