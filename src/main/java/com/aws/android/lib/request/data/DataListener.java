package com.aws.android.lib.request.data;

import com.aws.android.lib.data.Data;

/**
 * A listener class for receiving status notifications from the data Package
 * 
 */
public interface DataListener {
	/**
	 * Received a response from the data package.
	 * 
	 * @param o
	 *            - The Data Object returned.
	 * @param deviceId
	 *            - A long value passed along with the data.
	 */
	public void dataReceived(Data o, long deviceId);
}
