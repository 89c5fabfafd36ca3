package com.aws.android.rnc;

/**
 * Implemented by the activities that host a React Native detail screen; RNDetailViewController
 * forwards the screen's calls to it.
 */
public interface RNDetailInterface
{
    void changeTitle( String title );

    void checkForLocationPermission();

    void checkForMotionFitnessPermission();

    void expandVideo( boolean expand );

    void hideAdView();

    void hideLocationBar();

    void onTabChanged( String tab );

    void refreshAd();

    void requestLocationPermission();

    void requestMotionFitnessPermission( boolean showUi );

    void unhideAdView();

    void unhideLocationBar();
}
