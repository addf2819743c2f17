/*
 * Shows the app's help pages in an embedded WebView, picking the Arabic or English page from the
 * saved "lang" preference, but only when NetworkStatus reports a connection; otherwise it shows an
 * alert and leaves the WebView empty. A custom WebViewClient is attached after loading starts and
 * consumes every link navigation. An inner listener can ask the user to confirm before opening the
 * portal in an external browser.
 */
package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

public class LektzHelpActivity extends Activity {

	private WebView wvLIWeb;
	private Button bLHBack;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lektz_help);
		wvLIWeb = (WebView) findViewById(R.id.info_webview);
		// The help pages need JavaScript, so lint's warning is suppressed on this method.
		wvLIWeb.getSettings().setJavaScriptEnabled(true);
		bLHBack = (Button) findViewById(R.id.bLIBack);

		NetworkStatus networkinfo = new NetworkStatus(this);
		if (networkinfo.getstatus()) {
			// Only the exact value "ar" selects Arabic; a missing preference defaults to "en", and
			// any other value also gets the English page.
			if(AELUtil.getSharedPrefrenceInstance(this).getString("lang","en").equals("ar")){
				wvLIWeb.loadUrl("http://www.ebook-portal.example/app/webroot/android_help_doc/help_ar/");
			}else{
				wvLIWeb.loadUrl("http://www.ebook-portal.example/app/webroot/android_help_doc/help_en/");
			}
			
			// Set in the same onCreate call as loadUrl, so it is in place before the page finishes
			// loading.
			wvLIWeb.setWebViewClient(new LektzWebViewClient());
		} else {
			AELUtil.showAlert(this,
					getResources().getString(R.string.unabletoconnect));
		}

		bLHBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Yes opens the portal with ACTION_VIEW in whatever app handles web links, then closes this
	 * screen; No has a null listener, so it only dismisses the dialog.
	 */
	class OpenLektzHelpListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					LektzHelpActivity.this);
			alert.setTitle(getResources().getString(R.string.lektz))
					.setMessage(getResources().getString(R.string.openLektz))
					.setNegativeButton(getResources().getString(R.string.no),
							null)
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("http://www.ebook-portal.example"));
									startActivity(browserIntent);
									finish();
								}
							}).show();
		}

	}

	class LektzWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the host handled the URL, so tapped links neither
			// load here nor open anywhere else.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

}
