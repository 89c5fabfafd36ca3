/*
 * Hosts the React Native "WeatherCamsListing" screen inside the app's shared React activity and
 * carries out the native requests that JavaScript sends through WeatherCamsViewController.
 * WeatherCamsParams supplies the launch options, and the inner delegate asks for a reload only
 * when the latitude or longitude in them changes. Ad, action bar and margin changes are posted to
 * mHandler, and each runnable checks mIsActivityShowing when it runs, so work queued just before
 * the screen leaves view is dropped. onResume refreshes the ad and then runs
 * updateLocationDisplay, which updateInProgress guards.
 */
package com.aws.android.weatherCams;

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
import com.facebook.react.ReactRootView;

import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherCamsActivity extends BaseReactActivity implements WeatherCamsReactNativeInterface {


    /**
     * Lets only one updateLocationDisplay run at a time; onPause also clears it.
     */
    private AtomicBoolean updateInProgress = new AtomicBoolean(false);
    /**
     * Gives the shared ReactDelegate this screen's component name, launch options and root view.
     */
    class WeatherCamsReactDelegate extends ReactDelegate {
        public WeatherCamsReactDelegate() {
            super(WeatherCamsActivity.this, WeatherCamsActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Builds fresh options from the current location on every call and does not use the
            // location passed in.
            return WeatherCamsParams.getInstance().buildLaunchOptions(WeatherCamsActivity.this);
        }

        @Override
        public ReactRootView getReactRootView() {
            // Inflates the shared React layout here and returns its root view, so this screen's
            // content is set when the delegate asks for the view.
            setContentView(R.layout.activity_base_react);
            return (ReactRootView) findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Refreshes the options after the base load so the screen starts with current location
            // data.
            mDelegate.updateLaunchOptions();
        }

        @Override
        public boolean needsUpdate(Bundle currentLaunchOptions, Bundle newLaunchOptions) {
            // Only a change in latitude or longitude counts as needing an update; changes to ad,
            // unit or other options do not.
            return WeatherCamsParams.getInstance().hasLocationChanged(currentLaunchOptions, newLaunchOptions);
        }
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new WeatherCamsReactDelegate();
    }
    private void updateLocationDisplay() {
        Location newLocation = LocationManager.getInstance().getCurrentLocation();
        
        // compareAndSet lets a single caller through; a second call made while the first is
        // running returns at once.
        if (!this.updateInProgress.compareAndSet(false, true)) {
            return;
        }
            if (mIsActivityShowing) {
                if (shouldProceed()) {
                    // Refreshes the launch options first and then shows the name of the location
                    // read at the start of this method.
                    mDelegate.updateLaunchOptions();

                    displayLocationName(newLocation);
                }
            }
        // Clears the flag so the next resume can run the update again.
        updateInProgress.set(false);
    }

    @Override
    public void updateChildActivityName() {

    }

    @Override
    public String getPageViewName() {
        return "Weather Cameras";
    }

    @Override
    public String getMainComponentName() {
        return "WeatherCamsListing";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After the configuration change, the observation panel and ads are rebuilt and then a new
        // ad is requested.
        super.onConfigurationChanged(newConfig);
        setupObsPanel();
        setupAds();
        refreshAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads and the observation panel are set up once the base activity has been created.
        setupAds();
        setupObsPanel();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        super.onLocationChanged(newLocation);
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
    }
    if (mActionbar_image_Home != null) {
        mActionbar_image_Home.setVisibility(View.GONE);
    }
    mLocationNameTextView.setVisibility(View.GONE);
    mLocationNameLayout.setVisibility(View.GONE);
    // INVISIBLE rather than GONE keeps the space of the alert icon in the bar.
    mAlertIconContainer.setVisibility(View.INVISIBLE);
    mActionbar_textview_location_label.setVisibility(View.VISIBLE);
    mActionbar_textview_location_label.setText(getString(R.string.weather_cams));
}
    @Override
    public void on_Home_Icon_Clicked() {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the update guard so the next onResume can always run updateLocationDisplay.
        updateInProgress.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd();
        updateLocationDisplay();

    }

    @Override
    public void setProgressBar(boolean val) {

    }

    @Override
    public void startMyLocationsActivity() {
        // Opens My Locations only when that preference is on; otherwise the call is ignored.
        if (PreferencesManager.getInstance().isMyLocationsEnabled()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void refreshAd() {

        // With ads off, neither the page view event nor the ad load happens.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        maybeSendPageViewEvent();

        mHandler.post(new Runnable() {

            public void run() {

                // check to make sure activity is still visible
                if( mIsActivityShowing) {
                    // The banner uses the weather cams placement and a size taken from the
                    // ad_width and ad_height resources.
                    String placementId = getResources().getString(R.string.placement_id_weather_cams_banner);
                    AdSize adSize = new AdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(placementId, null, adSize);
                }
            }

        });
    }

    @Override
    public void enableFullScreen(boolean enabled) {
        // Entering full screen hides the action bar and drops the top margin, and leaving it does
        // the reverse; both bar changes are posted before the ad refresh, so they run first.
        if (enabled) {
            hideLocationBar();
        } else {
            unhideLocationBar();
        }
        refreshAd();
    }

    @Override
    public void hideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {

            public void run() {
                View adView = getAdViewContainer();
                if (adView != null && mIsActivityShowing) {
                    adView.setVisibility(View.GONE);
                }
            }

        });
    }

    // adjust the top margin of the content to leave room for the action bar, if shown.
    public void setContentTopMargin(boolean hasActionBar) {
        // With an action bar the margin equals its current height in pixels, so a bar 56 pixels
        // high gives a top margin of 56; without one the margin is 0.
        int top = hasActionBar? getSupportActionBar().getHeight() : 0;
        ConstraintLayout content = (ConstraintLayout) findViewById(R.id.base_container);
        if (content == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams =  content.getLayoutParams();

        // Only margin-capable layout params can hold a top margin; other kinds are left as they
        // are.
        if ( layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = top;

            // Setting the params back makes the layout apply the new margin.
            content.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        mHandler.post(new Runnable() {

            public void run() {
                View adView = getAdViewContainer();
                if (adView != null && mIsActivityShowing) {
                    adView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void hideLocationBar() {
        mHandler.post(new Runnable() {

            public void run() {
                if (mIsActivityShowing) {
                    // Hiding the action bar removes the room it needs, so the margin is set to 0
                    // right after.
                    getSupportActionBar().hide();
                    setContentTopMargin(false);
                }
            }

        });
    }

    @Override
    public void unhideLocationBar() {
        mHandler.post(new Runnable() {

            public void run() {
                if (mIsActivityShowing) {
                    // Showing the bar again puts back a margin equal to the bar's height.
                    getSupportActionBar().show();
                    setContentTopMargin(true);
                }
            }

        });
    }

    @Override
    public void expandVideo(boolean expand) {
        super.expandVideo(expand);
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        // A GDPR consent change rebuilds the ads after the base class has handled the event.
        if (event instanceof GdprChangedEvent) {
            setupAds();
        }
    }

}
