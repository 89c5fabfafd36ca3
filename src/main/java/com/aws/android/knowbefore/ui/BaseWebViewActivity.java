/*
 * Hosts a full-screen WebView that loads either a URL or an inline plain-text string, and reports
 * through onLoadComplete whether loading finished or failed. A subclass calls initWebView, which
 * sets up the WebView, adds the JavaScript bridge and calls loadContent. loadContent arms a
 * 5-second timeout on the handler made in onCreate, so onCreate must run first. The page-finished,
 * progress-100 and main-frame-error callbacks share the pageLoaded flag, so only the first of them
 * calls onLoadComplete and cancels the timeout. If the timeout fires first, onLoadComplete(true)
 * is called. Back presses walk the WebView history until the current entry is the initial URL.
 */
package com.aws.android.knowbefore.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.R;
import com.aws.android.app.ui.WebViewFragment;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class BaseWebViewActivity extends AppCompatActivity {
    /**
     * Used as the log prefix and passed to WebViewFragment.formatAdParameterString as the caller
     * name.
     */
    private static final String className = BaseWebViewActivity.class.getName();
    private final String queryParamKey= "query_para";
    private String initialUrl;
    private String pageData;
    protected WebView webView;
    private Handler timeoutHandler;
    private final String jsInterfaceName = "AndroidJSInterface";
    private final String mimeType = "plain/text";
    private final String encoding = "UTF-8";
    protected Location  location = null;
    private String backUrl;
    private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(5);
    /**
     * Reset to false by loadContent and set by the first completion callback, so later callbacks
     * for the same load do nothing.
     */
    private boolean pageLoaded;
    public long startTime;
    /**
     * Milliseconds. Set in onCreate to 2000 unless the command gives "GaPvRequestDelayScreens".
     */
    public int pvRequestDelay;
    protected String deviceUid = "";
    private JavaScriptInterface jsInterface;
    public JavaScriptInterface getJsInterface() {
        return jsInterface;
    }
    /**
     * Exposed to page script as AndroidJSInterface. The WebView calls these methods from its own
     * thread, not the UI thread.
     */
    class JavaScriptInterface {
        private JavaScriptInterface() {

        }
        @JavascriptInterface
        public void openUrl(final String url) {
            // The WebView may only be touched on the UI thread, so the load is posted there. A
            // null URL is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (url != null) {
                        webView.loadUrl(url);
                    }
                }
            });
        }
        @JavascriptInterface
        public void refreshAd() {
            if (LogImpl.getLog().isDebug()) {
                LogImpl.getLog().debug("JavaScriptInterface : refreshAd " );
            }
        }
        @JavascriptInterface
        public void refreshAd(String paramString) {
            if (LogImpl.getLog().isDebug()) {
                LogImpl.getLog().debug("JavaScriptInterface : refreshAd " + paramString);
            }
            if (paramString != null) {
                Bundle localBundle = new Bundle();
                localBundle.putString(queryParamKey, paramString);
            }
        }
        @JavascriptInterface
        public String getAdParameters() {
            // Built from this activity with both remaining arguments null, and returned to the
            // page as a string.
            return WebViewFragment.formatAdParameterString(className, BaseWebViewActivity.this, null, null);
        }
        @JavascriptInterface
        public String getMobileParameters() {
            // Builds the JSON by concatenation. With the default empty deviceUid the page gets
            // {"deviceUid" : "" }.
            return "{\"deviceUid\" : \"" + deviceUid + "\" }";
        }
    }
    /**
     * Can be called more than once, as the subclass does on each page build. Each call re-applies
     * the settings, replaces both clients and starts a new load. backUrl is cleared so a stale
     * back target cannot trigger onBackPressed.
     */
    protected void initWebView(String url, String data) {
        this.backUrl = null;
        this.webView = (WebView)findViewById(R.id.wv_page);

        this.webView.getSettings().setSupportMultipleWindows(false);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setCacheMode(1);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setSupportZoom(false);

        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(true);

        this.webView.getSettings().setUseWideViewPort(false);
        this.webView.getSettings().setLoadWithOverviewMode(false);
        this.webView.getSettings().setAppCachePath(getFilesDir().getPath() + "/cache");
        this.webView.getSettings().setDatabaseEnabled(true);

        // Above API 19, web databases are stored in the app-private "database" directory, which
        // getDir creates if it is missing.
        if (Build.VERSION.SDK_INT > 19) {
            String dir = getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            webView.getSettings().setDatabasePath(dir);
        }

        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView wv, String paramAnonymousString)
            {
                super.onPageFinished(wv, paramAnonymousString);
                if (LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().debug(className + " onPageFinished : url " + paramAnonymousString);
                }
                // onProgressChanged may already have reported this load at 100%, so a second
                // onLoadComplete is suppressed.
                if (pageLoaded) {
                    return;
                }

                pageLoaded = true;

                cancelTimeout();

                onLoadComplete(false);
            }
            public void onPageStarted(WebView wv, String paramAnonymousString, Bitmap paramAnonymousBitmap)
            {
                super.onPageStarted(wv, paramAnonymousString, paramAnonymousBitmap);
                if (LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().debug(className + " onPageStarted : url " + paramAnonymousString);
                }
            }
            public void onReceivedError(WebView wv, WebResourceRequest wr, WebResourceError error)
            {
                super.onReceivedError(wv, wr, error);
                if (LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().debug(className + "-onReceivedError " + error.toString());
                }

                // Errors for sub-resources such as images are ignored. Only a main-frame failure
                // before completion counts as a failed load.
                if (!pageLoaded && wr.isForMainFrame()) {
                    pageLoaded = true;
                    cancelTimeout();
                    onLoadComplete(true);
                }
            }
            public boolean shouldOverrideUrlLoading(WebView wv, String paramAnonymousString)
            {
                if (LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().debug(className + " shouldOverrideUrlLoading : url" + paramAnonymousString);
                }

                // Navigating to the URL saved by onBackPressed is treated as another back press,
                // not a new load.
                if ((BaseWebViewActivity.this.backUrl != null) && (BaseWebViewActivity.this.backUrl.equalsIgnoreCase(paramAnonymousString))) {
                    BaseWebViewActivity.this.onBackPressed();
                } else {
                    wv.loadUrl(paramAnonymousString);
                }

                // Returning true keeps every navigation inside this WebView, because the code
                // above has already handled it.
                return true;
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView wv, int newProgress)
            {
                super.onProgressChanged(wv, newProgress);
                if (LogImpl.getLog().isDebug()) {
                    LogImpl.getLog().debug(className + "-onProgressChanged newProgress:" + newProgress);
                }

                if ((newProgress == 100) && (!pageLoaded)) {
                    pageLoaded = true;
                    cancelTimeout();
                    onLoadComplete(false);
                }
            }
        });
        this.webView.addJavascriptInterface(getJsInterface(), jsInterfaceName);
        loadContent(url, data);
    }

    /**
     * Called with true on a main-frame error or timeout, and with false on success. It may be
     * called from both a completion path and the timeout.
     */
    abstract void onLoadComplete(boolean paramBoolean);

    public void loadContent(String url, String data) {
        this.pageLoaded = false;
        this.initialUrl = url;
        // The timer is armed before the load starts, so a load that never reports back still ends
        // in onLoadComplete(true) after 5 seconds.
        startTimeout();
        // A URL takes priority. The string data is used only when url is null.
        if (this.initialUrl != null) {
            this.webView.loadUrl(this.initialUrl);
        } else {
            this.pageData = data;
            this.webView.loadData(this.pageData, this.mimeType, this.encoding);
        }
    }

    private void startTimeout() {
        // Uses message code 0, which cancelTimeout removes, so a load that completes in time never
        // triggers the timeout.
        this.timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
    }

    private void cancelTimeout() {
        this.timeoutHandler.removeMessages(0);
    }

    public void onBackPressed() {
        if ((this.webView != null) && (this.webView.canGoBack())) {
            // Records the URL being left. If that URL is requested again, shouldOverrideUrlLoading
            // turns it into a back press.
            this.backUrl = this.webView.copyBackForwardList().getCurrentItem().getUrl();
            // Once back at the page the activity first loaded, the activity closes instead of
            // going further back in WebView history.
            if (this.backUrl.equalsIgnoreCase(this.initialUrl)) {
                super.onBackPressed();
            } else {
                this.webView.goBack();
            }
        } else {
            if (this.webView != null) {
                this.webView.stopLoading();
            }
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle paramBundle) {
        try {
            // Creates the window's decor view before super.onCreate. Any exception is printed and
            // ignored.
            getWindow().getDecorView();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(paramBundle);
        // Only below API 26, tablets follow the full sensor and phones are held to sensor
        // portrait.
        if (Build.VERSION.SDK_INT < 26) {
            boolean isPhone = DeviceInfo.isPhone(this);
            if(!isPhone) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        setContentView(R.layout.activity_base_webview);
        // Both objects must exist before initWebView: the bridge is registered there, and
        // loadContent posts to the handler.
        this.jsInterface = new JavaScriptInterface();
        this.timeoutHandler = new TimeoutHandler(this);
        if ((getIntent().getStringExtra("url") != null) ||
                (getIntent().getStringExtra("pageData") != null)) {
            initWebView(getIntent().getStringExtra("url"), getIntent().getStringExtra("pageData"));
        }


        Command command = DataManager.getManager().getCommand();
        pvRequestDelay = 2000;
        if (command != null) {
            String PvRequestDelay = command.get("GaPvRequestDelayScreens");
            // A null or empty value keeps the 2000 ms default. Anything else goes to
            // Integer.parseInt.
            if ((PvRequestDelay != null) && (!PvRequestDelay.equals(""))) {
                pvRequestDelay = Integer.parseInt(PvRequestDelay);
            }
        }
        startTime = 0L;
    }
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            if (Build.VERSION.SDK_INT == 19) {
                this.webView.loadUrl("javascript:__hold()");
            }
            this.webView.stopLoading();
            this.webView.destroy();
        }
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
    /**
     * Holds the activity weakly, so a pending timeout message does not keep a finished activity
     * alive. If the activity is already collected, the message is dropped.
     */
    static class TimeoutHandler extends Handler {
        private WeakReference<BaseWebViewActivity> activityRef;
        TimeoutHandler(BaseWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        public void handleMessage(Message paramMessage) {
            BaseWebViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.onLoadComplete(true);
            }
        }
    }
}
