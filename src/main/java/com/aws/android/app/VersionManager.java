/*
 * Reports the app's installed version code and name from the package manager, reads earlier
 * version values saved in the default shared preferences, and compares a given dotted version name
 * against the installed one. One shared instance is created on first use of getInstance. Every
 * getter catches its own failures and logs them, returning 0 or an empty string instead of
 * throwing. isNewVersionInstalled builds on getVersionName, so both read the same package record.
 */
package com.aws.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.security.utils.TextUtils;

import java.util.regex.Pattern;

public class VersionManager {
    public static final String TAG = "VersionManager";
    public static VersionManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * nothing here resets the static field.
     */
    public static VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    /**
     * Returns 0 when the package lookup fails, so callers cannot tell a failure from a zero code
     * except through the log.
     */
    public long getVersionCode(Context context) {
        long currentVersionCode = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; older releases expose just the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentVersionCode = packageInfo.getLongVersionCode();
            } else {
                currentVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogImpl.getLog().d(TAG + "Exception " + e.getMessage());
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "Exception " + e.getMessage());
        }
        LogImpl.getLog().d(TAG + "CurrentVersionCode " + currentVersionCode);
        return currentVersionCode;
    }

    public String getVersionName(Context context) {
        String currentVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogImpl.getLog().d(TAG + "Exception " + e.getMessage());
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "Exception " + e.getMessage());
        }
        LogImpl.getLog().d(TAG + "CurrentVersionName " + currentVersionName);

        return currentVersionName;
    }

    /**
     * The preference may have been written as an int or a long; getLong throws ClassCastException
     * on an int entry, so the catch rereads it with getInt. With no entry at all the result is 0.
     */
    public long getPreviousVersionCode(Context context) {
        long previousVersionCode = 0L;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            previousVersionCode = sharedPref.getLong(context.getString(R.string.prefs_version_code_upgraded_from), 0L);
        } catch (Exception e) {
            previousVersionCode = sharedPref.getInt(context.getString(R.string.prefs_version_code_upgraded_from), 0);
        }

        LogImpl.getLog().d(TAG + "PreviousVersionCode " + previousVersionCode);
        return previousVersionCode;
    }

    /**
     * Uses the same int-or-long fallback as getPreviousVersionCode, on the current version code
     * key.
     */
    public long getStoredVersionCode(Context context) {
        long storedVersionCode = 0L;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            storedVersionCode = sharedPref.getLong(context.getString(R.string.prefs_version_code), 0L);
        } catch (Exception e) {
            storedVersionCode = sharedPref.getInt(context.getString(R.string.prefs_version_code), 0);
        }

        LogImpl.getLog().d(TAG + "StoredVersionCode " + storedVersionCode);
        return storedVersionCode;
    }

    public String getStoredVersionName(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing entry gives an empty string.
        String storedVersionName = sharedPref.getString(context.getString(R.string.prefs_version), "");

        LogImpl.getLog().d(TAG + "StoredVersionName " + storedVersionName);
        return storedVersionName;
    }

    /**
     * Returns false only when the installed version's first three numeric parts are lower than
     * those of newVersionName; equal versions, an empty name and any parse failure all return
     * true.
     */
    public boolean isNewVersionInstalled(Context context, String newVersionName) {
        if (!TextUtils.isEmpty(newVersionName)) {
            try {
                String currentInstalledVersion = getVersionName(context);

                LogImpl.getLog().d(TAG + "isNewVersionInstalled newVersion" + newVersionName);
                LogImpl.getLog().d(TAG + "isNewVersionInstalled currentInstalledVersion" + currentInstalledVersion);

                // Drops everything from the first hyphen on, so "5.10.2-beta" becomes "5.10.2".
                // Pattern.quote is needed because split takes a regex, where a bare "." would
                // match every character.
                currentInstalledVersion = currentInstalledVersion.trim().split(Pattern.quote("-"))[0];
                newVersionName = newVersionName.trim().split(Pattern.quote("-"))[0];

                String[] currentVersionArray = currentInstalledVersion.split(Pattern.quote("."));

                // Fewer than three parts or a non-numeric part throws here, and the catch logs it
                // before the method returns true.
                int currentVersionInt1 = Integer.parseInt(currentVersionArray[0]);
                int currentVersionInt2 = Integer.parseInt(currentVersionArray[1]);
                int currentVersionInt3 = Integer.parseInt(currentVersionArray[2]);

                String[] appVersionArray = newVersionName.split(Pattern.quote("."));

                int appVersionInt1 = Integer.parseInt(appVersionArray[0]);
                int appVersionInt2 = Integer.parseInt(appVersionArray[1]);
                int appVersionInt3 = Integer.parseInt(appVersionArray[2]);

                // Compare major, then minor, then patch
                if (currentVersionInt1 != appVersionInt1) {
                    // For installed "5.10.2" and new "5.11.0" the majors match and minor 10 < 11
                    // returns false; installed "6.0.0" against "5.99.9" returns true at the major
                    // step.
                    return currentVersionInt1 > appVersionInt1;
                }
                if (currentVersionInt2 != appVersionInt2) {
                    return currentVersionInt2 > appVersionInt2;
                }
                // A higher or equal patch falls through to return true.
                if (currentVersionInt3 < appVersionInt3) {
                    return false;
                }
            } catch (Exception ex) {
                LogImpl.getLog().d(TAG + "isNewVersionInstalled Exception" + ex.getMessage());
            }
        }
        return true;
    }
}
