// Stand-in for SafeDK's creative-info manager (SafeDK's runtime is not served): records nothing, hands each stream back unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;

public final class CreativeInfoManager {
    private CreativeInfoManager() {
    }

    public static void a(String sdk, String url) {
    }

    public static void a(String sdk, View view) {
    }

    public static void a(String sdk, View view, String path) {
    }

    public static void a(String sdk, MediaPlayer player) {
    }

    public static void a(String sdk, FileInputStream in, String path) {
    }

    public static void a(String baseUrl, String data, String webView, String sdk) {
    }

    public static InputStream a(String sdk, String url, InputStream in, Map<String, List<String>> headers) {
        return in;
    }

    public static OutputStream a(String sdk, String url, OutputStream out) {
        return out;
    }

    public static FileOutputStream a(String sdk, String path, FileOutputStream out) {
        return out;
    }

    public static BufferedSource a(String sdk, String url, BufferedSource source, int responseBodyId) {
        return source;
    }
}
