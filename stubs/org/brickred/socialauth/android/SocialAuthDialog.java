// Stand-in for SocialAuth Android's SocialAuthDialog (the provider's sign-in page): a plain dialog.
package org.brickred.socialauth.android;

import android.app.Dialog;
import android.content.Context;

public class SocialAuthDialog extends Dialog {
	public SocialAuthDialog(Context context) {
		super(context);
	}
}
