/*
 * Hosts the commuter screen as a React Native view inside a native activity and connects it to
 * native location, permission, banner ad and Arity trip-tracking services. Lifecycle callbacks set
 * up the shared state in order: onCreate reads the settings path and the Arity flag, onStart
 * fetches the Arity manager, and onResume refreshes the banner and the location and restarts
 * tracking for opted-in users. Tab changes update currentTab and currentPageName, which refreshAd
 * turns into a page view and a banner placement. Permission requests open system dialogs or
 * settings screens, and their results come back through onRequestPermissionsResult and
 * onActivityResult, which report the new state to JS as device events.
 */
package com.aws.android.commuter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdManager;
import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.arity.ArityInterface;
import com.aws.android.arity.ArityManager;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.notificationcenter.NotificationCenterActivity;
import com.aws.android.rnc.RNDetailInterface;
import com.aws.android.utils.PermissionUtil;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both RNDetailInterface and ArityInterface; every method that takes a Promise either
 * hands it to the Arity manager or rejects it here, so the caller always gets an answer.
 */
public class CommuterActivity extends BaseReactActivity implements RNDetailInterface, ArityInterface {

    /**
     * Tab keys. getPageNameForTab and getPlacementId upper-case a tab tag and look it up with
     * valueOf, so "cams" and "Cams" both match CAMS, but "roadForecast" does not match
     * ROAD_FORECAST.
     */
    public enum Commuter {
        MAP,
        DASHBOARD,
        ROUTES,
        CAMS,
        ROAD_FORECAST
    }

    public static final String className = CommuterActivity.class.getSimpleName();

    /**
     * Relative path for the custom settings endpoint, used by postOptInSettings; it stays null
     * until onCreate assigns it.
     */
    public String settingsPath;

    public ArityManager arityManager;

    /**
     * Assigned only in onCreate, so a change to the Arity preference takes effect only when the
     * activity is created again; every Arity call below checks it together with arityManager.
     */
    public boolean arityEnabled;

    /**
     * Reentry guard for requestLocationUpdate; onPause clears it so a flag left set cannot block
     * the location request made on the next resume.
     */
    public AtomicBoolean refreshInProgress = new AtomicBoolean(false);

    /**
     * Starts as the MAP page name, so page views sent before any tab change report the map page.
     */
    public String currentPageName = "CommuterMap";

    /**
     * Holds the raw tab tag from onTabChanged; getPlacementId normalizes it again on each ad
     * refresh.
     */
    public String currentTab = Commuter.MAP.name();

    /**
     * Collects location subscriptions and is disposed in onDestroy, so callbacks stop arriving for
     * a destroyed activity.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public CommuterActivity() {
        // the receiver is created but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a location provider change, such as GPS being switched, the current
                // permission state is re-sent to JS through lookUpPermissions.
                if (intent.getAction().matches(android.location.LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    lookUpPermissions();
                }
            }
        };
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new CommuterReactDelegate();
    }

    @Override
    public String getMainComponentName() {
        // Name of the JS component to mount; CommuterReactDelegate passes it to its superclass
        // constructor.
        return "CommuterDetails";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are read once here and kept for the activity's lifetime.
        settingsPath = Path.getRelativePath("CustomSettingsPath");
        arityEnabled = shouldEnableArity();

        // Panel and ad setup are redone on configuration changes, and the ads alone on a
        // GdprChangedEvent.
        setupObsPanel();
        setupAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must run before onResume, which calls startArity on arityManager without a null check;
        // Android always calls onStart before onResume.
        initArityManager();
        unhideLocationBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd();
        requestLocationUpdate();

        // Restarts tracking on every resume with the token saved by arityOptInCall; this path
        // checks only the opt-in preference, not arityEnabled.
        if (PreferencesManager.getInstance().isArityOptedIn()) {
            arityManager.startArity(PreferencesManager.getInstance().getArityEnrollmentToken());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the guard so that requestLocationUpdate is not blocked on the next resume.
        refreshInProgress.set(false);
    }

    @Override
    public void onDestroy() {
        // The catch keeps a failed dispose from skipping super.onDestroy, which runs after it
        // either way.
        try {
            if (disposables != null && !disposables.isDisposed()) {
                disposables.dispose();
            }
        } catch (Exception e) {
            LogImpl.getLog().d(className + " onDestroy " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        // A consent change rebuilds the ad setup so it reflects the new consent state.
        if (event instanceof GdprChangedEvent) {
            setupAds();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the panel, ads and location are set up again, and the new
        // Configuration is broadcast for other components.
        setupObsPanel();
        setupAds();
        requestLocationUpdate();
        refreshAd();
        sendBroadcast(newConfig);
    }

    public final void sendBroadcast(Configuration configuration) {
        // Receivers must use this exact action string and the "newConfig" extra key to read the
        // Configuration.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", configuration);
        sendBroadcast(intent);
    }

    @Override
    public void expandVideo(boolean expand) {
        super.expandVideo(expand);
    }

    @Override
    public void unhideLocationBar() {
        // The check of mIsActivityShowing happens when the runnable runs, not when it is posted,
        // so a request that lands after the activity stops showing is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().show();
                    // Pushes base_container down by the action bar height so the bar does not
                    // cover the React content; hideLocationBar sets the margin back to 0.
                    updateMargins(true);
                }
            }
        });
    }

    @Override
    public void hideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().hide();
                    updateMargins(false);
                }
            }
        });
    }

    @Override
    public void unhideAdView() {
        // With ads disabled this returns at once, without posting or looking up the view.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                // The view is looked up when the runnable runs, because getReactRootView can
                // replace the content view with setContentView.
                View mAdViewLayout = findViewById(R.id.adViewLayout);
                if (mAdViewLayout != null && mIsActivityShowing) {
                    mAdViewLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                View mAdViewLayout = findViewById(R.id.adViewLayout);
                if (mAdViewLayout != null && mIsActivityShowing) {
                    // GONE, unlike INVISIBLE, frees the banner's space so the content can take it.
                    mAdViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setUpActionBar() {
        // Turns the action bar into a titled screen header: the up arrow shows, the location name
        // and the home image are hidden, and the label reads the commuter title until changeTitle
        // replaces it.
        if (mLocationNameTextView != null) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }
        if (mActionbar_image_Home != null) {
            mActionbar_image_Home.setVisibility(View.GONE);
        }

        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the icon's space, so the other bar items stay where they are.
        mAlertIconContainer.setVisibility(View.INVISIBLE);
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.menu_commuter));
    }

    @Override
    public String getCurrentPageViewName() {
        // Both page-name getters return the same field, so they always agree.
        return currentPageName;
    }

    @Override
    public String getPageViewName() {
        return currentPageName;
    }

    @Override
    public void onTabChanged(String tabTag) {
        // Example: tag "dashboard" gives page "CommuterDashboard" here, and refreshAd then uses
        // the same tag to pick the dashboard banner placement.
        currentPageName = getPageNameForTab(tabTag);
        currentTab = tabTag;
        refreshAd();
    }

    @Override
    public void refreshAd() {
        // The log comes before the ads check, so each call is logged even when ads are off.
        LogImpl.getLog().d(className + "refreshAd called for tab " + currentTab);
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        // The page view is sent only when ads are enabled, because the early return above skips
        // it.
        maybeSendPageViewEvent();
        mHandler.post(new Runnable() {
            public void run() {
                if (mIsActivityShowing) {
                    // Placement and size are read when the runnable runs, so a tab change between
                    // post and run loads the newest tab's placement.
                    String placementId = getPlacementId(currentTab);
                    AdSize adSize = new AdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(placementId, null, adSize);
                }
            }
        });
    }

    /**
     * launch method to invoke CommuterActivity
     */
    public static void startActivity(Context context, ReadableMap params, Location fmLocation, Location currentLocation, CompositeDisposable disposables) {
        // When both locations are given the activity starts at once; otherwise it starts after the
        // asynchronous lookup.
        if (fmLocation != null && currentLocation != null) {
            context.startActivity(createIntent(context, params, fmLocation, currentLocation));
        } else {
            // fill in missing locations from the location manager
            Disposable disposable = LocationManager.getInstance().getMyAndCurrentLocationsAsync(((map) -> {
                // Only missing locations are filled: a location the caller passed is kept even if
                // the map has one. With a null or empty map, or on a lookup error, the activity
                // still starts with the passed values, which may be null.
                if (map != null && map.size() > 0) {
                    Location fml = fmLocation == null ? map.get("fmlLocation") : fmLocation;
                    Location current = currentLocation == null ? map.get("currentLocation") : currentLocation;
                    context.startActivity(createIntent(context, params, fml, current));
                } else {
                    context.startActivity(createIntent(context, params, fmLocation, currentLocation));
                }
            }), (e -> {
                context.startActivity(createIntent(context, params, fmLocation, currentLocation));
            }));
            // Without a container the subscription is not tracked and the caller cannot dispose
            // it.
            if (disposables != null) {
                disposables.add(disposable);
            }
        }
    }


    /**
     * Example: "road_forecast" becomes ROAD_FORECAST and gives "Road Forecast". "roadForecast"
     * becomes "ROADFORECAST", valueOf throws IllegalArgumentException, and the catch falls back to
     * "CommuterMap"; null or empty tags skip the lookup and give the same fallback.
     */
    public final String getPageNameForTab(String routeName) {
        String commPageName = "CommuterMap";
        if (!TextUtils.isEmpty(routeName)) {
            try {
                Commuter commuter = Commuter.valueOf(routeName.toUpperCase());

                switch (commuter) {
                    case MAP:
                        commPageName = "CommuterMap";
                        break;
                    case DASHBOARD:
                        commPageName = "CommuterDashboard";
                        break;
                    case ROUTES:
                        commPageName = "CommuterRoutes";
                        break;
                    case CAMS:
                        commPageName = "Traffic Cameras";
                        break;
                    case ROAD_FORECAST:
                        commPageName = "Road Forecast";
                        break;
                    default:
                        commPageName = "CommuterMap";
                        break;
                }
            } catch (Exception e) {
                commPageName = "CommuterMap";
            }
        }
        return commPageName;
    }

    /**
     * Same tag mapping as getPageNameForTab, giving a banner placement id from string resources;
     * empty, null or unknown tags get the maps banner id.
     */
    public final String getPlacementId(String routeName) {
        String placementId = getResources().getString(R.string.placement_id_commuter_maps_banner);
        if (!TextUtils.isEmpty(routeName)) {
            try {
                Commuter commuter = Commuter.valueOf(routeName.toUpperCase());
                // Logs the parsed tab, so a tag that falls back through the catch leaves no log
                // line here.
                LogImpl.getLog().d(className + " getPlacementId for commuter " + commuter.name());
                switch (commuter) {
                    case MAP:
                        placementId = getResources().getString(R.string.placement_id_commuter_maps_banner);
                        break;
                    case DASHBOARD:
                        placementId = getResources().getString(R.string.placement_id_commuter_dashboard_banner);
                        break;
                    case ROUTES:
                        placementId = getResources().getString(R.string.placement_id_commuter_routes_banner);
                        break;
                    case CAMS:
                        placementId = getResources().getString(R.string.placement_id_commuter_cams_banner);
                        break;
                    case ROAD_FORECAST:
                        placementId = getResources().getString(R.string.placement_id_commuter_road_forecast_banner);
                        break;
                    default:
                        placementId = getResources().getString(R.string.placement_id_commuter_maps_banner);
                        break;
                }
            } catch (Exception e) {
                placementId = getResources().getString(R.string.placement_id_commuter_maps_banner);
            }
        }
        return placementId;
    }

    /**
     * Acts only while the activity is showing and shouldProceed allows it; any exception from the
     * update is caught and logged, not thrown back to the location callback.
     */
    private void refreshLocationParams(Location location) throws Exception {
        try {
            if (mIsActivityShowing && shouldProceed()) {
                // Launch options are updated before the label, so the JS props and the bar text
                // both follow the same location.
                mDelegate.updateLaunchOptions();
                displayLocationName(location);
            }
        } catch (Exception e) {
            LogImpl.getLog().d(className + "refreshParams Exception " + e.getMessage());
        }
    }

    /**
     * Null check because the label view may not exist yet; changeTitle calls this through the
     * handler.
     */
    private void setLocationLabel(String textToDisplay) {
        if (mActionbar_textview_location_label != null) {
            mActionbar_textview_location_label.setText(textToDisplay);
        }
    }

    public final void requestLocationUpdate() {
        // compareAndSet lets only one caller through; the flag is cleared right after subscribing,
        // not when the location arrives, so it only blocks calls overlapping the subscribe step.
        if (refreshInProgress.compareAndSet(false, true)) {
            Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(((location) -> {
                refreshLocationParams(location);
            }));
            // Tracked so that onDestroy disposes it.
            disposables.add(disposable);
            refreshInProgress.set(false);
        }
    }

    /**
     * Both locations go in as extras even when null; LocationId is added only when params hold a
     * non-empty string, so getLaunchOptions reads null when it is absent.
     */
    public static Intent createIntent(Context context, ReadableMap params, Location fmLocation, Location currentLocation) {
        Intent intent = new Intent(context, CommuterActivity.class);
        intent.putExtra("fmLocation", fmLocation);
        intent.putExtra("currentLocation", currentLocation);
        if (params != null && params.hasKey("LocationId") && !params.getString("LocationId").isEmpty()) {
            intent.putExtra("LocationId", params.getString("LocationId"));
        }
        return intent;
    }

    /**
     * An inner class, so it can reach this activity's intent, location, layout and delegate.
     */
    public class CommuterReactDelegate extends ReactDelegate {

        public CommuterReactDelegate() {
            super(CommuterActivity.this, CommuterActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Reads the id stored by createIntent; it is null when the launch params had none.
            String locationId = CommuterActivity.this.getIntent().getStringExtra("LocationId");
            return CommuterParams.getInstance().buildParams(CommuterActivity.this, CommuterActivity.this.getFMLocation(), location, locationId);
        }

        @Override
        public ReactRootView getReactRootView() {
            // Sets the content view as a side effect, so the layout and its views exist once the
            // delegate has its root view.
            CommuterActivity.this.setContentView(R.layout.activity_base_react);
            return CommuterActivity.this.findViewById(R.id.reactRootView);
        }

        @Override
        public boolean needsUpdate(Bundle oldParams, Bundle updatedParams) {
            // The answer comes from CommuterParams comparing the old and new bundles for a
            // location change.
            return CommuterParams.getInstance().hasLocationChanged(oldParams, updatedParams);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Pushes launch options once right after loading, so JS gets the location params
            // without waiting for a location update.
            CommuterActivity.this.mDelegate.updateLaunchOptions();
        }
    }

    public final ReactApplicationContext getReactContext() {
        // The current React context can be null before React has started; callers check for null
        // before emitting.
        return (ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public final void initArityManager() {
        // Fetches the singleton on each start; the Arity calls below check for null in case it is
        // not set yet.
        arityManager = ArityManager.getInstance();
    }

    /**
     * Arity is enabled only when the preference, the app type and the device allow it
     *
     * @return
     */
    public final boolean shouldEnableArity() {
        // All three must hold: the preference is on, the app type supports it, and the device is
        // not on the unsupported list.
        return PreferencesManager.getInstance().isArityEnabled() &&
                AppType.supportsArity(getApplicationContext()) && !DeviceInfo.isUnsupportedDevice(getApplicationContext());
    }

    @Override
    public void checkForLocationPermission() {
        // GPS off counts as no permission, and hasLocationPermission needs both foreground and
        // background grants.
        boolean hasLocationPermissions = isGPSEnabled() && hasLocationPermission();
        ReactContext reactContext = (ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkForLocationPermission", hasLocationPermissions);
        }
    }

    @Override
    public void checkForMotionFitnessPermission() {
        // Reports the activity recognition grant to JS under "checkForMotionPermission"; the event
        // is dropped if React is not ready.
        boolean isEnabled = PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext());
        ReactContext reactContext = (ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkForMotionPermission", isEnabled);
        }
    }

    @Override
    public void requestLocationPermission() {
        // GPS off sends the user to location settings with code 107, and onActivityResult then
        // asks for permission if GPS is on. With GPS on, the dialog opens only when no rationale
        // is due and isLocationPermissionMissing is false; any other case opens the app settings
        // with code 100.
        if (!isGPSEnabled()) {
            // switch on gps
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 107);
        } else {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !PermissionUtil.getInstance().isLocationPermissionMissing(getApplicationContext())) {
                // ask permissions
                askLocationPermission();
            } else {
                // send the user to the app system settings
                openAppSettings(100);
            }
        }
    }

    /**
     * Arity callouts
     */

    @Override
    public void arityOptInCall(String token, Promise promise) {
        // The token is saved before anything else, so onResume and refreshArityLocation can reuse
        // it even when the promise below is rejected.
        PreferencesManager.getInstance().setArityEnrollmentToken(token);

        // The opt-in is posted to the server with optOut false whether or not the manager is
        // available.
        postOptInSettings("arity", false);

        // Same guard as every Arity call here: without both the flag and the manager, the promise
        // is rejected with code "-3000".
        if (arityEnabled && arityManager != null) {
            arityManager.optInWithToken(token, promise, true);
        } else {
            // When Arity is unavailable, the token is still saved and the opt-in is still posted,
            // but the promise is rejected.
            promise.reject("-3000", "Location permission is not granted");
        }
    }

    @Override
    public void arityOptOutCall(Promise promise) {

        // When Arity is unavailable, this and the other Arity calls below reject the promise.
        postOptInSettings("arity", true);

        // The opt-out was already posted above, whatever this call returns.
        if (arityEnabled && arityManager != null) {
            arityManager.arityOptOut(promise, true);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void getTripsSummary(Promise promise) {
        if (arityEnabled && arityManager != null) {
            // Passes the promise straight to the manager, which settles it.
            arityManager.getTripsSummary(promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void isArityInitialized(Promise promise) {
        if (arityEnabled && arityManager != null) {
            arityManager.isSdkInitialized(promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void getDrivingScore(Promise promise) {
        if (arityEnabled && arityManager != null) {
            arityManager.getDrivingScore(promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void getTrips(String fromDate, String toDate, String filterType, Promise promise) {
        if (arityEnabled && arityManager != null) {
            // Date and filter strings are passed through unchanged; the manager settles the
            // promise.
            arityManager.getTrips(fromDate, toDate, filterType, promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void updateTrip(String tripId, String tripTag, String tripMode, Promise promise) {
        if (arityEnabled && arityManager != null) {
            // Trip id, tag and mode are passed through unchanged.
            arityManager.updateTrip(tripId, tripTag, tripMode, promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void openAlertNotifications() {
        // Opens the notification center on top of this screen.
        Intent intent = new Intent(this, NotificationCenterActivity.class);
        startActivity(intent);
    }

    @Override
    public void changeTitle(final String newTitle) {
        // Posted to the handler like the other action bar updates in this class.
        mHandler.post(() -> setLocationLabel(newTitle));
    }

    /**
     * workflow methods for asking permissions when opt in
     */

    public final void lookUpPermissions() {
        // With GPS off this reports false without checking the grants at all.
        if (!isGPSEnabled()) {
            onLocationPermissionStatusChanged(false);
        } else {
            onLocationPermissionStatusChanged(hasLocationPermission());
        }
    }

    public final void askLocationPermission() {
        // Already granted skips the dialog and reports true straight away.
        if (!hasLocationPermission()) {
            PermissionUtil.getInstance().requestLocationPermission(this);
        } else {
            onLocationPermissionStatusChanged(true);
        }
    }

    public final void requestActivityRecognitionPermission() {
        // Already granted skips the dialog and reports true at once.
        if (!PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext())) {
            PermissionUtil.getInstance().requestActivityRecognitionPermission(this);
        } else {
            emitMotionPermission(true);
        }
    }

    public final void refreshArityLocation() {
        // refresh location with active permissions
        if (arityManager != null && arityManager.fetchArityApp() != null) {
            arityManager.optInWithToken(PreferencesManager.getInstance().getArityEnrollmentToken(), null, true);
        }
    }

    public final boolean hasLocationPermission() {
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        // Both foreground and background location must be granted; foreground alone gives false.
        return permissionUtil.hasLocationPermission(getApplicationContext()) && permissionUtil.hasBackgroundLocationPermission(
                getApplicationContext());
    }

    public final boolean isGPSEnabled() {
        // Only the GPS provider is checked, so network-only location counts as off.
        return getLocationManager().isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public final void onLocationPermissionStatusChanged(boolean isGranted) {
        // With no React context yet, the status is silently dropped.
        ReactContext reactContext = getReactContext();

        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkForLocationPermission", isGranted);
        }
    }

    public final void emitMotionPermission(boolean isEnabled) {
        ReactContext reactContext = getReactContext();

        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkForMotionPermission", isEnabled);
        }
    }

    /**
     * Fully qualified because the imported LocationManager is the app's own class, not the
     * platform service.
     */
    public final android.location.LocationManager getLocationManager() {
        return (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Each entry is handled in array order: a grant reports true and refreshes the Arity
        // location, and a denial reports false only when a rationale would still be shown. For
        // example, fine granted and background denied with a rationale emits true and then false;
        // a denial with no rationale emits nothing.
        if (requestCode == 100) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    onLocationPermissionStatusChanged(true);
                    refreshArityLocation();
                }

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (showRationale) {
                        onLocationPermissionStatusChanged(false);
                    }
                }
            }
        } else if (requestCode == 108) {
            // Same pattern for code 108, reporting the motion permission event instead.
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    emitMotionPermission(true);
                    refreshArityLocation();
                }

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (showRationale) {
                        emitMotionPermission(false);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 107 comes back from the location settings screen; if GPS is still off, nothing is
        // emitted.
        if (requestCode == 107) {
            android.location.LocationManager locationManager = getLocationManager();
            boolean statusOfGPS = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            // permissions intent callback
            if (statusOfGPS) {
                askLocationPermission();
            }
        } else if (requestCode == 100 || requestCode == 108 || requestCode == 109) {
            onLocationPermissionStatusChanged(hasLocationPermission());
            emitMotionPermission(PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext()));
            refreshArityLocation();
        }
    }

    @Override
    public void requestMotionFitnessPermission(boolean isSettings) {
        // On API levels below Q with no grant, nothing happens and no event is emitted.
        if (PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext())) {
            emitMotionPermission(true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // A rationale being due sends the user to app settings with code 108; otherwise
                // the system dialog is shown.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACTIVITY_RECOGNITION)) {
                    openAppSettings(108);
                } else {
                    requestActivityRecognitionPermission();
                }
            }
        }
    }

    public final void openAppSettings(int requestCode) {
        // send the user to the app system settings
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        appSettingsIntent.setData(uri);
        // The result comes back to onActivityResult with the given request code.
        startActivityForResult(appSettingsIntent, requestCode);
    }

    public final void postOptInSettings(String optInType, boolean optOut) {
        LogImpl.getLog().d(className + " postOptInSettings RelativePath " + settingsPath + "SettingsPath : " + optInType);
        CustomSettingsRequest customSettingsRequest = new CustomSettingsRequest();
        // The request carries only the opt-out flag; the opt-in type goes into the call as its own
        // argument.
        customSettingsRequest.setOptedOut(optOut);
        // The reply is only logged, so a failure is neither retried nor reported to JS.
        CustomSettingsAPI.getInstance().postCustomSettings(EntityManager.getEmAccessToken(this), settingsPath, EntityManager.getInstanceId(this), optInType, customSettingsRequest).
                enqueue(new Callback<CustomSettingsResponse>() {
                    @Override
                    public void onResponse(Call<CustomSettingsResponse> call, Response<CustomSettingsResponse> response) {
                        LogImpl.getLog().d(className + " postOptInSettings onResponse ");
                        if (response != null && response.isSuccessful()) {
                            LogImpl.getLog().d(className + " postOptInSettings onResponse Success");
                        } else {
                            LogImpl.getLog().d(className + " postOptInSettings onResponse Not Success");
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomSettingsResponse> call, Throwable t) {
                        LogImpl.getLog().d(className + " postOptInSettings onFailure " + t.getMessage());
                    }
                });
    }

    /**
     * adjusts the top margin of the base container
     *
     * @param top
     */

    public void updateMargins(boolean top) {
        // true gives the action bar height in pixels and false gives 0, which removes the top
        // margin.
        int pixels = top ? getActionBarHeight() : 0;
        ConstraintLayout root = findViewById(R.id.base_container);
        // Before the layout is set there is no container, and the call does nothing.
        if (root == null) {
            return;
        }
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Only margin-capable layout params can take a top margin; setting them again makes the
        // view lay out again.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = pixels;
            root.setLayoutParams(marginParams);
        }
    }

    public final int getActionBarHeight() {
        // 50 stays only if the theme lookup throws; a missing attribute gives 0 from getDimension.
        // The value is pixels truncated to int; for example a 56dp bar at density 2.625 gives 147.
        int actionBarHeight = 50;
        try {
            final TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            // Recycled so the TypedArray goes back to the framework once it has been read.
            styledAttributes.recycle();

        } catch (Exception e) {
            // keep the default height
        }
        return actionBarHeight;
    }
}
