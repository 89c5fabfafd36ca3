/*
 * Hosts a sign-in web page in a WebView and turns its JavaScript callbacks into a login result for
 * the calling screen. onCreate configures the WebView and queues message 0, and ActivityHandler
 * answers it by loading the login URL built from the server command and the app's version. The
 * page calls back through JavaScriptInterface_WBH: setConsumerAuth stores tokens and queues
 * message 2, which leads to onLoginComplete starting a full sync, setting the activity result and
 * refreshing ad state. Bridge methods run off the UI thread, so they hand work to ActivityHandler
 * or webView.post. The close icon, closeView and closeFrame all end at message 600, which stops
 * the WebView and finishes the activity.
 */
package com.aws.android.em;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.work.Data;

import com.aws.android.ad.AdManager;
import com.aws.android.app.VersionManager;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.WebViewFragment;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EMSyncService;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.em.LoggedInEvent;
import com.aws.android.workers.WorkerManager;
import com.horcrux.svg.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WBHAuthActivity extends BaseActivity {
	/**
	 * Filled by the page through webAction; parameter is only set for the socialLogin and
	 * socialRegister actions.
	 */
	public String action;
	public String parameter;
	public WebView webView;
	public Context context;
	public ProgressBar progressBar;
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, the main thread; every message it handles therefore runs on the UI thread.
	 */
	public ActivityHandler handler = new ActivityHandler(this, this);
	/**
	 * Volatile because loadLoginUrl and WBWebClient write these on the UI thread while
	 * isTrustedPage reads them from bridge methods, which WebView calls on another thread.
	 */
	private volatile Uri loginUri;
	private volatile String currentPageUrl;

	public static String setParameter(WBHAuthActivity activity, String actionParameter) {
		activity.parameter = actionParameter;
		return actionParameter;
	}

	public static ProgressBar getProgressBar(WBHAuthActivity activity) {
		return activity.progressBar;
	}

	public static Context getContext(WBHAuthActivity activity) {
		return activity.context;
	}

	public static void closeActivity(WBHAuthActivity activity) {
		activity.close();
	}

	public static String setAction(WBHAuthActivity activity, String actionName) {
		activity.action = actionName;
		return actionName;
	}

	public void initWebView() {

		configureWebView();

	}

	public void configureWebView() {

		// The cast requires the WebView's parent to be a FrameLayout; a top margin of one
		// action-bar height keeps the page below the custom header.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)webView.getLayoutParams();
		layoutParams.setMargins(0, (int) getResources().getDimension(
				R.dimen.abc_action_bar_default_height_material), 0, 0);
		webView.setLayoutParams(layoutParams);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(false);
		// Together with clearCache in loadLoginUrl, this makes each visit fetch the login page
		// from the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WBWebClient(this));
		webView.setWebChromeClient(new WBChromeClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different
				// scales.
				super.onProgressChanged(view, progress);
				// Example: WebView progress 50 becomes 5000 on the activity's 0 to 10000 scale.
				setProgress(progress * 100);
			}
		});
		// Page scripts reach the bridge as AndroidJSInterface; only methods marked
		// @JavascriptInterface are callable from them.
		webView.addJavascriptInterface(new JavaScriptInterface_WBH(),
				"AndroidJSInterface");

	}

	public void closeWebView() {
		LogImpl.getLog().d("WBHAuthActivity onCloseView");

		// Drops queued messages, such as a pending load or login completion, so none of them
		// reaches the activity after finish.
		handler.removeCallbacksAndMessages(null);

		webView.clearCache(true);
		webView.stopLoading();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the WebView is attached to a window; without a token
		// there is nothing to hide.
		if (webView.getWindowToken() != null)
			imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		this.finish();
	}

	/**
	 * Reached through message 2, with result from msg.arg1 and isNewUser from msg.arg2;
	 * setConsumerAuth always sends 1 as the result. The activity is not finished here; only the
	 * result is set.
	 */
	public void onLoginComplete(int result, int isNewUser) {

		
		try {
			LogImpl.getLog().d("WBHAuthActivity onLogInComplete " + Integer.toString(result)  + " IsNewUser: " + Integer.toString(isNewUser));
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (webView.getWindowToken() != null)
				imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			DataManager.getInstance().refresh();

			// Force a Sync
			if (result == 1) {
				
				// Oreo and later enqueue a WorkManager job through WorkerManager, while older
				// versions start EMSyncService directly; both ask for an initial sync of all
				// categories.
				if (DeviceInfo.isOreoOrHigher()) {
					// use worker
					Data.Builder dataBuilder = new Data.Builder();
					dataBuilder.putString("action", "com.aws.action.elite.SYNC");
					dataBuilder.putString("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL");
					dataBuilder.putBoolean("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", true);
					final Data data = dataBuilder.build();
					WorkerManager.getInstance(WBHAuthActivity.this).enqueueEmSync(data);
				} else {
					Intent intent = new Intent(WBHAuthActivity.this, EMSyncService.class);
					intent.setAction("com.aws.action.elite.SYNC");
					intent.putExtra("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", true);
					intent.putExtra("com.aws.action.elite.SYNC_IS_NEW_USER", isNewUser);
					
					intent.putExtra("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL");
					startService(intent);
				}
				DataManager.getInstance().getEventDispatcher().sendEvent(EventType.LOGGED_IN_EVENT);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// set intent and close
			setResultCode(result);
			if(AppType.isAdSupported(context)) {
				showAd();
			}
		}

	}

	public class WBWebClient extends WebViewClient {
		public WBWebClient(Context context) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String errorText;
			progressBar.setVisibility(View.GONE);

			// Every load error shows the same connection text, differing only in the numeric error
			// code.
			errorText = "errorCode : " + errorCode + " description : Internet connection is not available.";

			Toast.makeText(WBHAuthActivity.this, errorText, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recording the URL when loading starts, not only when it finishes, lets isTrustedPage
			// judge a page that is still loading.
			currentPageUrl = url;
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			currentPageUrl = url;
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}

	public class WBChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogImpl.getLog().d("WBHAuthActivity" + consoleMessage);
			// Returning true marks the console message as handled, so WebView does not log it
			// itself.
			return true;
		}
	}

	/**
	 * Load the Login Url
	 */
	public void loadLoginUrl() {

		try {
			LogImpl.getLog().d("WBHAuthActivity onStartWBH");

			webView.clearCache(true);

			Command command = DataManager.getInstance().getCommand();

			String versionName = VersionManager.getInstance().getVersionName(this);

			// Without a version name no URL is built and the WebView stays empty.
			if (TextUtils.isEmpty(versionName)) {
				return;
			}

			String[] verNames = versionName.split("\\.");

			// If there is no command or no EMLoginUrl entry, the concat below throws; the catch
			// only prints the trace, so nothing loads. A version with no dot ends the same way, at
			// verNames[1].
			String loginUrl = (command != null) ? command.get("EMLoginUrl") : null;

			// Only the first two version parts are sent: version 5.12.3 gives
			// ?appVer=5.12&os=Android appended to the login URL.
			String params = "?appVer=" + verNames[0] + "." + verNames[1] + "&os=Android";

			loginUrl = loginUrl.concat(params);
			// Stored before loading so isTrustedPage can compare later pages against this scheme
			// and host.
			loginUri = Uri.parse(loginUrl);

			webView.loadUrl(loginUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static and holding only a weak reference, so messages waiting in the queue do not keep the
	 * activity alive.
	 */
	public static class ActivityHandler extends Handler {
		public WeakReference<WBHAuthActivity> activityRef;

		public ActivityHandler(Context context, WBHAuthActivity activity) {
			new WeakReference<>(context);
			activityRef = new WeakReference<WBHAuthActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LogImpl.getLog().d("WBHAuthActivity handleMessage msg.what " + msg.what);
			// 0 loads the login URL, 600 closes, 501 asks the page to go back, and 2 reports a
			// login with arg1 as result and arg2 as the new-user flag.
			switch (msg.what) {
			case 0:
				activityRef.get().loadLoginUrl();
				break;
			case 600:
				activityRef.get().closeWebView();
				break;
			case 501:
				activityRef.get().notifyGoBack();
				break;
			case 2:
				// A LoggedInEvent goes out through EventGenerator before onLoginComplete runs;
				// onLoginComplete also sends LOGGED_IN_EVENT through DataManager's dispatcher when
				// result is 1.
				LoggedInEvent loggedInEvent = new LoggedInEvent(null);
				EventGenerator.getInstance().sendEvent(loggedInEvent);
				int result = msg.arg1;
				int isNewUser = msg.arg2;
				activityRef.get().onLoginComplete(result, isNewUser);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Sets the activity result, positive when resultCode is 1.
	 */
	public final void setResultCode(final int resultCode) {
		// The result intent carries the launching intent's extras back to the caller; any code
		// other than 1, including 0, gives RESULT_CANCELED.
		Intent oldIntent = this.getIntent();
		Intent intent = new Intent();
		if (oldIntent != null) {
			Bundle extras = oldIntent.getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
		}
		if (resultCode == 1) {
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}      
	}

	/**
	 * These methods run on the WebView's JavaScript bridge thread, not the UI thread, so anything
	 * touching views or the activity is posted to webView or sent through handler.
	 */
	public class JavaScriptInterface_WBH {

		@JavascriptInterface
		public void onGoBackComplete(int result) {
			LogImpl.getLog().d("JavaScriptInterface_WBH onGoBackComplete: result " + result);
			// Only a result of 0 runs the activity's back handling; other values leave the screen
			// as it is. This is the reply to the onGoBack call made by notifyGoBack.
			if (result == 0) {
				webView.post(new Runnable() {
					public void run() {
						handleBackPressed();
					}
				});

			}
		}

		@JavascriptInterface
		public void openUrl(final String url) {
			LogImpl.getLog().d("JavaScriptInterface_WBH openUrl: result " + url);
			webView.post(new Runnable() {
				public void run() {
					
					handler.sendMessage(handler
                            .obtainMessage(3, url));
				}
			});
		}

		@JavascriptInterface
		public String getAdParameters() {
			LogImpl.getLog().d("JavaScriptInterface_WBH getAdParameters ");

			// Built by WebViewFragment from this activity's name, the application context and both
			// the FM and current locations.
			String parameters = WebViewFragment.formatAdParameterString("WBHAuthActivity",
					getApplicationContext(), getFMLocation(), getCurrentLocation());

			return parameters;

		}

		@JavascriptInterface
		public void webAction(String result) {
			LogImpl.getLog().d("JavaScriptInterface_WBH webAction: result " + result);

		}

		@JavascriptInterface
		public void webAction(String result, String data) {
			LogImpl.getLog().d("JavaScriptInterface_WBH webAction: action - " + (result == null ? "null": result) + ", parameter - " + (data == null ? "null": data));
			

			String action = result;

			// The action is recorded whatever its value, null included, while the parameter is
			// recorded only when it applies.
			WBHAuthActivity.setAction(WBHAuthActivity.this, action);

			if (action != null) {
				if (action.equalsIgnoreCase("socialLogin")
						|| action.equalsIgnoreCase("socialRegister")) {
					if (data != null) {
						WBHAuthActivity.setParameter(WBHAuthActivity.this, data);
					}
				}
			}

		}

		@JavascriptInterface
		public void updateSetting(String result) {

			// Without a current location there is no row id to build the key from, so nothing is
			// stored.
			if (getCurrentLocation() == null) {
				return;
			}

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = preferences.edit();

			// The key is the prefs_wbhome_color string followed by the location's row id, so each
			// location keeps its own value; getSetting reads the same key.
			edit.putString(
					getString(com.aws.android.elite.R.string.prefs_wbhome_color)
							+ getCurrentLocation().getRowId(), result);

			edit.apply();

			if (LogImpl.getLog().isDebugEnabled()) {
				LogImpl.getLog().d(
						"WBHAuthActivityJavaScriptInterface_WBH updateSetting  "
								+ getString(com.aws.android.elite.R.string.prefs_wbhome_color)
								+ " Station ID: " + getCurrentLocation().getStationId()
								+ " Location: "
								+ getCurrentLocation().toString()
								+ " Set: "
								+ result);
			}
		}

		@JavascriptInterface
		public String getMobileParameters() {
			String parameters;

			// Returns an empty string unless a location is selected and the current page has the
			// login URL's scheme and host, because the JSON carries the device id and access
			// token.
			if (getCurrentLocation() == null || !isTrustedPage()) {
				return "";
			}

			// locationId is always the literal text null; the latitude and longitude come from the
			// centre of the current location.
			parameters = String
					.format(
							"{\"deviceUid\":\"%s\",\"accessToken\":\"%s\",\"selLocLat\":\"%s\",\"selLocLon\":\"%s\",\"locationId\":\"%s\",\"osVersion\":\"%s\",\"mobiledeviceid\":\"%s\",\"mobiledevicedesc\":\"%s\"}",
							EntityManager
									.getOrCreateDeviceId(getApplicationContext()), EntityManager
									.getEmAccessToken(getApplicationContext()),
							getCurrentLocation().getCenterLatitudeAsString(),
							getCurrentLocation().getCenterLongitudeAsString(), "null",
									Build.VERSION.RELEASE,
									EntityManager.getAndroidId(), Build.DEVICE
							);
			
			LogImpl.getLog().d("JavaScriptInterface_WBH getMobileParameters ");
			return parameters;
		}

		@JavascriptInterface
		public String getSetting() {
			if (getCurrentLocation() == null) {
				return "";
			}
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Returns an empty string when nothing was stored for this location.
			String result = preferences.getString(
					getString(com.aws.android.elite.R.string.prefs_wbhome_color)
							+ getCurrentLocation().getRowId(), "");
			if (LogImpl.getLog().isDebugEnabled()) {
				LogImpl.getLog().d(
						"WBHAuthActivity JavaScriptInterface_WBH getSetting "
								+ getString(com.aws.android.elite.R.string.prefs_wbhome_color)
								+ " Station ID: "
								+ getCurrentLocation().getStationId() + " Location: "
								+ getCurrentLocation().toString() + " Stored: " + result);
			}
			return result;
		}

		@JavascriptInterface
		public void showHomeHeader(String location, String stationId) {
			// nothing
			LogImpl.getLog().d("JavaScriptInterface_WBH showHomeHeader " + location);
		}

		@JavascriptInterface
		public String refreshAccessToken(String oldAccessToken) {
			// bypass
			LogImpl.getLog().d("JavaScriptInterface_WBH refreshAccessToken ");
			// Hands back the token it was given without any network call.
			return oldAccessToken;
		}

		@JavascriptInterface
		public void closeFrame(String result) {
			LogImpl.getLog().d("JavaScriptInterface_WBH closeFrame: result " + result);
			// closeFrame and closeView behave the same: both go through close and message 600.
			WBHAuthActivity.closeActivity(WBHAuthActivity.this);
		}

		@JavascriptInterface
		public void closeView(String result) {
			LogImpl.getLog().d("JavaScriptInterface_WBH closeView: result " + result);
			WBHAuthActivity.closeActivity(WBHAuthActivity.this);
		}

		@JavascriptInterface
		public void setConsumerAuth(String data) {
			LogImpl.getLog().d("JavaScriptInterface_WBH setConsumerAuth");
			String errorMessage, accessToken, refreshToken;
			boolean isRegister;
			int isNewUser = 0;
			try {
				JSONObject response = new JSONObject(data);
				// A missing Result object makes getJSONObject throw; the catch prints the trace
				// and no login message is sent.
				JSONObject jsonResult = response.getJSONObject("Result");
				String code = response.optString("Code");
				errorMessage = response.optString("ErrorMessage", null);
				String id = response.optString("RequestId");
				boolean success = jsonResult.optBoolean("LoginSuccess");

				// An ErrorMessage that is absent, empty or the text null counts as no error; any
				// other text is shown in a long toast and the login stops here.
				if (errorMessage != null && !errorMessage.isEmpty()
						&& !errorMessage.equalsIgnoreCase("null")) {
					Toast.makeText(WBHAuthActivity.getContext(WBHAuthActivity.this),
							errorMessage, Toast.LENGTH_LONG).show();
					return;
				}

				isRegister = jsonResult.optBoolean("IsRegister");
				accessToken = jsonResult.optString("AccessToken");
				refreshToken = jsonResult.optString("RefreshToken");
				int userState = jsonResult.optInt("UserIsInPendingState");

				// Tokens are saved before message 2 is queued, so they are in place when
				// onLoginComplete runs.
				EntityManager.setTokens(getApplicationContext(), accessToken,
						refreshToken);

				if (isRegister) {
					isNewUser = 1;
				} else {
					isNewUser = 0;
				}

				// 2: login completed
				handler.sendMessage(handler
						.obtainMessage(2, 1, isNewUser));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Call this when the user clicks close button on the header.
	 */
	public final void close() {
		// Safe to call from the bridge thread: the post moves onto the UI thread, and message 600
		// then runs closeWebView there.
		webView.post(new Runnable() {
			public void run() {
				// 600: close the web view
				handler.sendMessage(handler.obtainMessage(
						600, null));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogImpl.getLog().d("WBHAuthActivity onCreate");

		setContentView(com.aws.android.elite.R.layout.wbhauthactivity);

		context = this;

		webView = (WebView) findViewById(com.aws.android.elite.R.id.wv_wbh);
		progressBar = (ProgressBar) findViewById(com.aws.android.elite.R.id.progressBar);

		// The header close icon sends message 600 straight away, since this listener already runs
		// on the UI thread.
		mActionbar_image_Close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				handler.sendMessage(handler.obtainMessage(
						600));

			}
		});

		initWebView();

		// 0: load the login url
		handler.sendMessage(handler.obtainMessage(0));

	}

	@Override
	public void onDestroy() {
		LogImpl.getLog().d("WBHAuthActivityonDestroy");
		try {

			// Teardown is skipped when no WebView was found; any exception is only logged, so
			// super.onDestroy always runs.
			if (webView != null) {

				handler.removeCallbacksAndMessages(null);

				webView.removeCallbacks(null);
				webView.clearCache(true);
				webView.stopLoading();
			}
		} catch (Exception exception) {
			LogImpl.getLog().d("WBHAuthActivityonDestroy Exception " + exception.getMessage());

		}

		super.onDestroy();
	}

	@Override
	public void on_Home_Icon_Clicked() {
	}

	@Override
	public boolean on_Actionbar_Home_Button_Clicked() {
		try {
			// When the location label is hidden, the header button asks the page to handle back
			// through message 501 and consumes the click; otherwise the base class handles it.
			if (mActionbar_textview_location_label != null && mActionbar_textview_location_label.getVisibility() != View.VISIBLE) {
				webView.post(new Runnable() {
					public void run() {
						// 501: header back button
						handler.sendMessage(handler
								.obtainMessage(501));
					}
				});
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.on_Actionbar_Home_Button_Clicked();
	}

	@Override
	public void setProgressBar(boolean enable) {
		// Does nothing, so calls from the base class leave the progress bar alone; in this class
		// its visibility is set by WBWebClient's page start, finish and error callbacks.
		return;
	}

	public void notifyGoBack() {

		webView.post(new Runnable() {
			public void run() {
				// Calls the page's onGoBack function; the page reports its outcome through the
				// bridge method onGoBackComplete.
				webView.loadUrl("javascript:onGoBack()");
			}
		});

	}

	public void handleBackPressed() {
		// Lets the bridge's inner class run the base class's back handling from a posted Runnable.
		super.onBackPressed();
	}

	@Override
	public void setUpActionBar() {
		// Hides the home icon, title, alert icons and location header, leaving only the close
		// icon, which onCreate wires to message 600.
		mActionbar_image_Home.setVisibility(View.GONE);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setHomeButtonEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		// config title
		mActionbar_textview_title.setVisibility(View.GONE);
		mActionbar_textview_title.setText(com.mapbox.rctmgl.R.string.app_name);

		mAlertIconContainer.setVisibility(View.INVISIBLE);
		mActionbar_image_Close.setVisibility(View.VISIBLE);
		mLocationNameLayout.setVisibility(View.GONE);

	}

	@Override
	public void updateChildActivityName() {
		// The substring keeps the leading dot, giving ".WBHAuthActivity".
		childActivityName = WBHAuthActivity.class.getName().substring(
				WBHAuthActivity.class.getName().lastIndexOf("."));
	}

	private boolean isTrustedPage() {
		Uri login = loginUri;
		String page = currentPageUrl;
		// False whenever the login URI, its host or the current page is unknown, for example
		// before loadLoginUrl has run.
		if (login == null || login.getHost() == null || page == null) {
			return false;
		}
		Uri pageUri = Uri.parse(page);
		// Only scheme and host must match, the host ignoring case; path and query may differ, so
		// any page on the login host passes.
		return TextUtils.equals(login.getScheme(), pageUri.getScheme())
				&& login.getHost().equalsIgnoreCase(pageUri.getHost());
	}

	/**
	 * Refreshes the ad-free state when the user has an access token.
	 */
	public final void showAd() {
		// Skipped when no access token is stored, as after a failed or abandoned login.
		if (!TextUtils.isEmpty(EntityManager.getEmAccessToken(this))) {
			AdManager.refreshAdFreeState(progressBar, this);
		}
	}

}
