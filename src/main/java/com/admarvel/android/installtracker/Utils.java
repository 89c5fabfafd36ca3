package com.admarvel.android.installtracker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Utils {

	/**
	 * Returns the URL-encoded, URL-safe base64 value of the original string
	 * @param original
	 */
	static String encodeString(String original) {
		// 8: URL-safe base64 flag
		return URLEncoder.encode(Base64.encodeToString(original.getBytes(), 8));
	}

	/**
	 * Reverses encodeString: URL-decodes, then URL-safe base64 decodes (flag 8), reading the bytes
	 * as US-ASCII.
	 */
	static String decodeString(String encoded) {
		String decoded = "";
		try {
			decoded = new String((Base64.decode(URLDecoder.decode(encoded), 8)), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			Log.e("admarvel", Log.getStackTraceString(e));
		}
		return decoded;
	}


	/**
	 * Returns whether the given package is installed
	 * @param context
	 * @param packageName
	 */
	static boolean isAppInstalled(Context context, String packageName) {
		// Starts true and only the name-not-found lookup failure turns it false.
		boolean isAppInstalled = true;
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			isAppInstalled = false;

		}
		return isAppInstalled;	
	}
}
