/*
 * Hosts the Weekend/Weekday React Native screen and carries out the view changes its JavaScript
 * side asks for through WeekendWeekdayReactNativeInterface: loading, hiding and showing the banner
 * ad, and hiding or showing the action bar with a matching content margin. Most requests are
 * posted to mHandler and re-check mIsActivityShowing when they run. The inner WewdReactDelegate
 * supplies the root view and builds launch options from WeekendWeekdayParams plus the autoPlay
 * extra. On resume the ad is refreshed and the location name is updated.
 */
package com.aws.android.wewd;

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
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.Constants;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.PageViewEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.facebook.react.ReactRootView;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeekendWeekdayActivity extends BaseReactActivity implements
        WeekendWeekdayReactNativeInterface {

    /**
     * Guards updateLocationName against overlapping runs; onPause clears it so that a run cut
     * short cannot block later resumes.
     */
    private AtomicBoolean loadInProgress = new AtomicBoolean(false);
    // Whether the video should start playing automatically
    private boolean autoPlay = false;

    /**
     * Updates launch options and shows the current location's name, but only when the activity is
     * showing and shouldProceed() agrees. compareAndSet lets one caller through at a time; a
     * caller arriving while the flag is set returns at once and does nothing.
     */
    private void updateLocationName() {
        Location location = LocationManager.getInstance().getCurrentLocation();

        // Check if a load is already in progress
        if (!loadInProgress.compareAndSet(false, true)) {
            return;
        }

        if (mIsActivityShowing && shouldProceed()) {
            // update react layers
            mDelegate.updateLaunchOptions();

            displayLocationName(location);
        }

        loadInProgress.set(false);
    }

    @Override
    public void refreshAd() {
        // With ads disabled this returns before maybeSendPageViewEvent, so no page-view event is
        // logged from here either.
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }
        maybeSendPageViewEvent();
        // The load is posted, and it re-checks mIsActivityShowing when it runs, because the
        // activity may stop showing before the posted task executes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsActivityShowing) {
                    final String placementIDONDETAILSCREEN =
                            getResources().getString(R.string.placement_id_wewd_banner);
                    // The size is read from resources on each call, so the call to refreshAd in
                    // onConfigurationChanged picks up the values for the new configuration.
                    AdSize adSize = new AdSize(
                            getResources().getInteger(R.integer.ad_width),
                            getResources().getInteger(R.integer.ad_height));
                    getAdView().loadAd(placementIDONDETAILSCREEN, null, adSize);
                }
            }
        });
    }

    /**
     * Sets the top margin of base_container to the action bar height while the location bar is
     * visible, and to 0 otherwise. For example, a 168 px bar gives topMargin 168. Nothing changes
     * if the container is missing or its layout params carry no margins.
     */
    public void setContentTopMargin(boolean locationBarVisible) {
        int topMargin = 0;

        if (locationBarVisible) {
            // Offset the content by the action bar height while the location bar is shown
            int height = getSupportActionBar().getHeight();
            topMargin = height;
        }

        ConstraintLayout layout = findViewById(R.id.base_container);

        if (layout == null) {
            return;
        }

        ViewGroup.LayoutParams params = layout.getLayoutParams();

        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = topMargin;
            // Setting the params again makes the layout apply the new margin; changing the field
            // alone would not request a new layout pass.
            layout.setLayoutParams(marginParams);
        }
    }

    @Override
    public void hideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adFrame = getAdViewContainer();
                if (adFrame != null && mIsActivityShowing) {
                    adFrame.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void unhideAdView() {
        if (!AdManager.areAdsEnabled(this)) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View adFrame = getAdViewContainer();
                if (adFrame != null && mIsActivityShowing) {
                    adFrame.setVisibility(View.VISIBLE);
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
                    // The bar is hidden before the margin is reset to 0, so the content moves up
                    // into the freed space.
                    getSupportActionBar().hide();
                    setContentTopMargin(false);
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
                    setContentTopMargin(true);
                }
            }
        });
    }

    @Override
    public String getCurrentPageViewName() {
        return "Weekend/Weekday";
    }

    @Override
    public String getMainComponentName() {
        return "WEWDDetailsApp";
    }

    @Override
    public String getPageViewName() {
        return "Weekend/Weekday";
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new WewdReactDelegate();
    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);
        if (event instanceof GdprChangedEvent) {
            // Ads are set up again after the base class has handled a GdprChangedEvent.
            setupAds();
        }
    }

    @Override
    public void maybeSendPageViewEvent() {
        // The timestamp is updated on every call, whether an event is sent or not, so an event
        // goes out only when more than pageCountDelayValue ms have passed since the previous call.
        // For example, with a 5000 ms delay, calls at 0, 3000 and 6000 send only at 0.
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
            PageViewEvent event = new PageViewEvent();
            event.setTimestamp(Calendar.getInstance().getTimeInMillis());
            event.setPageName("Weekend/Weekday");
            event.setBusinessDomain(Constants.BUSINESS_DOMAINS.get("Weekend/Weekday"));
            ClientLoggingHelper.logEvent(getApplicationContext(), event);
        }
        lastPageCountEventTimeStamp = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the obs panel and the ad setup for the new configuration, then loads a fresh
        // banner.
        setupObsPanel();
        setupAds();
        refreshAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupObsPanel();
        setupAds();
    }

    @Override
    public void on_Home_Icon_Clicked() {
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the guard so that the updateLocationName call in onResume can run even if an
        // earlier run never finished.
        loadInProgress.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd();
        updateLocationName();
    }

    @Override
    public void setProgressBar(boolean show) {
    }

    @Override
    public void setUpActionBar() {
        // Replaces the location title with the fixed menu_weekend_weekday label: the location name
        // and home image are hidden, while up navigation and the title are enabled.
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
        mActionbar_textview_location_label.setText(getString(R.string.menu_weekend_weekday));
    }

    @Override
    public void startMyLocationsActivity() {
        // Opens My Locations only when PreferencesManager.getInstance().isMyLocationsEnabled() is true.
        if (PreferencesManager.getInstance().isMyLocationsEnabled()) {
            super.startMyLocationsActivity();
        }
    }

    @Override
    public void updateChildActivityName() {
    }

    /**
     * Binds this activity to the WEWDDetailsApp component and supplies its root view, launch
     * options and change check.
     */
    class WewdReactDelegate extends ReactDelegate {

        public WewdReactDelegate(){
            super(WeekendWeekdayActivity.this, WeekendWeekdayActivity.this.getMainComponentName());
        }

        @Override
        public ReactRootView getReactRootView() {
            // The layout must be inflated before the lookup, because findViewById searches the
            // activity's current content view.
            setContentView(R.layout.activity_base_react);

            return findViewById(R.id.reactRootView);
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            // autoPlay is refreshed from the intent extra when an intent is present; otherwise the
            // field keeps its last value, which starts as false. It goes into the bundle under the
            // same autoPlay key the spotlight module uses.
            if(getActivity() != null && getIntent() != null){
                autoPlay = getIntent().getBooleanExtra("autoPlay", false);
            }
            Bundle options = WeekendWeekdayParams.getInstance().buildParams(WeekendWeekdayActivity.this);
            options.putBoolean("autoPlay", autoPlay);
            return options;
        }

        @Override
        public boolean needsUpdate(Bundle newParams, Bundle currentParams) {
            // Reports a change when coordinates, temperature unit, wind unit or locale differ
            // between the two bundles.
            return WeekendWeekdayParams
                    .getInstance()
                    .hasParamsChanged(newParams, currentParams);
        }

        @Override
        public void loadApp() {
            super.loadApp();
            mDelegate.updateLaunchOptions();
        }
    }
}
