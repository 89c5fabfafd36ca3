/*
 * Broadcast receiver that calls ArityManager.startArity when a broadcast arrives. It does so only
 * if the user is ad-eligible and in the United States, the feature flag is on in preferences, and
 * an enrollment token is already stored. Any exception during the check or the start is logged and
 * swallowed, so onReceive never throws.
 */
package com.aws.android.arity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aws.android.ad.AdManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

public class ArityKeepAliveReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = ArityKeepAliveReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogImpl.getLog().d(LOG_TAG + " onReceive ");
        try {
            initArity(context);
        } catch (Exception ex) {
            LogImpl.getLog().d(LOG_TAG + " onReceive Exception " + ex.getMessage());
        }
    }

    public final void initArity(Context context) {
        if (AdManager.isAdEligible(context) && WBUtils.isUserInUnitedStates()) {
            final PreferencesManager prefManager = PreferencesManager.getInstance();
            final boolean flag = prefManager.isArityEnabled();
            final String enrollmentToken = prefManager.getArityEnrollmentToken();
            final ArityManager arityManager = ArityManager.getInstance();

            // If the flag is off, or the stored token is null or empty (TextUtils.isEmpty covers
            // both), nothing starts and nothing is logged.
            if (flag && !TextUtils.isEmpty(enrollmentToken)) {
                LogImpl.getLog().d(LOG_TAG + " initAritySDK: ");
                arityManager.startArity(enrollmentToken);
            }
        } else {
            LogImpl.getLog().d(LOG_TAG + " Do Not Support Arity.");
        }
    }
}
