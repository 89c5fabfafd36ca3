/*
 * Declares a callback that reports whether a load finished successfully.
 */
package com.aws.android.app.ui;

public interface WebViewResult {

    public  void onLoadComplete(boolean success);

}
