/*
 * Hosts the Now page as a lazily inflated tab fragment: a React Native content child, a Taboola
 * feed child, a pull-to-refresh wrapper, a scroll view and a progress bar. While it is the visible
 * tab it registers with the shared event generator and location manager. It reacts to location,
 * data-refresh, ad, consent, connectivity and widget-edit events by reloading the React content,
 * broadcasting a TNC refresh or sending page-count events. Page-count events are throttled through
 * the hosting BaseActivity's lastPageCountEventTimeStamp and pageCountDelayValue, which every
 * refresh path reads and writes. A pull-to-refresh tells React the page paused, clears the
 * DataManager cache on an IO thread, then on the main thread requests data, queues an entity sync
 * when a token exists and force-reloads. Rx work is collected in a CompositeDisposable that is
 * created in onCreateView and disposed in onDestroyView.
 */
package com.aws.android.now.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.LazyInflateFragment;
import com.aws.android.app.view.WBScrollView;
import com.aws.android.content.ui.ContentFragmentReactNow;
import com.aws.android.content.ui.ContentFragmentTaboola;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EMSyncService;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.em.LoggedInEvent;
import com.aws.android.lib.event.em.LoggedOutEvent;
import com.aws.android.lib.event.error.NetworkErrorEvent;
import com.aws.android.lib.event.main.ConnectivityChangedEvent;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.event.main.NowWidgetEditEvent;
import com.aws.android.lib.event.main.PreferenceModifiedEvent;
import com.aws.android.lib.event.main.RefreshScrollHeightEvent;
import com.aws.android.lib.event.main.TaboolaResponseEvent;
import com.aws.android.lib.event.permission.PermissionGrantedEvent;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.ratemyapp.RateMyApp;
import com.aws.android.rnc.RNNavigationModule;
import com.aws.android.workers.WorkerManager;
import com.facebook.react.bridge.ReactApplicationContext;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Fragment showing the Now page content.
 */
public class NowFragment extends LazyInflateFragment implements LocationChangedListener,
        RequestListener, NowSelectContentFragment.SelectContentEventListener, EventReceiver {
    /**
     * Prefix put in front of every log line this fragment writes.
     */
    public static final String logTag = "ContentListFragment " + NowFragment.class.getSimpleName();
    public ViewGroup contentRoot;
    /**
     * True from showSelectContentDialog until onClosed; onResume only empties the dialog's wrapper
     * layout while this is false.
     */
    public boolean selectContentShowing;
    /**
     * Set once the view stub is inflated and cleared in onDestroyView; isValid reports it.
     */
    public boolean viewReady;
    public SwipeRefreshLayout swipeRefresh;
    public ContentFragmentReactNow fragmentRNNow;
    public ProgressBar progressBar;
    /**
     * Reset on every inflation, so a PermissionGrantedEvent triggers at most one refresh per
     * inflated view.
     */
    public boolean permissionHandled;
    /**
     * Scroll offset captured on touch down; onScrollTouch compares it on touch up, and the scroll
     * listener skips callbacks whose offset still equals it.
     */
    public int lastScrollY;
    public SharedPreferences prefs;
    public WBScrollView scrollView;
    /**
     * Snapshot of the ad setting taken at inflation; onScrollTouch uses this value rather than
     * asking AdManager again.
     */
    public boolean adsEnabled;
    /**
     * Kept so onDestroyView can detach the same listener instance from the view tree observer.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Set on inflation and on every resume; resetScrollPosition measures the 15 minute staleness
     * window from it.
     */
    public long lastReloadTime;
    /**
     * Holds the location lookups and refresh tasks started by requestData, onLocationEdited and
     * startRefreshTask, so disposing it in onDestroyView stops their callbacks.
     */
    public CompositeDisposable disposables;
    /**
     * Registered with LocalBroadcastManager in onCreate and removed in onDestroy, so an app-wide
     * refresh request runs the same path as a pull-to-refresh.
     */
    public BroadcastReceiver refreshAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };
    /**
     * Registered on the application context in onStart only when ads are enabled and removed in
     * onStop under the same check; only the visible tab acts on it, and it uses the delayed page
     * count.
     */
    @NonNull
    public final BroadcastReceiver refreshAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVisible) {
                refreshAd(true);
            }
        }
    };
    /**
     * Found in the child fragment manager at inflation; it is checked for null before use.
     */
    public ContentFragmentTaboola fragmentTaboola;

    /**
     * Replaced with a new dialog fragment on each showSelectContentDialog; onClosed removes it
     * from the activity's fragment manager.
     */
    public NowSelectContentFragment selectContentFragment = null;

    /**
     * Clears the data held by the DataManager.
     */
    public final void clearData() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " clear");
        }
        // Used by requestTncRefresh when no current location is available, so stale data is not
        // kept for a missing location.
        DataManager.getManager().clearCache();
    }

    /**
     * Runs a full refresh. Without network it posts a NetworkErrorEvent and stops the spinner;
     * otherwise it starts the background cache clear, sends a page count if the throttle allows,
     * and stops the spinner. Any exception, such as a missing or non-BaseActivity host, is logged
     * and the refresh is abandoned.
     */
    public final void refresh() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("onRefresh: ");
        }

        try {
            if (!WBConnectivityManager.isConnected(getContext())) {
                // no network
                EventGenerator.getInstance().postEvent(new NetworkErrorEvent(this));
                swipeRefresh.setRefreshing(false);
                return;
            }
            startRefreshTask();

            // Throttle check in milliseconds: with pageCountDelayValue 30000 and the last event
            // stamped 31000 ms ago the event is sent and the stamp moved to now; at 20000 ms
            // nothing is sent here.
            if ((System.currentTimeMillis() - ((BaseActivity) getActivity()).lastPageCountEventTimeStamp) > ((BaseActivity) getActivity()).pageCountDelayValue) {

                ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
                DataManager.getManager().getApp().sendEventForSite(EventType.PAGE_COUNT_EVENT, "NowFragment");

                ((BaseActivity) getActivity()).lastPageCountEventTimeStamp = System.currentTimeMillis();
            }

            // The spinner is turned off as soon as the background task is started, not when it
            // completes.
            swipeRefresh.setRefreshing(false);

        } catch (Exception e) {
            LogImpl.getLog().error(logTag + ": refresh " + e.getMessage());
        }
    }


    /**
     * Sends the page count event that refreshes the ads, right away or after the page count delay.
     */
    public void refreshAd(boolean delayed) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " refreshAd");
        }

        // Only the visible tab sends page views.
        if (isVisible == false) {
            return;
        }

        // Worked example with pageCountDelayValue 30000: a stamp 40000 ms old sends now; a stamp
        // 10000 ms old with delayed true moves the stamp to now plus 30000 and queues one event
        // 30000 ms later. Later calls then see a negative diff, so neither branch runs and no
        // second event is queued while one is pending.
        long diff = System.currentTimeMillis() - ((BaseActivity) getActivity()).lastPageCountEventTimeStamp;

        if (diff > ((BaseActivity) getActivity()).pageCountDelayValue) {

            ((BaseActivity) getActivity()).lastPageCountEventTimeStamp = System.currentTimeMillis();

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(logTag + " refreshAd sending PageView " + diff);
            }
            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            // Sent through sendEventWithOptions with both flags true; the same two flags are
            // passed to the delayed variant below.
            DataManager.getManager().getApp().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, "NowFragment", true, true);
        } else if (delayed && diff >= 0) {
            // Send after the delay value; At this point we have used up the delay, send it after the timer expires.
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(logTag + " refreshAd sending delayed PageView " + diff);
            }

            ((BaseActivity) getActivity()).lastPageCountEventTimeStamp = System.currentTimeMillis() + ((BaseActivity) getActivity()).pageCountDelayValue;
            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            // The stamp was already pushed into the future above, which is what keeps the
            // negative-diff case from queuing duplicates.
            DataManager.getManager().getApp().sendEventDelayed(EventType.PAGE_COUNT_EVENT, "NowFragment",
                    ((BaseActivity) getActivity()).pageCountDelayValue, true, true);
        }

    }

    @Override
    public void setFragmentName() {
        // Name reported to the lazy-inflate base class.
        fragmentName = NowFragment.class.getSimpleName();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogImpl.getLog().d(logTag + " setUserVisibleHint:" + isVisibleToUser);

        // Runs on every visible hint, before the early return below, so an already-visible page
        // still gets its ads refreshed and the onNowPageResumed event.
        if (isVisibleToUser && fragmentRNNow != null && fragmentRNNow.isAdded()) {
            refreshReactContent();
            emitEvent("onNowPageResumed", null);
        }

        // Already visible and inflated: registration and data requests were done earlier, so they
        // are not repeated.
        if (isVisibleToUser && isVisible && isInflated()) {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " isVisibleToUser: " + isVisibleToUser);
        }

        // With no host activity nothing is registered or removed.
        if (getActivity() == null) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(logTag + " isVisibleToUser: " + isVisibleToUser);
            }
            return;
        }

        // Needs both the hint and isVisible; registers this fragment and the React child for
        // events and locations, then requests data and reloads without forcing.
        if (isVisibleToUser && isVisible) {
            // make sure we are always registered when we are supposed to be the visible tab
            EventGenerator.getInstance().addReceiver(this);
            LocationManager.getInstance().addLocationChangedListener(this);
            if (fragmentRNNow != null) {
                LocationManager.getInstance().addLocationChangedListener(fragmentRNNow);
            }
            // refresh data
            if (!AdManager.areAdsEnabled(getContext())) {
                // Without ads the page view is sent immediately, still subject to the throttle in
                // refreshAd.
                refreshAd(false);
            }
            requestData(null);
            reloadNow(false);
        }
        // leaving the fragment
        else {
            // Leaving the tab removes the location listeners and the event receiver; failures are
            // printed so the hint change still completes.
            try {
                LocationManager.getInstance().removeLocationChangedListener(this);
                if (fragmentRNNow != null) {
                    LocationManager.getInstance().removeLocationChangedListener(fragmentRNNow);
                }
                EventGenerator.getInstance().removeReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a TNC refresh for the given location, or for the current location when none is given.
     *
     * @param location The location, or null to look up the current one.
     */
    public final synchronized void requestData(com.aws.android.lib.data.Location location) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " requestData");
        }

        // A known location broadcasts TNC_REFRESH right away; null starts an asynchronous
        // current-location lookup whose result goes to requestTncRefresh. The synchronized
        // modifier covers only this dispatch, not the later callback.
        if (location != null) {
            DataManager.getManager().getApp().sendBroadcast(new Intent("com.aws.action.elite.TNC_REFRESH"));

        } else {
            Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(this::requestTncRefresh);
            disposables.add(disposable);
        }
    }

    @Override
    public void onLocationAdded(com.aws.android.lib.data.Location location) {
        // A new location closes the widget dialog and always scrolls to top; a reload happens only
        // if the page is older than 15 minutes.
        onClosed();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onLocationAdded");
        }
        resetScrollPosition(true);
    }

    @Override
    public void onLocationChanged(com.aws.android.lib.data.Location location) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onLocationChanged isVisible " + isVisible);
        }
        // Data is requested only by the visible tab; the dialog close and scroll reset happen
        // regardless.
        if (isVisible) {
            requestData(location);
        }
        onClosed();
        resetScrollPosition(true);
    }

    @Override
    public void onLocationEdited(com.aws.android.lib.data.Location location) {
        onClosed();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onLocationEdited");
        }

        // The edited location is compared with the current one asynchronously; the subscription is
        // tracked so it stops with the view.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(loc -> handleLocationEdited(location, loc));
        disposables.add(disposable);

    }

    @Override
    public void onLocationRemoved(String[] locationsRemaining, long[] removedLocations) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onLocationRemoved");
        }
        // Same handling as an added location: close the dialog and scroll to top, reloading only
        // when stale.
        onClosed();
        resetScrollPosition(true);
    }

    @Override
    public void onPause() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onPause");
        }
        super.onPause();
    }

    @Override
    public synchronized void onRequestComplete(Request request) {

        if (LogImpl.getLog().isDebugEnabled()) {
            // Completed requests are only logged; no state changes here.
            LogImpl.getLog().d(logTag + " onRequestComplete");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onResume");
        }
        // set progress bar to be hidden after 5 sec in case we don't receive refresh scrollbar event
        hideProgressAfter(5000);
        // Restarts the 15 minute staleness window used by resetScrollPosition.
        lastReloadTime = System.currentTimeMillis();
        // Leftover dialog views from an earlier session are cleared; the cast assumes the wrapper
        // is a RelativeLayout in now_fragment.
        if (selectContentShowing == false && contentRoot != null) {
            // remove previous layout for the select content screen
            ((RelativeLayout) contentRoot.findViewById(R.id.selectContentWrapperLayout)).removeAllViews();
        }
        // The prompt is only considered when the preference manager enables it.
        if (PreferencesManager.getInstance().isRateMyAppEnabled()) {
            maybeShowRateMyApp(contentRoot);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onSaveInstanceState");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onStart");
        }

        // Without a host activity there is no intent to inspect and nothing to register.
        if (getActivity() == null) {
            return;
        }

        Intent starterIntent = getActivity().getIntent();

        if (starterIntent != null) {
            String action = starterIntent.getAction();
            // Starts from the alert widget or alert notification send no page view and register
            // nothing; the action is cleared and written back to the activity so later starts
            // proceed normally.
            if (action != null && !TextUtils.isEmpty(action) &&
                    (action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_WIDGET")
                            || action.equalsIgnoreCase("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION"))
            ) {
                LogImpl.getLog().d(logTag + " should not send page view");
                starterIntent.setAction(null);
                getActivity().setIntent(starterIntent);
                return;
            }
        }

        // The view stub may not be inflated yet; registration waits for a start with content
        // present.
        if (contentRoot == null) {
            return;
        }

        // Paired with the unregister in onStop, which uses the same ad check.
        if (AdManager.areAdsEnabled(getContext())) {

            // register for ad refresh events
            IntentFilter intentFilter = new IntentFilter("com.aws.action.elite.TAB_REFRESH_AD");
            getActivity().getApplicationContext().registerReceiver(refreshAdReceiver, intentFilter);
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(logTag + " registerReceiver: refreshAdReceiver");
            }
        }

        // check if it is the default visible tab
        if (((getActivity() != null) && ((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() == 0)) {
            LocationManager.getInstance().addLocationChangedListener(this);
            if (fragmentRNNow != null) {
                LocationManager.getInstance().addLocationChangedListener(fragmentRNNow);
            }

            // if ads are not enabled then send page view event on start - with ads it happens on refresh
            if (!AdManager.areAdsEnabled(getContext())) {
                refreshAd(false);
            }

            EventGenerator.getInstance().addReceiver(this);
            // onStart runs before onResume updates lastReloadTime, so the staleness check here
            // measures from the previous resume or inflation; passing false means no scroll reset
            // unless 15 minutes have passed.
            requestData(null);
            resetScrollPosition(false);
        } else {
            // When another tab is current, isVisible is forced false so the visibility-gated
            // handlers do nothing until setUserVisibleHint makes this tab visible.
            isVisible = false;
        }
    }

    @Override
    public void onStop() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onStop");
        }

        // Location listeners are kept across an ordinary stop so location changes still reach the
        // page. They are removed only when the activity is finishing or being recreated.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            LocationManager.getInstance().removeLocationChangedListener(this);
            if (fragmentRNNow != null) {
                LocationManager.getInstance().removeLocationChangedListener(fragmentRNNow);
            }
        }
        // Unlike the location listeners, the event receiver is always removed on stop; onStart or
        // setUserVisibleHint adds it back.
        EventGenerator.getInstance().removeReceiver(this);

        if (getActivity() == null) {
            return;
        }

        // close the select content dialog
        onClosed();

        // Exceptions from unregistering are printed so super.onStop still runs.
        try {
            if (AdManager.areAdsEnabled(getContext())) {
                // unregister for ad refresh events
                getActivity().getApplicationContext().unregisterReceiver(refreshAdReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Worked example with the 900000 ms (15 minute) limit: 1200000 ms since the last reload
     * scrolls to top and forces a reload; 300000 ms with switchLocationDataRefresh true only
     * scrolls to top; with false nothing happens. lastReloadTime itself is not updated here.
     */
    public final void resetScrollPosition(boolean switchLocationDataRefresh) {
        try {
            long lastRequestElapsed = System.currentTimeMillis() - lastReloadTime;
            // force scroll reset if last request was too long ago
            if (lastRequestElapsed > 1000L * 60 * 15) {
                scrollToTop();
                LogImpl.getLog().d(logTag + " resetScrollPosition force reload ");
                reloadNow(true);
            } else if (switchLocationDataRefresh) {
                LogImpl.getLog().d(logTag + " resetScrollPosition force reset ");
                scrollToTop();
            }
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " resetScrollPosition Exception " + e.getMessage());
        }
    }

    /**
     * This method is called from the select content dialog clicked listener.
     */
    @Override
    public void onClosed() {

        // Cleared before the activity check so the flag resets even when the fragment is detached.
        selectContentShowing = false;

        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // Removal uses commitAllowingStateLoss so it can run from onStop after state was saved;
        // exceptions, such as a destroyed content view, are logged.
        if (selectContentFragment != null) {
            try {
                fm.beginTransaction().remove(selectContentFragment).commitAllowingStateLoss();
                // remove previous layout for the select content screen
                ((RelativeLayout) contentRoot.findViewById(R.id.selectContentWrapperLayout)).removeAllViews();
            } catch (Exception e) {
                LogImpl.getLog().d(logTag + " onSelectContentClose Exception " + e.getMessage());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onActivityCreated");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onCreate");
        }
        // Registered here and unregistered in onDestroy, so the app refresh receiver spans the
        // fragment's whole life rather than the view's.
        registerRefreshReceiver();
    }

    public final void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aws.action.elite.ACTION_REFRESH_APP");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshAppReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshAppReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onDestroyView");
        }
        if (getActivity() == null) {
            return;
        }
        try {
            // Disposing cancels pending location lookups and refresh tasks so their callbacks do
            // not run against a destroyed view.
            if (disposables != null && !disposables.isDisposed()) {
                disposables.dispose();
            }
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " onDestroyView Exception " + e.getMessage());
        }
        if (scrollView != null && scrollListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        // Nulling contentRoot makes onStart, hideProgressAfter and loadTaboolaFeedLater return
        // early until the view is inflated again.
        if (contentRoot != null) {
            contentRoot.removeAllViews();
            contentRoot = null;
        }
        viewReady = false;
        super.onDestroyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreateViewAfterViewStubInflated(View zhis, Bundle savedInstanceState) {
        super.onCreateViewAfterViewStubInflated(zhis, savedInstanceState);
        LogImpl.getLog().d(logTag + " onCreateViewAfterViewStubInflated");
        // The staleness window starts at inflation.
        lastReloadTime = System.currentTimeMillis();
        // A fresh view may handle one permission-granted refresh again.
        permissionHandled = false;
        contentRoot = (ViewGroup) zhis;
        viewReady = true;
        swipeRefresh = contentRoot.findViewById(R.id.swipe_container);
        // Pull-to-refresh goes through pauseNowPage, which tells React the page paused before
        // refreshing.
        swipeRefresh.setOnRefreshListener(this::pauseNowPage);
        swipeRefresh.setEnabled(true);
        scrollView = contentRoot.findViewById(R.id.content);
        progressBar = contentRoot.findViewById(R.id.progress_bar);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        adsEnabled = AdManager.areAdsEnabled(getContext());
        // Both children come from the inflated layout, so these lookups only succeed after the
        // stub is inflated.
        fragmentRNNow = (ContentFragmentReactNow) getChildFragmentManager().findFragmentById(R.id.contentFragmentReactNow);
        fragmentTaboola = (ContentFragmentTaboola) getChildFragmentManager().findFragmentById(R.id.contentFragmentTaboolaFeed);
        // The React child listens to location changes as soon as it exists, independent of tab
        // visibility.
        LocationManager.getInstance().addLocationChangedListener(fragmentRNNow);
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

            // Remembers the state last sent to HomeActivity so spotLightScrolledUp fires only on
            // transitions: scrolling 0 to 40 to 80 sends true once at 40, and returning to 0 sends
            // false once.
            public volatile boolean scrolledUp = false;

            @Override
            public void onScrollChanged() {
                try {
                    int nextY = scrollView.getScrollY();

                    if (isVisible) {
                        // Scroll callbacks can arrive before the fragment is attached and resumed;
                        // they are ignored until then.
                        if (getActivity() == null || !NowFragment.this.isAdded() || NowFragment.this.isResumed() == false) {
                            // sometimes this is called before getActivity returns a valid Activity
                            return;
                        }
                        // lastScrollY is only set on touch down, so this skips a callback whose
                        // offset equals the offset where the touch began.
                        if (lastScrollY == nextY) {
                            return;
                        }
                        if (nextY > 0) {
                            if (scrolledUp == false) {

                                if (getActivity() != null) {
                                    ((HomeActivity) getActivity()).spotLightScrolledUp(true);
                                    scrolledUp = true;
                                }
                            }
                        } else if (scrolledUp) {

                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).spotLightScrolledUp(false);
                                scrolledUp = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        // The touch listener only watches gestures; it returns false so the scroll view still
        // scrolls.
        scrollView.setOnTouchListener(this::onScrollTouch);
    }

    @Override
    public boolean isValid() {
        // Reports whether the inflated view is ready.
        return viewReady;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onAttach");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(logTag + " onDetach");
        }
    }

    private void scrollToTopNow() {
        if (scrollView != null) {
            // FOCUS_UP scrolls to the top of the content.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    public void scrollToTop() {
        if (scrollView != null) {
            // Posted to the view's queue so the scroll runs after pending layout work.
            scrollView.post(this::scrollToTopNow);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new CompositeDisposable for each view, because the previous one was disposed in
        // onDestroyView and a disposed container disposes anything added to it.
        disposables = new CompositeDisposable();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private boolean onScrollTouch(View view, MotionEvent motionEvent) {
        // Without ads every touch down tries a page view; with ads one is tried only when the
        // touch moved the content, for example down at offset 0 and up at 300. Both go through
        // refreshAd's throttle without the delayed send.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastScrollY = scrollView.getScrollY();

                // without ads enabled the ad refresh happens on every touch
                if (adsEnabled == false) {
                    refreshAd(false);
                }
                break;

            case MotionEvent.ACTION_UP:

                // We went up so we should check the difference
                // to see if we have scrolled and should refresh ad
                if (adsEnabled) {
                    int y = scrollView.getScrollY();
                    if (lastScrollY != y) {
                        refreshAd(false);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Not consuming the event leaves scrolling to the scroll view.
        return false;
    }

    /**
     * Hides the progress bar
     */
    private void hideProgress() {

        // Hide the progress bar
        if (progressBar != null) {
            // GONE also lets hideProgressAfter skip later posts.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Maybe shows the rate app if it is appropriate to do so
     *
     * @param view the view to post the runnable to start the rate app
     */
    public final void maybeShowRateMyApp(@NonNull final View view) {

        // RateMyApp decides whether a prompt is due; the view is only used to post the delayed
        // check.
        RateMyApp rateMyApp = new RateMyApp(AndroidContext.getContext());

        // The prompt is only scheduled when it is due and a view is given.
        if (rateMyApp.shouldShowPrompt() && (view != null)) {

            // if so, post a runnable to show the rate app prompt
            view.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Checked again one second later because the activity may have finished, gone
                    // invisible or the fragment detached in the meantime.
                    BaseActivity activity = (BaseActivity) getActivity();
                    if ((activity != null) &&
                            !activity.isFinishing() &&
                            activity.isVisible() &&
                            isAdded()) {

                        rateMyApp.showPrompt(getChildFragmentManager());
                    }
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Displays the dialog for selecting content.
     */
    public final void showSelectContentDialog(int posCount) {
        try {
            // Display the dialog.
            if ((getActivity() != null) && (getContext() != null) && isVisible) {
                selectContentShowing = true;
                selectContentFragment = new NowSelectContentFragment();
                Bundle args = new Bundle();
                // numPositions and forecastTitle are the arguments the dialog reads; the listener
                // routes its selection back to onWidgetSelected and onClosed.
                args.putInt("numPositions", posCount);
                args.putString("forecastTitle", getContext().getString(R.string.todays_forecast));

                selectContentFragment.setArguments(args);
                selectContentFragment.setListener(this);
                // The dialog goes into the wrapper layout inside this fragment's view but through
                // the activity's fragment manager, with a back stack entry under the same tag.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.selectContentWrapperLayout, selectContentFragment, "NowSelectContentFragment")
                        .addToBackStack("NowSelectContentFragment").commitAllowingStateLoss();
            }

        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " displaySelectedWidgetDialog Exception " + e.getMessage());
        }
    }

    /** The card list has shown its cards: the progress bar goes. */
    public void onContentLoaded() {
        // A delay of 0 still posts, so the bar hides on the next pass of the message queue.
        hideProgressAfter(0);
    }

    public final void hideProgressAfter(long delay) {
        // Nothing is scheduled when the view is gone or the bar is already hidden.
        if (contentRoot == null) {
            return;
        }
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            contentRoot.postDelayed(this::hideProgress, delay);
        }
    }

    public final void loadTaboolaFeedLater(String placementId) {
        if (contentRoot == null) {
            return;
        }
        // Posted to the content view's queue so the feed load runs on the main thread after the
        // current event finishes.
        contentRoot.post(() -> loadTaboolaFeed(placementId));
    }

    private void loadTaboolaFeed(String placementId) {
        try {
            // An empty placement id, including the default from TaboolaResponseEvent, is ignored.
            if (getContext() == null || TextUtils.isEmpty(placementId)) {
                return;
            }
            // Only a placement matching, case-insensitively, the string at index 2 of
            // ContentFragmentTaboola.placementIds loads the feed; other ids are ignored.
            if (placementId.equalsIgnoreCase(getContext().getString(ContentFragmentTaboola.placementIds[2]))) {
                if (fragmentTaboola != null) {
                    fragmentTaboola.loadTaboola();
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " loadTaboolaFeed " + e.getMessage());
        }
    }

    private void pauseNowPage() {
        // React is told the page paused before the refresh, which checks connectivity and may stop
        // early.
        emitEvent("onNowPagePaused", null);
        refresh();
    }

    public final void startRefreshTask() {
        // clear the data in the background, then refresh on the main thread
        Disposable disposable = Single.fromCallable(() -> {
            LogImpl.getLog().d("NowFragment refreshTask call");
            DataManager.getManager().clearCache();
            return Boolean.TRUE;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRefreshTask,
                        e -> LogImpl.getLog().d("NowFragment refreshTask Error " + e.getMessage()));
        // Tracked so a refresh still running when the view is destroyed does not call back.
        disposables.add(disposable);
    }

    private void handleLocationEdited(com.aws.android.lib.data.Location argLoc, com.aws.android.lib.data.Location currentLoc) throws Exception {
        try {
            // With no current location the edit is treated as applying; otherwise an edit of any
            // other location is ignored.
            if (currentLoc != null) {
                // Ignore edits of a location other than the current one
                if (!argLoc.equals(currentLoc)) {
                    return;
                }
            }

            // Data is requested for the edited location only while visible; the scroll reset
            // happens either way.
            if (isVisible) {
                requestData(argLoc);
            }

            resetScrollPosition(true);

        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " onLocationEdited Exception " + e.getMessage());
        }

    }

    private void handleRefreshTask(Boolean aBoolean) throws Exception {
        LogImpl.getLog().d("NowFragment refreshTask accept " + aBoolean);

        try {
            // Runs after the cache clear, so the TNC refresh starts from an empty cache.
            requestData(null);

            // refresh the em data
            if (EntityManager.getEmAccessToken(DataManager.getManager().getApp()) != null) {

                /*
                 * spin up job with a WorkerManager or a plain old IntentService
                 */
                if (DeviceInfo.isWorkManagerSupported()) {
                    Data.Builder builder = new Data.Builder();
                    builder.putString("action", "com.aws.action.elite.SYNC");
                    builder.putString("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL");
                    builder.putBoolean("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", false);
                    Data inputData = builder.build();
                    WorkerManager.getInstance(DataManager.getManager().getApp()).enqueueEmSync(inputData);
                } else {
                    Intent emDataRefresh = new Intent(DataManager.getManager().getApp(), EMSyncService.class);
                    emDataRefresh.setAction("com.aws.action.elite.SYNC");
                    emDataRefresh.putExtra("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", false);
                    emDataRefresh.putExtra("com.aws.action.elite.SYNC_CATEGORY", "com.aws.action.elite.SYNC_CATEGORY_ALL");
                    DataManager.getManager().getApp().startService(emDataRefresh);
                }
            }

            // React ads are refreshed and the content force-reloaded last, after the data request
            // and sync are started.
            refreshReactContent();
            reloadNow(true);

        } catch (Exception e) {
            LogImpl.getLog().d("NowFragment refreshTask Exception " + e.getMessage());
        }
    }

    private void requestTncRefresh(com.aws.android.lib.data.Location loc) throws Exception {
        try {
            // A current location broadcasts TNC_REFRESH; none clears the cached data instead.
            if (loc != null) {
                DataManager.getManager().getApp().sendBroadcast(new Intent("com.aws.action.elite.TNC_REFRESH"));
            } else {
                clearData();
            }

        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " requestData Exception " + e.getMessage());
        }
    }

    public final void emitEvent(String eventName, Object data) {
        try {
            // The module is built on the current React context taken from the application's React
            // Native host; any exception along the way, such as a missing activity, is logged and
            // the event dropped.
            RNNavigationModule nm = RNNavigationModule.newInstance((ReactApplicationContext) ((SpriteApplication)
                    getActivity().getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
            nm.emit(eventName, null);
        } catch (Exception e) {
            LogImpl.getLog().d(logTag + " emitEvent Exception " + e.getMessage());
        }
    }

    public void refreshReactContent() {
        // Does nothing until the React child exists and is attached.
        if (fragmentRNNow == null) {
            return;
        }
        if (fragmentRNNow.isAdded() == false) {
            return;
        }
        fragmentRNNow.refreshAds();
    }

    public void reloadNow(boolean force) {
        // force is passed through to the React child; the same null and attached checks as
        // refreshReactContent apply.
        if (fragmentRNNow == null) {
            return;
        }
        if (fragmentRNNow.isAdded() == false) {
            return;
        }
        fragmentRNNow.reload(force);
    }

    @Override
    public void handleEvent(final Event incoming) {

        // Each event is re-posted to the application's handler, so handling runs on that handler's
        // thread instead of the posting thread.
        DataManager.getManager().getApp().getHandler().post(new Runnable() {

            @Override
            public void run() {

                if (incoming instanceof DataRefreshEvent) {

                    // Data refreshes apply only to the visible tab and force a reload.
                    if (isVisible) {
                        requestData(null);
                        reloadNow(true);
                    }
                } else if (incoming instanceof PermissionGrantedEvent) {

                    // Only handle the permission event once
                    // and only if this fragment is visible
                    if (permissionHandled == false && isVisible) {

                        refresh();
                        permissionHandled = true;
                    }

                } else if ((incoming instanceof ToggleAdEvent) ||
                        (incoming instanceof LoggedOutEvent) ||
                        (incoming instanceof LoggedInEvent) ||
                        (incoming instanceof PreferenceModifiedEvent)) {

                    // ad related changes: refresh the ads
                    if (getActivity() != null &&
                            !getActivity().isFinishing() &&
                            AdManager.areAdsEnabled(getActivity())) {
                        refreshAd(true);
                    }
                } else if (incoming instanceof GdprChangedEvent) {
                    // A consent change force-reloads the React content only when ads are enabled
                    // and the activity is not finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (AdManager.areAdsEnabled(getActivity())) {
                            reloadNow(true);
                        }
                    }
                } else if (incoming instanceof RefreshScrollHeightEvent) {
                    // The content has reported its height, so the progress bar can go.
                    hideProgressAfter(0);
                } else if (incoming instanceof ConnectivityChangedEvent) {
                    // A connectivity change reloads without forcing.
                    reloadNow(false);
                } else if (incoming instanceof NowWidgetEditEvent) {
                    // Process the event data if present
                    if (incoming.getData() != null && incoming.getData() instanceof Bundle) {

                        // Get the bundle data
                        Bundle bundle = (Bundle) incoming.getData();
                        // Defaults to 2 positions when the bundle has no WIDGETS_COUNT.
                        final int posCount = bundle.getInt("WIDGETS_COUNT", 2);
                        LogImpl.getLog().d(logTag + " NowWidgetEditEvent count " + posCount);
                        showSelectContentDialog(posCount);
                    }

                } else if (incoming instanceof TaboolaResponseEvent) {
                    // Process the event data if present
                    if (incoming.getData() != null && incoming.getData() instanceof Bundle) {

                        // Get the bundle data
                        Bundle bundle = (Bundle) incoming.getData();
                        // Defaults to an empty id, which loadTaboolaFeed ignores.
                        final String placementId = bundle.getString("placementId", "");
                        LogImpl.getLog().d(logTag + " TaboolaResponseEvent  " + placementId);
                        loadTaboolaFeedLater(placementId);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResource() {
        // Layout inflated into the lazy stub.
        return R.layout.now_fragment;
    }

    @Override
    public int getInflatedId() {
        // Id of the view that receives the inflated layout.
        return R.id.nowMainContainer;
    }

    @Override
    public void onWidgetSelected(int position, int posType) {

        // position 0 and 1 get their own keys and any other value maps to the position 2 key; for
        // example position 5 writes posType under the position 2 key.
        SharedPreferences.Editor editor = prefs.edit();
        String key;

        // Save the shared preference for the current
        // selected widget for the given position.
        if (position == 0) {
            key = getResources().getString(R.string.now_widget_type_position_0_prefs_key);
        } else if (position == 1) {
            key = getResources().getString(R.string.now_widget_type_position_1_prefs_key);
        } else {
            key = getResources().getString(R.string.now_widget_type_position_2_prefs_key);
        }
        // apply writes asynchronously, and the React content is reloaded without forcing right
        // after.
        editor.putInt(key, posType);
        editor.apply();

        // Refresh the content
        reloadNow(false);
    }

}
