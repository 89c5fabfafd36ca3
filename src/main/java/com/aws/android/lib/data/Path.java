package com.aws.android.lib.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;

/**
 * Class 'normalizes' the URL paths for The REST calls.
 */
public final class Path
{
	/**
	 * Default based URLs
	 *
	 * @param key - key to query for
	 * @return     - default STRING based on the key that we asked for
	 */
	@NonNull
	public static String getDefaultBaseURL (@NonNull final String key)
	{
		// Only "BaseURLHistorical" has its own host; every other key, including unknown ones,
		// falls through to the shared default host.
		switch (key)
		{
			case "BaseURLHistorical":
				return "https://and-obs.pulse.weatherbug.net";
			default:
				return "https://pulse.earthnetworks.com";
		}
	}

	/**
	 * New get for Base URL Keys. Logging, default values
	 *
	 * @param key - key for Base URL
	 * @return     - base url for key or default value
	 */
	@NonNull
	public static String getBaseURL(@NonNull final String key)
	{
		if (LogImpl.getLog().isLoggingEnabled())
		{
			LogImpl.getLog().d("Path getBaseURL for Key: " + key);
		}
		// A null or empty configured value falls back to getDefaultBaseURL, so this method never
		// returns an empty string.
		final String baseURL = get(key);
		// Fall back to the hard coded default when nothing is configured
		return (TextUtils.isEmpty(baseURL)) ? getDefaultBaseURL(key): baseURL;
	}


	/**
	 * returns the url with a trailing '/'
	 *
	 * @param key - key for the url
	 * @return    - the full string url for retrofit
	 */
	@NonNull
	public static String getBaseURLRetrofit(@NonNull final String key)
	{
		final String baseURL = getBaseURL(key);
		return (!baseURL.endsWith("/")) ? baseURL+"/": baseURL;
	}

	/**
	 * gets the configured value for the key
	 *
	 * @param key  the value you want
	 * @return     the value for path that you are looking for
	 */
	@NonNull
	public static String get (@NonNull final String key)
	{
		// Returns whatever the paths map holds, with no default, so callers should handle an
		// absent key.
		// The configured paths arrive with the config's urls, in the current command.
		final Command command = DataManager.getInstance().getCommand();
		return command == null ? null : command.get(key);
	}

	/**
	 * Takes a UrlKey and strips off the leading "/" so the path can be concatenated later on.
	 *
	 * @param pathKey            - key of the path URL we want
	 * @return                    - a path of the string
	 */
	@NonNull
	public static String getRelativePath(@NonNull final String pathKey)
	{
		final String path = get(pathKey);
		// Dereferences the looked-up value directly, so an absent key fails here; use the
		// two-argument overload when the key may be missing.
		if(path.startsWith("/"))
			return path.substring(1);
		else
			return path;
	}

	/**
	 * Gets the Relative path for the key. If it is empty or unavailable
	 * it will return the default value.
	 *
	 * @param pathKey   the key to use to find the path to return
	 * @param defaultValue the value should no value for the key be found
	 * @return              the path generated from the key or the default value
	 */
	@NonNull
	public static String getRelativePath(@NonNull final String pathKey, final String defaultValue)
	{
		final String path = get(pathKey);
		// Both null and "" fall back to defaultValue, which is returned as given, without
		// stripping a leading '/'.
		if (TextUtils.isEmpty(path))
		{
			return defaultValue;
		}
		// Only one leading '/' is removed: "/a/b" becomes "a/b" and "//a" becomes "/a".
		if(path.startsWith("/"))
		{
			return path.substring(1);
		}
		else
		{
			return path;
		}
	}
}
