/*
 * Keeps one shared instance whose startTimestamp is taken when the class is initialized, and
 * passes that time in milliseconds as the startTimestampMilliseconds launch option.
 */
package com.aws.android.splash;

import android.content.Context;
import android.os.Bundle;

public class SplashParams {

    public static final SplashParams sharedInstance = new SplashParams();
    public long startTimestamp = System.currentTimeMillis();

    public static SplashParams getInstance() {
        return sharedInstance;
    }

    public Bundle buildLaunchOptions(Context context) {
        Bundle options = new Bundle();
        options.putLong("startTimestampMilliseconds", this.startTimestamp);

        return options;
    }
}
