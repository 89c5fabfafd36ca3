package com.aws.android.arity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

/**
 * {@link BroadcastReceiver} that initializes the Arity SDK when a broadcast is received.
 */
public class ArityEventReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "ArityEventReceiver";

    /**
     * Initializes the Arity SDK when Arity is supported, the user opted in and an id is stored.
     *
     * @param context
     */
    private void initArity(Context context) {
        // Both the ad-level Arity switch and device support must hold; otherwise only a debug line
        // is written.
        if (ArityManager.isArityEligible(context) && WBUtils.isSupportedDevice()) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            boolean isOptedIn = preferencesManager.isArityOptedIn();
            String arityUserId = preferencesManager.getArityUserId();
            ArityManager arityManager = ArityManager.getInstance();
            // The SDK starts only when the user opted in and a non-empty user id is stored; a null
            // or empty id skips it silently.
            if (isOptedIn && !TextUtils.isEmpty(arityUserId)) {
                LogImpl.getLog().debug(LOG_TAG + " initAritySDK: ");
                arityManager.initSdk();
            }
        } else {
            LogImpl.getLog().debug(LOG_TAG + " Do Not Support Arity.");
        }
    }


    /**
     * @param context the context of calling intent
     * @param intent  the received intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogImpl.getLog().debug(LOG_TAG + " onReceive ");
        // Exceptions from initialization are swallowed and logged at debug level, so a failing
        // init never escapes onReceive.
        try {
            /* Initialize Arity*/
            initArity(context);
        } catch (Exception e) {
            LogImpl.getLog().debug(LOG_TAG + " onReceive Exception " + e.getMessage());
        }
    }

}
