/*
 * Fetches the hourly forecast for the current location and shows it as a day-grouped chain in
 * HourlyWeatherView. requestData queues three HourlyForecastDataRequests. Each completion goes
 * through onRequestComplete into dataReceived, which files the response in the forecasts map by
 * its period count. It then rebuilds a WeatherChain on an io thread and hands it to the view on
 * the main thread. Listener registration follows visibility: setUserVisibleHint, and onStart when
 * the slider shows index 1. Listeners are removed when the fragment is hidden or stopped.
 * Page-load analytics are built from the adapter's ad group counts. disposables must exist
 * (onCreateView) before any location lookup is added to it.
 */
package com.aws.android.hourlyforecast.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.LazyInflateFragment;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.hourlyforecast.model.Forecast;
import com.aws.android.hourlyforecast.model.WeatherChain;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.AppPageLoadEvent;
import com.aws.android.lib.data.forecast.hourly.HourlyForecast;
import com.aws.android.lib.data.forecast.hourly.HourlyForecastPeriod;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.DataCacheObject;
import com.aws.android.lib.request.data.DataListener;
import com.aws.android.lib.request.weather.HourlyForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.WindDisplayHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment that shows the hourly forecast.
 */
public class Hourly_Fragment extends LazyInflateFragment implements LocationChangedListener, DataListener, RequestListener, EventReceiver, HourlyForecastAdapter.ExpandCollapseListener {

    /**
     * Prefix of every log line in this class; getLogTag also returns it.
     */
    public static final String tag = Hourly_Fragment.class.getSimpleName();
    /**
     * Set once the view stub is inflated and nulled in onDestroyView. volatile makes that write
     * visible to the null checks in dataReceived and showChain, which can run on other threads.
     */
    public volatile HourlyWeatherView weatherView = null;
    /**
     * Slots 0, 1 and 2 chosen from a response's period count; only read or written inside
     * synchronized (forecasts) in dataReceived. Cleared when a response arrives for a different
     * location.
     */
    public final Map<Integer, HourlyForecast> forecasts = new HashMap<>();
    public TaboolaManager taboolaManager;
    public AppPageLoadEvent pageLoadEvent;
    /**
     * Location of the last received forecast. Used to detect a location switch and to decide
     * whether the stored pageLoadEvent is re-logged.
     */
    public Location location;
    public ProgressBar progressBar;
    /**
     * Holds pending current-location lookups so onDestroyView can dispose them all at once.
     */
    public CompositeDisposable disposables;

    /**
     * Only the most recent dataReceived pipeline is kept here; onStop unsubscribes it.
     */
    public Subscription subscription;

    /**
     * True from stub inflation until onDestroyView; reported by isValid.
     */
    public boolean viewReady = false;

    @Override
    public boolean isValid() {
        return viewReady;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_hourly;
    }

    @Override
    public int getInflatedId() {
        return R.id.hourMainContainer;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location changes are ignored while hidden; becoming visible again refetches anyway.
        if (isVisible) {
            sendPageCountEvent();
            requestLocationData();
        }
    }

    @Override
    public void onLocationAdded(Location location) {

    }

    @Override
    public void onLocationRemoved(String[] removedLocs, long[] activeUnfavLocsID) {

    }

    @Override
    public void onLocationEdited(Location location) {
        LogImpl.getLog().d(tag + " onLocationEdited isVisible " + isVisible);
        // The current location is resolved asynchronously. Data is refetched only when the edited
        // location is the current one, and a failure in the callback is only logged.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> {
            try {
                if (currentLocation != null && location.equals(currentLocation)) {
                    requestLocationData();
                }
            } catch (Exception e) {
                LogImpl.getLog().d(tag + " onLocationEdited Exception " + e.getMessage());
            }
        });
        // Tracked so a lookup still pending when the view is destroyed is disposed.
        disposables.add(disposable);
    }

    /*
     * This event is receive once the data is received from the server after a
     * request
     */
    @Override
    public synchronized void dataReceived(final Data data, long timestamp) {
        LogImpl.getLog().d(tag + " dataReceived timestamp " + timestamp);

        // Drops data once the activity is gone or no view exists, i.e. before inflation or after
        // onDestroyView.
        if (data == null || getActivity() == null || getActivity().isFinishing()
                || weatherView == null) {
            LogImpl.getLog().d(tag + " dataReceived with null ");
            return;
        }

        // The merge and chain build run on an io thread and the result arrives on the main thread.
        // The Subscription is kept so onStop can cancel delivery.
        this.subscription = Single.fromCallable(() -> {
            LogImpl.getLog().d(tag + " dataReceived call ");
            // Serialises clear, put and generateChain so two responses arriving together cannot
            // interleave their map updates.
            synchronized (forecasts) {
            if (data instanceof HourlyForecast && data != null) {
                Location newLocation = ((HourlyForecast) data).getLocation();
                // A response for another location discards every slot, so the chain never mixes
                // hours from two places.
                if (location != null && !location.equals(newLocation)) {
                    forecasts.clear();
                }
                location = newLocation;
                // The map stores the result of data.copy(), not the received object.
                HourlyForecast hour = (HourlyForecast) data.copy();
                if (hour.getPeriods() != null && hour.getPeriods().length > 0) {
                    int length = hour.getPeriods().length;
                    LogImpl.getLog().d(tag + " dataReceived with length " + length);
                    int id;
                    // Slot from period count: 1 or 2 periods go to slot 0, 3 or 4 to slot 1, and 5
                    // or more to slot 2. For example, 48 periods lands in slot 2. A later response
                    // in the same band replaces the earlier one.
                    if (length <= 2) {
                        id = 0;
                    } else if (length <= 4) {
                        id = 1;
                    } else {
                        id = 2;
                    }
                    LogImpl.getLog().d(tag + " dataReceived id " + id);
                    forecasts.put(id, hour);
                    // The chain is rebuilt from every slot present after each response, so the
                    // view updates as each request completes.
                    return generateChain();
                } else {
                    LogImpl.getLog().d(tag + " dataReceived with null ");
                }
            }
            // A null result means the data was not an HourlyForecast or had no periods; onSuccess
            // treats it as nothing new to show.
            return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<WeatherChain>() {
                    @Override
                    public void onSuccess(WeatherChain value) {
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(tag + " - onSuccess");
                        }
                        // With no chain, only the spinner is hidden and Taboola is activated on
                        // the existing adapter, if one is set.
                        if (value == null) {
                            LogImpl.getLog().d(tag + " newWeatherChain null");
                            setProgressVisible(false);
                            try {
                                HourlyWeatherView weatherViews = getWeatherView(Hourly_Fragment.this);
                                if (weatherViews != null) {
                                    ExpandableListView expandableListView = weatherViews
                                            .getForecastListView();
                                    HourlyForecastAdapter adapter = (HourlyForecastAdapter) expandableListView
                                            .getExpandableListAdapter();
                                    if (adapter != null) {
                                        adapter.setTaboolaActive(true);
                                    }
                                }
                            } catch (Exception e) {
                                if (LogImpl.getLog().isDebugEnabled()) {
                                    LogImpl.getLog().d(tag + " - onSuccess " + e.getMessage());
                                }
                            }
                        } else {
                            LogImpl.getLog().d(tag + " newWeatherChain not null");
                            // showChain runs later through the event manager's handler, so it
                            // re-checks the activity and view itself.
                            DataManager.getManager().getEventManager().getHandler().post(() -> showChain(value));
                        }
                    }

                    private void showChain(WeatherChain value) {

                        try {
                            // The fragment can be stopped or its view destroyed between the post
                            // and this run.
                            if (getActivity() == null || getActivity().isFinishing() || getWeatherView(Hourly_Fragment.this) == null) {
                                return;
                            }
                            LogImpl.getLog().d(tag + " update newWeatherChain");
                            // The view receives a null chain, then the new chain, then a refresh.
                            // updateSummaryEvent follows because buildPageLoadEvent reads its ad
                            // counts from the refreshed adapter.
                            getWeatherView(Hourly_Fragment.this).setWeatherChain(null, getTaboolaManager(Hourly_Fragment.this), Hourly_Fragment.this);
                            getWeatherView(Hourly_Fragment.this).updateWeatherChain(value, getTaboolaManager(Hourly_Fragment.this), Hourly_Fragment.this);
                            getWeatherView(Hourly_Fragment.this).refreshAdapter();
                            updateSummaryEvent();
                            setProgressVisible(false);
                        } catch (Exception e) {
                            if (LogImpl.getLog().isDebugEnabled()) {
                                LogImpl.getLog().d(tag + " - Exception" + e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(tag + " - onError " + error.getMessage());
                        }
                        // On failure only the spinner is hidden; the forecasts map keeps whatever
                        // it held.
                        setProgressVisible(false);
                    }
                });
    }


    @Override
    public void onExpanded() {
        // Expanding and collapsing each log a fresh page-load event, under different page names.
        buildPageLoadEvent("ForecastHourlySummary", "Forecast Summary");
    }

    @Override
    public void onCollapsed() {
        buildPageLoadEvent(Constants.PAGE_NAMES.get("HourlyFragment"), "Forecast Summary");
    }

    /**
     * Requests the hourly forecast for the current location.
     */
    public void requestLocationData() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(tag + " requestData ");
        }
        // requestData is called with the resolved location and skips a null one.
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> requestData(location));
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogImpl.getLog().d(tag + " onDestroyView ");
    }

    public final void restoreCollapsedState(Bundle savedInstanceState) {
        // Reads the map that onSaveInstanceState stored under "listViewCollapsedIds", keyed by
        // group index with true meaning collapsed. It is called only after weatherView has been
        // found in onCreateViewAfterViewStubInflated.
        if (weatherView.getForecastListView() != null) {
            @SuppressWarnings("unchecked")
            HashMap<Integer, Boolean> collapsedMap = (HashMap<Integer, Boolean>) savedInstanceState.getSerializable("listViewCollapsedIds");
            weatherView.setCollapsedIds(collapsedMap);
        }
    }
    /**
     * This is called when the view of the fragment is created successfully.
     * This is the right place to initialize of a View
     */
    @Override
    public void onCreateViewAfterViewStubInflated(View fragmentView, Bundle savedInstanceState) {
        super.onCreateViewAfterViewStubInflated(fragmentView, savedInstanceState);
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(tag + " onCreateView " + this.hashCode());
        }
        // Marks the fragment valid before the child views are looked up.
        viewReady = true;
        RelativeLayout forecastRootView = (RelativeLayout) fragmentView;
        weatherView = forecastRootView.findViewById(R.id.wb_hourly);
        progressBar = forecastRootView.findViewById(R.id.progress_bar);

        // Collapsed state is restored only when the fragment is recreated with saved state.
        if (savedInstanceState != null) {
            restoreCollapsedState(savedInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(tag + " onCreate " + this.hashCode());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new composite is made for each view, because onDestroyView disposes the previous one.
        // An RxJava CompositeDisposable that is already disposed disposes anything added to it at
        // once.
        disposables = new CompositeDisposable();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Destroys view and all the related objects to the view
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogImpl.getLog().d(tag + " onDestroyView ");
        // Resets the view, disposes pending lookups and clears the view reference, so later
        // callbacks stop at their null checks.
        if (weatherView != null) {
            weatherView.reset();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        viewReady = false;
        weatherView = null;
    }


    /**
     * Called when the visibility of the fragment to the user changes
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() == null) {
            return;
        }

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(tag + " isVisibleToUser: " + isVisibleToUser);
        }

        // Becoming visible registers both listeners, counts a page view and refetches data. It
        // re-logs the stored summary event only when that event's location is still the current
        // one.
        if (isVisibleToUser) {

            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getGenerator().addEventReceiver(this);
            sendPageCountEvent();

            requestLocationData();
            if (pageLoadEvent != null && LocationManager.getInstance().isCurrentLocation(this.location)) {
                logPageLoadEvent(pageLoadEvent);
            }
        } else {
            // While hidden, neither location changes nor ToggleAdEvents reach this fragment.
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getGenerator().removeEventReceiver(this);
        }

        // Taboola activity follows visibility whenever an adapter is present.
        if ( weatherView != null) {
            ExpandableListView expandableList = weatherView.getForecastListView();
            HourlyForecastAdapter forecastAdapter = (HourlyForecastAdapter) expandableList.getExpandableListAdapter();
            if (forecastAdapter != null) {
                forecastAdapter.setTaboolaActive(isVisibleToUser);
            }
        }
    }



    /**
     * Registers the listeners and requests data when the hourly page is the current page
     */
    @Override
    public void onStart() {
        super.onStart();
        LogImpl.getLog().d(tag + " onStart " + this.hashCode());
        // Same registration as becoming visible, but only when the HomeActivity slider is at index
        // 1; otherwise setUserVisibleHint does it later.
        if (getActivity() != null && ((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() == 1) {
            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getGenerator().addEventReceiver(this);
            sendPageCountEvent();
            requestLocationData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogImpl.getLog().d(tag + " onStop " + this.hashCode());
        // Listeners are removed unconditionally, and the pending pipeline is unsubscribed so
        // onSuccess does not run after stop.
        LocationManager.getInstance().removeLocationChangedListener(this);
        EventGenerator.getGenerator().removeEventReceiver(this);
        try {
            if (subscription != null) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taboola is switched off while stopped; becoming visible turns it back on.
        if (weatherView != null) {
            ExpandableListView expandableList = weatherView.getForecastListView();
            HourlyForecastAdapter forecastAdapter = (HourlyForecastAdapter) expandableList.getExpandableListAdapter();
            if (forecastAdapter != null) {
                forecastAdapter.setTaboolaActive(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogImpl.getLog().d(tag + " onPause " + this.hashCode());
        // Pairs with registerNotifications in onResume.
        taboolaManager.unregisterNotifications();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogImpl.getLog().d(tag + " onResume " + this.hashCode());
        // Created on the first resume and reused after that.
        if (taboolaManager == null) {
            taboolaManager = new TaboolaManager(getActivity());
        }
        taboolaManager.registerNotifications();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Null when there is no view or adapter, in which case nothing is saved and restore is
        // skipped later.
        HashMap<Integer, Boolean> collapsedIds = getCollapsedIds();
        if (collapsedIds != null) {
            savedInstanceState.putSerializable("listViewCollapsedIds", collapsedIds);
        }
    }

    /**
     * Builds the Page load event for tracking purposes
     *
     * @return {@link AppPageLoadEvent}
     */
    public final AppPageLoadEvent buildPageLoadEvent(String pageName, String viewName) {

        // Reads three ad group counts from the adapter and adds one component-ad entry for each
        // non-zero count. The event is logged before it is returned. With no adapter yet it
        // returns null and logs nothing.
        ExpandableListView forecastListView = weatherView.getForecastListView();
        HourlyForecastAdapter forecastAdapter = (HourlyForecastAdapter) forecastListView.getExpandableListAdapter();
        if (forecastAdapter == null) {
            return null;
        }
        int admobCount = forecastAdapter.getAdGroupCount();
        int taboolaCount = forecastAdapter.getTaboolaWidgetGroupCount();
        int taboolaFeedCount = forecastAdapter.getTaboolaFeedGroupCount();
        AppPageLoadEvent pageLoadEvent;

        // create page load event
        pageLoadEvent = new AppPageLoadEvent();
        pageLoadEvent.setPageName(pageName);
        pageLoadEvent.setBusinessDomain(viewName);

        // add component ads
        if (admobCount > 0) {
            List<String> placements = new ArrayList<>();
            placements.add(getContext().getString(R.string.hourly_ad_placement_id_1));
            pageLoadEvent.addComponentAd("AppNexusAds", AdManager.getAdSdkName(getContext()), admobCount, placements);
        }
        if (taboolaCount > 0) {
            List<String> placementId = new ArrayList<>();
            // Widget placement ids are formatted with 1 to taboolaCount; a count of 2 yields two
            // ids, for indexes 1 and 2.
            for (int i = 1; i <= taboolaCount; i++) {
                placementId.add(getContext().getString(R.string.taboola_placement_hourly_widget, i));
            }
            pageLoadEvent.addComponentAd("TaboolaAds", "Taboola", taboolaCount, placementId);
        }
        if (taboolaFeedCount > 0) {
            List<String> placementId = new ArrayList<>();
            placementId.add(getContext().getString(R.string.taboola_placement_hourly_feed));
            pageLoadEvent.addComponentAd("TaboolaAds", "Taboola", taboolaFeedCount, placementId);
        }
        logPageLoadEvent(pageLoadEvent);
        return pageLoadEvent;
    }

    /**
     * Logs Page Load Event
     *
     * @param event Page Load Event
     */
    public final void logPageLoadEvent(AppPageLoadEvent event) {
        if (event == null) {
            return;
        }
        // Stamped at logging time, so re-logging a stored event from setUserVisibleHint gives it a
        // new timestamp.
        event.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(getContext(), event);
    }

    /**
     * Sends Page Count Event
     */
    public final void sendPageCountEvent() {
        if (getActivity() != null) {
            // Throttled per activity. The event is sent only when more than pageCountDelayValue ms
            // have passed since the activity's last page count, then the stamp is reset. With a
            // delay of 5000 and a last send 2000 ms ago, nothing is sent.
            if (System.currentTimeMillis() - ((BaseActivity) getActivity()).lastPageCountEventTimeStamp > ((BaseActivity) getActivity()).pageCountDelayValue) {
                ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
                DataManager.getManager().getEventManager().sendEventForSite(EventType.PAGE_COUNT_EVENT, "HourlyFragment");
                ((BaseActivity) getActivity()).lastPageCountEventTimeStamp = System.currentTimeMillis();
            }
        }
    }

    public final void updateSummaryEvent() {
        // Kept in pageLoadEvent so setUserVisibleHint can re-log it when the page becomes visible
        // again.
        pageLoadEvent = buildPageLoadEvent("ForecastHourlySummary", "Forecast Hourly");
    }

    public final void setProgressVisible(final boolean visible) {
        if (progressBar != null) {
            // Posted to the bar's own queue. The bar is re-read through getProgressBar when the
            // runnable runs, in case it has been cleared since.
            progressBar.post(new Runnable() {

                @Override
                public void run() {
                    if (getProgressBar(Hourly_Fragment.this) != null) {
                        getProgressBar(Hourly_Fragment.this).setVisibility(visible ? View.VISIBLE : View.GONE);
                    }
                }

            });
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Only ad toggles count as a new page view, and only once ads are enabled.
        if (event instanceof ToggleAdEvent) {
            if (AdManager.areAdsEnabled(getActivity())) {
                sendPageCountEvent();
            }
        }
    }

    private void requestData(Location location) {
        if (location != null) {
            LogImpl.getLog().d(tag + " requestData " + location.getDisplayCompositeName());
            // Three separate requests share this fragment as listener. Each completion comes back
            // through onRequestComplete, so the map fills one slot at a time.
            DataManager.getManager().addRequest(HourlyForecastDataRequest.createLongRangeRequest(this, location));
            DataManager.getManager().addRequest(HourlyForecastDataRequest.createShortRangeRequest(this, location));
            DataManager.getManager().addRequest(HourlyForecastDataRequest.createDefaultRequest(this, location));
        } else {
            LogImpl.getLog().d(tag + " requestData location null");
        }
    }

    @Override
    public void onRequestComplete(Request request) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(tag + " onRequestComplete ");
        }
        if (request == null) {
            return;
        }
        try {

            // Assumes every completed request is an HourlyForecastDataRequest; anything else
            // throws and is caught below.
            HourlyForecastDataRequest threeDayForecastRequest = ((HourlyForecastDataRequest) request);
            LogImpl.getLog().d(tag + " onRequestComplete Offset " + threeDayForecastRequest.getPeriodOffset());

            LogImpl.getLog().d(tag + " onRequestComplete requestId " + threeDayForecastRequest.getForecastType());
            if (threeDayForecastRequest.getLocation() != null) {
                LogImpl.getLog().d(tag + " onRequestComplete Location " + threeDayForecastRequest.getLocation().getDisplayCompositeName());
            }
            // Key object with the request's type, location and offset, used only to look up the
            // cached response.
            HourlyForecast forecast = new HourlyForecast(threeDayForecastRequest.getForecastType(), threeDayForecastRequest.getLocation(),
                    Long.valueOf(threeDayForecastRequest.getPeriodOffset()));

            DataCacheObject cachedHourlyForecast = DataManager.getManager().getRequestManager().getDataCache().getCachedData(forecast, ((HourlyForecastDataRequest) request).getLocation());

            // Cached data goes through dataReceived with its cache timestamp. Without a cache
            // entry nothing happens, and null data is dropped by dataReceived's guard.
            if (cachedHourlyForecast != null) {
                LogImpl.getLog().d(tag + " onRequestComplete cachedHourlyForecast with cache time " + cachedHourlyForecast.getTimestamp());
                if (cachedHourlyForecast.getData() != null) {
                    // This copy is used only to log the period count.
                    HourlyForecast hour = (HourlyForecast) cachedHourlyForecast.getData().copy();
                    if (hour.getPeriods() != null) {
                        LogImpl.getLog().d(tag + " onRequestComplete cachedHourlyForecast with length " + hour.getPeriods().length);
                    }
                } else {
                    LogImpl.getLog().d(tag + " onRequestComplete cachedHourlyForecast Data is null");
                }
                dataReceived(cachedHourlyForecast.getData(), cachedHourlyForecast.getTimestamp());
            } else {
                LogImpl.getLog().d(tag + " onRequestComplete cachedHourlyForecast is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setFragmentName() {
        fragmentName = Hourly_Fragment.class.getSimpleName();
    }

    /*
     * This tag is the prefix of the log messages
     */
    public static String getLogTag() {
        return tag;
    }

    /**
     * Maps each group index to true when collapsed and false when expanded. With three groups and
     * only group 1 expanded, it returns {0=true, 1=false, 2=true}.
     */
    public final HashMap<Integer, Boolean> getCollapsedIds() {
        if (weatherView == null) {
            return null;
        }
        ExpandableListView expandableList = weatherView.getForecastListView();
        HourlyForecastAdapter adapter = (HourlyForecastAdapter) expandableList.getExpandableListAdapter();
        if (adapter != null) {
            int groupCount = adapter.getGroupCount();
            HashMap<Integer, Boolean> expandCollapseIds = new HashMap<>();
            for (int i = 0; i < groupCount; i++) {
                if (!expandableList.isGroupExpanded(i)) {
                    expandCollapseIds.put(i, true);
                } else {
                    expandCollapseIds.put(i, false);
                }
            }
            return expandCollapseIds;
        }
        return null;
    }

    /**
     * The pattern has no zone, so the time is read in the device's default zone. Empty or
     * unparseable input gives 0, which never counts as more recent than a parsed time.
     */
    public final long parseUpdatedTime(String time) {

        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                return sdf.parse(time).getTime();

            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Hours come only from slot 2. Its first period may come from slot 0, and its second and third
     * from slot 1, when those responses were updated later; otherwise slots 0 and 1 add nothing.
     * For example, if today is stamped 10:05 and slot 2 is stamped 10:00, the first hour shows
     * today's period 0.
     */
    public final WeatherChain generateChain() {
        LogImpl.getLog().d(tag + " generateChain  ");
        WeatherChain weatherChain = new WeatherChain();
        weatherChain.clear();

        try {

            long todayUpdatedTime = 0;
            long tomorrowUpdatedTime = 0;
            long secondDayUpdatedTime = 0;

            HourlyForecast today = forecasts.get(0);
            if (today != null && today.getPeriods() != null && today.getPeriods().length > 0) {
                todayUpdatedTime = parseUpdatedTime(today.getPeriods()[0].getForecastUpdatedTime());
            }

            HourlyForecast tomorrow = forecasts.get(1);
            if (tomorrow != null && tomorrow.getPeriods() != null && tomorrow.getPeriods().length > 0) {
                tomorrowUpdatedTime = parseUpdatedTime(tomorrow.getPeriods()[0].getForecastUpdatedTime());
            }

            HourlyForecast secondDay = forecasts.get(2);
            if (secondDay != null && secondDay.getPeriods() != null && secondDay.getPeriods().length > 0) {
                secondDayUpdatedTime = parseUpdatedTime(secondDay.getPeriods()[0].getForecastUpdatedTime());
            }

            // Every entry is visited, but only key 2 adds forecasts to the chain.
            for (Map.Entry<Integer, HourlyForecast> entry : forecasts.entrySet()) {
                if (entry.getValue() == null || entry.getValue().getPeriods() == null || entry.getValue().getPeriods().length == 0 ) {
                    continue;
                }

                if (entry.getKey() == 2) {

                    HourlyForecastPeriod[] periods = entry.getValue().getPeriods();
                    for (int i = 0; i < periods.length; i++) {
                        HourlyForecastPeriod period = periods[i];
                        if (period != null) {
                            Forecast forecast = null;
                            if (i == 0) {
                                // use the shorter forecast's period when it was updated more recently
                                if (todayUpdatedTime > secondDayUpdatedTime) {
                                    if (today != null) {
                                        forecast = toForecast(today.getPeriods()[0]);
                                    }
                                } else {
                                    forecast = toForecast(period);
                                }
                            } else if (i == 1 || i == 2) {
                                // Slot 1 holds 3 or 4 periods by the banding in dataReceived, so
                                // tomorrow's indexes 0 and 1 exist whenever this branch picks
                                // them.
                                if (tomorrowUpdatedTime > secondDayUpdatedTime) {
                                    if (tomorrow != null) {
                                        if (i == 1) {
                                            forecast = toForecast(tomorrow.getPeriods()[0]);
                                        } else {
                                            forecast = toForecast(tomorrow.getPeriods()[1]);
                                        }
                                    }
                                } else {
                                    forecast = toForecast(period);
                                }
                            } else {
                                // From the fourth period on, slot 2's own periods are always used.
                                forecast = toForecast(period);
                            }

                            if (forecast != null) {
                                // The day and hour come from the slot-2 period even when the
                                // values shown come from slot 0 or 1.
                                weatherChain.addForecast(forecast, period.getForecastDate());
                            }
                        }
                    }
                }

            }
            // Days are sorted once, after every hour has been added.
            weatherChain.sortDays();
        } catch (Exception e) {
            // Any exception ends the build, and whatever was added so far is still returned.
            LogImpl.getLog().d(tag + " generateChain " + e.getMessage());
        }
        return weatherChain;
    }

    /**
     * Returns null without an activity; generateChain then skips that hour.
     */
    public final Forecast toForecast(HourlyForecastPeriod hour) {
        if (getActivity() == null) {
            return null;
        }
        Integer conditionIcon = hour.getIconCode();
        int resourceId = 0;
        if (conditionIcon != null) {
            // The icon code is zero-padded to three digits and prefixed with "cond", then looked
            // up as a drawable: 7 becomes cond007 and 123 stays cond123. A missing drawable, or a
            // null icon code, leaves resource id 0.
            StringBuilder sb = new StringBuilder(String.valueOf(conditionIcon));
            int length = sb.length();
            int CONST_LENGTH_ICON = 3;
            int delta = CONST_LENGTH_ICON - length;
            for (int i = 0; i < delta; i++) {
                sb.insert(0, "0");
            }
            sb.insert(0, "cond");
            String conditionIconStr = sb.toString();
            resourceId = getResources().getIdentifier(conditionIconStr, "drawable", getActivity().getPackageName());

            if (resourceId == 0) {
                LogImpl.getLog().error("condition icon " + conditionIconStr + " not found");
            }
        }

        // Wind text is the direction label, a space, then the formatted speed. The precipitation
        // probability gets a literal "%" appended.
        return new Forecast(WBUtils.formatTemperature(hour.getTemperature(), false), WBUtils.formatTemperature(hour.getFeelsLike(), false),
                WBUtils.formatHumidity(hour.getRelativeHumidity()), WindDisplayHelper.getWindDirection(getResources(),
                hour.getWindDirectionDegrees()) + " " + WBUtils.formatWindSpeed(hour.getWindSpeed(), false), WBUtils.formatTemperature(hour.getDewPoint(), false),
                hour.getAdjustedPrecipProbability() + "%", resourceId);
    }

    /**
     * Static accessors used by the anonymous callbacks to read the fragment's fields at run time
     * instead of capturing them early.
     */
    public static HourlyWeatherView getWeatherView(Hourly_Fragment fragment) {
        return fragment.weatherView;
    }

    public static TaboolaManager getTaboolaManager(Hourly_Fragment fragment) {
        return fragment.taboolaManager;
    }

    public static void updateSummaryEvent(Hourly_Fragment fragment) {
        fragment.updateSummaryEvent();
    }

    public static void setProgressVisible(Hourly_Fragment fragment, boolean visible) {
        fragment.setProgressVisible(visible);
    }

    public static ProgressBar getProgressBar(Hourly_Fragment hourly_fragment) {
        return hourly_fragment.progressBar;
    }
}
