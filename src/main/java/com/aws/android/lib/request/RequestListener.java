package com.aws.android.lib.request;

/**
 * Told when a request has finished, on the main thread.
 */
public interface RequestListener {
    public void onRequestComplete(Request request);
}
