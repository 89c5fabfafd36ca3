/*
 * Hosts the hurricane React Native screen and manages the native parts around it: the action bar,
 * an ad banner and an optional observation panel. HurricaneReactDelegate inflates
 * activity_hurricane and supplies launch props built by HurricaneParams. The
 * HurricaneReactNativeInterface methods let HurricaneViewController hide or restore the action bar
 * and banner from JavaScript. Their UI work is posted to mHandler and checks mIsActivityShowing
 * again when it runs, so a request that lands after the screen stops showing does nothing.
 * onResume reloads the ad and re-sends launch options.
 */
package com.aws.android.hurricane;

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

public class HurricaneActivity extends BaseReactActivity implements HurricaneReactNativeInterface {
    /**
     * Guards refreshParams against overlapping runs: compareAndSet(false, true) lets only one
     * caller through at a time.
     */
    private AtomicBoolean mOngoingRequest = new AtomicBoolean(false);

    @Override
    public void closeHurricane() {
        finish();
    }

    @Override
    public void enableFullScreen(boolean enable) {
        // Entering full screen hides the action bar and banner; leaving it restores both and asks
        // for a fresh ad.
        if (enable) {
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
        return "HurricaneDetailsApp";
    }

    @Override
    public String getPageViewName() {
        return "hurricane";
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new HurricaneReactDelegate();
    }

    @Override
    public View getScreenshotRootView() {
        return mDelegate.getRootView();
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        if (event instanceof GdprChangedEvent) {
            // A GDPR change re-initialises the banner without checking whether ads are enabled,
            // unlike onCreate.
            initAdView((RelativeLayout) findViewById(R.id.adViewLayout));
        }
    }

    @Override
    public void hideAdView() {
        // With ads disabled nothing is posted and the banner keeps whatever visibility it has.
        if(!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final View adViewLayout = findViewById(R.id.adViewLayout);
                // Checked when the runnable executes rather than when it is posted, because the
                // activity may stop showing in between.
                if (adViewLayout != null && mIsActivityShowing) {
                    adViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsActivityShowing){
                    return;
                }
                // Hiding the bar is paired with updateMargins(false), which drops the container's
                // top margin to 0 so the React view can use that space.
                getSupportActionBar().hide();
                updateMargins(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate and may be null; only the disabled-ads branch below
        // checks for null.
        final RelativeLayout adViewLayout = (RelativeLayout)findViewById(R.id.adViewLayout);

        if(AdManager.areAdsEnabled(this)) {
            initAdView(adViewLayout);
        }

        // With ads off the banner slot is collapsed to GONE so it takes no layout space.
        if (!AdManager.areAdsEnabled(this) && adViewLayout != null) {
            adViewLayout.setVisibility(View.GONE);
        }

        // The observation panel is set up only when the device both supports it and has it turned
        // on.
        if (DeviceInfo.isObsPanelSupported(getApplicationContext()) && DeviceInfo.isObsPanelEnabled(getApplicationContext())) {
            initObsPanel(false);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the guard so a later refreshParams can always get through after the activity
        // resumes.
        mOngoingRequest.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the banner and then attempts a parameter refresh.
        refreshAd();
        refreshParams();
    }

    @Override
    public void on_Home_Icon_Clicked() {

    }

    @Override
    public void refreshAd() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        // The page-view event is sent before posting, so it goes out even if the activity stops
        // showing before the ad load runs.
        maybeSendPageViewEvent();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsActivityShowing){
                    return;
                }
                String placementId = getResources().getString(R.string.placement_id_hurricane_banner);
                AdSize adSize = new AdSize(
                        getResources().getInteger(R.integer.ad_width),
                        getResources().getInteger(R.integer.ad_height));
                // The banner size comes from integer resources; for example ad_width 320 and
                // ad_height 50 would request a 320x50 ad.
                getAdView().loadAd(placementId, null, adSize);
            }
        });

    }

    private void refreshParams() {
        // Read before the guard, so the location is fetched even when the call then returns early.
        Location currentLocation = LocationManager.getInstance().getCurrentLocation();

        if (!mOngoingRequest.compareAndSet(false, true)) {
            // Return if there is an ongoing request.
            return;
        }

        // Launch options and the displayed location name are updated together, and only while the
        // activity is showing and shouldProceed agrees.
        if (mIsActivityShowing && shouldProceed()) {
            mDelegate.updateLaunchOptions();
            displayLocationName(currentLocation);
        }
        // Cleared within the same call, so the guard only blocks calls that overlap this block.
        mOngoingRequest.set(false);
    }

    @Override
    public void setProgressBar(boolean show) {

    }

    @Override
    public void setUpActionBar() {
        if(mLocationNameTextView != null){
            mLocationNameTextView.setCompoundDrawables(null,null,null,null);
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        if(mActionbar_image_Home!= null)
            mActionbar_image_Home.setVisibility(View.GONE);

        // The location name and its layout are hidden and the alert icon is made INVISIBLE, so it
        // keeps its space; a fixed hurricane-center label is shown instead.
        mLocationNameTextView.setVisibility(View.GONE);
        mLocationNameLayout.setVisibility(View.GONE);
        mAlertIconContainer.setVisibility(View.INVISIBLE);
        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.menu_hurricane_center));
    }

    @Override
    public void startMyLocationsActivity() {
        // My Locations opens only when the preference enables it; otherwise the request is
        // ignored.
        if (PreferencesManager.getInstance().isMyLocationsEnabled()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void unhideAdView() {
        if(!AdManager.areAdsEnabled(this)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final View adViewLayout = findViewById(R.id.adViewLayout);
                if (adViewLayout != null && mIsActivityShowing) {
                    adViewLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void unhideLocationBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mIsActivityShowing){
                    return;
                }
                getSupportActionBar().show();
                updateMargins(true);
            }
        });
    }

    @Override
    public void updateChildActivityName() {

    }

    public void updateMargins(boolean addMargin) {
        // The margin matches the action bar's height at the moment of the call; for example a bar
        // 168 px tall gives topMargin 168 when showing and 0 when hiding.
        int topMargin = addMargin ? getSupportActionBar().getHeight() : 0;
        final ConstraintLayout root = findViewById(R.id.hurricane_container);
        if (root == null) {
            return;
        }
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Only margin-capable layout params are changed; with any other kind the container is left
        // as it is.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).topMargin = topMargin;
            root.setLayoutParams(params);
        }
    }

    /**
     * Supplies this activity's component name, root view and launch props to the React host.
     */
    class HurricaneReactDelegate extends ReactDelegate {
        public HurricaneReactDelegate() {
            super(HurricaneActivity.this, HurricaneActivity.this.getMainComponentName());
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            return HurricaneParams.getInstance().getHurricaneParams(HurricaneActivity.this);
        }

        @Override
        public ReactRootView getReactRootView() {
            // The content view is set here, so activity_hurricane and its reactRootView exist only
            // once the delegate has asked for its root view.
            setContentView(R.layout.activity_hurricane);
            return findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // Launch options are pushed again right after the app loads.
            mDelegate.updateLaunchOptions();
        }

        @Override
        public boolean needsUpdate(Bundle oldProps, Bundle newProps) {
            // Only a change of latitude or longitude counts as needing an update.
            return HurricaneParams.getInstance().needsUpdate(oldProps, newProps);
        }
    }
}
