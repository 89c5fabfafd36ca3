/*
 * Actions the About screen's React code can trigger; the activity implements them, and the bridge
 * module forwards calls to it.
 */
package com.aws.android.about;

/**
 * Interface defines methods that can be called from js side
 * */
public interface AboutInterface {
    void disableTutela(boolean isOn);
    void enableDataPrivacy(boolean isOn);
    void handleLinkClicked();
    void hideLocationBar();
    void unhideLocationBar();
    void openCommuterDetailsView();
    void launchConsumerPrivacy();
}
