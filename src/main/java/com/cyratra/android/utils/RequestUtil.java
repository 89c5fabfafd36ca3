/*
 * Sends a one-off HTTPS GET to a pre-click tracking endpoint from a new background thread,
 * carrying the click URL, the expected browser, OS details and SDK details as request headers.
 * performPreClickCallAsync only starts the thread. sendPreClickCall builds the URL from the source
 * type, resolves a browser label, sets the headers and connects. IO and URL errors are logged and
 * swallowed, and the finally block disconnects any opened connection.
 */
package com.cyratra.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RequestUtil {

    // region Consts

    private static final String TAG = RequestUtil.class.getSimpleName();

    // endregion

    // region Methods

    public static void performPreClickCallAsync(Context context, String sourceType, String clickUrl, String sdkType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null context skips the call entirely, so nothing is sent.
                if (context != null)
                    sendPreClickCall(context, sourceType, clickUrl, sdkType);
            }
        }).start();
    }

    /**
     * Sends a GET request to the pre-click tracking endpoint
     *
     * @param context       - Context to retrieve default browser
     * @param sourceType    - Publisher source type
     * @param clickUrl      - Click url
     * @param sdkType       - sdk type
     */
    private static void sendPreClickCall(Context context, String sourceType, String clickUrl, String sdkType) {

        HttpsURLConnection httpsURLConnection = null;
        try {
            // sourceType fills the single path placeholder exactly as given, without URL encoding.
            String urlAsString = String.format("https://tracking.cyratra.com/mobile/%1$s/click/pre-click", sourceType);
            String defaultBrowser = SdkDetailsHelper.getDefaultBrowser(context);

            // The label is "undefined" when no default browser is found. Otherwise " (Custom tab)"
            // is appended when Custom Tabs are supported, e.g. a browser name X becomes "X (Custom
            // tab)".
            if (TextUtils.isEmpty(defaultBrowser))
                defaultBrowser = "undefined";
            else if (OnClickHelper.areChromeCustomTabsSupported(context))
                defaultBrowser += " (Custom tab)";

            URL url = new URL(urlAsString);
            // The cast holds because the URL scheme is fixed to https.
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setRequestProperty("cache-control", "no-cache");
            httpsURLConnection.setRequestProperty("x-tracking-click-url", clickUrl);
            httpsURLConnection.setRequestProperty("x-tracking-expected-post-click-browser", defaultBrowser);
            httpsURLConnection.setRequestProperty("x-tracking-os", "Android");
            httpsURLConnection.setRequestProperty("x-tracking-os-version", Build.VERSION.RELEASE);
            httpsURLConnection.setRequestProperty("x-tracking-sdk-type", sdkType);
            httpsURLConnection.setRequestProperty("x-tracking-sdk-version", "2.2.0");

            // No response code or body is read, so callers get no result or error back.
            httpsURLConnection.connect();

        } catch (MalformedURLException e) {
            Logger.log(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.log(TAG, "performPreClickCallAsync: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (httpsURLConnection != null)
                httpsURLConnection.disconnect();
        }

    }

    // endregion

}
