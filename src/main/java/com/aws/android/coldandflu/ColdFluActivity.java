/*
 * Hosts the Cold & Flu React Native screen and carries out its requests to change the action bar
 * and the ad banner. A ColdFluReactDelegate supplies the layout and the launch options built by
 * ColdFluParams, and asks for a reload only when the coordinates change. onResume loads the banner
 * and refreshes the location behind an AtomicBoolean guard. Each requested UI change is posted
 * through mHandler and applied only if the activity is still showing when it runs.
 */
package com.aws.android.coldandflu;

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
import com.facebook.react.ReactRootView;

import java.util.concurrent.atomic.AtomicBoolean;

public class ColdFluActivity extends BaseReactActivity implements ColdFluReactNativeInterface {

    private static final String TAG = ColdFluActivity.class.getSimpleName();
    /**
     * Set while refreshLocationName runs; onPause clears it so the next onResume can refresh again
     * even if an earlier run never reached its reset.
     */
    private AtomicBoolean isUpdatingLocation = new AtomicBoolean(false);

    @Override
    public String getMainComponentName() {
        return "ColdFluDetails";
    }

    @Override
    public String getPageViewName() {
        return "Cold & Flu";
    }

    @Override
    public String getCurrentPageViewName() {
        return "Cold & Flu";
    }


    private void refreshLocationName() {
        LocationManager locationManager = LocationManager.getInstance();
        Location location = locationManager.getCurrentLocation();
        // compareAndSet lets only one caller in at a time; a second call made while one is in
        // progress returns at once instead of waiting.
        if (!isUpdatingLocation.compareAndSet(false, true)) {
            return;
        }
        // Launch options are refreshed before the name is shown, and nothing happens while the
        // activity is hidden or shouldProceed returns false.
        if (mIsActivityShowing && shouldProceed()) {
            mDelegate.updateLaunchOptions();
            displayLocationName(location);
        }
        isUpdatingLocation.set(false);
    }

    @Override
    public void hideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        // mIsActivityShowing is checked when the Runnable runs, not when it is posted, so a
        // request that arrives as the activity goes away is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adViewLayout = findViewById(R.id.adViewLayout);
                if (null != adViewLayout) {
                    if (mIsActivityShowing) {
                        adViewLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adViewLayout);
        // With ads enabled the ad view is set up; with ads disabled the ad area is set to GONE, so
        // it takes no space.
        if (AdManager.areAdsEnabled(this)) {
            initAdView(adViewLayout);
        }

        if (!AdManager.areAdsEnabled(this) && adViewLayout != null) {
            adViewLayout.setVisibility(View.GONE);
        }
        if (DeviceInfo.isTablet(getApplicationContext()) && DeviceInfo.isLandscape(getApplicationContext())) {
            initObsPanel(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdBanner();
        refreshLocationName();
    }

    @Override
    public void onPause() {
        super.onPause();

        isUpdatingLocation.set(false);
    }

    public void updateTopMargin(boolean withActionbar) {
        // The top margin equals the action bar height when the bar is shown and 0 when it is
        // hidden; for example, a 168 px bar gives a 168 px top margin.
        int actionBarHeight = 0;
        if (withActionbar) {
            actionBarHeight = getSupportActionBar().getHeight();
        }

        ConstraintLayout contentView = (ConstraintLayout) findViewById(R.id.cold_flu_container);
        if (contentView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Only margin-capable layout params can take a top margin; with any other kind the layout
        // is left unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = actionBarHeight;
            contentView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void showAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adViewLayout = findViewById(R.id.adViewLayout);
                if (null != adViewLayout) {
                    if (mIsActivityShowing) {
                        adViewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        if (event instanceof GdprChangedEvent) {
            RelativeLayout adViewLayout = (RelativeLayout) findViewById(R.id.adViewLayout);
            // A GDPR change rebuilds the ad view after the base class has handled the event.
            initAdView(adViewLayout);
        }
    }

    @Override
    public void hideActionBar() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().hide();
                    // The margin is updated in the same posted run as the bar, so the content and
                    // the bar stay in step.
                    updateTopMargin(false);
                }
            }
        });
    }

    @Override
    public void showActionBar() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mIsActivityShowing) {
                    getSupportActionBar().show();
                    updateTopMargin(true);
                }
            }
        });
    }

    @Override
    public void loadAdBanner() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        // The page view may be sent even when the banner load below is skipped because the
        // activity is no longer showing.
        maybeSendPageViewEvent();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    // AdView
                    String placement = getResources().getString(R.string.placement_id_cold_flu_banner);
                    AdSize size = new AdSize(getResources().getInteger(R.integer.ad_width), getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(placement, null, size);
                }
            }
        });
    }


    @Override
    public void setUpActionBar() {
        // The location name and home icon are hidden, and the fixed Cold & Flu label is shown
        // instead.
        if (mLocationNameTextView != null) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
            mLocationNameTextView.setVisibility(View.GONE);
        }
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
        }

        if (mActionbar_image_Home != null) {
            mActionbar_image_Home.setVisibility(View.GONE);
        }

        mLocationNameLayout.setVisibility(View.GONE);
        mAlertIconContainer.setVisibility(View.INVISIBLE);

        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(getString(R.string.menu_cold_flu));
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new ColdFluReactDelegate();
    }

    class ColdFluReactDelegate extends ReactDelegate {

        public ColdFluReactDelegate() {
            super(ColdFluActivity.this, ColdFluActivity.this.getMainComponentName());
        }

        @Override
        public ReactRootView getReactRootView() {
            // The content view must be set before the lookup, because findViewById only finds
            // views in the inflated layout.
            setContentView(R.layout.activity_cold_flu);
            return (ReactRootView) findViewById(R.id.reactRootView);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            // After the base load, launch options are updated again through the activity's
            // delegate.
            ColdFluActivity.this.mDelegate.updateLaunchOptions();
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // The location argument is ignored; ColdFluParams reads the current location itself.
            return ColdFluParams.getInstance().getLaunchOptions(ColdFluActivity.this);
        }

        @Override
        public boolean needsUpdate(Bundle newState, Bundle oldState) {
            // Only a change in latitude or longitude counts; a new title with the same coordinates
            // does not trigger an update.
            return ColdFluParams.getInstance().hasLocationChanged(newState, oldState);
        }
    }
}
