package com.aws.android.lib.data.clog;

/**
 * The first-run onboarding was completed.
 */
public class OnBoardingCompleteEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.onboarding.complete";
    }
}
