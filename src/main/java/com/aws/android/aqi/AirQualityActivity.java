/*
 * Hosts the React Native air-quality screen and carries out the native side of its commands.
 * AirQualityReactDelegate supplies the layout and the launch options from AqiParams. On load and
 * on every resume a content-list fetch runs, and its callback makes the delegate re-read the
 * options so the React app learns whether air quality is available. The hide, unhide and refresh
 * methods, reached from JavaScript through AirQualityViewController, post their view changes to
 * mHandler and act only while mIsActivityShowing is set.
 */
package com.aws.android.aqi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.appnexus.opensdk.AdSize;
import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.ReactRootView;

import java.util.concurrent.atomic.AtomicBoolean;

public class AirQualityActivity extends BaseReactActivity implements
        AirQualityReactNativeInterface {

    /*
     * Tracks whether a content list request is already in flight
     */
    private AtomicBoolean mOngoingRequest = new AtomicBoolean(false);

    /**
     * Refresh parameters, eg if location changes
     */
    private void refreshParams() {

        final Location location = LocationManager.getInstance().getCurrentLocation();

        // Return if we've already sent off a request
        if (!mOngoingRequest.compareAndSet(false, true)) return;

        // The compareAndSet above lets only one fetch run at a time; a resume during a fetch
        // returns early. The callback and onPause both clear the flag. If no callback ever
        // arrives, as when ContentAPI returns null and AqiParams sends nothing, only onPause
        // clears it. With a cached list the callback runs synchronously inside this call.
        AqiParams.getInstance().fetchContentList(this, location,
                new AqiParams.OnLoadListener() {

                    @Override
                    public void loaded() {
                        // update when content list completes only when we are in foreground
                        if (mIsActivityShowing && shouldProceed()) {
                            // Skipped when the screen is hidden or shouldProceed declines; the
                            // flag below is cleared either way.
                            mDelegate.updateLaunchOptions();
                            displayLocationName(location); // Update location label with new
                            // location, if needed
                        }
                        // reset background flag
                        mOngoingRequest.set(false);

                    }

                });
    }

    @Override
    public void enableFullScreen(boolean fullScreen) {
        // true hides the action bar and the ad; false restores both and reloads the ad.
        if (fullScreen) {
            hideLocationBar();
            hideAdView();
        } else {
            unhideLocationBar();
            unhideAdView();
            refreshAd();
        }
    }

    @Override
    public String getMainComponentName() {
        return "AirQualityDetailsApp";
    }

    @Override
    public String getPageViewName() {
        return "Air Quality";
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new AirQualityReactDelegate();
    }

    @Override
    public void handleEvent(Event ev) {
        super.handleEvent(ev);
        // Rebuilds the banner after a GDPR consent change.
        if (ev instanceof GdprChangedEvent) {
            // re-initialize ad
            initAdView((RelativeLayout) findViewById(R.id.adViewLayout));
        }
    }

    /**
     * Hide the ad view
     */
    @Override
    public void hideAdView() {
        // With ads disabled nothing is posted. The posted task checks the layout and the showing
        // flag again, since the activity may no longer be showing when it runs.
        if (!AdManager.areAdsEnabled(this)) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adViewLayout = findViewById(R.id.adViewLayout);
                if (adViewLayout != null && mIsActivityShowing) adViewLayout.setVisibility(View
                        .GONE);
            }
        });
    }

    @Override
    public void hideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    // Hiding the bar resets the container's top margin to 0 through
                    // updateMargins(false).
                    getSupportActionBar().hide();
                    updateMargins(false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize ad
        RelativeLayout stickyAdView = (RelativeLayout) findViewById(R.id.adViewLayout);
        // With ads enabled the banner is initialized. Otherwise its layout, if found, is set to
        // GONE so it takes no space.
        if (AdManager.areAdsEnabled(this)) initAdView(stickyAdView);
        if (!AdManager.areAdsEnabled(this) && stickyAdView != null) stickyAdView.setVisibility(View
                .GONE);

        // starting OBS panel
        if (DeviceInfo.isTablet(getApplicationContext()) && DeviceInfo.isLandscape(getApplicationContext
                ())) {
            // The OBS panel starts only on a tablet in landscape.
            initObsPanel(false);
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        super.onLocationChanged(loc);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the in-flight flag so refreshParams can fetch again on the next resume, even if
        // the earlier fetch has not called back.
        mOngoingRequest.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd();
        refreshParams();
    }

    @Override
    public void on_Home_Icon_Clicked() {
    }

    @Override
    public void refreshAd() {
        if (!AdManager.areAdsEnabled(this)) return;
        // The page-view event is sent first. The posted load uses the AQI banner placement and the
        // ad width and height from resources.
        maybeSendPageViewEvent();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    String adString = getResources().getString(R.string
                            .placement_id_aqi_banner);
                    AdSize size = new AdSize(getResources().getInteger(R.integer.ad_width),
                            getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(adString, null, size);
                }
            }
        });
    }

    @Override
    public void setProgressBar(boolean isLoading) {
        // no op
    }

    @Override
    public void setUpActionBar() {
        // When location change is not allowed on this screen, the location name loses its
        // drawables.
        if (mLocationNameTextView != null) {
            // remove the location name drawable when my locations is not available
            if (!PreferencesManager.getInstance().isLocationChangeOnAqiAllowed()) mLocationNameTextView
                    .setCompoundDrawables(null, null, null, null);
        }

        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }
        if (mActionbar_image_Home != null) {
            mActionbar_image_Home.setVisibility(View.GONE);
        }
    }

    @Override
    public void startMyLocationsActivity() {
        // Opens the locations screen only when location change is allowed here; otherwise the tap
        // does nothing.
        if (PreferencesManager.getInstance().isLocationChangeOnAqiAllowed()) super.startMyLocationsActivity();
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adViewLayout = findViewById(R.id.adViewLayout);
                if (adViewLayout != null && mIsActivityShowing) adViewLayout.setVisibility(View
                        .VISIBLE);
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
    public void updateChildActivityName() {
        // no op
    }

    /**
     * true sets the aqi_container top margin to the action bar's current height, which
     * unhideLocationBar passes after showing the bar; false resets it to 0. The margin applies
     * only when the container's layout params support margins.
     */
    public void updateMargins(boolean isLocationBarHidden) {

        int actionBarHeight = 0;

        if (isLocationBarHidden) {
            actionBarHeight = getSupportActionBar().getHeight();
        }

        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.aqi_container);
        ViewGroup.LayoutParams params = constraintLayout.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = actionBarHeight;
            constraintLayout.setLayoutParams(marginParams);
        }
    }

    class AirQualityReactDelegate extends ReactDelegate {

        public AirQualityReactDelegate() {
            super(AirQualityActivity.this, AirQualityActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Ignores the location argument. AqiParams reads the current location itself and
            // stamps each bundle with the time it was built.
            return AqiParams.getInstance().getAqiParams(AirQualityActivity.this);
        }

        @Override
        public ReactRootView getReactRootView() {
            // The screen layout is set here, so the ad layout and container can be found only
            // after this has run.
            AirQualityActivity.this.setContentView(R.layout.activity_aqi);
            return (ReactRootView) AirQualityActivity.this.findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            // Unlike refreshParams, this fetch is not guarded by mOngoingRequest and updates the
            // launch options without checking that the screen is showing.
            super.loadApp();
            // fetch the content list and update the launch options once it is loaded
            final Location location = LocationManager.getInstance().getCurrentLocation();
            AqiParams.getInstance().fetchContentList(AirQualityActivity.this, location, new
                    AqiParams.OnLoadListener() {
                        @Override
                        public void loaded() {
                            AirQualityActivity.this.mDelegate.updateLaunchOptions();
                        }
                    });
        }

        @Override
        public boolean needsUpdate(Bundle oldParams, Bundle currParams) {
            // AqiParams compares latitude, longitude and timestamp. Because getAqiParams stamps
            // the build time, two bundles built in different milliseconds always count as changed.
            return AqiParams.getInstance().needsUpdate(oldParams, currParams);
        }

    }

}
