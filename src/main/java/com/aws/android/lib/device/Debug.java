/*
 * Holds one process-wide debug flag that is stored under the "prefs_debug" key of the default
 * shared preferences. getInstance creates the object on first use and reads the stored flag at
 * that moment. enableDebug sets the field and writes it back. isDebug(), isEnabled() and
 * isDebugMode() all return that same field.
 */
package com.aws.android.lib.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Debug {

	private static Debug instance = null;
	public boolean isDebug = false;

	private Debug() {
		// With no context yet, the flag stays false and is never read again, because the single
		// instance is kept for later calls.
		Context context = AndroidContext.getContext();
		if(context != null){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
			isDebug = preferences.getBoolean("prefs_debug", false);
		}
	}

	public static Debug getInstance() {
		if (instance == null)
			instance = new Debug();
		return instance;
	}
	
	public void enableDebug(boolean enable) {
		isDebug = enable;
		Context context = AndroidContext.getContext();
		if(context != null){
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putBoolean("prefs_debug", enable);
			prefEditor.commit();
		}
	}

	public boolean isDebug() {
		return isDebug;
	}

	/** The callers that hand a context get the same instance; the flag lives in its preferences. */
	public static Debug getInstance(Context context) {
		return getInstance();
	}

	public boolean isEnabled() {
		return isDebug;
	}

	public boolean isDebugMode() {
		return isDebug;
	}
}
