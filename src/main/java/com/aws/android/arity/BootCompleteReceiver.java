/*
 * Restarts the driving SDK after the device boots, when the stored settings allow it. onReceive
 * accepts only the standard boot action or the quick-boot action and then calls initArity. That
 * method checks ad eligibility and a United States user, then requires the stored enabled flag and
 * a non-empty enrollment token before it asks the ArityManager singleton to start with that token.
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

public class BootCompleteReceiver extends BroadcastReceiver {

    public static final String logTag = BootCompleteReceiver.class.getSimpleName();

    public final void initArity(Context context) {
        // If either gate fails, only a log line is written. If both pass but the flag is off or
        // the token is empty, nothing is logged or started.
        if (AdManager.isAdEligible(context) && WBUtils.isUserInUnitedStates()) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            boolean isArityEnabled = preferencesManager.isArityEnabled();
            String enrollmentToken = preferencesManager.getArityEnrollmentToken();
            // The fully qualified name is needed because the local variable named ArityManager
            // would otherwise be taken in place of the class.
            ArityManager ArityManager = com.aws.android.arity.ArityManager.getInstance();
            if (isArityEnabled && !TextUtils.isEmpty(enrollmentToken)) {
                LogImpl.getLog().d(logTag + " initAritySDK: ");
                ArityManager.startArity(enrollmentToken);
            }
        } else {
            LogImpl.getLog().d(logTag + " Do Not Support Arity.");
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        LogImpl.getLog().d(logTag + " onReceive ");

        // Intents without an action are ignored, and both try blocks log and swallow exceptions so
        // they do not leave onReceive.
        if (intent != null && intent.getAction() != null) {
            try {
                String action = intent.getAction();
                LogImpl.getLog().d(logTag + "  onReceive: action " + action);
                if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)
                        || action.equalsIgnoreCase("android.intent.action.QUICKBOOT_POWERON")) {
                    try {
                        initArity(context);
                    } catch (Exception e) {
                        LogImpl.getLog().d(logTag + " onReceive Exception " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                LogImpl.getLog().d(logTag + "  onReceive: Exception " + e.getMessage());
            }
        }
    }
}
