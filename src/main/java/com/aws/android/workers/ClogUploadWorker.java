/*
 * Uploads queued client logging events to the server and deletes them once sent, but only after
 * the user has accepted the terms stored under "tncAccepted" in the default shared preferences.
 * Before uploading, it registers the app instance if no instance id is recorded yet.
 */
package com.aws.android.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.aws.android.app.pas.PASManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public class ClogUploadWorker extends BaseWorker {

    public static final String logTag = "ClogUploadWorker";

    public ClogUploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {

        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        LogImpl.getInstance().d(logTag + " doWork()");

        try {

            SharedPreferences sharedPref =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            boolean isTnCAccepted = sharedPref.getBoolean("tncAccepted",
                    false);

            if (isTnCAccepted) {

                // When no instance id is stored, the app instance is registered with the push
                // token before the upload starts.
                if (!EntityManager.hasInstanceId(getApplicationContext())) {

                    PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(getApplicationContext()), true);
                }

                // The upload size limit comes from preferences and is passed through unchanged.
                int clogUploadLimit = PreferencesManager.getInstance().getClogMaxPayloadSize();

                ClientLoggingManager.sendAndDeleteAllEventsToServer(getApplicationContext(), clogUploadLimit);
            }
        }
        catch (Exception e) {

            LogImpl.getInstance().d(logTag + " doWork Exception " + e.getMessage());
        }

        // Success is returned whether the terms were accepted or not and even after an exception,
        // so WorkManager never retries this work.
        return Result.success();
    }
}
