package com.aws.me.lib.request.data;

import com.aws.android.lib.data.Data;

/**
 * Interface that defines the protocol for clients of the data manager component.
 * 
 * Registering for new data requires implementing this interface and 
 * registering with the DataManager.
 */
public interface DataListener
{
	// gets called when data should be displayed
	public void dataReceived(Data data);	
}
