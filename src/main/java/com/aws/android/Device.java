/*
 * Static device queries: one shared DisplayMetrics instance, an orientation test that compares the
 * default display's height with its width, and a network check through the application-wide
 * context.
 */
package com.aws.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.aws.android.lib.device.AndroidContext;

public class Device {
	private static DisplayMetrics display = new DisplayMetrics();

	public static DisplayMetrics getDisplayMetrics() {
		return Device.display;
	}

	/**
	 * Return whether the device is on portrait orientation 
	 * 
	 * @param c - A context object
	 * @return true portrait false landscape
	 */
	public static boolean isPortrait(Context c) {
		// Only a display that is strictly taller than wide counts as portrait, so a square display
		// reports landscape.
		return ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight() > ((WindowManager) c
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth();
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) AndroidContext.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// When there is no active network this returns null, which is reported as unavailable.
		NetworkInfo netInfo = mgr.getActiveNetworkInfo();
		if (netInfo != null) {
			return netInfo.isAvailable();
		}
		return false;
	}

}
