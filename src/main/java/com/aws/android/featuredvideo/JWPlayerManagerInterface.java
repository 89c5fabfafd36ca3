/*
 * Declares four actions that show or hide an ad view and a location bar.
 */
package com.aws.android.featuredvideo;

public interface JWPlayerManagerInterface {

    public void hideAdView();
    public void hideLocationBar();
    public void unhideAdView();
    public void unhideLocationBar();

}
