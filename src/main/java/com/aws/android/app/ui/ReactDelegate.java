/*
 * Hosts a React Native component inside an activity that it holds only weakly. onCreate installs a
 * fresh root view as the content view. It then either asks for the overlay permission (developer
 * support on API 23 and later) or loads the named component. onActivityResult forwards results to
 * the React instance or, after the permission screen returns, loads the app. Launch options come
 * from getLaunchOptions, fed the activity's current location or the stored one.
 * updateLaunchOptions and applyLaunchOptions refresh the root view's properties later, and
 * onDestroy disposes pending location requests and unmounts the app.
 */
package com.aws.android.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.facebook.common.logging.FLog;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

public class ReactDelegate {

    public static final String TAG = "ReactDelegate";

    /**
     * Held weakly so the delegate does not keep the activity alive; getActivity returns null once
     * the activity is collected.
     */
    public final WeakReference<Activity> activityRef;

    /**
     * Also weak, and null until onCreate runs; the activity's content view keeps the root view
     * reachable.
     */
    public WeakReference<ReactRootView> mRootView;

    public String mMainComponent;

    /**
     * Collects the async location requests made by updateLaunchOptions so that onDestroy can
     * cancel them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ReactDelegate(Activity activity, String mMainComponent) {
        activityRef = new WeakReference<>(activity);
        this.mMainComponent = mMainComponent;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public ReactNativeHost getReactNativeHost() {
        // Requires the application class to implement ReactApplication, otherwise the cast throws.
        return ((ReactApplication)getActivity().getApplication()).getReactNativeHost();
    }

    /**
     * Each call replaces the activity's content view with a new root view; onCreate calls it once.
     */
    public ReactRootView getReactRootView() {
        ReactRootView reactRootView = new ReactRootView(getActivity());
        getActivity().setContentView(reactRootView);
        return reactRootView;
    }

    public ReactRootView getRootView() {
        return mRootView.get();
    }

    /**
     * Get the launch options to pass to the react component.
     * Override this method if you want to pass initial props to your react component
     *
     * @return Bundle containing the initial props
     */
    public Bundle getLaunchOptions(Location loc) {
        // Returns empty props by default; loc may be null, so overrides must handle that.
        return new Bundle();
    }

    public final Location resolveLocation() {
        Location currentLocation = null;
        // Only BaseActivity hosts supply a location; any other host yields null.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            currentLocation = ((BaseActivity)getActivity()).getCurrentLocation();
            if (currentLocation != null) {
                LogImpl.getInstance().d(TAG + "  currentLocation exists for " + mMainComponent + " " + currentLocation.getId());
            } else {
                LogImpl.getInstance().d(TAG + "  currentLocation exists No " + mMainComponent);
            }
        }
        return currentLocation;
    }


    public void onCreate() {
        // Must happen before loadApp, which reads mRootView.
        mRootView = new WeakReference<>(getReactRootView());

        // The overlay check applies only with developer support on and API 23 or later, where
        // canDrawOverlays exists.
        boolean needsOverlayPermission =
                getReactNativeHost().getUseDeveloperSupport() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !Settings.canDrawOverlays(getActivity());
        if (needsOverlayPermission) {
            // Ask for the overlay permission needed in dev mode before loading the app.
            Intent serviceIntent =
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            FLog.w("ReactNative", "Overlay permissions needs to be granted in order for react native apps to run in dev mode");
            Toast.makeText(getActivity(), "Overlay permissions needs to be granted in order for react native apps to run in dev mode", Toast.LENGTH_LONG).show();
            // Request code 1111 is matched in onActivityResult to resume loading once the user
            // returns.
            startActivityForResult(serviceIntent, 1111);
        } else if (mMainComponent != null) {
            loadApp();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once a React instance exists, every result goes to it, including 1111.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(getActivity(), requestCode, resultCode, data);
        } else {
            // Reached only before any React instance exists; the app loads only if the permission
            // is now granted, otherwise nothing happens.
            if (requestCode == 1111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getActivity())) {
                    if (mMainComponent != null) {
                        loadApp();
                    }
                    Toast.makeText(
                            getActivity(),
                            "Overlay permissions have been granted.",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /*
     * Starts the react application in the root view with launch options for the current location,
     * falling back to the stored location unless this is the splash app.
     */
    public void loadApp() {
        if (mRootView.get() != null) {
            try {
                if (mRootView.get() != null) {
                    LogImpl.getInstance().d(TAG + " startReactApplication ");
                    Location currentLocation = resolveLocation();
                    // The splash component keeps a null location when the activity has none; other
                    // components fall back to the location stored by LocationManager.
                    if (currentLocation == null && !mMainComponent.equalsIgnoreCase("SplashApp")) {
                        LogImpl.getInstance().d(TAG + " Fetch Location from DB ");
                        currentLocation = LocationManager.getInstance().getCurrentLocation();
                    }
                    mRootView.get().startReactApplication(getReactNativeHost().getReactInstanceManager(), mMainComponent, getLaunchOptions(currentLocation));
                }
            } catch (Exception e) {
                // Failures in the location lookup or in startReactApplication are logged and
                // swallowed, leaving the root view empty.
                LogImpl.getInstance().d(TAG + " loadApp Exception " + e.getMessage());
            }

        }
    }

    public void lazyLoadApp() {
        loadApp();
    }


    /**
     * Disposes pending subscriptions and unmounts the react application
     */
    public void onDestroy() {
        try {
            if (disposables != null && !disposables.isDisposed()) {
                disposables.dispose();
            }

            // The null check on mRootView covers a delegate whose onCreate never ran.
            if (mRootView != null && mRootView.get() != null) {
                mRootView.get().unmountReactApplication();
            }
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + " onDestroy Exception " + e.getMessage());
        }
    }

    /**
     * Returns true when the intent went to the React instance, and false so the caller can handle
     * it.
     */
    public boolean onNewIntent(Intent intent) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void updateLaunchOptions() {
        // Skips the update when the activity is finishing or the root view is gone.
        if (!activityRef.get().isFinishing() && mRootView != null && mRootView.get() != null) {
            Location loc = resolveLocation();
            // Uses the activity's location immediately when available; otherwise it requests one
            // asynchronously and applies it on delivery, with the subscription tracked for
            // disposal.
            if (loc != null) {
                applyLaunchOptions(loc);
            } else {
                disposables.add(LocationManager.getInstance().getCurrentLocationAsync(location -> applyLaunchOptions(location)));
            }
        }
    }

    /*
     * Sets new app properties on the root view when there are none yet or they need an update
     */
    public final void applyLaunchOptions(Location location) {
        try {
            // The check is repeated because the async callback may arrive after the activity has
            // started finishing.
            if (!activityRef.get().isFinishing() && mRootView != null && mRootView.get() != null) {
                Bundle props = mRootView.get().getAppProperties();
                Bundle newLaunchOptions = getLaunchOptions(location);
                // Since the base needsUpdate returns false, properties are set here only when the
                // root view has none; a subclass override can force an update.
                if (props == null || needsUpdate(props, newLaunchOptions)) {
                    LogImpl.getInstance().d(TAG + " updateLaunchOptions time to reload rn app ");
                    mRootView.get().setAppProperties(newLaunchOptions);
                }
            }
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + " updateLaunchOptions Exception " + e.getMessage());
        }
    }

    /**
     * The base version never asks for an update; subclasses compare the current props with the new
     * launch options.
     */
    public boolean needsUpdate(Bundle launchOptions, Bundle newLaunchOptions) {
        return false;
    }
}
