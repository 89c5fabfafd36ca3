package com.aws.android.lib.security;

import android.content.Context;
import android.os.Build;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.Util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the URLs that requests ask for: the standard parameters (language, platform, app
 * version), the authentication parameters (the auth id from the config and a timestamp), and a
 * "hash" over the verb, the path, the sorted parameters and the body.
 */
public class UrlUtils {

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String percentEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // Standard parameters

    public static Map<String, String> addStandardParameters(Map<String, String> params) {
        params.put("language", getLocale(AndroidContext.getContext()).getLanguage());
        params.put("platform", "android");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        params.put("appVersion", String.valueOf(Util.getAppVersionString()));
        return params;
    }

    // Authentication parameters

    public static Map<String, String> addAuthParameters(Map<String, String> params) {
        Command command = DataManager.getManager().getCommand();
        String authId = command != null ? command.get("AuthId") : null;
        params.put("authid", authId != null ? authId : "");
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /** Adds the authentication parameters and the hash of this request to params. */
    public static void addAuthenticationParameters(String verb, String path, String body, Map<String, String> params,
                                                   boolean withStandardParameters) {
        if (withStandardParameters) addStandardParameters(params);
        addAuthParameters(params);
        params.put("hash", hash(verb, path, body, params));
    }

    /** SHA-256 in hex over "VERB\npath\nk=v&k=v...\nbody", the parameters sorted by name. */
    static String hash(String verb, String path, String body, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(verb != null ? verb.toUpperCase(Locale.US) : "GET").append('\n').append(path).append('\n');
        boolean first = true;
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("hash")) continue;
            if (!first) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        sb.append('\n').append(body != null ? body : "");
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // URLs

    /** The url with the standard and authentication parameters and the hash added to its query. */
    public static URL signUrl(String verb, String body, URL url) throws MalformedURLException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq < 0) params.put(URLDecoder.decode(pair, "UTF-8"), "");
                    else params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    params.put(pair, "");
                }
            }
        }
        addAuthenticationParameters(verb, url.getPath(), body, params, true);
        StringBuilder out = new StringBuilder();
        out.append(url.getProtocol()).append("://").append(url.getAuthority()).append(url.getPath()).append('?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) out.append('&');
            out.append(percentEncode(e.getKey())).append('=').append(percentEncode(e.getValue()));
            first = false;
        }
        return new URL(out.toString());
    }
}
