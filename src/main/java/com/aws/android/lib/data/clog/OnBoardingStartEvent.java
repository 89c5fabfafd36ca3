package com.aws.android.lib.data.clog;

/**
 * The first-run onboarding started.
 */
public class OnBoardingStartEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.onboarding.start";
    }
}
