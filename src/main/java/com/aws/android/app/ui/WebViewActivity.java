/*
 * Shows one WebView loaded with either a remote page or inline text taken from intent extras, and
 * decides where each link the page follows should go. onCreate creates the JavaScript bridge and,
 * when a url or pageData extra is present, calls init. init configures the WebView and installs a
 * link handler that sends mailto links to an email intent, keeps same-host links in the WebView
 * and hands every other host to an outside viewer. It then loads the content and lays out the
 * action bar. The starting url is the reference for host matching and for leaving the screen on
 * back, and onBackPressed records the page it leaves in currentUrl, which the link handler reads.
 * Page scripts reach the bridge as AndroidJSInterface to read and store a per-location preference,
 * open links and start sharing.
 */
package com.aws.android.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.share.SharingManager;
import com.aws.android.lib.util.WBUtils;

public class WebViewActivity extends BaseActivity {

    /**
     * onCreate reads the literal keys "url", "pageData" and "show_action_bar", which match these
     * constants.
     */
    public static final String INTENT_EXTRA_PAGE_DATA = "pageData", INTENT_EXTRA_URL = "url";
    public static final String INTENT_EXTRA_SHOW_ACTION_BAR = "show_action_bar";
    /**
     * Used as the prefix of every log line and passed to the ad parameter formatter.
     */
    public static final String className = WebViewActivity.class.getName();
    /**
     * Overwritten on every updateSetting call with the location manager's current location, which
     * may be null.
     */
    public Location prevLocation = null;
    public WebView webView;
    /**
     * Embedded as given in getMobileParameters; while it stays empty the page receives
     * {"deviceUid" : ""}.
     */
    public String devId = "";
    /**
     * init overwrites this with the intent flag, which defaults to false when the extra is absent.
     */
    public boolean showActionBar = true;
    public JavaScriptInterface javascriptInterface;
    /**
     * url is the start page, and pageData is the inline text used only when url is null.
     * currentUrl is the page left by the last in-history back press; it is null until then and
     * init resets it.
     */
    public String url, pageData, currentUrl;

    public static String getClassName() {
        return className;
    }

    public static String getCurrentUrl(WebViewActivity webViewActivity) {
        return webViewActivity.currentUrl;
    }

    /**
     * Static bridge into buildMailIntent; the mailto branch of the link handler is its only caller
     * here.
     */
    public static Intent createMailIntent(WebViewActivity webViewActivity, Context context, String to, String subject, String body, String cc) {
        return webViewActivity.buildMailIntent(context, to, subject, body, cc);
    }

    public JavaScriptInterface getJavaScriptInterface() {
        return javascriptInterface;
    }

    /**
     * Needs the webview layout set and javascriptInterface created first, because it looks up
     * wv_page and registers the bridge; onCreate does both before calling it. showActionBar must
     * be assigned before setUpActionBar reads it.
     */
    public void init(final String url, final String pageData, boolean withActionBar) {
        // Cleared so a page recorded by an earlier back press cannot make the next matching link
        // act as back.
        currentUrl = null;
        webView = findViewById(R.id.wv_page);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setCacheMode(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        // The app cache goes under the private files directory, as "<filesDir>/cache".
        webView.getSettings().setAppCachePath((new StringBuilder()).append(getFilesDir().getPath()).append("/cache").toString());
        webView.getSettings().setDatabaseEnabled(true);
        // getDir creates the private "database" directory if needed and returns it, so the WebView
        // database path always exists.
        String databasePath = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                if (LogImpl.getLog().isLoggable()) {
                    LogImpl.getLog().d((new StringBuilder()).append(WebViewActivity.getClassName()).append(" onPageFinished : url ").append(url).toString());
                }
            }

            public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
                super.onPageStarted(webview, url, bitmap);
                if (LogImpl.getLog().isLoggable()) {
                    LogImpl.getLog().d((new StringBuilder()).append(WebViewActivity.getClassName()).append(" onPageStarted : url ").append(url).toString());
                }
            }

            // Every branch returns true, so the WebView never follows a link on its own; same-host
            // links are loaded explicitly instead. With a start page on host "a", a link to "A"
            // loads inside because the host match ignores case, and a link to host "b" opens
            // outside.
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                if (LogImpl.getLog().isLoggable()) {
                    LogImpl.getLog().d((new StringBuilder()).append(WebViewActivity.getClassName()).append(" shouldOverrideUrlLoading : url").append(url).toString());
                }
                // Navigating to the page last left via back acts as another back press
                if (WebViewActivity.getCurrentUrl(WebViewActivity.this) != null && WebViewActivity.getCurrentUrl(WebViewActivity.this).equalsIgnoreCase(url)) {
                    onBackPressed();
                    return true;
                }
                if (url.startsWith("mailto:")) {
                    // MailTo splits the link into recipient, subject, body and cc; only recipient
                    // and cc end up in the intent.
                    MailTo mailto = MailTo.parse(url);
                    Intent emailIntent = createMailIntent(WebViewActivity.this, webview.getContext(), mailto.getTo(), mailto.getSubject(), mailto.getBody(), mailto.getCc());
                    // Without a mail app the failure is only logged, and the link is still
                    // consumed, so the page does not move.
                    try {

                        webview.getContext().startActivity(emailIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (LogImpl.getLog().isLoggable()) {
                            LogImpl.getLog().error("Failed to launch mail activity");
                        }
                    }
                } else if (isSameHost(WebViewActivity.this.url, url)) {
                    // Reached only for non-mailto links whose host matches the start url.
                    webview.loadUrl(url);

                } else {
                    // Covers other hosts, and also schemes without a host, since isSameHost
                    // returns false for those.
                    openOutside(WebViewActivity.this, url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge object must already exist here; the page sees it under this name from the
        // first load on.
        webView.addJavascriptInterface(getJavaScriptInterface(), "AndroidJSInterface");
        loadWebData(url, pageData);
        showActionBar = withActionBar;
        setUpActionBar();
    }

    public void launchShareDialog() {
        // dialogTitle comes from onCreate, and shareTitle and shareMessage are inherited fields;
        // the WebView itself is handed to the sharing manager.
        new SharingManager(this).share(null, dialogTitle, shareTitle, shareMessage, webView);
    }

    /**
     * Returns false when either string is null or the page has no host; a target without a host
     * also gives false, because equalsIgnoreCase(null) is false. Only hosts are compared, so a
     * different scheme, port or path on the same host still counts as the same.
     */
    static boolean isSameHost(String page, String target) {
        if (page == null || target == null) {
            return false;
        }
        String host = Uri.parse(page).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    static void openOutside(Context context, String target) {
        try {
            // Lets the system pick a viewer for the link; if none exists the failure is only
            // logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException ex) {
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().error("Failed to launch view activity");
            }
        }
    }

    public void loadWebData(String url, String pageData) {

        // When url is non-null it wins, and the pageData field keeps whatever it held before.
        this.url = url;
        if (this.url != null) {
            webView.loadUrl(this.url);

        } else {
            this.pageData = pageData;
            webView.loadData(this.pageData, "plain/text", "UTF-8");
        }
    }

    @Override
    public void onBackPressed() {
        // With history, the page being left is recorded. If it equals the start url, ignoring
        // case, the activity closes; otherwise the WebView steps back. For start S then page P,
        // back on P records P and returns to S, and a later link to P is treated as another back
        // press.
        if (webView != null && webView.canGoBack()) {
            currentUrl = webView.copyBackForwardList().getCurrentItem().getUrl();
            if (currentUrl.equalsIgnoreCase(url)) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            // Without history, any load in progress is stopped before the activity closes.
            if (webView != null) {
                webView.stopLoading();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void on_Home_Icon_Clicked() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.aws.android.elite.R.layout.webview);
        dialogTitle = getResources().getString(com.aws.android.elite.R.string.share_title);
        javascriptInterface = new JavaScriptInterface();
        // If neither extra is present init never runs and webView stays null, which onBackPressed,
        // onDestroy and setUpActionBar all check.
        if (getIntent().getStringExtra("url") != null || getIntent().getStringExtra("pageData") != null) {
            init(getIntent().getStringExtra("url"), getIntent().getStringExtra("pageData"), getIntent().getBooleanExtra("show_action_bar", false));
        }
    }

    @Override
    public void onDestroy() {
        // A failure while tearing down the WebView is logged, and super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
        } catch (Exception e) {
            LogImpl.getLog().d((new StringBuilder()).append("onDestroy : Exception ").append(e.getMessage()).toString());
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setProgressBar(boolean enabled) {

    }

    @Override
    public void setUpActionBar() {
        // A hidden bar gives the WebView a zero top margin so the page fills the space. A shown
        // bar sets the top margin to the action bar height. Both casts need the WebView's parent
        // to be a LinearLayout.
        if (!showActionBar) {
            if (mActionBar != null) {
                mActionBar.hide();
            }
            if (webView != null) {
                LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                layoutparams.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(layoutparams);
            }
        } else {
            if (webView != null) {
                LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                layoutparams.setMargins(0, (int) getResources().getDimension(com.horcrux.svg.R.dimen.abc_action_bar_default_height_material), 0, 0);
                webView.setLayoutParams(layoutparams);
            }
            if (mActionBar != null) {
                mActionBar.setDisplayShowHomeEnabled(true);
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setDisplayShowTitleEnabled(true);
            }
            // With the bar shown, the alert icons are made invisible but keep their space, while
            // the home image is removed from layout.
            if (mAlertIconContainer != null) {
                mAlertIconContainer.setVisibility(View.INVISIBLE);
            }
            if (mActionbar_image_Home != null) {
                mActionbar_image_Home.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateChildActivityName() {
        // The simple name, "WebViewActivity", is what the base class receives as the child name.
        childActivityName = WebViewActivity.class.getSimpleName();
    }

    // The subject always carries the app version; the mailto subject and body are not used
    public final Intent buildMailIntent(Context context, String to, String subject, String body, String cc) {
        subject = (new StringBuilder()).append("WeatherBug Android ").append(WBUtils.getAppVersionName(this)).toString();
        // A SEND intent with one recipient in the EMAIL array; cc is put as a single string, and
        // no body extra is added.
        Intent sendto = new Intent("android.intent.action.SEND");
        String mailto[] = {
                to
        };
        sendto.putExtra("android.intent.extra.EMAIL", mailto);
        sendto.putExtra("android.intent.extra.SUBJECT", subject);
        sendto.putExtra("android.intent.extra.CC", cc);
        sendto.setType("plain/text");
        return sendto;
    }

    /**
     * Page scripts call these methods through the bridge on a WebView background thread, not the
     * UI thread.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public String getAdParameters() {
            // Builds the ad parameter string from this activity, its FM location and its current
            // location.
            return WebViewFragment.formatAdParameterString(getClassName(), WebViewActivity.this, getFMLocation(), getCurrentLocation());
        }

        @JavascriptInterface
        public String getMobileParameters() {
            // For devId "abc" this returns {"deviceUid" : "abc"}.
            return (new StringBuilder()).append("{\"deviceUid\" : \"").append(devId).append("\" }").toString();
        }

        @JavascriptInterface
        public String getSetting() {
            Location location = LocationManager.getInstance().getCurrentLocation();
            // The key is the prefs_wbhome_color string followed by the location row id, so row 7
            // reads "<prefix>7"; "" comes back when nothing is stored. updateSetting writes the
            // same key.
            String setting = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString((new StringBuilder()).append(getString(com.aws.android.elite.R.string.prefs_wbhome_color)).append(location.getRowId()).toString(), "");
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().d((new StringBuilder()).append(WebViewActivity.getClassName()).append(" WebView Home Activity getSetting ").append(getString(com.aws.android.elite.R.string.prefs_wbhome_color)).append(" Station ID: ").append(location.getStationId()).append(" Location: ").append(location.toString()).append(" Stored: ").append(setting).toString());
            }
            return setting;
        }

        @JavascriptInterface
        public void openUrl(final String url) {
            // Loading or starting activities is posted to the UI thread because the bridge call
            // arrives on another thread; a null url is ignored.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (url != null) {
                        if (isSameHost(WebViewActivity.this.url, url)) {
                            webView.loadUrl(url);
                        } else {
                            openOutside(WebViewActivity.this, url);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void refreshAd() {
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().d("JavaScriptInterface : refreshAd ");
            }
        }

        @JavascriptInterface
        public void share() {
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().d("JavaScriptInterface : share ");
            }
            launchShareDialog();
        }

        @JavascriptInterface
        public void shareSpark() {
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().d("JavaScriptInterface : shareSpark ");
            }
            launchShareDialog();
        }

        @JavascriptInterface
        public void updateSetting(String setting) {
            // The value is stored for the current location's row id; when there is no current
            // location nothing is written.
            prevLocation = LocationManager.getInstance().getCurrentLocation();
            if (prevLocation != null) {
                android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                editor.putString((new StringBuilder()).append(getString(com.aws.android.elite.R.string.prefs_wbhome_color)).append(prevLocation.getRowId()).toString(), setting);
                // apply writes in the background, so a getSetting call right after still sees the
                // new value through the in-memory preferences.
                editor.apply();
                if (LogImpl.getLog().isLoggable()) {
                    LogImpl.getLog().d((new StringBuilder()).append(WebViewActivity.getClassName()).append(" WebView Home Activity updateSetting  ").append(getString(com.aws.android.elite.R.string.prefs_wbhome_color)).append(" Station ID: ").append(prevLocation.getStationId()).append(" Location: ").append(prevLocation.toString()).append(" Set: ").append(setting).toString());
                }
            }
        }

        @JavascriptInterface
        public void refreshAd(String updatedAdTargetingParams) {
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().d((new StringBuilder()).append("JavaScriptInterface : refreshAd ").append(updatedAdTargetingParams).toString());
            }
            if (updatedAdTargetingParams != null) {
                Bundle bundle = new Bundle();
                bundle.putString("query_para", updatedAdTargetingParams);
            }
        }

        @JavascriptInterface
        public void share(String s) {
            if (LogImpl.getLog().isLoggable()) {
                LogImpl.getLog().d((new StringBuilder()).append("JavaScriptInterface : share ").append(s).toString());
            }
            launchShareDialog();
        }
    }

}
