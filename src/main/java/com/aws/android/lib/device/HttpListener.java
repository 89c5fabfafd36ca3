/*
 * Callback given a URL with its total and latest downloaded counts.
 */
package com.aws.android.lib.device;

public interface HttpListener {
	
	public void dataUpdated(String urlString, int totalDownloaded, int lastDownloaded);
}
