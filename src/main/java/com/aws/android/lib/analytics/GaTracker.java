package com.aws.android.lib.analytics;

import android.app.Activity;

import com.aws.android.lib.device.LogImpl;

/**
 * The Google Analytics tracker of one account. Google Analytics is not rebuilt: page views and
 * events go to the device log with the account they were tracked for.
 */
public class GaTracker {

    private static GaTracker tracker;

    private final String account;

    public GaTracker(String account) {
        this.account = account == null ? "" : account;
    }

    /** The tracker of this account; kept while the same account is asked for. */
    public static synchronized GaTracker getTracker(String account) {
        String key = account == null ? "" : account;
        if (tracker == null || !tracker.account.equals(key)) {
            tracker = new GaTracker(key);
        }
        return tracker;
    }

    public static GaTracker getInstance(String account) {
        return getTracker(account);
    }

    public String getAccount() {
        return account;
    }

    public void trackEvent(String category, String action, String label) {
        LogImpl.getLog().d("GaTracker " + account + " event " + category + "/" + action + "/" + label);
    }

    public void trackPage(Activity activity, String page) {
        LogImpl.getLog().d("GaTracker " + account + " page " + page);
    }
}
