/*
 * Hosts the React Native component "RNDetailsApp" as a detail screen whose behaviour depends on
 * the card name passed in the launch intent. The static startActivity helpers build that intent,
 * and fill in any missing locations through an asynchronous lookup before starting the activity.
 * Lifecycle callbacks set the title, the ad banner and the alert icons. The GPS receiver is
 * registered in onResume and unregistered in onPause. Calls from JavaScript either get permission
 * state back as device events or are passed to ArityManager. The location subscriptions share
 * compositeDisposable, which onStop clears and onDestroy disposes.
 */
package com.aws.android.app.rnDetail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdManager;
import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.app.data.CustomSettingsRequest;
import com.aws.android.app.data.CustomSettingsResponse;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.arity.ArityInterface;
import com.aws.android.arity.ArityManager;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.clog.PageEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.notificationcenter.NotificationCenterActivity;
import com.aws.android.rnc.RNDetailInterface;
import com.aws.android.utils.PermissionUtil;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RNDetailActivity hosts the React Native detail views for a given card and location.
 */

public class RNDetailActivity extends BaseReactActivity implements RNDetailInterface, ArityInterface {

    public static final String TAG = RNDetailActivity.class.getSimpleName();

    /**
     * Intent extra key for the card name. Most screen decisions switch on that value, and a Java
     * switch on a null String throws NullPointerException, so the extra must be set.
     */
    private static final String CARD_NAME_EXTRA = "card_name";
    /**
     * Holds the location subscriptions started by updateTitle. clear() in onStop leaves it
     * reusable for the next start, while dispose() in onDestroy ends it for good.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Only the commuter card reads this field. It starts at "CommuterMap", and onTabChanged
     * replaces it with the tab's track key, which picks both the page view name and the commuter
     * banner.
     */
    private String pageViewName = "CommuterMap";

    /**
     * Last title shown. updateLocationTitle shows it again when the card does not use the location
     * name as its label.
     */
    private String title;
    /**
     * Main-looper handler created in onCreate. changeTitle and refreshAd post through it so view
     * work runs on the main thread whichever thread calls them, so neither may run before
     * onCreate.
     */
    private Handler mHandler;
    /**
     * Computed once in onCreate. Every Arity bridge call checks it before forwarding.
     */
    private boolean isArityEnabled;
    /**
     * Stays null until onStart fetches the singleton, so the null checks guard calls made before
     * the first start.
     */
    private ArityManager arityManager;
    /**
     * Resolved in onCreate and used as the path for every custom settings update.
     */
    private String relativePath;
    /**
     * Each location provider change sends the current location permission state to JavaScript
     * again, so the screen reacts when location services are switched on or off.
     */
    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                lookUpPermissions();
            }
        }
    };

    @Override
    public String getMainComponentName() {
        // The component name must match the one registered on the JavaScript side, because
        // RNDetailDelegate passes it to ReactDelegate.
        return "RNDetailsApp";
    }


    @Override
    public ReactDelegate getReactDelegate() {
        return new RNDetailDelegate();
    }

    @Override
    public void setUpActionBar() {

        if (mLocationNameTextView != null) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }

        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.hide();
        }

        if (mActionbar_image_Home != null) {
            mActionbar_image_Home.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeTitle(String title) {
        // Posted rather than run directly, so the title field changes only when the runnable runs
        // on the main thread.
        mHandler.post(() -> showLocationTitle(title));

    }

    /**
     * Stores the title and hides the current-location indicator, so a plain card title never shows
     * that marker.
     */
    private void showLocationTitle(String title) {
        this.title = title;
        mLocationNameTextView.setText(title);
        mCurrentLocationIndicatorImageView.setVisibility(View.GONE);
    }

    @Override
    public void refreshAd() {
        if (AdManager.areAdsEnabled(this)) {
            maybeSendPageViewEvent();
            mHandler.post(() -> loadAdBanner());
        }
    }

    /**
     * The tab's track key alone decides both the page view name and, for the commuter card, the
     * banner chosen.
     */
    @Override
    public void onTabChanged(String trackKey) {
        // The key must be stored before refreshAd, because both the page view name and
        // getPlacementId read the field during that call.
        pageViewName = trackKey;
        refreshAd();
    }

    /**
     * The banner size comes from integer resources. Any exception, such as a null card name
     * reaching the switch in getPlacementId, is logged and no ad is loaded.
     */
    private void loadAdBanner() {

        try {
            if (mIsActivityShowing) {
                String placementId = getPlacementId();
                AdSize adSize = new AdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));
                getAdView().loadAd(placementId, null, adSize);
            }
        } catch (Exception ignore) {

            LogImpl.getLog().d(TAG + "  Exception " + ignore.getMessage());

        }
    }

    /**
     * true hides the location bar and the ad. false shows both again and reloads the banner, so
     * the ad matches the current tab.
     */
    public void enableFullScreen(boolean enable) {
        if (enable) {
            hideLocationBar();
            hideAdView();
        } else {
            unhideLocationBar();
            unhideAdView();
            refreshAd();
        }
    }

    /**
     * Acts only for a non-null location while the screen is showing and shouldProceed agrees. It
     * first refreshes the React launch options with the new location; the air quality card then
     * shows the location name, and every other card shows the stored title again. Exceptions are
     * logged and not rethrown.
     */
    private void updateLocationTitle(Location location) throws Exception {
        try {
            if (location != null && mIsActivityShowing && shouldProceed()) {
                mDelegate.updateLaunchOptions();
                if (shouldUpdateLocLabel()) {
                    displayLocationName(location);
                } else {
                    changeTitle(title);
                }
            }
        } catch (Exception ignore) {

            LogImpl.getLog().d(TAG + " updateTitle " + "Exception " + ignore.getMessage());

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

    }

    /**
     * Only the air quality card labels itself with the location name. A null card name throws
     * here, and the caller's try block catches it.
     */
    private boolean shouldUpdateLocLabel() {
        return getCardName().equals("airQualityDetailsView");
    }

    @Override
    public void checkForMotionFitnessPermission() {
        boolean hasMotionPermission = PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext());
        ReactApplicationContext reactApplicationContext = ((ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext());

        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkForMotionPermission", hasMotionPermission);
        }
    }


    @Override
    public void checkForLocationPermission() {
        boolean hasPermission = LocationProvider.isLocationEnabled(this) && hasLocationPermissions();
        ReactApplicationContext reactApplicationContext = ((ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext());

        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkForLocationPermission", hasPermission);
        }
    }

    /**
     * The token is stored and a non-opted-out setting is posted before the enablement check, so
     * both happen even when the promise is rejected. The promise is rejected whenever Arity is
     * disabled or onStart has not yet set the manager.
     */
    @Override
    public void arityOptInCall(String token, Promise promise) {

        PreferencesManager.getInstance().setArityEnrollmentToken(token);
        postOptInSettings("arity", false);

        if (isArityEnabled && arityManager != null) {
            arityManager.optInWithToken(token, promise, true);
        } else {
            promise.reject("-3000", "Location permission is not granted");
        }
    }

    /**
     * The opt-out is posted to custom settings even when Arity is disabled. In that case the
     * promise is rejected with "-3000"; the same holds for the other Arity bridge calls
     * below.
     */
    @Override
    public void arityOptOutCall(Promise promise) {
        postOptInSettings("arity", true);
        if (isArityEnabled && arityManager != null) {
            arityManager.arityOptOut(promise, true);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    /**
     * Like the getters below, this passes the promise to ArityManager, which settles it when Arity
     * is available.
     */
    @Override
    public void isArityInitialized(Promise promise) {
        if (isArityEnabled && arityManager != null) {
            arityManager.isSdkInitialized(promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void getDrivingScore(Promise promise) {
        if (isArityEnabled && arityManager != null) {
            arityManager.getDrivingScore(promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void getTripsSummary(Promise promise) {

        if (isArityEnabled && arityManager != null) {
            arityManager.getTripsSummary(promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    /**
     * The paging arguments and the date reach ArityManager exactly as received, as strings.
     */
    @Override
    public void getTrips(String pageNumber, String pageSize, String date, Promise promise) {
        if (isArityEnabled && arityManager != null) {
            arityManager.getTrips(pageNumber, pageSize, date, promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    @Override
    public void updateTrip(String tripId, String attribute, String value, Promise promise) {
        if (isArityEnabled && arityManager != null) {
            arityManager.updateTrip(tripId, attribute, value, promise);
        } else {
            promise.reject("-3000", "Arity is not enabled");
        }
    }

    /**
     * Called from each onStart, so the manager is in place before onResume may run a mock trip
     * with it.
     */
    private void initArityManager() {
        this.arityManager = ArityManager.getInstance();
    }

    /**
     * All three must hold: the user preference, support for the app type, and a device not on the
     * exclusion list.
     */
    private boolean isArityEnabled() {
        return PreferencesManager.getInstance().isArityEnabled() && AppType.supportsArity(this.getApplicationContext()) && !DeviceInfo.isArityExcluded(getApplicationContext());
    }

    /**
     * If permission is missing, the system dialog is shown and its answer arrives in
     * onRequestPermissionsResult. If it is already granted, JavaScript hears true at once.
     */
    private void askLocationPermission() {
        boolean isGranted = PermissionUtil.getInstance().hasLocationPermission(getApplicationContext());
        if (!isGranted) {
            PermissionUtil.getInstance().requestLocationPermission(this);
        } else {
            onLocationPermissionStatusChanged(true);
        }
    }

    @Override
    public void requestLocationPermission() {
        if (LocationProvider.isLocationEnabled(this)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtil.getInstance().isLocationPermissionMissing(getApplicationContext())) {
                showRationale(100);
            } else {
                askLocationPermission();
            }

        } else {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 107);
        }

    }

    @Override
    public void requestMotionFitnessPermission(boolean locationPermission) {
        if (PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext())) {
            onMotionPermissionStatusChanged(true);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACTIVITY_RECOGNITION)) {
                    showRationale(108);
                } else {
                    askActivityRecognitionPermission();
                }
            }
        }
    }

    @Override
    public void openAlertNotifications() {
        startActivity(new Intent(this, NotificationCenterActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionStatusChanged(true);
                    arityOptInCall();
                }

                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        onLocationPermissionStatusChanged(false);
                    }
                }
                index++;
            }
        } else if (requestCode == 108) {
            int index = 0;
            for (String permission : permissions) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    onMotionPermissionStatusChanged(true);
                    arityOptInCall();
                }

                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (shouldShowRequestPermissionRationale(permission)) {
                        onMotionPermissionStatusChanged(false);
                    }
                }
                index++;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 107:
                if (LocationProvider.isLocationEnabled(this)) {
                    askLocationPermission();
                }
                break;
            case 100:
            case 108:
            case 109:
                onLocationPermissionStatusChanged(hasLocationPermissions());
                onMotionPermissionStatusChanged(PermissionUtil.getInstance().hasActivityRecognitionPermission(getApplicationContext()));
                arityOptInCall();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupObsPanel();
        setupAds();
        updateTitle();
        refreshAd();
        sendBroadcast(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        relativePath = Path.getRelativePath("CustomSettingsPath");
        isArityEnabled = isArityEnabled();
        mHandler = new Handler(Looper.getMainLooper());
        setupObsPanel();
        setupAds();
        logActivityEvent("Page Start");
        title = getBarTitle();

        changeTitle(title);

        hideAlerts();

        unhideLocationBar();

    }

    /**
     * Always writes a debug line. A PageEvent with the current time in milliseconds is sent only
     * when client logging is enabled.
     */
    private void logActivityEvent(@NonNull String eventName) {
        String pageName = getPageViewName();
        LogImpl.getLog().d(TAG + "  " + "logActivityEvent " + eventName + " pageName " + pageName);

        if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
            PageEvent event = new PageEvent();
            event.setPageEventType(eventName);
            event.setPageName(pageName);
            event.setTimestamp(Calendar.getInstance().getTimeInMillis());
            ClientLoggingHelper.logEvent(getApplicationContext(), event);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                compositeDisposable.dispose();
            }
        } catch (Exception ignore) {

            LogImpl.getLog().d(TAG + " - onDestroy : " + ignore.getMessage());

        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        initArityManager();
        unhideLocationBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (PreferencesManager.getInstance().isMockArityEnabled()) {
            arityManager.runMockTrip(this, false);
        }
        refreshAd();
        updateTitle();
        mLocationNameTextView.setText("");

        // Registered here and unregistered in onPause, so provider changes are handled only while
        // the screen is in the foreground.
        registerReceiver(gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        lookUpPermissions();
    }

    private void lookUpPermissions() {
        // With location services off, location is reported as not permitted
        if (!LocationProvider.isLocationEnabled(this)) {
            onLocationPermissionStatusChanged(false);
        } else {
            onLocationPermissionStatusChanged(PermissionUtil.getInstance().hasLocationPermission(getApplicationContext()));
        }
    }

    private void hideAlerts() {
        // Alert icons are shown only for the pollen, AQI and lightning detail views
        LogImpl.getLog().d(TAG +  "getCardName: " + getCardName());
        if (!TextUtils.isEmpty(getCardName())) {
            mAlertIconContainer.setVisibility(View.INVISIBLE);
            switch (getCardName()) {
                case "pollenDetailsView":
                case "airQualityDetailsView":
                case "lightning":
                    mAlertIconContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(gpsReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        logActivityEvent("Page Stop");
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Uses the "barTitle" extra when it is non-empty. Otherwise the title is derived from the card
     * name through RNDetailParamHelper.
     */
    public String getBarTitle() {
        return TextUtils.isEmpty(getIntent().getStringExtra("barTitle")) ? RNDetailParamHelper.getCardName(getCardName(), this) : getIntent().getStringExtra("barTitle");
    }

    public String getCardName() {
        return getIntent().getStringExtra(CARD_NAME_EXTRA);
    }

    /**
     * Sets CLEAR_TOP and the autoPlay flag, and adds each location only when it is non-null.
     */
    private static Intent getIntent(String cardName, String title, Boolean autoPlay,
                                    Context context, Location fmlLocation, Location currentLocation) {
        Intent intent = new Intent(context, RNDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CARD_NAME_EXTRA, cardName);
        intent.putExtra("autoPlay", autoPlay);
        intent.putExtra("barTitle", title);

        if (fmlLocation != null) {
            intent.putExtra("fmLocation", fmlLocation);
        }

        if (currentLocation != null) {
            intent.putExtra("currentLocation", currentLocation);
        }

        return intent;
    }

    // Start Activity
    public static void startActivity(Context context, String cardName, String title, Boolean autoPlay,
                                     Location fmlLocation, Location currentLocation, CompositeDisposable compositeDisposable) {

        if (fmlLocation != null && currentLocation != null) {
            context.startActivity(getIntent(cardName, title, autoPlay, context, fmlLocation, currentLocation));
            return;
        }

        Disposable disposable = LocationManager.getInstance().getMyAndCurrentLocationsAsync(locations -> {
            if (locations != null && locations.size() > 0) {
                Location fmlLoc = (fmlLocation == null) ? locations.get("fmlLocation") : fmlLocation;
                Location currLoc = (currentLocation == null) ? locations.get("currentLocation") : currentLocation;
                context.startActivity(getIntent(cardName, title, autoPlay, context, fmlLoc, currLoc));
            } else {
                context.startActivity(getIntent(cardName, title, autoPlay, context, fmlLocation, currentLocation));
            }
        }, throwable -> context.startActivity(getIntent(cardName, title, autoPlay, context, fmlLocation, currentLocation)));
        if (compositeDisposable != null)
            compositeDisposable.add(disposable);
    }

    /**
     * Same location handling as the overload above, but the intent comes from the public
     * getIntent, which adds props and the tab index and sets neither CLEAR_TOP nor autoPlay.
     */
    public static void startActivity(Context context, String cardName, String title, ReadableMap props,
                                     Location fmlLocation, Location currentLocation, CompositeDisposable compositeDisposable, int tabIndex) {


        if (fmlLocation != null && currentLocation != null) {
            context.startActivity(getIntent(context, cardName, title, props, fmlLocation, currentLocation, tabIndex));
            return;
        }

        Disposable disposable = LocationManager.getInstance().getMyAndCurrentLocationsAsync(locations -> {
            if (locations != null && locations.size() > 0) {
                Location fmlLoc = (fmlLocation == null) ? locations.get("fmlLocation") : fmlLocation;
                Location currLoc = (currentLocation == null) ? locations.get("currentLocation") : currentLocation;
                context.startActivity(getIntent(context, cardName, title, props, fmlLoc, currLoc, tabIndex));
            } else {
                context.startActivity(getIntent(context, cardName, title, props, fmlLocation, currentLocation, tabIndex));
            }
        }, throwable -> context.startActivity(getIntent(context, cardName, title, props, fmlLocation, currentLocation, tabIndex)));
        if (compositeDisposable != null)
            compositeDisposable.add(disposable);
    }

    /**
     * Both locations are put even when null. locationId is copied only when props holds a
     * non-empty string under that key. commuterTabIndex is read back by RNDetailDelegate, which
     * defaults it to 0.
     */
    public static Intent getIntent(Context context, String cardName, String title,
                                   ReadableMap props, Location fmlLocation, Location currentLocation, int tabIndex) {
        Intent intent = new Intent(context, RNDetailActivity.class);
        intent.putExtra("fmLocation", fmlLocation);
        intent.putExtra("currentLocation", currentLocation);
        intent.putExtra(CARD_NAME_EXTRA, cardName);
        intent.putExtra("barTitle", title);
        if (props != null && props.hasKey("locationId") && !TextUtils.isEmpty(props.getString("locationId"))) {
            intent.putExtra("locationId", props.getString("locationId"));
        }
        intent.putExtra("commuterTabIndex", tabIndex);

        return intent;
    }

    @Override
    public String getPageViewName() {
        String pageViewName = "unknown";
        switch (getCardName()) {
            case "airQualityDetailsView":
                pageViewName = "AQI";
                break;
            case "pollenDetailsView":
                pageViewName = "Pollen";
                break;
            case "commuterDetailsView":
                pageViewName = this.pageViewName;
                break;
            case "fireDetailsView":
                pageViewName = "fire";
                break;
            case "wewdDetailsView":
                pageViewName = "Weekend/Weekday";
                break;
            case "weatherCamsListingView":
                pageViewName = "weatherCam";
                break;
            case "trafficCamsListingView":
                pageViewName = "trafficCam";
                break;
            case "hurricaneView":
                pageViewName = "hurricane";
                break;
            default:
                break;
        }
        return pageViewName;
    }

    /**
     * Maps commuter tab names to banners. An empty name, any unlisted name and any resource
     * exception all fall back to the maps banner; for example, "Traffic Cameras" picks the cams
     * banner and "" picks the maps banner.
     */
    private String getPlacementId(String pageName) {
        LogImpl.getLog().d(TAG + "  getPlacementId pageName " + pageName);

        if (!TextUtils.isEmpty(pageName)) {
            try {
                switch (pageName) {
                    case "CommuterDashboard":
                        return getResources().getString(R.string.placement_id_commuter_dashboard_banner);
                    case "CommuterRoutes":
                        return getResources().getString(R.string.placement_id_commuter_routes_banner);
                    case "Traffic Cameras":
                        return getResources().getString(R.string.placement_id_commuter_cams_banner);
                    case "CommuterRoadConditions":
                        return getResources().getString(R.string.placement_id_commuter_road_forecast_banner);
                    case "CommuterMap":
                        return getResources().getString(R.string.placement_id_commuter_maps_banner);
                    default:
                        return getResources().getString(R.string.placement_id_commuter_maps_banner);
                }
            } catch (Exception ignore) {
            }
        }
        return getResources().getString(R.string.placement_id_commuter_maps_banner);
    }

    /**
     * Starts from the fire banner, so card names not in the switch still get that placement. The
     * commuter card defers to the tab-based lookup.
     */
    private String getPlacementId() {
        String placementId = getResources().getString(R.string.placement_id_fire_banner);
        String cardName = getCardName();

        LogImpl.getLog().d(TAG +  "  getPlacementId cardName " + cardName);
        switch (cardName) {
            case "airQualityDetailsView":
                placementId = getString(R.string.placement_id_aqi_banner);
                break;
            case "pollenDetailsView":
                placementId = getString(R.string.placement_id_pollen_banner);
                break;
            case "commuterDetailsView":
                placementId = getPlacementId(pageViewName);
                break;
            case "fireDetailsView":
                placementId = getString(R.string.placement_id_fire_banner);
                break;
            case "wewdDetailsView":
                placementId = getString(R.string.placement_id_wewd_banner);
                break;
            case "weatherCamsListingView":
                placementId = getString(R.string.placement_id_weather_cams_banner);
                break;
            case "trafficCamsListingView":
                placementId = getString(R.string.placement_id_traffic_cams_banner);
                break;
            case "hurricaneView":
                placementId = getString(R.string.placement_id_hurricane_banner);
                break;
        }
        return placementId;
    }

    /**
     * Returns null until React has created its context, so every caller checks for null before
     * emitting.
     */
    private ReactApplicationContext getReactApplicationContext() {
        return (ReactApplicationContext) getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Needs both the foreground and the background location permission.
     */
    private boolean hasLocationPermissions() {
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        return permissionUtil.hasLocationPermission(getApplicationContext()) &&
                permissionUtil.hasBackgroundLocationPermission(getApplicationContext());
    }

    /**
     * Looks up the current location asynchronously and passes it to updateLocationTitle. The
     * subscription is tracked so that onStop can cancel it.
     */
    private void updateTitle() {
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> {
            updateLocationTitle(location);
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Uses the same event name as checkForLocationPermission, so one JavaScript listener receives
     * both answers.
     */
    private void onLocationPermissionStatusChanged(boolean isGranted) {
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("checkForLocationPermission", isGranted);
        }
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        if (event instanceof GdprChangedEvent) {
            setupAds();
        }
    }

    @Override
    public void expandVideo(boolean isExpanded) {
        super.expandVideo(isExpanded);
    }

    @Override
    public void startMyLocationsActivity() {
        if (PreferencesManager.getInstance().isLocationChangeOnAqiAllowed()) {
            super.startMyLocationsActivity();
        }
    }

    private void onMotionPermissionStatusChanged(boolean isGranted) {
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null) {
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("checkForMotionPermission", isGranted);
        }
    }

    /**
     * Sends the opted-out flag with the access token and instance id. The response is only logged:
     * there is no retry, and the caller is never told the outcome.
     */
    private void postOptInSettings(String settingsPath, boolean optedOut) {
        LogImpl.getLog().d(TAG +  " postOptInSettings " + "RelativePath " + relativePath + "SettingsPath : " + settingsPath);
        CustomSettingsRequest customSettingsRequest = new CustomSettingsRequest();
        customSettingsRequest.setOptedOut(optedOut);
        CustomSettingsAPI.getInstance().updateCustomSettings(EntityManager.getEmAccessToken(this),
                relativePath, EntityManager.getInstanceId(this), settingsPath, customSettingsRequest).enqueue(new Callback<CustomSettingsResponse>() {
            @Override
            public void onResponse(Call<CustomSettingsResponse> call, Response<CustomSettingsResponse> response) {
                LogImpl.getLog().d(TAG +  " postOptInSettings onResponse ");
                if (response != null && response.isSuccessful()) {
                    LogImpl.getLog().d(TAG +  " postOptInSettings onResponse Success");
                } else {
                    LogImpl.getLog().d(TAG +  " postOptInSettings onResponse Not Success");
                }
            }

            @Override
            public void onFailure(Call<CustomSettingsResponse> call, Throwable t) {
                LogImpl.getLog().d(TAG +  " postOptInSettings onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Reuses the stored enrollment token with no promise. Unlike the bridge version, it does not
     * check isArityEnabled or post settings, and it relies on the manager's own permission check.
     */
    private void arityOptInCall() {
        if (arityManager != null && arityManager.hasRequiredPermissions()) {
            arityManager.optInWithToken(PreferencesManager.getInstance().getArityEnrollmentToken(), null, true);
        }
    }

    /**
     * Same pattern as askLocationPermission, applied to activity recognition.
     */
    private void askActivityRecognitionPermission() {
        boolean isGranted = PermissionUtil.getInstance().hasActivityRecognitionPermission(this.getApplicationContext());
        if (!isGranted) {
            PermissionUtil.getInstance().requestActivityRecognitionPermission(this);
        } else {
            onMotionPermissionStatusChanged(true);
        }
    }

    /**
     * Opens this app's settings page. The request code comes back through onActivityResult, which
     * reads both permissions again.
     */
    private void showRationale(int permissionsCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, permissionsCode);
    }

    /**
     * Puts the configuration in an implicit broadcast with the action "onConfigurationChanged" and
     * sends it through Context.sendBroadcast.
     */
    private void sendBroadcast(Configuration config) {
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", config);
        sendBroadcast(intent);
    }

    /**
     * Supplies the React launch options, the root view and the rule for deciding when launch
     * options have changed.
     */
    public class RNDetailDelegate extends ReactDelegate {
        public RNDetailDelegate() {
            super(RNDetailActivity.this, RNDetailActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            String locationId = getIntent().getStringExtra("locationId");
            int commuterTabIndex = getIntent().getIntExtra("commuterTabIndex", 0);
            return RNDetailParam.getInstance().getRNDetailParams(RNDetailActivity.this, getCardName(), getFMLocation(), location, locationId, commuterTabIndex);
        }

        @Override
        public ReactRootView getReactRootView() {
            setContentView(R.layout.activity_base_react);
            return findViewById(R.id.reactRootView);
        }

        @Override
        public boolean needsUpdate(Bundle launchOptions, Bundle oldLaunchOptions) {
            return RNDetailParam.getInstance().needsUpdate(launchOptions, oldLaunchOptions);
        }
    }
}
