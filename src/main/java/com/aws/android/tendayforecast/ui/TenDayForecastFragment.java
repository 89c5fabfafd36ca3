/*
 * Shows the ten-day forecast as the React Native module "dailyForecastApp" and keeps it in step
 * with location, visibility and the page lifecycle. The delegate builds launch options from the
 * current location and reloadDataTimestamp, and only loads the module when the home activity's
 * slider sits at index 2. reloadData either pushes fresh launch options or lazily loads the module
 * once, using appLoaded to choose. Location and event listeners are added in onStart or when the
 * page is swiped in, and removed in onStop or when it leaves. Pause and resume are passed to the
 * React page as "onTenDayPagePaused" and "onTenDayPageResumed" events.
 */
package com.aws.android.tendayforecast.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaAdHelper;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.content.ui.ContentBaseReactFragment;
import com.aws.android.elite.R;
import com.aws.android.hourlyforecast.ui.RNForecastParams;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.AppPageLoadEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.tendayforecast.model.ForecastExpandableListView;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Ten day forecast page hosted in a React Native view.
 */
public class TenDayForecastFragment extends ContentBaseReactFragment implements LocationChangedListener, EventReceiver {
    public static final String TAG = TenDayForecastFragment.class.getSimpleName();

    /**
     * Set in onPause and cleared in onResume, so the resumed event and new ad request id are
     * produced only after a real pause, not on the first resume after creation.
     */
    public boolean wasPaused;
    /**
     * True once the React module has been loaded by loadApp or reloadData; reloadData uses it to
     * choose between updating launch options and lazy loading.
     */
    public boolean appLoaded;
    /**
     * Goes into every launch-options bundle; it starts at creation time and changes only when
     * reloadData is called with true.
     */
    public long reloadDataTimestamp = System.currentTimeMillis();

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // Each call returns a new anonymous delegate bound to this fragment and the module name
        // "dailyForecastApp".
        return new FragmentReactDelegate(this, "dailyForecastApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // Launch options combine the context, the reload timestamp, the given location and
                // the page key "viewtendayforecast".
                return RNForecastParams.getInstance()
                     .createForecastParams(TenDayForecastFragment.this.getContext(), reloadDataTimestamp, location, "viewtendayforecast");
            }

            @Override
            public void loadApp() {
                // Loading is skipped unless the fragment is attached and the HomeActivity slider
                // is at index 2; when skipped, appLoaded stays false, so a later reloadData lazily
                // loads instead.
                if (getActivity() != null && ((HomeActivity)getActivity()).sliderFragment.getCurrentIndex() == 2) {
                    super.loadApp();
                    appLoaded = true;
                }
            }

            @Override
            public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
                // Returns the helper's verdict on whether the old and new launch bundles differ.
                return RNForecastParams.getInstance().hasParamsChanged(oldParams, newParams);
            }
        };
    }

    public static TenDayForecastFragment newInstance() {
        return new TenDayForecastFragment();
    }


    @Override
    public void handleEvent(Event event) {
        // Only ad toggle events are handled, and the page count is refreshed only while ads are
        // enabled for the activity.
        if(event instanceof ToggleAdEvent){
            if(getActivity() != null && AdManager.areAdsEnabled(getActivity())){
                refreshAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new ad request id is made for this page key at creation; onResume after a pause and a
        // swipe into view make fresh ones.
        TaboolaAdHelper.createRequestId("viewtendayforecast");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogImpl.getLog().debug(TAG + " onCreateView");
        // The display height becomes the fixed height of both the wrapper and the React view, so
        // the page is one screen tall whatever the container's size.
        int screenHeight = SdkDetailsHelper.getDisplayHeight(getContext());

        View newView = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams reactParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight, 1);
        frameLayout.setLayoutParams(reactParams);

        // The base class may return no view; then the empty wrapper is still returned.
        if (newView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight, 1);
            // The React view gets a grid_x1 margin on its left and right only.
            int padding = getResources().getDimensionPixelSize(R.dimen.grid_x1);
            params.setMargins(padding, 0, padding, 0);
            frameLayout.addView(newView, params);
        }

        updateData(false);

        return frameLayout;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location changes are ignored while the page is not visible; otherwise launch options are
        // refreshed with the old timestamp and a page count is tried.
        if (isVisible) {
            reloadData(false);
            refreshAd();
        }
    }

    @Override
    public void onLocationRemoved(String[] deletedLocations, long[] deletedLocationIds) {
    }

    @Override
    public void onLocationAdded(Location addedLocation) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // The React page is told of the pause before wasPaused is set for onResume to see.
        emitEvent("onTenDayPagePaused", null);
        wasPaused = true;
    }

    /**
     * Called if the locations are edited (i.e. if the title is changed).
     */
    @Override
    public void onLocationEdited(Location editedLocation) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            TaboolaAdHelper.createRequestId("viewtendayforecast");
            emitEvent("onTenDayPageResumed", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are registered and data reloaded only when this page is the slider's current
        // index 2; any other index marks the page invisible and removes both listeners.
        if(getActivity() != null && ((HomeActivity)getActivity()).sliderFragment.getCurrentIndex() == 2) {
            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getInstance().addEventReceiver(this);
            reloadData(false);
            refreshAd();
        }else {
            // Clearing isVisible makes onLocationChanged and reloadData do nothing until a visible
            // hint arrives.
            isVisible = false;
            // Be sure to removeLocationChangedListener()
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getInstance().removeEventReceiver(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Be sure to removeLocationChangedListener()
        LocationManager.getInstance().removeLocationChangedListener(this);
        EventGenerator.getInstance().removeEventReceiver(this);
    }

    /**
     * Logs a summary page load under the fixed name "ForecastDailySummary".
     */
    public final void logSummaryPageView() {
        String pageName = "ForecastFragment" + ((ForecastExpandableListView.allExpanded) ? "EX" : "");
        logPageLoad("ForecastDailySummary", "Forecast Summary");
    }

    public final void logPageLoad(String pageName, String businessDomain) {
        // Each event carries the page name, business domain and the current time in milliseconds.
        AppPageLoadEvent pageLoadEvent = new AppPageLoadEvent();
        pageLoadEvent.setPageName(pageName);
        pageLoadEvent.setBusinessDomain(businessDomain);
        pageLoadEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());

        //Add Taboola ad component if ads are enabled.
        if(AdManager.areAdsEnabled(getContext())
                && PreferencesManager.getInstance().isTaboolaTendayFeedEnabled()
                && (DeviceInfo.isPhone(getContext()) || PreferencesManager.getInstance().isTaboolaOnTabletEnabled())){
            // The feed ad component is added only when ads are enabled, the ten-day feed
            // preference is on, and the device is a phone or the tablet preference is on; its
            // single placement comes from a string resource.
            List<String> placementList = new ArrayList<>();
            placementList.add(getContext().getString(R.string.taboola_placement_10day_feed));
            pageLoadEvent.addComponentAd("TaboolaAds",
                    "Taboola",
                    1,
                    placementList);
        }

        // The event is logged whether or not the ad component was added.
        ClientLoggingHelper.logEvent(getContext(), pageLoadEvent);
    }

    public void refreshAd() {
        LogImpl.getLog().debug(TAG + " refreshAd");

        // Page counts are throttled through the activity's shared timestamp: with the last count
        // 10,000 ms ago and pageCountDelayValue 5,000, the event is sent and the timestamp reset;
        // at 3,000 ms ago nothing happens. The other forecast fragment writes the same timestamp.
        if((getActivity() != null) &&
                ((System.currentTimeMillis() - ((BaseActivity)getActivity()).lastPageCountEventTimeStamp) > ((BaseActivity)getActivity()).pageCountDelayValue)
                ) {
            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            // Sends a page count event for the site "ForecastFragment" after making the host
            // activity the application's page activity.
            DataManager.getManager().getApp().sendEventForSite(EventType.PAGE_COUNT_EVENT, "ForecastFragment");
            ((BaseActivity)getActivity()).lastPageCountEventTimeStamp =  System.currentTimeMillis();
        }
    }

    /**
     * This is where a fragment can listen for when it's been swiped
     * on or off screen. "isVisibleToUser" is the state screen's onscreen.
     *
     * @param isVisibleToUser - true: in view, false - not in view
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the fragment is attached, no events are sent and no listeners change.
        if(getActivity() == null){
            return;
        }

        //If in view, get and show current location data.
        if (isVisibleToUser && isVisible) {
            // Coming into view while isVisible is set renews the ad request id, tells the React
            // page it resumed, reloads, counts the page, logs it and registers both listeners.
            TaboolaAdHelper.createRequestId("viewtendayforecast");
            emitEvent("onTenDayPageResumed", null);
            reloadData(false);
            refreshAd();
            logSummaryPageView();

            // Be sure to addLocationChangedListener() so we can monitor location changes.
            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getInstance().addEventReceiver(this);
        }

        //If fragment is not in view, indicate view is paused and remove addLocationChangedListener()
        else {
            // Any other case, including a true hint while isVisible is false, sends the paused
            // event and removes both listeners.
            emitEvent("onTenDayPagePaused", null);
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getInstance().removeEventReceiver(this);
        }
    }

    /**
     * This should be called when valid data needs to be fetched
     * and parsed for this Fragment.
     */

    public void reloadData(boolean reloadAppData){
        LogImpl.getLog().debug(TAG + " reload reloadDataTimestamp " + reloadAppData);
        try {
            if (reloadAppData) {
                // The timestamp is renewed only when asked for; every call in this class passes
                // false.
                reloadDataTimestamp = System.currentTimeMillis();
            }
            if (isVisible) {
                // appLoaded is set before lazyLoadApp runs, so a second reload while loading goes
                // to updateLaunchOptions instead of loading twice.
                if (appLoaded) {
                    mDelegate.updateLaunchOptions();
                } else {
                    appLoaded = true;
                    mDelegate.lazyLoadApp();
                }

            }
        } catch (Exception e) {
            // Any failure in reloading is logged at debug level and swallowed.
            LogImpl.getLog().debug(TAG + " reload Exception " + e.getMessage());
        }

    }


}
