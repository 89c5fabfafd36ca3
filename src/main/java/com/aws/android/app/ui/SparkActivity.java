/*
 * Shows a web page whose address is the stored "SparkUrl" command value plus query parameters for
 * the selected location, the GPS fix and the distance unit. onCreate starts an asynchronous
 * current-location lookup through LocationManager, and each of the four location-listener
 * callbacks starts another. Every subscription goes into one CompositeDisposable that onDestroy
 * disposes. When a location arrives, loadSparkPage builds the address and passes it to init.
 * onResume sends a page-count event at most once per pageCountDelayValue interval.
 */
package com.aws.android.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.aws.android.app.SpriteApplication;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.main.GdprChangedEvent;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SparkActivity extends WebViewActivity implements LocationChangedListener {

    public final static String TAG = SparkActivity.class.getSimpleName();

    /**
     * Read once, when the activity object is constructed, so later changes to the stored value are
     * not seen by this instance.
     */
    public final String sparkUrl = PreferencesManager.getInstance().getCommandStorageValue("SparkUrl");
    public RelativeLayout adViewLayout;
    public CompositeDisposable locationDisposables = new CompositeDisposable();

    @Override
    public void updateChildActivityName() {
        // Takes the class name from its last dot onward, so the result keeps the leading dot, e.g.
        // "a.b.WebViewActivity" gives ".WebViewActivity".
        childActivityName = WebViewActivity.class.getName().substring(
                WebViewActivity.class.getName().lastIndexOf("."));

    }

    @Override
    public void handleEvent(Event event) {
        super.handleEvent(event);

        // The ad view is set up again after a GDPR change, with the layout looked up fresh rather
        // than taken from adViewLayout.
        if (event instanceof GdprChangedEvent){
            initAdView((RelativeLayout) this.findViewById(R.id.adViewLayout));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is not loaded here; it loads later, when the location lookup calls back into
        // loadSparkPage.
        observeLocation();
        mAlertIconContainer.setVisibility(View.VISIBLE);
        adViewLayout = findViewById(R.id.adViewLayout);
        initAdView(adViewLayout);
    }

    @Override
    public void onDestroy() {
        // Ends the location subscriptions held here before the activity is torn down.
        if (locationDisposables != null && !locationDisposables.isDisposed()){
            locationDisposables.dispose();
        }
        super.onDestroy();
    }

    public final void observeLocation(){
        // Each call adds another subscription; earlier ones stay in the composite until onDestroy
        // disposes them all.
        Disposable locationDisposable = LocationManager.getInstance().getCurrentLocationAsync(this::loadSparkPage);
        locationDisposables.add(locationDisposable);
    }

    private void loadSparkPage(Location mLocation) throws Exception {
        try {
            // A null location loads nothing and leaves the current page as it is.
            if (mLocation != null) {
                StringBuffer urlBuf = new StringBuffer(sparkUrl);

                Location gpsLocation = LocationManager.getInstance().getMyLocation();
                // Units default to "1" and become "0" only when the stored distance unit matches
                // the miles string, ignoring case.
                String units = "1";
                if (PreferencesManager.getInstance().getDistanceUnit().equalsIgnoreCase(
                        getString(R.string.distance_unit_miles))) {
                    units = "0";
                }

                // Append params for non-gps data
                urlBuf.append("?lat=" + mLocation.getCenterLatitudeAsString());
                urlBuf.append("&lon=" + mLocation.getCenterLongitudeAsString());
                urlBuf.append("&int=1");
                urlBuf.append("&units=" + units);

                // GPS parameters are sent only when the enabled state is 0 and a valid GPS fix
                // exists; gps=1 then marks that the selected location equals the GPS location.
                // Otherwise only gps=0 is added.
                if (LocationManager.getInstance().getMyLocationEnabledState() == 0 && gpsLocation != null && gpsLocation.isLatLonValid()) {
                    urlBuf.append("&gpslat=" + gpsLocation.getCenterLatitudeAsString());
                    urlBuf.append("&gpslon=" + gpsLocation.getCenterLongitudeAsString());

                    urlBuf.append("&L1=" + mLocation.getDma());

                    if (gpsLocation.equals(mLocation)) {
                        urlBuf.append("&gps=1");
                    } else {
                        urlBuf.append("&gps=0");
                    }
                } else {

                    urlBuf.append("&gps=0");
                }

                // append controlad
                urlBuf.append("&controlad=1");
                // append chromium on|off
                urlBuf.append("&chromium=1");

                // The finished address, e.g.
                // sparkUrl?lat=..&lon=..&int=1&units=0&gps=0&controlad=1&chromium=1, is handed to
                // the base class to load.
                init(urlBuf.toString(), null, true);
            }

        } catch (Exception ex) {
            // Any failure is logged at debug level without its message and is not rethrown, so the
            // page simply stays unloaded.
            LogImpl.getLog().d(TAG
                    + "loadWebView - loadWebView : ");
        }
    }

    /**
     * Deliberately empty, so this screen opens no locations list.
     */
    @Override
    public void startMyLocationsActivity() {
    }

    @Override
    public void setUpActionBar() {
        super.setUpActionBar();
        // Removes any icons drawn beside the location name, when that view exists.
        if (mLocationNameTextView != null) {
            mLocationNameTextView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Throttles page counts. For example, with a delay of 30000 ms and a last event 10 s ago,
        // no event is sent and the timestamp is left alone.
        if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {

            ((SpriteApplication) getApplication()).setPageActivity(this);

            // send an event
            DataManager.getInstance().getApplication().sendEventForSite(EventType.PAGE_COUNT_EVENT, "SparkFragment");

            lastPageCountEventTimeStamp = System.currentTimeMillis();

        }

    }

    @Override
    public void onLocationChanged(@NonNull Location mLocation) {
        // The passed location is ignored; a fresh current-location lookup decides what to load.
        observeLocation();
    }

    @Override
    public void onLocationAdded(@NonNull Location mLocation) {
    observeLocation();
    }

    @Override
    public void onLocationEdited(@NonNull Location mLocation) {
    observeLocation();
    }

    @Override
    public void onLocationRemoved(String[] removed_location_ids, long[] position) {
    observeLocation();
    }
}
