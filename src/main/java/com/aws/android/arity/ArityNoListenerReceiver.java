/*
 * Restarts the SDK when any broadcast arrives. It requires ad eligibility and a user in the United
 * States, then the preference flag and a stored enrollment token, and calls
 * ArityManager.startArity, which also checks permissions. Any exception is logged and swallowed.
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

public class ArityNoListenerReceiver extends BroadcastReceiver {
    public static final String TAG_NAME =
            ArityNoListenerReceiver.class.getSimpleName();

    public final void startArityIfEnabled(final Context context) {
        if (AdManager.isAdEligible(context) && WBUtils.isUserInUnitedStates()) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            boolean isArityEnabled = preferencesManager.isArityEnabled();
            String enrolmentToken = preferencesManager.getArityEnrollmentToken();
            // getInstance runs before the flag and token check, so every eligible broadcast
            // creates the manager and starts the SDK even if startArity is not called.
            ArityManager arityManager = ArityManager.getInstance();
            if (isArityEnabled && !TextUtils.isEmpty(enrolmentToken)) {
                String TAG = TAG_NAME + " initAritySDK: ";
                LogImpl.getLog().d(TAG);
                arityManager.startArity(enrolmentToken);
            }
        } else {
            String TAG = TAG_NAME + " Do Not Support Arity.";
            LogImpl.getLog().d(TAG);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogImpl.getLog().d(TAG_NAME + " onReceive ");
        try {
            // Exceptions are caught here so that a failure never propagates out of onReceive.
            startArityIfEnabled(context);
        } catch (Exception exception) {
            LogImpl.getLog().d(TAG_NAME + " onReceive Exception " + exception.getMessage());
        }
    }
}
