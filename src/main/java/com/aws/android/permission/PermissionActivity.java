/*
 * Hosts a React Native screen that asks the user for location and motion permissions by sending
 * them to system settings pages. Calls from React Native arrive through the PermissionInterface
 * methods. Each one checks the current state through PermissionUtil and, when something is
 * missing, opens a settings screen under one of the request codes listed below and finishes.
 * onActivityResult finishes on return, and for the GPS code it first asks for location permission
 * if GPS is now on. PermissionDelegate supplies the launch options, root view and update rule for
 * the React screen.
 */
package com.aws.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.utils.PermissionUtil;
import com.facebook.react.ReactRootView;

/**
 * 100 - request always permission
 * 107 - request enable gps
 * 108 - request motion
 * 109 - request location and motion
 */

public class PermissionActivity extends BaseReactActivity implements PermissionInterface {
    public final static String TAG = PermissionActivity.class.getSimpleName();

    public final LocationManager getLocationManager() {
        return (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void requestLocationMotionPermission() {
        // Nothing happens only when both activity recognition and location permission are held; if
        // either is missing, the app details settings page opens under code 109.
        if (PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext()) &&
            PermissionUtil.getInstance().hasLocationPermission(getApplicationContext())) {
            LogImpl.getLog().d(TAG + "motion and location permission is granted, the pop up will never show");
        } else {
            showRationale(109);
            finish();
        }
    }

    /**
     * Requests permission through PermissionUtil when either foreground or background location is
     * lacking, as hasLocationPermissions decides.
     */
    public final void askLocationPermission() {
        if (!hasLocationPermissions()) {
            PermissionUtil.getInstance().requestLocationPermission(this);
        } else {
            LogImpl.getLog().d(TAG + "Location permission is allow all the time, it will not take anywhere");
        }
    }

    @Override
    public void maybeLater() {
        finish();
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new PermissionDelegate(this, getMainComponentName());
    }

    @Override
    public void maybeSendPageViewEvent() {
        // no page tracking
    }

    public final boolean hasLocationPermissions() {
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        return permissionUtil.hasLocationPermission(getApplicationContext()) &&
               permissionUtil.hasBackgroundLocationPermission(getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 109, 108 and 100 come from showRationale, and 107 comes from the location source
        // settings page opened by requestLocationPermission; any other code is ignored.
        switch (requestCode) {
            case 109:
            case 108:
            case 100:
                finish();
                break;
            case 107:
                // GPS is checked again because the user may have left it off in settings;
                // permission is requested only if it is now on, and the activity finishes either
                // way.
                if (getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    askLocationPermission();
                }
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        maybeSendPageViewEvent();
    }

    @Override
    public String getMainComponentName() {
        return "PermissionApp";
    }

    @Override
    public String getPageViewName() {
        return "Permission";
    }

    @Override
    public void initActionBar() {
    }

    @Override
    public void requestLocationPermission() {
        // With GPS off, only the location settings page opens and the permission check waits for
        // its result under 107; with GPS on and permission present, nothing happens and the
        // activity stays open.
        if (!getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 107);
            return;
        }
        boolean isMissing = PermissionUtil.getInstance().isLocationPermissionMissing(getApplicationContext());
        if (isMissing) {
            showRationale(100);
            finish();
        }
    }

    @Override
    public void requestMotionFitnessPermission(boolean isFromSettings) {
        // Acts only on Android 10 (API 29) and later, and only when activity recognition is not
        // yet granted.
        if (!PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showRationale(108);
            finish();
        }
    }


    /**
     * Opens this app's details page in system settings, addressed by a package URI built from the
     * package name, with requestCode passed to startActivityForResult.
     */
    public final void showRationale(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, requestCode);
    }

    public class PermissionDelegate extends ReactDelegate {
        public PermissionDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            return PermissionParams.getInstance().buildLaunchOptions(PermissionActivity.this.getApplicationContext());
        }

        @Override
        public ReactRootView getReactRootView() {
            // Sets the activity layout as a side effect, so the React root view can be found in it
            // and returned.
            PermissionActivity.this.setContentView(R.layout.activity_permission);
            return (ReactRootView) PermissionActivity.this.findViewById(R.id.reactRootView);
        }

        @Override
        public boolean needsUpdate(Bundle oldAppProperties, Bundle newAppProperties) {
            return PermissionParams.getInstance().paramsChanged(oldAppProperties, newAppProperties);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Refreshes the launch options through the activity's delegate right after the base
            // class loads the app.
            PermissionActivity.this.mDelegate.updateLaunchOptions();
        }
    }
}
