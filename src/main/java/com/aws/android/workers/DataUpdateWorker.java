/*
 * Records when background data was last refreshed, asks for a terms refresh by broadcast and,
 * during the early-morning hours, clears stored brand-wrap images. doWork simply runs updateData,
 * which writes the timestamp, sends the TNC_REFRESH broadcasts and then checks the time window
 * before calling deleteOldBrandWrapFiles.
 */
package com.aws.android.workers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.aws.android.elite.R;
import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.notification.NotificationServiceBroadcastReceiver;

import java.io.File;
import java.util.Calendar;

public class DataUpdateWorker extends BaseWorker {

    public static final String logTag = "DataUpdateWorker";

    public Context context;

    public DataUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {

        super(context, params);
        this.context = context;
    }

    /**
     * delete any files whose names contain "Wrap". These are the brand wrap images.
     */
    public final void deleteOldBrandWrapFiles() {
        if (LogImpl.getInstance().isDebugEnabled())
            LogImpl.getInstance().d(logTag + " - deleteOldBrandWrapFiles. ");

        try {
            // A missing image directory means there is nothing to remove.
            File dir = new File(BackgroundImageManager.getImageDirectory(getApplicationContext()));
            if (!dir.exists()) {
                return;
            }
            final File[] files = dir.listFiles((dir1, filename) -> filename.contains("Wrap"));

            // The result of each delete is ignored; any exception is printed and ends the cleanup.
            for (File file : files)
                file.delete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateData() {

        if(LogImpl.getInstance().isDebugEnabled())
            LogImpl.getInstance().d(logTag + " updateData()");


        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The timestamp is saved in milliseconds under a key taken from a string resource; apply
        // writes it asynchronously.
        editor.putLong(context.getString(R.string.background_data_timestamp), System.currentTimeMillis());
        editor.apply();

        Intent alarmIntent = new Intent(getApplicationContext(), NotificationServiceBroadcastReceiver.class);
        alarmIntent.setAction("com.aws.action.elite.TNC_REFRESH");
        context.sendBroadcast(alarmIntent);

        // fire the broadcast without a target component as well.
        context.sendBroadcast(new Intent("com.aws.action.elite.TNC_REFRESH"));

        // between 1 am and 5 am also remove any old brand wrap files.
        Calendar cal_btw_time = Calendar.getInstance();
        // Only the hour field is replaced, so each bound keeps today's date and the current minute
        // and second; at 03:20 the bounds are about 01:20 and 05:20 and the files are deleted,
        // while at 05:20 the upper bound was taken just before now, so nothing is deleted.
        cal_btw_time.set(Calendar.HOUR_OF_DAY, 1);
        Calendar cal_btw_time2 = Calendar.getInstance();
        cal_btw_time2.set(Calendar.HOUR_OF_DAY, 5);

        // right now
        Calendar now = Calendar.getInstance();

        // check if now is between btw_time and btw_time2
        if (now.after(cal_btw_time) && now.before(cal_btw_time2)) {

            if(LogImpl.getInstance().isDebugEnabled())
                LogImpl.getInstance().d(logTag + " delete wrap files.");

            deleteOldBrandWrapFiles();
        }
    }

    @Override
    @NonNull
    public Result doWork() {

        updateData();

        return Result.success();
    }

}
