/*
 * Hosts the React Native traffic cameras listing in a native screen with an action bar and a
 * banner ad. The inner TrafficCamsReactDelegate inflates the root view and loads the
 * "TrafficCamsListing" component. It feeds that component launch options built by
 * TrafficCamsParams. onResume refreshes the ad and then those options. Calls from the JS side
 * (title, full screen, ad and bar visibility) arrive through the interface methods and are posted
 * to mHandler, where each UI change runs only while mIsActivityShowing is true.
 */
package com.aws.android.trafficCams;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnexus.opensdk.AdSize;
import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.rnc.RNDetailInterface;
import com.facebook.react.ReactRootView;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficCamsActivity extends BaseReactActivity implements RNDetailInterface, TrafficCamsReactNativeInterface {
    /**
     * Re-entry guard for refreshParams: it is set while a refresh runs and cleared at its end, and
     * cleared again in onPause so the next resume can refresh.
     */
    private AtomicBoolean mOngoingRequest = new AtomicBoolean(false);
    /**
     * Last title sent from the JS side, written on the handler thread together with the label
     * text.
     */
    private String title;


    private void refreshParams() {
        Location location = LocationManager.getInstance().getCurrentLocation();
        // compareAndSet lets only one caller in; a second call made while the flag is true returns
        // without touching the React view.
        if(!mOngoingRequest.compareAndSet(false, true)) {
            return;
        }

        // Launch options and the location name are refreshed only for a visible screen where
        // shouldProceed allows it.
        if (mIsActivityShowing && shouldProceed()) {
            mDelegate.updateLaunchOptions();
            displayLocationName(location);
        }

        mOngoingRequest.set(false);
    }

    @Override
    public void changeTitle(String text) {
        // Posted to mHandler because the call comes from the JS side; the label may not exist yet,
        // hence the null check.
        mHandler.post(() -> {
            title = text;
            if (mActionbar_textview_location_label != null) {
                mActionbar_textview_location_label.setText(text);
            }
        });
    }

    @Override
    public void checkForLocationPermission() {

    }

    @Override
    public void checkForMotionFitnessPermission() {

    }

    /**
     * Entering full screen hides the action bar and zeroes the top margin, and leaving it restores
     * both, each through a posted runnable.
     */
    public void enableFullScreen(boolean on) {
        super.enableFullscreen(on);
        if(on) {
            hideLocationBar();
        } else {
            unhideLocationBar();
        }
    }

    @Override
    public void expandVideo(boolean on) {
        super.expandVideo(on);
    }


    @Override
    public String getMainComponentName() {
        return "TrafficCamsListing";
    }

    @Override
    public String getPageViewName() {
        return "Traffic Cameras";
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new TrafficCamsReactDelegate();
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        // Ads are set up again after a GDPR consent change.
        if (event instanceof GdprChangedEvent) {
            setupAds();
        }
    }

    @Override
    public void hideAdView() {
        // With ads disabled nothing is posted, so the container keeps its current visibility.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            public void run() {
                View container = TrafficCamsActivity.this.getAdViewContainer();
                if (container != null && mIsActivityShowing) {
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideLocationBar() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mIsActivityShowing) {
                    // Hiding the bar and calling updateMargins(false) together set the top margin
                    // to 0, so the React content moves up into the freed space.
                    getSupportActionBar().hide();
                    updateMargins(false);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The panel and ads are rebuilt for the new configuration before a fresh banner is
        // requested.
        setupObsPanel();

        setupAds();
        refreshAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAds();
        setupObsPanel();
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means the refreshParams call in the next onResume is never
        // skipped because of a refresh that was interrupted.
        mOngoingRequest.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad request is queued first, and then the launch options and location name are
        // refreshed.
        refreshAd();
        refreshParams();
    }

    @Override
    public void onTabChanged(String tabTag) {

    }

    @Override
    public void on_Home_Icon_Clicked() {
        // NO OPERATION is fine
    }

    @Override
    public void refreshAd() {
        // With ads disabled this returns before maybeSendPageViewEvent, so no page view is sent
        // from here either.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        maybeSendPageViewEvent();
        mHandler.post(new Runnable() {
            public void run() {
                if(mIsActivityShowing) {
                    // The placement id, width and height are resource values, and the load runs
                    // only while the screen is still visible when the runnable executes.
                    String placementId = getResources().getString(R.string.placement_id_traffic_cams_banner);
                    AdSize inlineAdSize = new AdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(placementId, null, inlineAdSize);
                }
            }
        });
    }

    @Override
    public void requestLocationPermission() {

    }

    @Override
    public void requestMotionFitnessPermission(boolean showUi) {

    }

    @Override
    public void setProgressBar(boolean on) {
        // no progress bar
    }

    @Override
    public void setUpActionBar() {
        // The location drawables and the home image are removed because this screen shows a fixed
        // title instead of a location picker.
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

        // hide shift location pane
        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);

        // INVISIBLE, unlike GONE, keeps the alert icon's space in the action bar layout.
        mAlertIconContainer.setVisibility(View.INVISIBLE);

        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.traffic_cams));
    }

    @Override
    public void startMyLocationsActivity() {
        // A preference gates opening the locations screen; when it is off, the call does nothing.
        if (PreferencesManager.getInstance().isLocationChangeOnTrafficCamsAllowed()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                View container = TrafficCamsActivity.this.getAdViewContainer();
                if (container != null && mIsActivityShowing) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void unhideLocationBar() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().show();
                    updateMargins(true);
                }
            }
        });
    }

    @Override
    public void updateChildActivityName() {
        // NO OPERATION is fine
    }

    public void updateMargins(boolean on) {
        // Showing the bar pushes the content down by the bar's current height, so a 168 px bar
        // gives a 168 px top margin, while hiding it gives 0.
        int topInsetMargin = on ? getSupportActionBar().getHeight() : 0;

        ConstraintLayout rootView = findViewById(R.id.base_container);
        if(rootView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();

        // Only margin-capable layout params carry topMargin, and setLayoutParams re-applies them
        // so the new margin takes effect.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topInsetMargin;
            rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds the activity to the React component by supplying the root view, the launch option
     * bundle and the rule for when that bundle is resent.
     */
    class TrafficCamsReactDelegate extends ReactDelegate {
        public TrafficCamsReactDelegate () {
            super(TrafficCamsActivity.this, TrafficCamsActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // The location argument is ignored, because TrafficCamsParams reads the current
            // location from LocationManager itself.
            return TrafficCamsParams.getInstance().getTrafficCamsParams(TrafficCamsActivity.this);
        }

        @Override
        public ReactRootView getReactRootView() {
            // setContentView must run first so that the reactRootView id exists when findViewById
            // looks it up.
            TrafficCamsActivity.this.setContentView(R.layout.activity_base_react);
            return TrafficCamsActivity.this.findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Once the app has loaded, the launch options are pushed so the JS side starts with
            // the current params.
            TrafficCamsActivity.this.mDelegate.updateLaunchOptions();
        }

        @Override
        public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
            // Delegates to TrafficCamsParams, which compares only latitude and longitude.
            return TrafficCamsParams.getInstance().needsUpdate(oldParams, newParams);
        }
    }
}
