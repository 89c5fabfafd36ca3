/*
 * Responds to the app being replaced by an update. On the package-replaced action it clears the
 * update-available flag, queues a sync of all widgets, reschedules the temperature notification
 * job and restarts the Arity manager when eligible. Any exception is caught and logged so the
 * broadcast never fails.
 */
package com.aws.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aws.android.ad.AdManager;
import com.aws.android.arity.ArityManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.workers.WorkerManager;

public class UpgradeReceiver extends BroadcastReceiver {

    public static final String TAG = UpgradeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogImpl.getInstance().debug(TAG + "  onReceive ");

        try {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                LogImpl.getInstance().debug(TAG + "  onReceive: action " + action);
                // The action is compared case-insensitively; every other action is ignored.
                if (action != null && action.equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED)) {

                    // The update has now been installed, so the update-available flag is cleared.
                    PreferencesManager.getInstance().setAppUpdateAvailable(false);

                    // send a sync message to sync all the widgets....
                    WorkerManager workerManager = WorkerManager.getInstance(context);
                    workerManager.enqueueSyncAllWidgets(null);

                    //Schedule notification job
                    TemperatureService.scheduleJob(context);

                    //init arity
                    initArity(context);
                }
            }
        } catch (Exception e) {
            LogImpl.getInstance().debug(TAG + "  onReceive Exception " + e.getMessage());
        }
    }

    /**
     * Starts the Arity manager only when ads are eligible, the user is in the United States, the
     * preference is enabled and a non-empty enrollment token is stored.
     */
    public final void initArity(Context context){
        PreferencesManager prefsMang = PreferencesManager.getInstance();
        boolean showAds = AdManager.isAdEligible(context);

        if (showAds && WBUtils.isUserInUnitedStates()) {
            ArityManager arityManager = ArityManager.getInstance();
            boolean arityEnabled = prefsMang.isArityEnabled();
            String token = prefsMang.getArityEnrollmentToken();

            //initialize arity if enrolled
            if (arityEnabled && !TextUtils.isEmpty(token)) {
                LogImpl.getInstance().debug(TAG + " initAritySDK: ");
                arityManager.startArity(token);
            }
        } else {
            // Logged only when ads are not eligible or the user is outside the United States, not
            // when the enrollment check fails.
            LogImpl.getInstance().debug(TAG + " Do Not Support Arity.");
        }
    }
}
