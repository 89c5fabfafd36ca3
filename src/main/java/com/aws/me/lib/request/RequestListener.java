/*
 * Callback told when a request finishes, whether or not it failed.
 */
package com.aws.me.lib.request;

public interface RequestListener {
    public void onRequestComplete(Request request);
}
