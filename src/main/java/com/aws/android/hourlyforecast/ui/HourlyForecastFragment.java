/*
 * Hosts the hourly forecast React Native app inside a Home screen slider page. Launch options are
 * built from the current location and a reload timestamp. Lifecycle callbacks and visibility
 * changes register or unregister the fragment as a location listener and event receiver, and send
 * page-resumed or page-paused events to the React app. The first reloadData call while visible
 * loads the app, and later calls push updated launch options. Page-count events are throttled per
 * activity, and a page-load analytics event listing ad placements is built on start and logged
 * again each time the page becomes visible.
 */
package com.aws.android.hourlyforecast.ui;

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
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HourlyForecastFragment extends ContentBaseReactFragment implements LocationChangedListener, EventReceiver {
    public static final String TAG = HourlyForecastFragment.class.getSimpleName();
    /**
     * Set in onPause and cleared in onResume, so a resume event is emitted only after a real pause
     * and not on the first resume.
     */
    public boolean paused;
    public AppPageLoadEvent pageLoadEvent;
    /**
     * Passed into the launch options and changed only by reloadData(true), so a forced reload
     * makes the options differ even when the location is the same.
     */
    public long reloadDataTimestamp = System.currentTimeMillis();
    /**
     * Chooses between the first lazy load and later option updates in reloadData; loadApp also
     * sets it.
     */
    public boolean loaded = false;

    public static HourlyForecastFragment newInstance() {
        return new HourlyForecastFragment();
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // The anonymous delegate ties launch options, loading and update checks to this fragment's
        // state.
        return new FragmentReactDelegate(this, "hourlyForecastApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                return RNForecastParams.getInstance().createForecastParams(HourlyForecastFragment.this.getContext(), reloadDataTimestamp, location, "viewdailyforecast");
            }

            @Override
            public void loadApp() {
                // Loads only while the Home slider shows index 1, so this page does not start the
                // app while off screen; the cast requires the host to be a HomeActivity.
                if (getActivity() != null && (((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() == 1)) {
                    super.loadApp();
                    loaded = true;
                }
            }

            @Override
            public boolean needsUpdate(Bundle prevLaunchOptions, Bundle launchOptions) {
                // The comparison of previous and new options decides whether the delegate applies
                // the new ones.
                return RNForecastParams.getInstance().hasParamsChanged(prevLaunchOptions, launchOptions);
            }
        };
    }

    @Override
    public void handleEvent(Event event) {
        // Check if we need to refresh an ad
        if (event instanceof ToggleAdEvent && getActivity() != null) {
            // Nothing happens when ads are disabled; refreshAd itself only sends a throttled
            // page-count event.
            if (AdManager.areAdsEnabled(getActivity())) {
                refreshAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new request id is made per page view; onResume and setUserVisibleHint regenerate it
        // too.
        TaboolaAdHelper.createRequestId("viewdailyforecast");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogImpl.getInstance().d(TAG + " onCreateView");
        // Both the container and the React view take the full display height, not the parent's
        // height, with grid_x1 margins on the left and right.
        int height = SdkDetailsHelper.getDisplayHeight(getContext());
        FrameLayout v = new FrameLayout(getContext());
        v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1));

        View reactView = super.onCreateView(inflater, container, savedInstanceState);
        if (reactView != null) {
            FrameLayout.LayoutParams reactViewParms = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1);
            reactViewParms.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1), 0, getResources().getDimensionPixelSize(R.dimen.grid_x1), 0);
            v.addView(reactView, reactViewParms);
        }

        updateData(false);

        return v;
    }

    @Override
    public void onLocationAdded(Location location) {
        LogImpl.getInstance().d(TAG + " onLocationAdded ");
    }

    @Override
    public void onLocationChanged(Location location) {
        LogImpl.getInstance().d(TAG + " onLocationChanged " + location.getDisplayCompositeName());

        // Not forced, so the timestamp is kept and only the new location changes the options.
        reloadData(false);
    }

    @Override
    public void onLocationEdited(Location location) {
        LogImpl.getInstance().d(TAG + " onLocationEdited ");
    }

    @Override
    public void onLocationRemoved(String[] strings, long[] longs) {
        LogImpl.getInstance().d(TAG + " onLocationRemoved ");
    }

    @Override
    public void onPause() {
        super.onPause();

        emitEvent("onHourlyPagePaused", null);

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only track the resume event if we have paused prior
        if (paused) {
            paused = false;
            TaboolaAdHelper.createRequestId("viewdailyforecast");
            emitEvent("onHourlyPageResumed", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration, reload, ad refresh and the page-load event happen here only when this is
        // the current slider page; otherwise setUserVisibleHint does the work when the page is
        // shown.
        if (getActivity() != null && (((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() == 1)) {
            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getInstance().addReceiver(this);
            reloadData(false);
            refreshAd();
            initPageLoadEvent();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregisters even if onStart skipped registration.
        LocationManager.getInstance().removeLocationChangedListener(this);
        EventGenerator.getInstance().removeReceiver(this);
    }

    public final AppPageLoadEvent createPageLoadEvent(String pageId, String pageName) {
        AppPageLoadEvent pageEvent = new AppPageLoadEvent();

        pageEvent.setPageName(pageId);
        pageEvent.setBusinessDomain(pageName);

        if (AdManager.areAdsEnabled(getContext())) {
            List<String> adyPidList = new ArrayList<>();
            adyPidList.add(getContext().getString(R.string.hourly_ad_placement_id_1));
            pageEvent.addComponentAd("AppNexusAds", AdManager.getAdSdkName(getContext()), 1, adyPidList);

            List<String> taboolaHourlyList = new ArrayList<>();
            // Builds seven widget placement ids by formatting the resource with indices 1 to 7;
            // the count of 7 passed below matches the list size.
            for (int i = 1; i <= 7; i++) {
                taboolaHourlyList.add(getContext().getString(R.string.taboola_placement_hourly_widget, i));
            }
            pageEvent.addComponentAd("TaboolaAds", "Taboola", 7, taboolaHourlyList);

            List<String> taboolaFeedList = new ArrayList<>();
            taboolaFeedList.add(getContext().getString(R.string.taboola_placement_hourly_feed));
            pageEvent.addComponentAd("TaboolaAds", "Taboola", 1, taboolaFeedList);
        }

        // Logged as soon as it is created, so initPageLoadEvent logs once from onStart.
        logPageLoadEvent(pageEvent);
        return pageEvent;
    }

    public final void initPageLoadEvent() {
        pageLoadEvent = createPageLoadEvent("ForecastHourlySummary", "Forecast Hourly");
    }

    public final void logPageLoadEvent(AppPageLoadEvent pageLoadEvent) {
        if (pageLoadEvent == null) {
            return;
        }

        // The timestamp is reset on each call, so the same event logged again from
        // setUserVisibleHint carries the current time.
        pageLoadEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(getContext(), pageLoadEvent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the fragment is attached there is no activity, so nothing beyond the superclass
        // call runs.
        if (getActivity() == null) return;

        if (isVisibleToUser) {
            TaboolaAdHelper.createRequestId("viewdailyforecast");
            emitEvent("onHourlyPageResumed", null);
            reloadData(false);
            refreshAd();
            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getInstance().addReceiver(this);
            // Reuses the event built in onStart; it stays null until onStart ran while this page
            // was index 1.
            if (pageLoadEvent != null) {
                logPageLoadEvent(pageLoadEvent);
            }
        } else {
            emitEvent("onHourlyPagePaused", null);
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getInstance().removeReceiver(this);
        }
    }

    public void refreshAd() {
        LogImpl.getInstance().d(TAG + " refreshAd");
        if (getActivity() != null) {

            // Throttle: if pageCountDelayValue is 30000 and the last event was 10000 ms ago,
            // nothing is sent; once more than 30000 ms pass, the event is sent and the timestamp
            // reset. The timestamp lives on the activity, so every page in it shares the limit.
            if ((System.currentTimeMillis() - ((BaseActivity) getActivity()).lastPageCountEventTimeStamp) > ((BaseActivity) getActivity()).pageCountDelayValue) {
                ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
                DataManager.getInstance().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, "HourlyFragment");
                ((BaseActivity) getActivity()).lastPageCountEventTimeStamp = System.currentTimeMillis();
            }
        }
    }

    public void reloadData(boolean force) {
        LogImpl.getInstance().d(TAG + " reload reloadDataTimestamp " + force);

        try {
            if (force) {
                // Only a forced reload moves the timestamp.
                reloadDataTimestamp = System.currentTimeMillis();
            }

            // Returns before any load while the page is not visible, leaving loaded unchanged.
            if (!isVisible) {
                return;
            }
            if (loaded) {
                // After the first load, only the launch options are refreshed; needsUpdate decides
                // whether they apply.
                mDelegate.updateLaunchOptions();
            } else {
                loaded = true;
                // Marks loaded before the call, so a failing load is not retried through this
                // branch.
                mDelegate.lazyLoadApp();
            }

        } catch (Exception e) {
            // Exceptions from the delegate are logged and not rethrown.
            LogImpl.getInstance().d(TAG + " reload Exception " + e.getMessage());
        }
    }

}
