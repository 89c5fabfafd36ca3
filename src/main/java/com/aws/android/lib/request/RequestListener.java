package com.aws.android.lib.request;

/**
 * Told when a request has finished, on the main thread, while it still counts as valid (a screen
 * that has gone away answers false, and its requests finish without telling it).
 */
public interface RequestListener {
    public void onRequestComplete(Request request);

    public default boolean isValid() {
        return true;
    }
}
