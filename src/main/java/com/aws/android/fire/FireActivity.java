/*
 * React Native screen that hosts the FireApp component and adjusts the action bar and banner ad
 * around it. Its FireReactDelegate inflates the activity layout when asked for the root view and
 * builds launch options from FireParams. On resume it loads an ad and refreshes the launch options
 * and location name, guarded by mOngoingRequest. The hide and unhide callbacks, reached from
 * JavaScript through JWPlayerManager, post their view changes to mHandler and skip them if the
 * activity is no longer showing.
 */
package com.aws.android.fire;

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

public class FireActivity extends BaseReactActivity implements FireReactNativeInterface {

    /**
     * True while refreshParams is running, so an overlapping call returns at once instead of
     * repeating the update; onPause resets it.
     */
    private AtomicBoolean mOngoingRequest = new AtomicBoolean(false);

    /**
     * Close the activity
     */
    @Override
    public void closeFire() {
        finish();
    }

    /**
     * No-op
     */
    @Override
    public void enableFullScreen(boolean full) {
        // no impl
    }

    /**
     * @return Name of the React Native component loaded by this activity
     */
    @Override
    public String getMainComponentName() {
        return "FireApp";
    }

    /**
     * @return the name reported with page view events
     */
    @Override
    public String getPageViewName() {
        return "fire";
    }

    class FireReactDelegate extends ReactDelegate {

        public FireReactDelegate() {
            super(FireActivity.this, FireActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // Launch options come from FireParams alone; the location argument is not used.
            return FireParams.getInstance().getFireParams(FireActivity.this);
        }

        @Override
        public boolean needsUpdate(Bundle oldOptions, Bundle newOptions) {
            // FireParams decides whether a change of options calls for an update.
            return FireParams.getInstance().needsUpdate(oldOptions, newOptions);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Sends the current launch options right after the base class loads the app, so the
            // component starts with the FireParams values.
            FireActivity.this.mDelegate.updateLaunchOptions();
        }

        @Override
        public ReactRootView getReactRootView() {
            // Provide hook for inflating main view
            FireActivity.this.setContentView(R.layout.activity_fire);
            // setContentView above must run first, or reactRootView is not yet in the view
            // hierarchy and this lookup returns null.
            return (ReactRootView) FireActivity.this.findViewById(R.id.reactRootView);
        }


    }

    /**
     * Creates the delegate that loads the React app in this activity
     */
    @Override
    public ReactDelegate getReactDelegate() {
        return new FireReactDelegate();
    }

    /**
     * Returns the view that is captured as a screenshot
     */
    @Override
    public View getScreenshotRootView() {
        return mDelegate.getRootView();
    }

    /**
     * No-op
     */
    @Override
    public void setProgressBar(boolean visible) {
        // no impl
    }

    @Override
    public void setUpActionBar() {

        if (mLocationNameTextView != null) {
            // remove the drawables beside the location name
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }

        if (mActionBar != null) {
            // Show the Up button in the action bar.
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        if (mActionbar_image_Home != null) {
            mActionbar_image_Home.setVisibility(View.GONE);
        }
        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the alert icon's space in the bar, while the location views above are
        // GONE and free theirs; the fire_center string is shown in their place.
        mAlertIconContainer.setVisibility(View.INVISIBLE);

        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.fire_center));
    }

    @Override
    public void hideAdView() {
        if (!AdManager.areAdsEnabled(this)) return;

        mHandler.post(() -> {
            View mAdViewLayout = findViewById(R.id.adViewLayout);
            if (mAdViewLayout != null) {
                // Checked inside the posted task because the activity may stop showing between the
                // post and the run.
                if (mIsActivityShowing) {
                    mAdViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideLocationBar() {

        mHandler.post(() -> {
            if (mIsActivityShowing) {
                getSupportActionBar().hide();
                // Zeroes the container's top margin so the content moves up into the space the
                // hidden bar left.
                updateMargins(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Looked up after super.onCreate; it may be null, and the second check below hides it only
        // when it exists.
        RelativeLayout mAdViewLayout = (RelativeLayout) findViewById(R.id.adViewLayout);
        if(AdManager.areAdsEnabled(this)) {
            initAdView(mAdViewLayout);
        }

        if (!AdManager.areAdsEnabled(this) && (mAdViewLayout != null)) {
            mAdViewLayout.setVisibility(View.GONE);
        }

        if (DeviceInfo.isTablet(getApplicationContext()) && DeviceInfo.isLandscape(getApplicationContext())) {
            initObsPanel(false);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

    }

    @Override
    public void on_Home_Icon_Clicked() {
        // In Fire, Home icon does nothing
    }

    /**
     * Clears the pending refresh flag when the activity is paused
     */
    @Override
    public void onPause() {
        super.onPause();

        // Releases the refresh guard so the refresh on the next resume is not blocked.
        mOngoingRequest.set(false);
    }

    /**
     * This is called just after the activity is shown
     */
    @Override
    public void onResume() {
        super.onResume();

        // Both run on every resume; refreshAd returns early when ads are disabled.
        refreshAd();
        refreshParams();

    }

    @Override
    public void refreshAd() {
        if (!AdManager.areAdsEnabled(this)) return;

        // Sent before posting, so the page view is recorded even if the activity stops showing
        // before the ad load runs.
        maybeSendPageViewEvent();


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    String placementID = getResources().getString(R.string.placement_id_fire_banner);
                    AdSize sizes = new AdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));

                    getAdView().loadAd(placementID, null, sizes);

                }
            }
        });

    }

    private void refreshParams() {

        LocationManager locationManager = LocationManager.getInstance();

        Location fireLocation = locationManager.getCurrentLocation();
        // compareAndSet lets only one caller in; if the flag is already true the method returns
        // without any update.
        if (!mOngoingRequest.compareAndSet(false, true)) return;
        // Needs the activity showing and shouldProceed true; otherwise the guard is released with
        // no update.
        if (mIsActivityShowing && shouldProceed()) {
            mDelegate.updateLaunchOptions();
            displayLocationName(fireLocation);  // Update ActionBar
        }

        mOngoingRequest.set(false);
    }


    @Override
    public void startMyLocationsActivity() {
        // When My Locations is turned off in preferences the request is ignored.
        if (PreferencesManager.getInstance().isMyLocationsEnabled()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) return;

        mHandler.post(() -> {
            View mAdViewLayout = findViewById(R.id.adViewLayout);
            if (mAdViewLayout != null) {
                if (mIsActivityShowing) {
                    mAdViewLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void unhideLocationBar() {

        mHandler.post(() -> {
            if (mIsActivityShowing) {
                getSupportActionBar().show();
                updateMargins(true);
            }
        });
    }

    /**
     * No-op
     */
    @Override
    public void updateChildActivityName() {
        // no-op
    }

    /**
     * Update the margin of the main view so that it is immediately below the action bar at all times
     *
     * @param added whether the action bar is shown
     */
    public void updateMargins(boolean added) {
        // Example: with the bar shown and 168 pixels tall, the container's top margin becomes 168;
        // hidden gives 0. The height is read at the time of the call.
        int height = added ? getSupportActionBar().getHeight() : 0;
        ConstraintLayout v = findViewById(R.id.firecenter_container);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Other layout param types are left unchanged, so no margin is applied to them.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            params.topMargin = height;
            v.setLayoutParams(params);
        }
    }


    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        // On a GDPR change the ad view is set up again on the current ad layout, without the
        // ads-enabled check used in onCreate.
        if (event instanceof GdprChangedEvent) {
            RelativeLayout mAdViewLayout = findViewById(R.id.adViewLayout);
            initAdView(mAdViewLayout);
        }
    }

}
