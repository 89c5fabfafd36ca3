/*
 * Checks, requests and reports the app's runtime permissions for location, background location,
 * activity recognition and storage, adapting each to the Android version it runs on. Callers get a
 * shared instance from getInstance. The has methods answer from the current grant state, and the
 * request methods start the system prompt only when something is missing and return whether they
 * did. The status methods turn the same checks into the strings that getPermissionStatuses packs
 * into name/setting maps, and a request's result arrives in the caller's
 * onRequestPermissionsResult under the request code used here.
 */
package com.aws.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    public final static String tag = "PermissionUtil";

    /**
     * Created lazily on the first getInstance call; the class holds no other state, so every
     * instance behaves alike.
     */
    public static PermissionUtil instance;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * Activity recognition became a runtime permission in Android 10 (Q); below that it is
     * reported as granted without a check.
     */
    public boolean hasActivityRecognitionPermission(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasStoragePermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Either fine or coarse location is enough to count as foreground access.
     */
    public boolean hasLocationPermission(@NonNull Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Below Q there is no separate background permission, so the foreground result is returned;
     * from Q on only the background permission decides, whatever the foreground result.
     */
    public boolean hasBackgroundLocationPermission(@NonNull Context context) {
        boolean isGranted = hasLocationPermission(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return isGranted;
    }

    /**
     * Uses PermissionChecker so that a permission blocked through app ops also counts as missing.
     * Returns true as soon as any listed permission is missing, so having fine but not coarse
     * still returns true, as does lacking background access on Q and later.
     */
    public boolean isLocationPermissionMissing(Context context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }

        boolean hasMissingPermissions = false;

        for (String permission : permissions) {
            int res = PermissionChecker.checkSelfPermission(context, permission);
            if (res == PermissionChecker.PERMISSION_DENIED || res == PermissionChecker.PERMISSION_DENIED_APP_OP) {
                hasMissingPermissions = true;
                break;
            }
        }
        return hasMissingPermissions;
    }

    /**
     * Returns true when the prompt was started with request code 108; below Q, or when already
     * granted, nothing is asked and false comes back.
     */
    public boolean requestActivityRecognitionPermission(@NonNull Activity activity) {
        List<String> permissions = new ArrayList<>();
        if (!hasActivityRecognitionPermission(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.ACTIVITY_RECOGNITION);
            }
        }
        String[] permissionsArray = permissions.toArray(new String[0]);
        if (permissionsArray.length > 0) {
            ActivityCompat.requestPermissions(activity, permissionsArray, 108);
            return true;
        }
        return false;
    }

    /**
     * Asks for fine location, with request code 100, when neither fine nor coarse is granted.
     */
    public boolean requestLocationPermission(@NonNull Activity activity) {
        LogImpl.getLog().d(tag + " askLocationPermission " + Build.VERSION.SDK_INT);
        List<String> permissions = new ArrayList<>();
        if (!hasLocationPermission(activity)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Background location is bundled only on exactly Android 10, where it can be requested
        // together with foreground location; from Android 11 it goes through
        // requestBackgroundLocationPermission. On Android 10 the prompt is therefore started even
        // when foreground access is already granted.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        String[] permissionsArray = permissions.toArray(new String[0]);
        if (permissionsArray.length > 0) {
            ActivityCompat.requestPermissions(activity, permissionsArray, 100);
            return true;
        }
        return false;
    }

    /**
     * From Android 11, background location must be asked for on its own, after foreground access
     * has been granted; it uses request code 101 and returns false below Android 11.
     */
    public boolean requestBackgroundLocationPermission(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LogImpl.getLog().d(tag + " askBackgroundLocationPermission ");
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            String[] permissionsArray = permissions.toArray(new String[0]);
            // The list always holds one item here, so this branch is always taken on Android 11
            // and later.
            if (permissionsArray.length > 0) {
                ActivityCompat.requestPermissions(activity, permissionsArray, 101);
                return true;
            }
        }
        return false;
    }

    /**
     * The request code is chosen by the caller and comes back with the result.
     */
    public boolean requestStoragePermission(@NonNull Activity activity, int resultCode) {
        List<String> permissions = new ArrayList<>();
        if (!hasStoragePermission(activity)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissionsArray = permissions.toArray(new String[0]);
        if (permissionsArray.length > 0) {
            ActivityCompat.requestPermissions(activity, permissionsArray, resultCode);
            return true;
        }
        return false;
    }

    /**
     * Same check as requestStoragePermission, but the result is delivered to the fragment's own
     * onRequestPermissionsResult rather than the activity's.
     */
    public boolean requestStoragePermissionFromFragment(@NonNull Context context, @NonNull Fragment fragment, int resultCode) {
        boolean permissionRequested = false;

        List<String> permissions = new ArrayList<>();
        if (!hasStoragePermission(context)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionRequested = true;
        }
        String[] permissionsArray = permissions.toArray(new String[0]);
        if (permissionsArray.length > 0) {
            fragment.requestPermissions(permissionsArray, resultCode);
        }
        return permissionRequested;
    }

    /**
     * Produces one map per permission with the keys name and setting, e.g. {name=Location,
     * setting=Allow While Using}; the list order follows HashMap iteration and is not fixed.
     */
    public List<Map<String, String>> getPermissionStatuses(@NonNull Context context) {
        List<Map<String, String>> permissionsList = new ArrayList<>();

        // The instance-initializer block fills the map as it is created, calling each of the three
        // status methods once.
        Map<String, String> permissions = new HashMap<String, String>() {
            {
                put("Activity", getActivityRecognitionStatus(context));
                put("Location", getLocationStatus(context));
                put("LocationAccuracy", getLocationAccuracy(context));
            }
        };

        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            Map<String, String> entryMap = new HashMap<>();
            entryMap.put("name", entry.getKey());
            entryMap.put("setting", entry.getValue());
            permissionsList.add(entryMap);
        }
        return permissionsList;
    }

    /**
     * Below Q it returns Granted, matching hasActivityRecognitionPermission.
     */
    public final String getActivityRecognitionStatus(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int status = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION);
            if (status == PackageManager.PERMISSION_GRANTED) {
                return "Granted";
            } else if (status == PackageManager.PERMISSION_DENIED) {
                return "Denied";
            } else {
                return "Not Determined";
            }
        } else {
            return "Granted";
        }
    }

    public final String getLocationStatus(@NonNull Context context) {
        boolean isForeground = hasLocationPermission(context);

        // Checked first because it is the broadest grant; below Q the background result equals the
        // foreground one, so any foreground grant reports Always Allow there.
        if (hasBackgroundLocationPermission(context)) {
            return "Always Allow";
        }

        if (isForeground) {
            return "Allow While Using";
        }

        return "Denied";
    }

    /**
     * Only fine location reports Fine; a coarse-only grant and no location grant at all both
     * report Approximate.
     */
    public final String getLocationAccuracy(@NonNull Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return "Fine";
        }

        return "Approximate";
    }

    /**
     * Shows a non-cancelable dialog whose settings button opens this app's details page in system
     * settings, where storage can be granted by hand; the cancel button only dismisses it.
     */
    public void showStorageSettingsDialog(@NonNull Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.storage_permissions_dialog_title)
                .setMessage(R.string.storage_permissions_dialog_msg)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK lets the settings activity start even when context is not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
