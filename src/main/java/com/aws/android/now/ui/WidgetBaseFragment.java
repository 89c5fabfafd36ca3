/*
 * Provides the shared lifecycle and data flow for the widget fragments that WidgetFactory builds.
 * On resume it reads the current location from the location singleton, passes it to fetchData and
 * registers itself as a location listener; on pause it unregisters, so location callbacks arrive
 * only between those two calls. Subclasses override fetchData to queue requests, and completed
 * requests come back through onRequestComplete, which posts handleRequestResult to the application
 * handler. The view field holds the root view until onDestroy.
 */
package com.aws.android.now.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.aws.android.app.ui.BaseFragment;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;

public class WidgetBaseFragment extends BaseFragment implements LocationChangedListener {

    /**
     * Root view that subclasses set in onCreateView and read in their click and data methods;
     * cleared to null in onDestroy.
     */
    public View view = null;
    /**
     * True between onAttach and onDetach; subclass renderers return early when it is false, so
     * late request results do not touch a detached fragment.
     */
    protected boolean attached = false;
    private boolean loaded = false;
    protected boolean created;
    private int pageNumber = 0;

    public void initView() {
        setupClickListeners();
    }

    public void fetchData(Location location) {

    }

    public void onWeatherDataReceived(WeatherData weatherData) {

    }

    public void handleRequestResult(Request request) {
    }

    /**
     * Wrapper method for getting the location from the LocationManager and requesting the data for the fragment.
     */
    protected synchronized void requestData() {
        //Get the location from the location manager.
        Location location = LocationManager.getInstance().getCurrentLocation();

        // The method is synchronized on this fragment, so a refresh from WidgetManager and one
        // from onResume do not run fetchData at the same time. With no current location nothing is
        // fetched and only a debug line is logged.
        if (location != null) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("NowFragment" + "WidgetBaseFragment : requestData() : location is NOT null.  Requesting data.");
            }

            fetchData(location);

        } else {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("NowFragment" + "WidgetBaseFragment : requestData() : location is  null");
            }
        }
    }

    public void setupClickListeners() {

    }

    public boolean isValid() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is missing, so the page number is 1 only when there
        // are no arguments at all; arguments without "num" give 0.
        super.onCreate(savedInstanceState);

        // Determine the page number for this widget. Default is 1.
        pageNumber = (getArguments() != null) ? getArguments().getInt("num") : 1;

        created = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the root view.
        view = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onLocationAdded(Location location) {

    }

    @Override
    public void onLocationChanged(Location location) {
        fetchData(location);
    }

    @Override
    public void onLocationEdited(Location location) {
        // An edit refetches only when the edited location is the current one or there is no
        // current location; for example, editing a saved location B while A is current leaves this
        // widget's data alone.
        Location actualLocation = LocationManager.getInstance().getCurrentLocation();
        if (actualLocation == null || location.equals(actualLocation)) {
            fetchData(location);
        }
    }

    @Override
    public void onLocationRemoved(String[] strings, long[] longs) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister this fragment as a location listener.
        LocationManager.getInstance().removeLocationChangedListener(this);

    }

    /**
     * Execute the request to process the response.
     *
     * @param request Completed request.
     */
    public synchronized void onRequestComplete(final Request request) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("NowFragment" + "onRequestComplete");
        }

        if (request != null) {

            // Result handling is posted to the application handler rather than run on the calling
            // thread, and any exception from a subclass handleRequestResult is caught and printed
            // inside the runnable. A null request is ignored.
            DataManager.getManager().getApplication().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleRequestResult(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is requested before the listener is added, so the first fetch uses the location
        // that is current at resume time.
        requestData();

        // Make this fragment a location listener.
        LocationManager.getInstance().addLocationChangedListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setFragmentName() {
        fragmentName = WidgetBaseFragment.class.getSimpleName();
    }
}
