/*
 * Gives JSON-backed data classes tolerant typed readers: each helper looks up a tag in a
 * JSONObject and returns its value, or null for strings, zero for numbers, or the caller's default
 * for booleans when the object or the tag is missing.
 */
package com.aws.me.lib.data;

import com.aws.android.lib.data.Data;

import json.JSONBoolean;
import json.JSONNumber;
import json.JSONObject;
import json.JSONString;

public abstract class JSONData extends Data {
	protected final String getString(JSONObject t, String tag) {
		String rst = null;
		if(t!=null) {
			JSONString s = t.getString(tag);
			if(s!=null) rst = s.getString();
		}
		return rst;
	}

	/**
	 * defer is returned unchanged when t is null or holds no boolean under tag.
	 */
	protected final boolean getBoolean(JSONObject t, String tag, boolean defer) {
		boolean rst = defer;
		if(t!=null) {
			JSONBoolean b = t.getBoolean(tag);
			if(b!=null) rst = b.getValue();
		}
		return rst;
	}

	protected final int getInteger(JSONObject t, String tag) {
		int rst = 0;
		if(t!=null) {
			JSONNumber n = t.getNumber(tag);
			if(n!=null) rst = n.getInt();
		}
		return rst;
	}

	protected final long getLong(JSONObject t, String tag) {
		long rst = 0;
		if(t!=null) {
			JSONNumber n = t.getNumber(tag);
			if(n!=null) rst = n.getLong();
		}
		return rst;
	}

	protected final double getDouble(JSONObject t, String tag) {
		double rst = 0;
		if(t!=null) {
			JSONNumber n = t.getNumber(tag);
			if(n!=null) rst = n.getDouble();
		}
		return rst;
	}	
}
