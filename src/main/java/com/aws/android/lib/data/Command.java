/*
 * Looks up a command's values by key or by position and reports validity.
 */
package com.aws.android.lib.data;

public interface Command {
	public String get(String key);
	public String get(int index);

	public boolean isValid();
}
