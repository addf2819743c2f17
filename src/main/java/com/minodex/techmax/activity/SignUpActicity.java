/*
 * Checks the form on the main thread, then runs the registration in an AsyncTask that shows a
 * progress dialog. The task parses the nested JSON reply and either closes with a toast or shows
 * an error line under the form.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

import org.json.JSONObject;

/**
 * Registers a new account through LektzService.registerService (SOAP registerNew). On success it
 * returns to the login screen, where the new account can log in; otherwise the server's message is shown.
 */
public class SignUpActicity extends Activity {

	private EditText etFirstName, etLastName, etEmail, etPassword, etMobile;
	private TextView tvSignUpError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		etFirstName = (EditText) findViewById(R.id.etFirstName);
		etLastName = (EditText) findViewById(R.id.etLastName);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etSignUpPassword);
		etMobile = (EditText) findViewById(R.id.etMobile);
		tvSignUpError = (TextView) findViewById(R.id.tvSignUpError);

		((Button) findViewById(R.id.bRegister)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString();
				String password = etPassword.getText().toString();
				// Only email and password are required. Names and mobile may be empty and are then
				// sent as empty strings.
				if (email.length() == 0 || password.length() == 0) {
					tvSignUpError.setText(R.string.signup_required);
					tvSignUpError.setVisibility(View.VISIBLE);
				} else if (!new NetworkStatus(SignUpActicity.this).getstatus()) {
					AELUtil.showAlert(SignUpActicity.this, getResources().getString(R.string.unabletoconnect));
				} else {
					// The argument order must match doInBackground's indexing: email, password,
					// mobile, first name, last name.
					new RegisterAsyncTask().execute(email, password, etMobile.getText().toString(),
							etFirstName.getText().toString(), etLastName.getText().toString());
				}
			}
		});
	}

	private class RegisterAsyncTask extends AsyncTask<String, Void, String> {
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = ProgressDialog.show(SignUpActicity.this, "", getResources().getString(R.string.loading));
		}

		@Override
		protected String doInBackground(String... p) {
			return new LektzService(SignUpActicity.this).registerService(p[0], p[1], p[2], p[3], p[4],
					SignUpActicity.this);
		}

		@Override
		protected void onPostExecute(String response) {
			if (mDialog.isShowing())
				mDialog.dismiss();
			try {
				// "output" and "Result" hold JSON text, as in every other reply
				JSONObject result = new JSONObject(new JSONObject(new JSONObject(response).getString("output")).getString("Result"));
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					Toast.makeText(SignUpActicity.this, R.string.signup_done, Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// optString gives an empty string when ErrorMessage is absent, so the error line
				// can be shown blank.
				tvSignUpError.setText(result.optString("ErrorMessage"));
			} catch (Exception e) {
				tvSignUpError.setText(R.string.servererror);
			}
			tvSignUpError.setVisibility(View.VISIBLE);
		}
	}
}
