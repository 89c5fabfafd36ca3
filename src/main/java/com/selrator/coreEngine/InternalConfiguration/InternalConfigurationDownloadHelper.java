package com.selrator.coreEngine.InternalConfiguration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrator.coreEngine.http.AlarmHelper;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;

/**
 * Schedules the next download of the engine configuration (InternalConfigManager, while the engine
 * is not recording): an alarm that, when it fires, fetches the configuration again through
 * InternalConfigurationManager.
 */
public class InternalConfigurationDownloadHelper {
    private static final int ALARM_REQUEST_CODE = 1010;
    private static final String DOWNLOAD_ACTION = EngineUtils.getEnginePackageName() + ".config.ACTION_DOWNLOAD_CONFIG";
    private static BroadcastReceiver downloadReceiver;

    public void scheduleDownload(Context context, long delayMillis) {
        cancelDownload(context);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Logger2.logWithTagAndDetail("I_CONFIG_D", "onReceive", "Fetching the engine configuration");
                new InternalConfigurationManager(ctx).fetchConfig(false);
            }
        };
        AlarmHelper.registerAlarmBroadcast(context, downloadReceiver, DOWNLOAD_ACTION);
        AlarmHelper.registerNewAlarm(context, ALARM_REQUEST_CODE, Math.max(delayMillis, 0L), new Intent(DOWNLOAD_ACTION));
    }

    public void cancelDownload(Context context) {
        if (downloadReceiver != null) {
            AlarmHelper.unRegisterAlarmBroadcast(context, downloadReceiver);
            downloadReceiver = null;
        }
        AlarmHelper.unRegisterAlarm(context, ALARM_REQUEST_CODE, new Intent(DOWNLOAD_ACTION));
    }
}
