/*
 * Callback for a finder click, taking no arguments and returning nothing.
 */
package com.aws.android.maps.ui;

public interface OnFinderClickListener {
    void onFinderClick();

}
