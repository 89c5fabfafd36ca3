/*
 * Shows the ten-day forecast in a native expandable list filled from two data requests.
 * refreshData clears the stored forecast and live conditions, looks up the current location
 * asynchronously, then queues a live-conditions request and a ten-day forecast request with the
 * DataManager. onRequestComplete stores each result and, once a forecast is present, calls
 * processForecastData, which computes the high and low, hands the data to the list and posts
 * updateForecastView to the application handler. Location lookups are tracked in a
 * CompositeDisposable that lives from onCreateView to onDestroyView. Listener registration follows
 * the slider index and visible hint, the ad manager follows onResume and onPause, and expanding or
 * collapsing the list logs page loads.
 */
package com.aws.android.tendayforecast.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.taboola.TaboolaManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.LazyInflateFragment;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.AppPageLoadEvent;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.data.DataListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.tendayforecast.model.ForecastExpandableListView;
import com.aws.android.tendayforecast.model.ForecastListCustomAdapterNoChildren;
import com.aws.android.utils.HiLowData;
import com.aws.android.utils.HiLowUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Ten day forecast page backed by a ForecastExpandableListView.
 */
public class TenDay_Forecast_Fragment extends LazyInflateFragment
        implements LocationChangedListener,
        DataListener,
        RequestListener,
        EventReceiver,
        ForecastListCustomAdapterNoChildren.ExpandCollapseListener {
    public static final String TAG = TenDay_Forecast_Fragment.class.getSimpleName();
    /**
     * Set once the view stub is inflated and nulled in onDestroyView; callbacks that arrive later
     * check it for null before use.
     */
    public ForecastExpandableListView expandableListView = null;
    /**
     * The location of the last requested data; requestDataForLocation compares its id with the new
     * location's to decide whether to collapse and scroll.
     */
    public Location currentLocation = null;
    public ViewGroup contentView;
    /**
     * Made in onCreateView, so refreshData and onLocationEdited need the view to have been created
     * before they add lookups to it.
     */
    public CompositeDisposable disposables = null;
    public ProgressBar progressBar;
    /**
     * Cleared by refreshData and filled by onRequestComplete; may still be null when the forecast
     * is processed.
     */
    public Live liveConditions;
    /**
     * Cleared by refreshData; forecast processing runs only while this is non-null.
     */
    public Forecast forecast;
    /**
     * Created lazily in onResume and passed to the list in processForecastData.
     */
    public TaboolaManager taboolaManager;

    @Override
    public int getInflatedId() {
        return 0;
    }

    public TenDay_Forecast_Fragment(){}


    @Override
    public int getLayoutResource() {
        return R.layout.forecast_tenday_root;
    }

    @Override
    public void onExpanded() {
        // Expanding the list logs a details page load, and collapsing logs a summary page load.
        logPageLoad("ForecastDailyDetails", "Forecast Details");
    }

    @Override
    public void onCollapsed() {
        logPageLoad("ForecastDailySummary", "Forecast Summary");
    }

    @Override
    public void handleEvent(Event event) {
        if(event instanceof ToggleAdEvent){
            if(getActivity() != null && AdManager.areAdsEnabled(getActivity())){
                refreshAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " onCreate " + this.hashCode());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh container is needed for every view, because onDestroyView disposes the old one
        // and a disposed container would at once dispose anything added to it.
        this.disposables = new CompositeDisposable();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onCreateViewAfterViewStubInflated(View view, Bundle savedInstanceState) {
        super.onCreateViewAfterViewStubInflated(view, savedInstanceState);
        // The inflated stub root holds both the spinner and the list; this fragment receives the
        // list's expand and collapse calls.
        contentView = (ViewGroup) view;
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        expandableListView = (ForecastExpandableListView) contentView.findViewById(R.id.expandableListView1);
        expandableListView.setExpandCollapseListener(this);
    }

    @Override
    public void onDestroyView() {
        if (this.expandableListView != null) {
            // The list's forecast is cleared and pending location lookups are disposed before the
            // list is dropped, so no lookup callback reaches a destroyed view.
            this.expandableListView.clearForecast();
        }

        if (this.disposables != null && ! this.disposables.isDisposed()) {
            this.disposables.dispose();
        }

        this.expandableListView = null;

        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(Location location) {
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " onLocationChanged isVisible " + isVisible);
        }
        // While visible, a location change requests new data, tries a page count, collapses every
        // row, scrolls to the top and records the location.
        if (isVisible) {
            refreshData();
            refreshAd();
            expandableListView.setAllExpanded(false);
            expandableListView.smoothScrollToPositionFromTop(0, 0);
            currentLocation = location;
        }
    }

    @Override
    public void onLocationRemoved(String[] deletedLocations, long[] deletedLocationIds) {
    }

    @Override
    public void onLocationAdded(Location addedLocation) {

    }


    /**
     * Called if the locations are edited (i.e. if the title is changed).
     */
    @Override
    public void onLocationEdited(Location editedLocation) {

        LogImpl.getLog().debug(TAG + " onLocationEdited isVisible " + isVisible);

        // The current location is looked up asynchronously and compared in the callback; the
        // lookup is tracked so onDestroyView can dispose it.
        Disposable lDisposable = LocationManager.getInstance().getCurrentLocationAsync(
                currentLocation -> refreshIfSameLocation(editedLocation, currentLocation));
        this.disposables.add(lDisposable);
    }

    private void refreshIfSameLocation(Location editedLocation, Location currentLocation) throws Exception {
        try {
            // Data is refreshed only when the edited location equals the current one and the page
            // is visible; a null current location does nothing.
            if ((currentLocation != null) && (editedLocation.equals(currentLocation))) {
                if (isVisible) {
                    this.refreshData();
                }
            }
        }catch(Exception ee){
            LogImpl.getLog().debug(TAG + " onLocationEdited Exception " + ee.getMessage());
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        // Ad notifications registered in onResume are unregistered here.
        taboolaManager.unregisterNotifications();
    }

    @Override
    public void onRequestComplete(Request request) {
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " onRequestComplete");
        }
        // The spinner is hidden on every completion, even when the request is null or its result
        // is dropped.
        this.showProgressBar(false);

        if (request == null) {
            return;
        }


        try {
            // A result arriving after onDestroyView is dropped because the list is gone.
            if (this.expandableListView == null || this.expandableListView == null) {
                return;
            }

            // Each request type fills its own field; the two requests may finish in either order.
            if (request instanceof TenDayForecastDataRequest) {
                LogImpl.getLog().debug(TAG + " onRequestComplete TenDayForecastDataRequest ");
                forecast = ((TenDayForecastDataRequest) request).getForecast();
            }

            else if (request instanceof LiveConditionsPulseDataRequest) {
                liveConditions = ((LiveConditionsPulseDataRequest) request).getLive();
                LogImpl.getLog().debug(TAG + " onRequestComplete LiveConditionsPulseDataRequest ");
            }
            // Process the response once the forecast is available

            if (forecast != null) {
                LogImpl.getLog().debug(TAG + " mForecast != null ");

                // Processing runs on each completion once a forecast exists: if the forecast
                // finishes first it runs with null live conditions, then again with both when live
                // conditions arrive; if live conditions finish first it runs once, with both.
                processForecastData(forecast, liveConditions);
            }

        } catch (Exception e) {
            // Any failure while storing or processing a result is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //if taboolaManager is null
        if(taboolaManager == null) {
            //create new taboolaManager
            taboolaManager = new TaboolaManager(getActivity());
        }
        //register for taboola notifications
        taboolaManager.registerNotifications();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " onStart");
        }
        // Listeners are registered and data requested only when the HomeActivity slider is at
        // index 2; otherwise isVisible is cleared and both listeners removed.
        if(getActivity() != null && ((HomeActivity)getActivity()).sliderFragment.getCurrentIndex() == 2) {
            // Be sure to addLocationChangedListener() so we can monitor location changes.
            LocationManager.getInstance().addLocationChangedListener(this);

            EventGenerator.getInstance().addEventReceiver(this);
            refreshAd();
            refreshData();
        }else {
            isVisible = false;
            // Be sure to removeLocationChangedListener()
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getInstance().removeEventReceiver(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " onStop");
        }
        // Be sure to removeLocationChangedListener()
        LocationManager.getInstance().removeLocationChangedListener(this);
        EventGenerator.getInstance().removeEventReceiver(this);
        if (this.expandableListView != null) {
            // Tells the list it is no longer visible when the fragment stops.
            this.expandableListView.setUserVisibleHint(false);
        }
    }


    /**
     * Convenience method for showing/hiding the loading spinner.
     */
    public final void showProgressBar(final boolean show) {
        // If no spinner exists, just exit.
        if (this.progressBar == null) {
            // Before the stub is inflated there is no spinner, so the call does nothing.
            return;
        }

        // Post to the spinner's handler that we'd like to run some UI code that will toggle
        // visibility on the spinner.
        if (this.progressBar != null) {
            // The visibility change is queued on the spinner's view so it runs on the UI thread;
            // the field is checked again when the runnable runs.
            this.progressBar.post(new Runnable() {
                public void run() {
                    // Show or hide the spinner, depending on the boolean parameter.
                    if (progressBar != null) {
                        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public boolean isValid(){
            // Always reports itself as valid.
            return true;
    }




    @Override
    public void setFragmentName() {
        // Records the class's simple name as this fragment's name.
        fragmentName = TenDay_Forecast_Fragment.class.getSimpleName();
    }


    /**
     * This is where a fragment can listen for when it's been swiped
     * on or off screen. "isVisibleToUser" is the state screen's onscreen.
     *
     * @param isVisibleToUser - true: in view, false - not in view
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A visible hint that arrives while isVisible is already true returns before the base
        // class is called.
        if(isVisibleToUser && isVisible){
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " setUserVisibleHint isVisibleToUser: " + isVisibleToUser);
        }
        // Before the fragment is attached, listeners are left as they are.
        if(getActivity() == null){
            return;
        }
        //If in view, get and show current location data.
        if (isVisibleToUser && isVisible) {
            refreshAd();
            // Be sure to addLocationChangedListener() so we can monitor location changes.
            LocationManager.getInstance().addLocationChangedListener(this);

            EventGenerator.getInstance().addEventReceiver(this);
            refreshData();

            logSummaryPageView();

        }

        //If fragment is not in view, remove addLocationChangedListener()
        else {
            // Hiding the page removes both listeners so location changes and ad toggles no longer
            // reach it.
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getInstance().removeEventReceiver(this);
        }
    }

    /**
     * This should be called when valid data needs to be fetched
     * and parsed for this Fragment.
     */

    public final void refreshData() {

        if(LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(TAG + " requestData ");
        }
        // Both results are cleared first, so a new live result is never combined with the previous
        // forecast; processing waits for the new forecast.
        forecast = null;
        liveConditions = null;
        // The location lookup is asynchronous, and the data requests are queued from its callback.
        Disposable lDisposable = LocationManager.getInstance().getCurrentLocationAsync(currentLocation -> requestDataForLocation(currentLocation));
        this.disposables.add(lDisposable);
    }

    private void requestDataForLocation(Location currentLocation) throws Exception {
        // A null location queues no request and leaves currentLocation unchanged.
        if(currentLocation != null) {
            try {
                // Live conditions are queued before the forecast, and both requests report back to
                // this fragment.
                LiveConditionsPulseDataRequest mLiveDataRequest = new LiveConditionsPulseDataRequest(this, currentLocation);
                DataManager.getManager().addRequest(mLiveDataRequest);
                // Create a request for tenday-forecast data for the current location
                TenDayForecastDataRequest mForecastDataRequest = new TenDayForecastDataRequest(this, currentLocation);
                // Ask the DataManager to fetch this data
                DataManager.getManager().addRequest(mForecastDataRequest);

                // The first request never collapses the list; afterwards, moving from a location
                // with id "A" to one with id "B" collapses all rows and scrolls to the top, while
                // the same id leaves the list as it is.
                if (this.currentLocation != null) {
                    // Collapse and scroll to top when the location differs from the previous one
                    if (!currentLocation.getId().equals(this.currentLocation.getId())) {
                        expandableListView.setAllExpanded(false);
                        expandableListView.smoothScrollToPositionFromTop(0, 0);
                    }
                }
                this.currentLocation = currentLocation;
            }catch (Exception ee){
                // A failure while queuing requests or resetting the list is logged at debug level
                // and swallowed.
                LogImpl.getLog().debug(TAG + " requestData Exception "  + ee.getMessage());
            }
        }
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
            // preference is on, and the device is a phone or the tablet preference is on; the
            // event is logged either way.
            List<String> placementList = new ArrayList<>();
            placementList.add(getContext().getString(R.string.taboola_placement_10day_feed));
            pageLoadEvent.addComponentAd("TaboolaAds",
                    "Taboola",
                    1,
                    placementList);
        }

        ClientLoggingHelper.logEvent(getContext(), pageLoadEvent);
    }

    /**
     * Assigns daily-forecast data to the ExpandableListView.
     *
     * @param iForecast the forecast to show
     * @param iLiveConditions the current conditions, may be null
     */
    public final void processForecastData(Forecast iForecast, Live iLiveConditions) {
        LogImpl.getLog().debug(TAG + " processForecastData ");

        // The processing start time is handed to the list with the forecast.
        long startTime = new Date().getTime();
        //Compute the general temperature range of the day (hi and low).
        HiLowData hiLowData = HiLowUtil.computeHiLow(iForecast, iLiveConditions);

        //Convenience variables for hi and low.
        double hi = hiLowData.getHigh();
        // The high and low come from both the forecast and the live conditions; live conditions
        // may be null here.
        double low = hiLowData.getLow();

        Location location = iForecast.getLocation();

        // The list gets the ad manager before it receives the forecast.
        expandableListView.setTaboolaManager(taboolaManager);

        // Set the forecast data on the ExpandableListView.
        expandableListView.setForecast(iForecast, startTime, hi, low);

        // Log the detailed forecast of each ForecastPeriod.
        if (iForecast != null) {
            // Each period's detailed forecast is logged at debug level when periods exist.
            if (iForecast.getForecastPeriods() != null && iForecast.getForecastPeriods().length > 0) {
                for (ForecastPeriod lForecast : iForecast.getForecastPeriods()) {
                    LogImpl.getLog().debug(TAG + " processForecastData getDayDetailedForecast " + lForecast.getDayDetailedForecast());
                }
            }
        }

        if (iLiveConditions != null) {
            LogImpl.getLog().debug(TAG + " processForecastData live data getDescription " + iLiveConditions.getDescription());
        }
        // The view update is posted to the application handler, so it runs after this method
        // returns.
        DataManager.getManager().getApp().getHandler().post(() -> updateForecastView(iForecast));

    }

    private void updateForecastView(Forecast iForecast){
       try {
           // The list may have been destroyed between posting and running, in which case nothing
           // is updated.
           if (expandableListView != null) {
               LogImpl.getLog().debug(TAG + " DataManager.getManager().getApp().getHandler().post ");
               if ((iForecast != null) && (iForecast.getForecastPeriods() != null) &&
                       (iForecast.getForecastPeriods().length > 0) && (iForecast.getForecastPeriods()[0] != null)) {
                   LogImpl.getLog().debug(TAG + " DataManager.getManager().getApp().getHandler().post notifyDataSetChanged");

                   // The first period is marked shown before the list refreshes its periods; a
                   // forecast with no periods only logs.
                   iForecast.getForecastPeriods()[0].shown = true;
                   expandableListView.refreshForecastPeriods();

               }else {
                   LogImpl.getLog().debug(TAG + " DataManager.getManager().getApp().getHandler().post no data");

               }
               // With or without periods, the list is marked visible and the content view is
               // scrolled back to the top.
               expandableListView.setUserVisibleHint(true);
               contentView.scrollTo(0, 0);
           }
       }catch (Exception ee){
           // Update failures are logged as errors and swallowed.
           LogImpl.getLog().error(TAG + " processForecastData Exception " +ee.getMessage());

       }

    }

    public final void refreshAd() {

        // Page counts are throttled through the activity's shared timestamp: with the last count
        // 10,000 ms ago and pageCountDelayValue 5,000, the event is sent and the timestamp reset;
        // at 3,000 ms ago nothing happens.
        if((getActivity() != null) &&
                ((System.currentTimeMillis() - ((BaseActivity)getActivity()).lastPageCountEventTimeStamp) > ((BaseActivity)getActivity()).pageCountDelayValue)
        ) {
            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            DataManager.getManager().getApp().sendEventForSite(EventType.PAGE_COUNT_EVENT, "ForecastFragment");
            ((BaseActivity)getActivity()).lastPageCountEventTimeStamp =  System.currentTimeMillis();
        }
    }

    @Override
    public void dataReceived(Data data, long l) {

    }
}
