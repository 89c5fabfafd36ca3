/*
 * Hosts a React Native video player screen and feeds the React app through a nested delegate. That
 * delegate gets launch options from WeatherNewsVideoPlayerParams, including the video bundle that
 * start put in the intent. Each onResume fetches the current location asynchronously; when it
 * arrives, launch options are pushed again and the location name is shown. Methods that hide or
 * show the action bar, the ad container or the title post their work to a main-looper handler and
 * act only while the activity is showing. Permission requests and several base hooks do nothing
 * here.
 */
package com.aws.android.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aws.android.ad.AdManager;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.rnc.RNDetailInterface;
import com.facebook.react.ReactRootView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherNewsVideoPlayerActivity extends BaseReactActivity implements RNDetailInterface {
    /**
     * Each refreshLocation adds one subscription here, and onStop clears them.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Guard that lets only one refreshLocation call subscribe at a time; it is reset at the end of
     * each refresh and in onPause.
     */
    public AtomicBoolean isRefreshing = new AtomicBoolean(false);

    /**
     * The bundle may be null. It is stored under "videoDictionary", the key buildLaunchOptions
     * reads back from this activity's intent.
     */
    public static void start(@NonNull Context context, @Nullable Bundle videoDictionary) {
        Intent intent = new Intent(context, WeatherNewsVideoPlayerActivity.class);
        intent.putExtra("videoDictionary", videoDictionary);
        context.startActivity(intent);
    }

    /**
     * Supplies the launch options of the video player React app.
     */
    public class WeatherNewsVideoPlayerReactDelegate extends ReactDelegate {
        public WeatherNewsVideoPlayerReactDelegate() {
            // Uses the outer activity and its component name, so the base delegate loads the
            // "WeatherNewsVideoPlayerApp" module.
            super(WeatherNewsVideoPlayerActivity.this, WeatherNewsVideoPlayerActivity.this.getMainComponentName());
        }

        @Override
        public boolean needsUpdate(Bundle oldLaunchOptions, Bundle newLaunchOptions) {
            // The params singleton always returns false, so newer options never count as a change.
            return WeatherNewsVideoPlayerParams.getInstance().needsUpdate(oldLaunchOptions, newLaunchOptions);
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Both the base class's FM location and the passed location feed the pre-roll ad query
            // string.
            return WeatherNewsVideoPlayerParams.getInstance().buildLaunchOptions(WeatherNewsVideoPlayerActivity.this,
                    getFMLocation(), location);
        }

        @Override
        public ReactRootView getReactRootView() {
            // Sets the content view as a side effect, so this call replaces the activity layout
            // before returning the root view.
            setContentView(R.layout.activity_base_react);
            return findViewById(R.id.reactRootView);
        }

        @Override public void loadApp() {
            super.loadApp();
            // Pushes launch options through the outer activity's delegate once the base load has
            // run.
            WeatherNewsVideoPlayerActivity.this.mDelegate.updateLaunchOptions();
        }

    }

    private void clearLocationLabel() {
        if (mActionbar_textview_location_label != null) {
            mActionbar_textview_location_label.setText("");
        }
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new WeatherNewsVideoPlayerReactDelegate();
    }

    @Override
    public String getMainComponentName() {
        return "WeatherNewsVideoPlayerApp";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout adViewContainer = findViewById(R.id.adViewLayout);
        hideAdView();

        setupObsPanel();

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setUpActionBar() {
        if (mLocationNameTextView != null) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }
        if (mActionBar != null) {
            //show home button
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        if (mActionbar_image_Home != null)
            mActionbar_image_Home.setVisibility(View.GONE);

        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);
        mAlertIconContainer.setVisibility(View.INVISIBLE);
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        // The location label shows the weather news string; changeTitle later clears this same
        // label.
        mActionbar_textview_location_label.setText(getString(R.string.menu_weather_news));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the obs panel after each configuration change this activity handles itself.
        setupObsPanel();
    }

    /**
     * Sets up the ads again when the GDPR consent changes.
     */
    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        if (event instanceof GdprChangedEvent) {
            setupAds();
        }
    }

    @Override
    public void checkForMotionFitnessPermission() {
        //Do nothing
    }

    @Override
    public void checkForLocationPermission() {
        // Do nothing
    }

    @Override
    public void requestMotionFitnessPermission(boolean requestPermissionRetry) {
        // Do nothing
    }

    @Override
    public void requestLocationPermission() {
        // Do nothing
    }

    @Override public String getPageViewName() {
        return "SpotlightActivity";
    }

    /**
     * Sets base_container's top margin to the action bar height when the bar is shown and to 0
     * when it is hidden. For example, a 56-pixel bar gives topMargin 56. It does nothing if the
     * container is missing or its layout params carry no margins.
     */
    public void updateMargins(boolean withActionBar) {
        int actionBarHeight =
                withActionBar ? getSupportActionBar().getHeight() : 0;
        ConstraintLayout container = findViewById(R.id.base_container);
        if (container == null) {
            return;
        }

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = actionBarHeight;
            container.setLayoutParams(mlp);
        }
    }

    /**
     * Subscriptions are cleared on stop; the CompositeDisposable stays usable, so updates after a
     * restart are held.
     */
    @Override public void onStop() {
        super.onStop();
        try {
            // Errors from clearing are logged, not rethrown, so onStop always finishes.
            if (disposables != null && !disposables.isDisposed()) disposables.clear();
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + " - onDestroy:" + e.getMessage());
        }
    }

    @Override public void setProgressBar(boolean show) {
        //Do nothing
    }

    @Override public void on_Home_Icon_Clicked() {
        //Do nothing
    }

    @Override public void updateChildActivityName() {
        //Do nothing
    }

    @Override public void onTabChanged(String page) {
        //Do nothing
    }

    @Override
    public void hideAdView() {
        // With ads disabled nothing is posted. Otherwise the change runs later on the main thread
        // and is skipped if the activity is no longer showing by then.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adContainer = getAdViewContainer();
                if (adContainer != null && mIsActivityShowing) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override public void refreshAd() {
        //Do nothing
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adContainer = getAdViewContainer();
                if (adContainer != null && mIsActivityShowing) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideLocationBar() {
        // The showing check runs when the posted task executes, not when this method is called.
        // The margin then drops to 0 so content fills the space the bar used.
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
    public void unhideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().show();
                    updateMargins(true);
                }
            }
        });
    }

    @Override
    public void expandVideo(boolean expand) {
        super.expandVideo(expand);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the refresh guard on pause.
        isRefreshing.set(false);
    }

    /**
     * The guard is held only across the synchronous subscribe call and released right after. It
     * blocks a re-entrant call during subscription but not a second request while the first result
     * is pending. Adding each Disposable lets onStop drop results that have not arrived.
     */
    public final void refreshLocation() {
        if (!isRefreshing.compareAndSet(false, true)) {
            return;
        }

        Disposable disposable = LocationManager.getInstance()
                        .getCurrentLocationAsync(location -> onLocationUpdate(location));
        disposables.add(disposable);
        isRefreshing.set(false);
    }

    /**
     * Skips the update for a null location, a hidden activity, or when shouldProceed is false.
     * Exceptions inside are logged and not rethrown.
     */
    private void onLocationUpdate(Location location) throws Exception {
        try {

            if (location != null && mIsActivityShowing && shouldProceed()) {
                mDelegate.updateLaunchOptions();
                displayLocationName(location);
            }
        } catch (Exception e) {
            LogImpl.getInstance().d(TAG + " refreshParams Exception " + e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void startMyLocationsActivity() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // Opening the location list goes ahead only when the traffic-cams location-change
        // preference allows it; otherwise the call does nothing.
        if (preferencesManager.isLocationChangeOnTrafficCamsAllowed()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void changeTitle(String title) {
        // Ignores the given title and clears the location label on the main thread.
        mHandler.post(() -> clearLocationLabel());
    }

}
