/*
 * Callback that receives a status update identified by a post ID.
 */
package com.aws.android.synchronizedupdate;

public interface IPostListener
{
	void updateStatus(final String postID);	
}
