/*
 * Dispatches calls by name, through reflection, to public methods of the runtime class that take a
 * BridgeTarget and a JSONObject, and reports whether an intent resolves to any activity.
 */
package com.prisadex.advertising;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

class JavascriptBridge {
	final static JSONObject emptyJson = new JSONObject();

	/** Invokes the public bridge method named methodName with the parsed JSON arguments.
	 */	
	public final JSONObject invokeMethod(BridgeTarget bridgeTarget, String methodName, String argumentJson) {
		try {
			// Null, empty or the literal text undefined becomes an empty object, so the JSON parse
			// below always gets valid input.
			if(argumentJson == null || argumentJson.length()==0 || "undefined".equals(argumentJson)) { argumentJson = "{}"; }
			AdLogger.debug("Bridge method call: "+methodName+" args: "+argumentJson);
			return (JSONObject) this.getClass().getMethod(methodName, BridgeTarget.class, JSONObject.class).invoke(this, bridgeTarget, new JSONObject(argumentJson));
		} catch (InvocationTargetException ex) {
			AdLogger.debug("Could not invoke method: " + methodName + " " + Arrays.toString(ex.getTargetException().getStackTrace()));			
		} catch (Exception ex) {
			AdLogger.error("Could not invoke method: " + methodName +  " " + ex);
		} 
		// Any failure, such as a missing method, bad JSON or a throwing target, yields an empty
		// object instead of an exception.
		return new JSONObject(); 
	}
	
	public static boolean canHandleIntent(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

}
