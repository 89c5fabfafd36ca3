/*
 * Lets listeners register and unregister for post status updates delivered through IPostListener.
 */
package com.aws.android.synchronizedupdate;

public interface IPostMonitor
{
    void registerForStatus(final IPostListener listener);
    
    void unregister(final IPostListener listener);
}
