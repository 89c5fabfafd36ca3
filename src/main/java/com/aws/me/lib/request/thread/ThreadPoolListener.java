package com.aws.me.lib.request.thread;

/**
 * This is simply a listener that is used to be notified when another
 * task is done.
 */
public interface ThreadPoolListener
{
    /**
     * Notifies the listener that a thread is available.
     */
    public void threadAvailable();
}
