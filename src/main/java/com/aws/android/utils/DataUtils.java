package com.aws.android.utils;

import android.text.TextUtils;

import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.data.clog.UnlicensedUsageEvent;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.Calendar;

/**
 * Utility class for logging unlicensed usage.
 */
public class DataUtils {
    /**
     * Maps 1 and 2 to app names; any other value leaves the selected app unset, and every
     * exception is swallowed so reporting never reaches the caller.
     */
    public static void reportUnlicensedUsage(int selectedAppInt, boolean isAllowed) {
        try {
            String selectedApp = null;
            switch (selectedAppInt) {
                case 1:
                    selectedApp = "Forecaster";
                    break;
                case 2:
                    selectedApp = "Forecaster Pro";
                    break;
            }

            // the Unlicensed Usage Event is Client Logged
            if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
                UnlicensedUsageEvent eventData = new UnlicensedUsageEvent();
                if (!TextUtils.isEmpty(selectedApp)) {
                    eventData.setSelectedApp(selectedApp);
                }
                eventData.setTimestamp(Calendar.getInstance().getTimeInMillis());
                eventData.setAllowedToUse(isAllowed);

                ClientLoggingHelper.logEvent(AndroidContext.getContext(), eventData);
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) e.printStackTrace();
        }
    }
}
