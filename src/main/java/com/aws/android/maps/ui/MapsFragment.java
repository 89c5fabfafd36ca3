/*
 * Hosts a React-backed map screen. It builds launch options from the current location, the
 * selected layer id and a fixed reload timestamp, and feeds them to the delegate returned by
 * getReactDelegate. Listeners are registered with LocationManager and EventGenerator in onStart
 * when the home slider sits at index 3, and whenever the fragment becomes user-visible; they are
 * removed in onStop or when it is hidden. Location callbacks go to reload, which lazily loads the
 * app on the first visible call and afterwards only pushes updated launch options. refreshAd
 * limits page-count events and page-view logging to one per preference-defined interval.
 */
package com.aws.android.maps.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.content.ui.ContentBaseReactFragment;
import com.aws.android.elite.R;
import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.PageViewEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.SetMapLayerEvent;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.Calendar;

public class MapsFragment extends ContentBaseReactFragment implements LocationChangedListener, EventReceiver {
    /**
     * Set once at construction. Every reload call in this class passes false, so the launch
     * options carry this creation time under the timestamp key.
     */
    public long reloadDataTimestamp = System.currentTimeMillis();
    /**
     * Read from preferences once when the fragment is constructed, so later preference changes do
     * not reach an existing instance.
     */
    public final int refreshIntervalMs = PreferencesManager.getInstance().getAdRequestIntervalMaps();
    /**
     * Starting at 0 lets the first refreshAd call pass its interval check, because the current
     * epoch time far exceeds any realistic interval.
     */
    public long lastAdRefreshTime = 0;
    public static final String TAG =  MapsFragment.class.getSimpleName();
    /**
     * Layer value sent as mapLayerId. It is set by setTargetView from a route key, or directly
     * from a SetMapLayerEvent bundle.
     */
    public String layerId;
    /**
     * Set once the React app has been loaded, either by loadApp or by reload. reload uses it to
     * choose between lazy loading and updating launch options.
     */
    public boolean appLoaded;

    public static MapsFragment newInstance() {
        return new MapsFragment();
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // The delegate runs the React component named MapApp and asks this fragment for launch
        // options, load gating and change detection.
        return new FragmentReactDelegate(this, "MapApp") {

            @Override
            public Bundle getLaunchOptions(Location location) {
                // Reads reloadDataTimestamp and layerId at call time, so changes made by reload,
                // handleEvent or setTargetView show up in the next bundle built.
                return MapsParams.getInstance().buildLaunchOptions(MapsFragment.this.getContext(),
                        reloadDataTimestamp, location, layerId);
            }

            @Override
            public void loadApp() {
                // only load the app if this fragment is in view
                if (getActivity() != null) {
                    // Loads only when the host HomeActivity's slider is at index 3. Otherwise the
                    // call does nothing and appLoaded stays false. The cast requires the host to
                    // be a HomeActivity.
                    if (((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() == 3) {
                        super.loadApp();
                        appLoaded = true;
                    }
                }
            }

            @Override
            public boolean needsUpdate(Bundle oldLaunchOptions, Bundle newLaunchOptions) {
                // Change detection is handed to MapsParams, which compares only a chosen subset of
                // keys.
                return MapsParams.getInstance().isLaunchOptionsChanged(oldLaunchOptions, newLaunchOptions);
            }
        };
    }

    @Override
    public void handleEvent(Event event) {
        // Events that arrive while the fragment has no activity are dropped.
        if (getActivity() == null) return;

        if (event instanceof ToggleAdEvent) {
            // An ad toggle calls refreshAd only when ads are enabled; refreshAd then applies its
            // own visibility and interval checks.
            if(AdManager.areAdsEnabled(getActivity())) {
                refreshAd();
            }
        }
        else if (event instanceof SetMapLayerEvent){// check the event type first so other event types are ignored
            if (event.getData() != null && event.getData() instanceof Bundle)
            {
                // A bundle without layerId sets layerId to the empty string. The value is only
                // stored here; it reaches the map on the next launch-options build.
                String layerIdToChange = ((Bundle)event.getData()).getString("layerId", "");
                LogImpl.getLog().d(TAG + " SetMapLayerEvent  " + layerIdToChange);
                layerId = layerIdToChange;
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogImpl.getLog().d(TAG + " onCreateView");

        SdkDetailsHelper.getDisplayHeight(getContext());
        View npuView= super.onCreateView(inflater, container, savedInstanceState);
        // The React view is wrapped in a full-size FrameLayout so that a horizontal margin of one
        // grid_x1 dimension can be applied on each side. If the superclass returns no view, the
        // empty wrapper is returned.
        FrameLayout v = new FrameLayout(getContext());
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL));
        if (npuView != null) {
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_HORIZONTAL);
            int margin =  getResources().getDimensionPixelSize(R.dimen.grid_x1);
            fl.setMargins(margin, 0, margin, 0);
            v.addView(npuView, fl);
        }
        // updateData is inherited; it is called with false once the view hierarchy is built.
        updateData(false);
        return v;

    }

    @Override
    public void onLocationAdded(Location location) {
        // Every location callback reloads without touching reloadDataTimestamp. New coordinates
        // and saved locations enter through the rebuilt launch options.
        reload(false);

    }

    @Override
    public void onLocationChanged(Location location) {
        reload(false);

    }

    @Override
    public void onLocationEdited(Location location) {
        reload(false);

    }

    @Override
    public void onLocationRemoved(String[] locName, long[] locIds) {
        reload(false);

    }
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Registration, reload, ad refresh and page-view logging happen on start only when the
            // slider is at index 3. On other pages, setUserVisibleHint does this work once the
            // page becomes visible.
            if (((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() == 3) {
                LocationManager.getInstance().addLocationChangedListener(this);
                EventGenerator.getInstance().addReceiver(this);
                reload(false);
                refreshAd();
                logPageView("MapsFragment", layerId);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters unconditionally, including when onStart skipped registration.
        LocationManager.getInstance().removeLocationChangedListener(this);
        EventGenerator.getInstance().removeReceiver(this);
    }

    /**
     * Logs only when client logging is enabled and screenName is non-empty. The business domain is
     * looked up in Constants.screenTitles by screenName, and the layer name comes from
     * ActivePageName, which may be null.
     */
    public final void logPageView(@NonNull String screenName, String ActivePageName) {
        if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
            if (!TextUtils.isEmpty(screenName)) {
                if (PreferencesManager.getInstance().isClientLoggingEnabled()) {
                    PageViewEvent pageViewEvent = new PageViewEvent();

                    long timestamp = Calendar.getInstance().getTimeInMillis();
                    pageViewEvent.setTimestamp(timestamp);
                    pageViewEvent.setPageName(screenName);
                    pageViewEvent.setBusinessDomain(Constants.screenTitles.get(screenName));
                    pageViewEvent.setLayerName(ActivePageName);

                    ClientLoggingHelper.logEvent(DataManager.getInstance().getApp(), pageViewEvent);
                }
            }
        }
    }

    public final void refreshAd() {
        if (LogImpl.getLog().isDebugEnabled())
            LogImpl.getLog().d(TAG + " refreshAd() " + layerId);
        // isVisible is the inherited visibility flag. Example: with refreshIntervalMs at 60000, a
        // call 30000 ms after the last refresh does nothing. A call 61000 ms after it sends a
        // page-count event for MapsFragment, logs a page view and resets lastAdRefreshTime.
        if (isVisible && getActivity() != null) {
            // refresh only once the refresh interval has passed
            long interval = System.currentTimeMillis() - lastAdRefreshTime;
            if (interval > refreshIntervalMs) {
                String adId = "MapsFragment";
                ((SpriteApplication)getActivity().getApplication()).setPageActivity((BaseActivity)getActivity());
                DataManager.getInstance().getApp().sendEventForSite(EventType.PAGE_COUNT_EVENT, adId);
                logPageView("MapsFragment", layerId);
                lastAdRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Maps a route key to a MapLayerID value and refreshes the map if a layer is then selected. A
     * null or empty key does nothing.
     */
    public void setTargetView(String layerIDToSet) {
        LogImpl.getLog().d(TAG + " setTargetView " + layerIDToSet);

        if (!TextUtils.isEmpty(layerIDToSet)) {
            switch (layerIDToSet) {
                case "maps-convective":
                    layerId = MapLayerID.CONVOTLKDAY1.getValue();
                    break;
                case "maps-lightning":
                    layerId = MapLayerID.LIGHTNING.getValue();
                    break;
                case "maps-precipitation":
                    layerId = MapLayerID.PRECIPITATION.getValue();
                    break;
                case "maps-temperature":
                    layerId = MapLayerID.TEMPERATURE.getValue();
                    break;
                case "maps-localtemperature":
                    layerId = MapLayerID.LOCALTEMPERATURE.getValue();
                    break;
                case "maps-pressure":
                    layerId = MapLayerID.PRESSURE.getValue();
                    break;
                case "maps-localpressure":
                    layerId = MapLayerID.LOCALPRESSURE.getValue();
                    break;
                case "maps-heatindex":
                    layerId = MapLayerID.HEATINDEX.getValue();
                    break;
                case "maps-windchill":
                    layerId = MapLayerID.WINDCHILL.getValue();
                    break;
                case "maps-humidity":
                    layerId = MapLayerID.HUMIDITY.getValue();
                    break;
                case "maps-windspeed":
                    layerId = MapLayerID.WINDSPEED.getValue();
                    break;
                case "maps-dewpoint":
                    layerId = MapLayerID.DEWPOINT.getValue();
                    break;
                case "maps-radar":
                    layerId = MapLayerID.RADAR.getValue();
                    break;
                case "maps-futureradar":
                    layerId = MapLayerID.FUTURERADAR.getValue();
                    break;
                case "maps-airquality":
                    layerId = MapLayerID.AIRQUALITY.getValue();
                    break;
                case "maps-pollen":
                    layerId = MapLayerID.POLLEN.getValue();
                    break;
                case "maps-satellite":
                    layerId = MapLayerID.SATELLITE.getValue();
                    break;
                case "maps-stormtracker":
                    layerId = MapLayerID.STORMTRACKER.getValue();
                    break;
                // maps-main and unknown keys leave layerId as it was. A previously chosen layer
                // therefore stays and still triggers the update below.
                case "maps-main":
                default:
                    break;
            }
            LogImpl.getLog().d(TAG + " setTargetView LayerID " + layerId);
            if (!TextUtils.isEmpty(layerId)) {
                // When the fragment is hidden, the new layerId is kept and used by the next reload
                // or launch-options build.
                if (isVisible) {
                    mDelegate.updateLaunchOptions();
                }
            } else {
                LogImpl.getLog().d(TAG + " setTargetView LayerID Null for " + layerIDToSet);
            }
        }
    }


    @Override
    public void setUserVisibleHint(final boolean fragmentIsVisible) {
        super.setUserVisibleHint(fragmentIsVisible);
        if (getActivity() == null) {
            return;
        }

        // Visibility mirrors start and stop. Becoming visible reloads, refreshes the ad, registers
        // for location and app events and logs a page view; hiding only unregisters. Nothing
        // happens before the fragment is attached.
        if (fragmentIsVisible) {
            reload(false);
            refreshAd();
            LocationManager.getInstance().addLocationChangedListener(this);
            EventGenerator.getInstance().addReceiver(this);
            logPageView("MapsFragment", layerId);
        } else {
            LocationManager.getInstance().removeLocationChangedListener(this);
            EventGenerator.getInstance().removeReceiver(this);
        }

    }

    /**
     * Passing true moves reloadDataTimestamp to now. That changes the timestamp launch option, so
     * needsUpdate reports a change.
     */
    public void reload(boolean updateReloadDataTimestamp) {

        LogImpl.getLog().d(TAG + " reload reloadDataTimestamp " + updateReloadDataTimestamp );
        try
        {
            if (updateReloadDataTimestamp) {
                reloadDataTimestamp = System.currentTimeMillis();
            }


            // A hidden fragment does nothing. The first visible call sets appLoaded before
            // lazyLoadApp; later calls only refresh launch options, which the delegate compares
            // through needsUpdate.
            if (isVisible) {
                if (appLoaded) {
                    mDelegate.updateLaunchOptions();
                } else {
                    appLoaded = true;
                    mDelegate.lazyLoadApp();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. If lazyLoadApp throws, appLoaded is already
            // true, so later calls will only update launch options.
            LogImpl.getLog().d(TAG + " reload Exception " + e.getMessage());
        }
    }

}
