/*
 * Action bar and ad banner controls that ColdFluActivity implements for its React Native screen.
 */
package com.aws.android.coldandflu;

public interface ColdFluReactNativeInterface {

    public void hideActionBar();

    public void showActionBar();

    public void hideAdView();

    public void showAdView();

    public void loadAdBanner();
}
