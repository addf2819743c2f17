/*
 * Signs a user in with a typed id and password, or through Google+, Facebook, Twitter or Yahoo,
 * and then loads that user's books into the local database. Every route ends in LoginAsyncTask.
 * The click handlers, the Google API client callbacks, the Facebook listeners and the SocialAuth
 * listeners each pick a login name and a provider type, store the name under "Username" in the
 * shared preferences, and start the task when the network is up. The task posts the credentials
 * through LektzService, saves the returned user id, hands the book list to storeBookInfo and opens
 * MainActivity on success. Static state in Common records which social service was used, so the
 * next onCreate of this screen signs out of it.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.asyntask.ForgetPasswordAsyncTask;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.techmaxbooks.techmax.R;

import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthDialog;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText etLektzId;
	/**
	 * tvLoginError is the single error line for empty fields, an empty forgot-password id and a
	 * rejected login; typing in either field hides it again.
	 */
	private TextView tvLoginError, loginHintInfo, tvforgotpassword;
	private EditText etPassword;
	private Button bLogin, bSignUp, bBack;
	ImageView bLogin_facebook, bLogin_twitter, bLogin_yahoo;
	private SignInButton btnSignIn;
	private String strUsername;
	private String strPassword;

	/**
	 * Shared by the Facebook profile callbacks and LoginAsyncTask; each new dialog replaces this
	 * reference, and every dismiss checks isShowing first.
	 */
	private ProgressDialog progressDialog;
	private static final int PROFILE_PIC_SIZE = 400;
	private static final int RC_SIGN_IN = 0;
	private static final int SELECT_PHOTO = 100;
	public static Bitmap bitmap;
	public static int pos;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	SharedPreferences pref_loginstatus;
	String providerName;
	/**
	 * twit and yahoo record which SocialAuth provider finished authorising and are copied into
	 * Common for the next sign-out; loggedIn is set by the social routes when they pick a login
	 * name.
	 */
	boolean twit, status, yahoo, backpressed, loggedIn;
	String socialauth_loginname, fb_loginname, gplus_loginname;
	/**
	 * Static so getSocialAuthAdapter can return it; onCreate and onStart each replace it with a
	 * fresh adapter bound to a new ResponseListener.
	 */
	private static SocialAuthAdapter adapter;
	SimpleFacebook mSimpleFacebook;
	Profile profileMap;
	SocialAuthDialog dialog;
	SocialAuthManager manager;
	String socialLoginType;
	/**
	 * Index into providers of the service last tapped, 0 for Twitter and 1 for Yahoo;
	 * ResponseListener reads it when authorisation completes.
	 */
	int providerIndex;
	/**
	 * Written by LoginAsyncTask from the server's userId and passed to storeBookInfo; an empty id
	 * in the reply leaves its old value, 0 at first.
	 */
	int user_id;
	private ConnectionResult mConnectionResult;
	private static GoogleApiClient mGoogleApiClient; // static: the login screen after a logout signs out of it
	private boolean mIntentInProgress;
	private boolean mSignInClicked;
    /**
     * The order matters: providerIndex, loginstatus and ResponseListener all take 0 as Twitter and
     * 1 as Yahoo.
     */
    private final SocialAuthAdapter.Provider[] providers = {	SocialAuthAdapter.Provider.TWITTER, SocialAuthAdapter.Provider.YAHOO};
	protected static final String TAG = LoginActivity.class.getName();
	private static final DialogListener ResponseListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		pref_loginstatus = getSharedPreferences("MyPref", MODE_PRIVATE);
		manager = new SocialAuthManager();

		bBack = (Button) findViewById(R.id.bBack);
		bLogin = (Button) findViewById(R.id.bLogin);
		bSignUp = (Button) findViewById(R.id.bSignUp);
		etLektzId = (EditText) findViewById(R.id.etLektzId);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvLoginError = (TextView) findViewById(R.id.tvLoginError);
		loginHintInfo = (TextView) findViewById(R.id.loginHintInfo);
		tvforgotpassword = (TextView) findViewById(R.id.forgot_passtext);

		// Created before loginstatus runs, because the sign-out below goes through this adapter.
		adapter = new SocialAuthAdapter(new ResponseListener());
		// Logging out ends on this screen: sign out of the service signed in with.
		loginstatus();
		// Non-null only when an earlier instance of this screen built the client, so a first
		// launch skips the Google sign-out.
		if (mGoogleApiClient != null)
			signOutFromGplus();
		// Connecting leads to onConnected, which reads the profile and starts the login task; a
		// failed connection is only kept in mConnectionResult.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						getProfileInformation();
					}

					@Override
					public void onConnectionSuspended(int cause) {
						// A suspended connection is retried at once; when it returns, onConnected
						// runs getProfileInformation again.
						mGoogleApiClient.connect();
					}
				}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						mConnectionResult = result;
					}
				}).build();

		btnSignIn = (SignInButton) findViewById(R.id.btnSignIn);
		bLogin_facebook = (ImageView) findViewById(R.id.bLogin_facebook);
		bLogin_twitter = (ImageView) findViewById(R.id.bLogin_twitter);
		bLogin_yahoo = (ImageView) findViewById(R.id.bLogin_yahoo);
		// One listener serves all four social buttons; any view that is neither the Google nor the
		// Facebook button is taken as Twitter or Yahoo.
		View.OnClickListener socialLogin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnSignIn) {
					// Setting the flag first makes signInWithGplus take its connect branch, which
					// then clears the flag.
					Common.googlepluslogin = true;
					signInWithGplus();
				} else if (v == bLogin_facebook) {
					mSimpleFacebook.login(onLoginListener);
				} else {
					// Example: tapping the Yahoo image gives index 1, so providers[1], YAHOO, is
					// authorised and ResponseListener later sets yahoo.
					providerIndex = v == bLogin_twitter ? 0 : 1;
					adapter.authorize(getThis(), providers[providerIndex]);
				}
			}
		};
		btnSignIn.setOnClickListener(socialLogin);
		bLogin_facebook.setOnClickListener(socialLogin);
		bLogin_twitter.setOnClickListener(socialLogin);
		bLogin_yahoo.setOnClickListener(socialLogin);

		// setTextSize(float) uses scaled pixels, so phones get a 16sp hint.
		if (!Common.isTablet(getThis())) {
			loginHintInfo.setTextSize(16);
		}

		bSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(LoginActivity.this, SignUpActicity.class);
				startActivity(i);
			}
		});

		// Both watchers only hide the error line as soon as the user edits a field.
		etLektzId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			tvLoginError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tvLoginError.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		bBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing this screen before opening MainActivity keeps it off the back stack.
				getThis().finish();
				Intent intent = new Intent(getThis(), MainActivity.class);
				startActivity(intent);
			}
		});

		tvforgotpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the id is needed here; the password field is not read.
				strUsername = etLektzId.getText().toString();
				if (strUsername.length() != 0) {
					NetworkStatus networkinfo = new NetworkStatus(getThis());
					if (networkinfo.getstatus()) {
						// The task gets this activity as its context and the typed id, and runs
						// only when NetworkStatus reports a connection.
						ForgetPasswordAsyncTask forgot_asynctask = new ForgetPasswordAsyncTask(
								LoginActivity.this, strUsername);
						forgot_asynctask.execute();

					} else {
						bLogin.setEnabled(true);
						AELUtil.showAlert(
								getThis(),
								getResources()
										.getString(R.string.unabletoconnect));
					}
				} else {
					// An empty id clears the password, focuses the id field and shows the error
					// line; no request is made.
					bLogin.setEnabled(true);
					etPassword.setText(null);
					etLektzId.setFocusableInTouchMode(true);
					etLektzId.requestFocus();
					tvLoginError.setVisibility(View.VISIBLE);
				}
			}
		});

		bLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strUsername = etLektzId.getText().toString();
				strPassword = etPassword.getText().toString();

				// Both fields must be non-empty; whitespace counts as text, so an id of two spaces
				// passes this check.
				if (strUsername.length() != 0 && strPassword.length() != 0) {
					SharedPreferences preferences = AELUtil
							.getSharedPrefrenceInstance(getThis());
					SharedPreferences.Editor editor = preferences.edit();
					// The id is saved before the network check, so it is stored even when the
					// device is offline.
					editor.putString("Username", strUsername);
					editor.commit();
					NetworkStatus networkinfo = new NetworkStatus(getThis());
					if (networkinfo.getstatus()) {

						// An empty provider type marks a password login; the social routes pass an
						// empty password and a type instead.
						LoginAsyncTask mLoginAsyncTask = new LoginAsyncTask(
								getThis(), strUsername, strPassword, "");
						mLoginAsyncTask.execute();
					} else {
						bLogin.setEnabled(true);
						AELUtil.showAlert(
								getThis(),
								getResources()
										.getString(R.string.unabletoconnect));
					}
				} else {
					bLogin.setEnabled(true);
					etPassword.setText(null);
					etLektzId.setFocusableInTouchMode(true);
					etLektzId.requestFocus();
					tvLoginError.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	/*
	 * Call function for logout from social login
	 */
	private void loginstatus() {
		// The flags come from ResponseListener of an earlier login; Twitter is checked first, so
		// only one provider is signed out even if both flags are set.
		AELUtil.getSharedPrefrenceInstance(getThis());
		if (Common.twitterlogin) {
			Log.i("The Twitter Status", "It ccomes here");
			adapter.signOut(this, providers[0].toString());
		} else if (Common.yahoologin) {
			Log.i("The Yahoo Status", "It ccomes here");
			adapter.signOut(this, providers[1].toString());
		}
	}

	/**
	 * Returns whichever adapter onCreate or onStart created last; null before the first onCreate.
	 */
	public static SocialAuthAdapter getSocialAuthAdapter() {
		return adapter;
	}

	@Override
	public void onBackPressed() {
		// Asks before quitting; yes finishes the activity and then ends the whole process, which
		// stops the app's other activities and running tasks too.
		AlertDialog.Builder quitDialog = new AlertDialog.Builder(getThis());
		quitDialog.setTitle(getResources().getString(R.string.lektz))
				.setMessage(getResources().getString(R.string.quitlektz))
				.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								android.os.Process
										.killProcess(android.os.Process.myPid());
								System.exit(0);

							}
						}).setNegativeButton(R.string.no, null).show();
	}

	private LoginActivity getThis() {
		return LoginActivity.this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched on every resume so the Facebook button and onActivityResult use the instance for
		// this activity.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		setUIState();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to SimpleFacebook first so its login can finish; only RC_SIGN_IN,
		// 0, is handled here.
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			// A cancelled or failed Google resolution drops the pending click, yet the client
			// still reconnects below unless a connect is already in progress.
			if (resultCode != RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}

	}

	/**
	 * Logs the current Facebook login state
	 */
	private void setUIState() {
		if (mSimpleFacebook.isLogin()) {
			System.out.println("It comes here after logout-1");

		} else {
			System.out.println("It comes here after logout-2");

		}
	}

	/**
	 * Facebook login callbacks; requests the profile once logged in
	 */
	SimpleFacebook.OnLoginListener onLoginListener = new SimpleFacebook.OnLoginListener() {

		@Override
		public void onFail(String reason) {
			Log.w(TAG, reason);
		}

		@Override
		public void onException(Throwable throwable) {
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
									Log.i(TAG, "In progress");
		}

		@Override
		public void onLogin() {

			Log.i(TAG, "Logged in");
			// Facebook login alone does not sign in to the app; the profile request does, through
			// onProfileRequestListener.
			mSimpleFacebook.getProfile(onProfileRequestListener);
		}

		@Override
		public void onNotAcceptingPermissions() {
			Log.w(TAG, "User didn't accept read permissions");
		}
	};

	final SimpleFacebook.OnProfileRequestListener onProfileRequestListener = new SimpleFacebook.OnProfileRequestListener() {

		@Override
		public void onFail(String reason) {
			Log.w(TAG, reason);
		}

		@Override
		public void onException(Throwable throwable) {
			Log.e(TAG, "Bad thing happened", throwable);
		}

		@Override
		public void onThinking() {
			progressDialog = new ProgressDialog(getThis());
			progressDialog = ProgressDialog.show(
					getThis(), "", "Logging In....");
			Log.i(TAG, "Thinking...");
		}

		@Override
		public void onComplete(Profile profile) {
			Log.i(TAG, "My profile id = " + profile.getId());

			String name = profile.getName();
			String email = profile.getEmail();
			String firstname = profile.getFirstName();

			Log.i("Basic facebook info", name);
			String type = "Facebook";

			SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(getThis());
			SharedPreferences.Editor editor = preferences.edit();

			// The login name prefers the email, then the full name, then the first name; a profile
			// with no email but a full name logs in under that name.
			if (email != null) {
				editor.putString("Username", email);
				fb_loginname = email;
			} else if (name != null) {
				editor.putString("Username", name);
				fb_loginname = name;
			} else {
				editor.putString("Username", firstname);
				fb_loginname = firstname;
			}

			editor.commit();

			loggedIn = true;

			NetworkStatus networkinfo = new NetworkStatus(getThis());
			if (networkinfo.getstatus()) {

				// Facebook logins send the chosen name with an empty password and the type
				// Facebook.
				LoginAsyncTask mLoginAsyncTask = new LoginAsyncTask(getThis(),
						fb_loginname, "", type);
				mLoginAsyncTask.execute();
			} else {
				bLogin.setEnabled(true);
				AELUtil.showAlert(getThis(), getResources()
						.getString(R.string.unabletoconnect));
			}

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("the google plus login value"
				+ Common.googlepluslogin);
		// Replaces the adapter on every start, including the first, so taps after a start use a
		// freshly created adapter.
		adapter = new SocialAuthAdapter(new ResponseListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((dialog != null) && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Method to display the login status
	 * */
	private void updateUI(boolean isSignedIn) {
	}

	/**
	 * Fetching user's information name, email, profile pic
	 * 
	 * */
	private void getProfileInformation() {
		try {
			// Runs from onConnected, so the client is connected; a null person only shows a toast
			// and starts no login.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				String type = "GooglePlus";
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

				Log.e(TAG, "Name: " + personName + ", plusProfile: "
						+ personGooglePlusProfile + ", email: " + email
						+ ", Image: " + personPhotoUrl);

				SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(getThis());
				SharedPreferences.Editor editor = preferences.edit();

				loggedIn = true;

				// The account email is preferred over the display name as the login name; the
				// googleplus preference marks the session as a Google one.
				if (email != null) {
					editor.putString("Username", email);
					gplus_loginname = email;
				} else {
					editor.putString("Username", personName);
					gplus_loginname = personName;
				}

				editor.putString("googleplus", "googlesign");
				editor.commit();

				NetworkStatus networkinfo = new NetworkStatus(getThis());
				if (networkinfo.getstatus()) {

					LoginAsyncTask mLoginAsyncTask = new LoginAsyncTask(
							getThis(), gplus_loginname, "", type);
					mLoginAsyncTask.execute();
				} else {
					bLogin.setEnabled(true);
					AELUtil.showAlert(getThis(), getResources()
							.getString(R.string.unabletoconnect));
				}

			} else {
				Toast.makeText(LoginActivity.this,
						"Person information is null", Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {
			// Any failure while reading the profile or starting the task is printed and the screen
			// stays as it is.
			e.printStackTrace();
		}
	}

	/**
	 * Sign-in into google
	 * */
	private void signInWithGplus() {

		// From the button this flag is always true, because the click handler sets it just before;
		// the else branch only records the click.
		if (Common.googlepluslogin) {
			Log.i("The Google Plus Login Value", "Comes after first app open");
			mGoogleApiClient.connect();

			if (!mGoogleApiClient.isConnecting()) {
				mSignInClicked = true;

			}
		} else {
			Log.i("The Google Plus Login Value11212",
					"Comes after first app open next time");

			if (!mGoogleApiClient.isConnecting()) {
				mSignInClicked = true;
			}
		}
		// Cleared after every call, so the flag holds only between the click and this method.
		Common.googlepluslogin = false;
	}

	/**
	 * Sign-out from google
	 * */
	private void signOutFromGplus() {
		// Acts on the static client of the earlier screen, since onCreate calls this before
		// building a new one; a client that is not connected is left alone.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			updateUI(false);
		}
	}

	/**
	 * Sign-in using social media authentication
	 * */

	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			Log.d("Custom-UI", "Successful");
			// providerIndex still holds the tapped provider, so it decides which flag is set; the
			// flags then go to Common so the next login screen signs out of that service.
			switch (providerIndex) {
			case 0:
				twit = true;
				break;
			case 1:
				yahoo = true;
				break;
			default:
				break;
			}
			Common.twitterlogin = twit;
			Common.yahoologin = yahoo;
			// The profile arrives later in ProfileDataListener, which picks the login name and
			// starts the task.
			adapter.getUserProfileAsync(new ProfileDataListener());
			// provider comes from the Bundle SocialAuth returns and is only used in the toast.
			providerName = values.getString("provider");
			Toast.makeText(LoginActivity.this,
					providerName + " connected",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");
		}

		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();
		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}
	}

	private final class ProfileDataListener implements
			SocialAuthListener<org.brickred.socialauth.Profile> {

		@Override
		public void onExecute(String arg0, org.brickred.socialauth.Profile t) {
			Log.d("Custom-UI", "Receiving Data");
			org.brickred.socialauth.Profile profileMap = t;

			String email = profileMap.getEmail();
			String displayname = profileMap.getDisplayName();
			System.out.println("The Email Value of social auth twitter"
					+ displayname);

			SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(getThis());
			SharedPreferences.Editor editor = preferences.edit();

			// Twitter prefers the display name and Yahoo the email; loggedIn is set only when the
			// preferred field is present.
			if (twit) {

				Log.i("Twitter User", "success");

				if (displayname != null) {
					editor.putString("Username", displayname);
					socialLoginType = "Twitter";

					loggedIn = true;
					socialauth_loginname = displayname;

				} else {
					editor.putString("Username", email);
					socialLoginType = "Twitter";

					socialauth_loginname = email;
				}

				// Marks the session as a Twitter one in the preferences.
				editor.putString("twitter", "twitlogin");

			}

			if (yahoo) {

				Log.i("Yahoo User", "success");

				if (email != null) {

					editor.putString("Username", email);
					socialLoginType = "Yahoo";
					socialauth_loginname = email;

					loggedIn = true;

				} else {

					editor.putString("Username", displayname);
					socialLoginType = "Yahoo";
					socialauth_loginname = displayname;

				}

			}
			// One commit saves the name and marker for whichever blocks ran.
			editor.commit();
			Log.i("The Type Value", "" + socialLoginType);
			NetworkStatus networkinfo = new NetworkStatus(getThis());
			if (networkinfo.getstatus()) {

				// SocialAuth logins send the chosen name, an empty password and the type Twitter
				// or Yahoo.
				LoginAsyncTask mLoginAsyncTask = new LoginAsyncTask(getThis(),
						socialauth_loginname, "", socialLoginType);
				mLoginAsyncTask.execute();
			} else {
				bLogin.setEnabled(true);
				AELUtil.showAlert(getThis(), getResources()
						.getString(R.string.unabletoconnect));
			}

		}

		@Override
		public void onError(SocialAuthError arg0) {

		}

	}

	/**
	 * Runs the login request off the main thread and stores the reply; onPreExecute and
	 * onPostExecute run on the main thread and share progressDialog with the activity.
	 */
	public class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
		private String strLoginUName;
		/**
		 * providertype is empty for a password login, otherwise Facebook, GooglePlus, Twitter or
		 * Yahoo.
		 */
		private String strLoginPWord, providertype;
		/**
		 * Raw text of the Result object; null after doInBackground means the reply could not be
		 * read that far.
		 */
		private String strJSONResponse;
		/**
		 * Text of the BookInfo array, or null when parsing stopped before reaching it.
		 */
		private String bookInfoResponse;
		private Context context;

		public LoginAsyncTask(Context context, String uname, String pwd,
				String type) {
			this.strLoginUName = uname;
			this.strLoginPWord = pwd;
			this.providertype = type;
			this.context = context;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog = ProgressDialog.show(context, "",
					getResources().getString(R.string.loading));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The reply is expected as an object whose output holds Result, UserInfo and BookInfo;
			// org.json's getString also returns a nested object's text, so each level is parsed
			// again with new JSONObject.
			LektzService objLektzService = new LektzService(context);
			String strData = objLektzService.loginServicesApiCall_Lektz(
					strLoginUName, strLoginPWord,providertype);
			try {
				JSONObject responseJson = new JSONObject(strData);

				String strOutput = responseJson.getString("output");

				JSONObject jsonObj = new JSONObject(strOutput);
				// Result is stored before UserInfo is read, so a reply with a status but no
				// UserInfo still reaches onPostExecute, with bookInfoResponse null.
				strJSONResponse = jsonObj.getString("Result");

				String UserInfoResponse = jsonObj.getString("UserInfo");
				System.out.println("The UserInfo value" + strOutput);
				String curUserInfoId = new JSONObject(UserInfoResponse)
						.getString("userId");

				// Example: userId "42" is saved as the int 42 under UserId; an empty id saves
				// nothing. A non-numeric id throws and is caught below, leaving BookInfo unread.
				if (curUserInfoId.length() > 0) {

					user_id = Integer.parseInt(curUserInfoId);

					SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(context);
					SharedPreferences.Editor editor = preferences.edit();

					editor.putInt("UserId", user_id);
					editor.commit();
				}

				bookInfoResponse = jsonObj.getString("BookInfo");
			} catch (Exception e) {

			}
			// Any exception ends parsing where it happened; fields already set keep their values
			// for onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// null here means the reply was unusable, which shows the server error alert.
			if (strJSONResponse != null) {
				try {
					JSONObject jsonResponse = new JSONObject(strJSONResponse);
					// The status check ignores case, so SUCCESS also counts.
					if ("success".equalsIgnoreCase(jsonResponse
							.getString("status"))) {
						Common.updatedialoginvisiblelogin = true;
						AELUtil.getSharedPrefrenceInstance(getThis());
						// Set before the books are stored, so it stays true even if storeBookInfo
						// throws.
						AELUtil.setPreference(LoginActivity.this, "login",
								true);

						// Without BookInfo the user counts as newly registered; with it, every
						// book is written to the database before MainActivity opens.
						if (bookInfoResponse == null) {
							Common.NewRegisteredUser = true;
						}
						if (bookInfoResponse != null) {
							storeBookInfo(context, user_id, bookInfoResponse);

						} else {
							Common.NewRegisteredUser = true;
						}

						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						// finish follows startActivity, so back from MainActivity does not return
						// to this screen.
						getThis().finish();

					} else {
						// A non-success status clears the password and shows the error line; the
						// user stays on this screen.
						bLogin.setEnabled(true);
						etPassword.setText(null);
						etLektzId.setFocusable(true);
						tvLoginError.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {

					// A malformed Result or a JSONException from storeBookInfo lands here, so
					// MainActivity is not opened.
					e.printStackTrace();
				}

			} else {
				AELUtil.showAlert(context,
						getResources().getString(R.string.servererror));
			}
			// Dismissed in every branch, including after the activity has been finished.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Stores the books of a BookInfo array as the user's confirm rows, the rows the library lists,
	 * and a book's tests as mcq rows. Login and the library's sync both store books this way.
	 */
	public static void storeBookInfo(Context context, int user_id,
			String bookInfoResponse) throws JSONException {
		// The special assessment values and teststatus are reset in each branch of every pass, so
		// no book inherits a previous book's test.
		String assessment_name, assessment_path, assessment_id,
				assessment_name_special = null, assessment_path_special = null,
				assessment_id_special = null;
		String mcqid, mcqname, filesize;
		String teststatus = null;
		// An empty array "[]" writes nothing; a missing required key stops the loop with a
		// JSONException after earlier books were already written.
		JSONArray bookDetails = new JSONArray(
				bookInfoResponse);
		for (int i = 0; i < bookDetails.length(); i++) {
			JSONObject curBookDetails = bookDetails
					.getJSONObject(i);

			String bookid = curBookDetails.getString("id");
			AELUtil.log("The BookId in login asunc task process"
					+ bookid);
			boolean hasMcqs = curBookDetails.has("mcqs");

			String bookname = curBookDetails
					.getString("title");
			String bookauthor = curBookDetails
					.getString("author");
			String bookpath = curBookDetails
					.getString("filePath");
			String status = "";
			String thumbnailurl = curBookDetails
					.getString("thumbnailUrl");
			String description = curBookDetails
					.getString("description");
			String activationcode = curBookDetails
					.getString("activationCode");
			String filetype = curBookDetails
					.getString("fileType");

			// filesize is the only optional key; every other getString throws when its key is
			// missing.
			if (curBookDetails.has("filesize")) {
				filesize = curBookDetails
						.getString("filesize");
			} else {
				filesize = null;
			}

			String rackthumbnailurl = curBookDetails
					.getString("rackThumbnailUrl");
			// An empty rack thumbnail is stored as the text null, the same text a JSON null value
			// reads as.
			if (TextUtils.isEmpty(rackthumbnailurl)) {
				rackthumbnailurl = "null";
			}
			String expirydate = curBookDetails
					.getString("validTill");

			if (hasMcqs) {

				JSONObject test_mcq = curBookDetails
						.getJSONObject("mcqs");
				teststatus = "";

				// A JSON null filePath reads as the text null, so a pure test book or a book
				// without a file takes this branch: its single assessments object is stored on the
				// book's own row.
				if (filetype.equals("mcq")
						|| bookpath.equals("null")) {

					mcqname = test_mcq
							.getString("mcq_title");
					mcqid = test_mcq
							.getString("mcq_id");

					JSONObject specialmcq = test_mcq
							.getJSONObject("assessments");
					assessment_name_special = specialmcq
							.getString("assessment_Name");
					assessment_path_special = specialmcq
							.getString("assessment_Path");
					assessment_id_special = specialmcq
							.getString("assessment_id");

				} else {

					mcqname = test_mcq
							.getString("mcq_title");
					mcqid = test_mcq
							.getString("mcq_id");
					// a book's tests are stored as MCQ rows; its own row keeps no stand-alone test
					assessment_path_special = null;
					assessment_name_special = null;
					assessment_id_special = null;

					// Here assessments is an array; three entries give three insertMCQ calls under
					// the same mcq_id, each with an empty test status, then one row for the book
					// itself.
					JSONArray assessment = test_mcq
							.getJSONArray("assessments");
					for (int j = 0; j < assessment.length(); j++) {
						JSONObject json_assessment = assessment
								.getJSONObject(j);
						assessment_name = json_assessment
								.getString("assessment_Name");
						assessment_path = json_assessment
								.getString("assessment_Path");
						assessment_id = json_assessment
								.getString("assessment_id");
						Log.i("The Value Present in assessment",
								"AsName" + assessment_name
										+ "Aspa"
										+ assessment_path
										+ "Asid"
										+ assessment_id);

						ReaderDB reader = new ReaderDB();
						reader.insertMCQ(context, mcqid,
								mcqname, assessment_name,
								assessment_path,
								assessment_id, teststatus,
								user_id);
						// Set only when at least one assessment was stored.
						Common.mcqstatusreupdatetest = true;
					}
				}

			} else {

				// Books without tests store the text null as mcqid and real nulls for the other
				// test values.
				mcqid = "null";
				mcqname = null;
				assessment_path_special = null;
				assessment_name_special = null;
				assessment_id_special = null;
				teststatus = null;

			}
			Log.i("MCQ Value Login", "MCQId " + mcqid
					+ "MCQ Name " + mcqname);
			ReaderDB readerDB_insert = new ReaderDB();
			// Every book gets exactly one row here, after its MCQ rows, whichever branch ran.
			readerDB_insert.insertConfirmActivation(
					context, user_id, bookid, bookname,
					bookauthor, bookpath, thumbnailurl,
					description, activationcode, filetype,
					status, rackthumbnailurl, mcqid,
					mcqname, assessment_path_special,
					assessment_name_special, teststatus,
					assessment_id_special, expirydate,
					filesize);

		}
	}

}
