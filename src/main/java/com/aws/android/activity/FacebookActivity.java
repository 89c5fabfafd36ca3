/*
 * Lets the user share an alert to their Facebook feed. onCreate fills the share form from intent
 * extras. The Post button logs an analytics event and calls initFacebook, which restores a saved
 * token and either posts at once or starts authorization. Authorization returns through
 * onActivityResult, which posts on success. postToFacebook sends the feed request asynchronously
 * and shows a progress dialog that each listener callback dismisses; each of those callbacks also
 * finishes the activity.
 */
package com.aws.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aws.android.TyphoonApplication;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookActivity extends Activity {
	/**
	 * Filled by initExtras from intent extras; any missing extra leaves its field null.
	 */
	private String link, picture, name, message, location, expires, alert;
	private EditText editMessage;

	private AsyncFacebookRunner mAsyncRunner;
	private SharedPreferences mPrefs;
	/**
	 * Holds the session token and expiry that initFacebook restores and authorization refreshes.
	 */
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	/**
	 * Shown while the feed request runs; each request callback and onPause dismiss it.
	 */
	private ProgressDialog busy;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the views are filled, since the text views below show alert,
		// location and expires.
		initExtras(savedInstanceState);
		setContentView(R.layout.alert_share_layout);

		editMessage = (EditText) findViewById(R.id.editText1);

		TextView appname = (TextView) findViewById(R.id.title);
		appname.setText(alert);

		TextView l = (TextView) findViewById(R.id.location);
		l.setText(location);

		TextView e = (TextView) findViewById(R.id.expires);
		e.setText(expires);

		Button post = (Button) findViewById(R.id.buttonPost);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Both Post and Cancel send an fb_share analytics event, labelled with the alert
				// name, to the tracker for the stored account.
				String account = PreferencesManager.getManager().getObject(
						"GaAccount");
				TyphoonApplication.getGaTracker(account).trackEvent("fb_share", "post_click", name);

				initFacebook();
			}

		});

		Button cancel = (Button) findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String account = PreferencesManager.getManager().getObject(
						"GaAccount");
				TyphoonApplication.getGaTracker(account).trackEvent("fb_share", "cancel", name);

				finish();
			}

		});

		busy = new ProgressDialog(this);
		busy.setMessage(getResources()
				.getText(com.facebook.android.R.string.loading_short));
		busy.setCancelable(true);

		// The async runner wraps the same Facebook instance, so it uses whatever token
		// initFacebook has applied.
		mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	/**
	 * Expects a valid session; it is called from initFacebook when the session is valid, or from
	 * onActivityResult after a successful login.
	 */
	public void postToFacebook() {


		busy.show();


		Bundle params = new Bundle();
		params.putString("name", name);

		params.putString("link", link);
		// The caption joins three extras. For example, alert Flood Warning, location Riverside and
		// expires Until 6 PM give Flood Warning near Riverside; Until 6 PM.
		params.putString("caption", alert + " near " + location + "; "
				+ expires);
		params.putString("picture", picture);

		// The user's own text wins; an empty box falls back to the default message string.
		if ((editMessage != null) && (editMessage.getText().length() > 0)) {
			message = editMessage.getText().toString();
		} else {
			message = getResources().getString(
					R.string.fb_post_default_msg);
		}
		params.putString("message", message);

		// Posts to the signed-in user's feed. The listener runs off the UI thread, so toasts go
		// through runOnUiThread.
		mAsyncRunner.request("/me/feed", params, "POST",
				new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onComplete(String response, Object state) {

								// Dismisses the progress dialog, records success, shows a toast
								// and finishes; the response body is only logged.
								busy.dismiss();

								String account = PreferencesManager
										.getManager().getObject("GaAccount");
								TyphoonApplication.getGaTracker(
										account).trackEvent("fb_share", "post_success", name);

				runOnUiThread(new Runnable() {
					

					@Override
					public void run() {
						Toast.makeText(FacebookActivity.this,
								"Posted to Facebook", Toast.LENGTH_SHORT)
								.show();
					}
				});

				finish();
				LogImpl.getLog().info(
						"FacebookActivity -- mAsyncRunner: " + response);
			}

			@Override
			public void onIOException(IOException e, Object state) {

							// Each error callback below does the same: dismiss the dialog, show
							// one generic error toast and finish, so the error detail is not
							// shown.
							busy.dismiss();

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(FacebookActivity.this,
											"Error posting to Facebook",
											Toast.LENGTH_SHORT).show();
								}
							});

							finish();
						}

			@Override
			public void onFileNotFoundException(
					FileNotFoundException e, Object state) {

							busy.dismiss();

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(FacebookActivity.this,
											"Error posting to Facebook",
											Toast.LENGTH_SHORT).show();
								}
							});

							finish();
						}

			@Override
			public void onMalformedURLException(
					MalformedURLException e, Object state) {
				busy.dismiss();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FacebookActivity.this,
								"Error posting to Facebook",
								Toast.LENGTH_SHORT).show();
					}
				});

				finish();
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				busy.dismiss();
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FacebookActivity.this,
								"Error posting to Facebook",
								Toast.LENGTH_SHORT).show();
					}
				});

				finish();
			}

		}, null);
	}

	private void initFacebook() {

		// Token and expiry live in this activity's private preferences, so they persist across
		// launches of it.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		// Only stored values are applied; a missing token or a zero expiry leaves the Facebook
		// object's own values.
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {

			String[] permissions = { "publish_stream" };

			try {
				// Asks for publish rights. The listener's onComplete only saves the new token and
				// expiry; posting happens in onActivityResult when the login returns RESULT_OK.
				facebook.authorize(this, permissions,
						new Facebook.DialogListener() {
							@Override
							public void onComplete(Bundle values) {
								LogImpl.getLog().info(
										"FacebookActivity: onComplete()");
								SharedPreferences.Editor editor = mPrefs
										.edit();
								editor.putString("access_token",
										facebook.getAccessToken());
								editor.putLong("access_expires",
										facebook.getAccessExpires());
								editor.commit();
							}

							@Override
							public void onFacebookError(FacebookError error) {
								LogImpl.getLog().info(
										"FacebookActivity: onFacebookError() -- "
												+ error.getMessage() + " "
												+ error.getErrorType());
							}

							@Override
							public void onError(DialogError e) {
								LogImpl.getLog().info(
										"FacebookActivity: onError() -- "
												+ e.toString());
							}

							@Override
							public void onCancel() {
								LogImpl.getLog().info(
										"FacebookActivity: onCancel()");
							}
						});
			} catch (Exception e) {
				// Any exception while starting authorization is reported with the not-installed
				// message.
				String textToShow = getResources().getString(
						R.string.fb_post_not_installed);
				Toast toast = Toast.makeText(getApplicationContext(),
						textToShow, Toast.LENGTH_SHORT);
				toast.show();
			}

		} else {
			postToFacebook();
		}
	}

	private void initExtras(Bundle savedInstanceState) {

		if (savedInstanceState == null) {
			LogImpl.getLog().info("bundle is null!");
		}
		// Each extra replaces its field only when present, so a missing one keeps the field's
		// current value.
		if (getIntent().getStringExtra("name") != null) {
			name = getIntent().getStringExtra("name");
		}

		if (getIntent().getStringExtra("location") != null) {
			location = getIntent().getStringExtra("location");
		}

		if (getIntent().getStringExtra("expires") != null) {
			expires = getIntent().getStringExtra("expires");
		}

		if (getIntent().getStringExtra("link") != null) {
			link = getIntent().getStringExtra("link");
		}

		if (getIntent().getStringExtra("alert") != null) {
			alert = getIntent().getStringExtra("alert");
		}

		if (getIntent().getStringExtra("picture") != null) {
			picture = getIntent().getStringExtra("picture");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result must reach authorizeCallback first, so the SDK can finish the login and set
		// the token that postToFacebook relies on.
		facebook.authorizeCallback(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			postToFacebook();

		} else {

			Toast.makeText(this,
					"Facebook login and permissions are needed to use this feature.",
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the activity's window.
		if (busy != null && busy.isShowing()) {
			busy.dismiss();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
