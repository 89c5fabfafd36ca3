/*
 * Shows a Google map with a tile overlay for a chosen weather layer, markers for the current and
 * saved locations with live-condition info windows, a legend, and a frame-by-frame animation of
 * recent layer slots. When the page becomes visible, inflateViews binds the views, and initMap and
 * setUpMap obtain the map. onMapLoaded then requests the location's layer list, which
 * MapLayerListener wraps in a LayerListForLocation; refreshOverlays resolves a layer id from it
 * and updateOverlays fetches that layer's details. The received GIVLayer feeds the animation
 * slots, the base overlay and a legend request. Asynchronous work is collected in disposables from
 * onCreateView until onDestroyView.
 */
package com.aws.android.maps.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdManager;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.app.ui.LazyInflateFragment;
import com.aws.android.app.ui.location.DetailsActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.AppType;
import com.aws.android.lib.Constants;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Point;
import com.aws.android.lib.data.clog.AppPageLoadEvent;
import com.aws.android.lib.data.clog.PageViewEvent;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.data.maps.legend.AlertLegendData;
import com.aws.android.lib.data.maps.legend.LegendData;
import com.aws.android.lib.data.maps.legend.RadarLegendData;
import com.aws.android.lib.data.maps.legend.StormTrackerLegendData;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.event.Ads.ToggleAdEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixDoneEvent;
import com.aws.android.lib.event.main.DataRefreshEvent;
import com.aws.android.lib.event.overlay.BaseLayerChangedEvent;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.android.lib.event.overlay.LayerSelectedEvent;
import com.aws.android.lib.event.overlay.TrafficLayerToggleEvent;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.maps.AlertLegend;
import com.aws.android.lib.maps.layer.GIV_OverlayTileProvider;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.lib.request.LocationByLatLonPulseRequest;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.IconUtils;
import com.aws.android.utils.ToolTipHelper;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.common.base.Optional;
import com.google.common.collect.Ordering;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance serves as the location, request, event, tile, legend and click listener and as
 * several map camera listeners, so callbacks reach it from LocationManager, DataManager requests,
 * EventGenerator, the tile providers built in startAnimation and the map itself. Callbacks such as
 * onLegendData, onLegendError and the live-conditions branch of onRequestComplete post their view
 * work to the application's handler before touching any view.
 */
public class GIVMapsFragment extends LazyInflateFragment implements
        LocationChangedListener,
        RequestListener,
        GoogleMap.OnMapClickListener,
        EventReceiver,
        GIV_OverlayTileProvider.GetTileListener,
        MapLayerLegendManager.LegendDataListener,
        View.OnClickListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraMoveListener {

    /**
     * Logging Tag
     */
    public static final String TAG = GIVMapsFragment.class.getSimpleName();

    /**
     * Message id used when loading the animation tiles takes too long
     */
    private static final int LOAD_TILES_TIMEOUT = 1;

    /**
     * Shared singleton through which the layer list, layer details and layer icons are requested;
     * onDestroy cancels its pending requests.
     */
    @NonNull
    public final MapManager mapManager = MapManager.getInstance();
    /**
     * Gets a target key and zone from the selected layer's adId in initMapLayerAdParam, and has
     * both reset to null in clearExistingMapLayerAdParam, which checks it for null first and also
     * runs whenever the page is hidden.
     */
    @Nullable
    public final AdRequestBuilder adRequestBuilder = AdFactory.createRequestBuilder(AndroidContext.getContext());
    /**
     * Created and started by the delayed runnable in onTilesLoaded; stopAnimation asks it to stop
     * and drops the reference, so each playback gets a new thread.
     */
    @Nullable
    public AnimationThread animationThread;
    /**
     * Its visibility is copied onto legendContainer when refreshLegend shows the legend, and
     * setUpMap makes it visible once a map is available.
     */
    @Nullable
    public View buttonBar;
    /**
     * The view group which contains the color and label bars for the map legend. This
     * is dynamically updated so it needs to be cleared and refreshed when the data changes
     */
    @Nullable
    public LinearLayout legendContainer;
    /**
     * The map view
     */
    @Nullable
    public SupportMapFragment mapFragment;
    /**
     * The single Google map
     */
    @Nullable
    public GoogleMap mMap;
    /**
     * The tile overlay for the current layer
     */
    @Nullable
    public TileOverlay mOverlay;
    /**
     * The animation overlays for each frame of a playing animation
     */
    @Nullable
    public TileOverlay[] mOverlays;
    /**
     * The ProgressBar to show the current progress of an animation
     */
    @Nullable
    public ProgressBar animationProgress;
    /**
     * The {@link GIVLayer} which is currently displayed
     */
    @Nullable
    public GIVLayer layer = null;

    /**
     * Data storage for markers and the {@link Location} objects they represent
     */
    @Nullable
    public HashMap<Marker, Location> markerLocations;
    /**
     * Do we keep the displayed layer when the user changes the location?
     */
    public boolean retainValues = false;
    /**
     * The minimum time between ad refreshes (in ms)
     */
    public int adRefreshInterval = PreferencesManager.getInstance().getAdRequestIntervalMaps();

    /**
     * Created anew by each inflateViews call; it carries the LOAD_TILES_TIMEOUT message, the
     * delayed runnable of onTilesLoaded, the layer-failure toast and each frame that
     * AnimationThread posts.
     */
    @Nullable
    public MapHandler mapHandler;

    /**
     * Indicates an animation is in progress(true) or not (false)
     */
    public boolean animating;
    /**
     * Indicates whether animation tiles have all been loaded(true) or not (false)
     */
    public boolean tilesPreLoaded;

    /**
     * Frame position shared between AnimationThread, which writes it, and the runnables it posts,
     * which read it; volatile so each side sees the other's latest value. Because animationSlots
     * is sorted newest first, index 0 is the newest frame and the thread counts down toward it.
     */
    public volatile int animationIndex = 0;

    /**
     * Returned by isValid and checked by AnimationThread and onRequestComplete; onDestroyView sets
     * it false and inflateViews sets it true again.
     */
    public boolean listenerValid = true;

    /**
     * The timeout (in ms) after which the animation starts even if not all tiles have been loaded.
     */
    public int loadTimeout;
    /**
     * The {@link ArrayList} of slots used to determine animation frames
     */
    @Nullable
    public ArrayList<GIVLayer.Slot> animationSlots;
    /**
     * Id of the layer to show; null tells refreshOverlays to resolve one from the location's saved
     * choice or the list default. setDisplayLayerId is the only method here that assigns it.
     */
    @Nullable
    public String displayLayerId;
    /**
     * This is the virtual layer Id the user has requested
     */
    @Nullable
    public String virtualLayerId;
    /**
     * This is the marker the user selected when adding a new location.
     */
    @Nullable
    public Marker selectedMarker = null;
    /**
     * The tile provider object which provides tiles for the overlays
     */
    @Nullable
    public GIV_OverlayTileProvider tileProvider = null;

    /**
     * A boolean flag to determine send the PAGE_COUNT_EVENT or skip it (has been moved)
     */
    public boolean skipPageCountEvent = false;

    /**
     * Time in ms of the last refreshAd that passed its checks; refreshAd acts again only after
     * more than adRefreshInterval ms have passed since this value.
     */
    public long lastAdRefreshTime = 0L;

    /**
     * Tiles requested by the animation providers but not yet loaded; changed only inside the
     * synchronized(this) blocks of onTileRequested and onTileLoaded, and reaching zero in
     * onTileLoaded calls onTilesLoaded(true).
     */
    public int outstandingTileRequests = 0;

    /**
     * Number of tile requests in the current loading batch; onTileRequested restarts it when the
     * first request of a batch arrives while tilesPreLoaded is false, and onTilesLoaded derives a
     * logged duration from it.
     */
    public int tileRequestCount = 0;

    /**
     * The button which opens and closes the layer selection panel
     */
    @Nullable
    public ImageButton layersButton;

    /**
     * Plays or pauses the animation; its image switches between ic_play and ic_pause_pressed, and
     * updateAnimateButton and resetAnimateButton decide whether it is enabled.
     */
    @Nullable
    public ImageButton animationButton;

    /**
     * The button which opens and closes the zoom level buttons
     */
    @Nullable
    public ImageButton zoomButton;
    /**
     * A configurable margin for the legend.
     */
    public int legendMargin;

    /**
     * Its selected state tracks whether the legend is shown; refreshLegend sets it from the
     * prefs_show_legend_key preference, and the camera-idle handler c() re-requests alert legends
     * only while it is selected.
     */
    @Nullable
    public ImageButton infoButton;

    /**
     * Made visible by startAnimation while the frame tiles load, and hidden again when the
     * animation thread starts or stopAnimation runs.
     */
    @Nullable
    public View mapCover;

    /**
     * Set by onTilesLoaded to 350 when every frame tile reported loaded and to 600 when loading
     * timed out.
     */
    public int frameDelay;

    /**
     * Panel with the country, region and city zoom buttons; toggleZoomLevels opens and closes it,
     * and the legend, layers, my-location and animate handlers and a map tap close it before
     * acting.
     */
    @Nullable
    public LinearLayout zoomLevelLayout;

    /**
     * Cache for the last live conditions received per location
     */
    @Nullable
    public HashMap<Location, Live> liveConditions;

    /**
     * Shown by refreshLegend only for the Contour.Observed.Pollen.Blur layer while the layer panel
     * is closed; onClick opens the PollenUrl config value in a browser.
     */
    @Nullable
    public Button attributionButton;

    /**
     * Object representing a list of layers for a given location
     */
    @NonNull
    public LayerListForLocation layerList;

    /**
     * Root of the inflated stub, set in onCreateViewAfterViewStubInflated; inflateViews looks up
     * every view through it, so it has to be set before inflateViews runs.
     */
    @Nullable
    public RelativeLayout rootLayout;

    /**
     * Legend colors of the Observed.Temperature layer keyed by numeric range in ascending order,
     * filled by fetchTemperatureData and searched by getColorForTemperature to tint the
     * info-window temperature.
     */
    @Nullable
    public LinkedHashMap<String, String> legendColors;

    /**
     * The buttons for the specific zoom levels
     */
    @Nullable
    public Button countryZoomButton;
    @Nullable
    public Button regionZoomButton;
    @Nullable
    public Button cityZoomButton;

    /**
     * Layer picker panel; whether it is open decides whether the legend may show, and
     * onDestroyView stores that state so onViewCreated can reopen it.
     */
    @Nullable
    public Map_Layer_Selection_View layerSelectionView;

    /**
     * Unit abbreviation shown in parentheses in the legend description; drawLegend sets it, while
     * the radar, alert, error and layer-selected paths clear it to null.
     */
    @Nullable
    public String legendNote;

    /**
     * The text view which describes the currently selected layer
     */
    @Nullable
    public WeatherBugTextView legendDescription;

    /**
     * Holds the subscriptions of the asynchronous location and layer lookups; created in
     * onCreateView and disposed in onDestroyView, so callbacks still pending at teardown are
     * dropped.
     */
    public CompositeDisposable disposables;

    /**
     * Icon-directory job started in onCreate, before disposables exists; onCreateView adds it to
     * disposables so view teardown disposes it.
     */
    public Disposable initDisposable;

    /**
     * Camera position seen at the previous camera-idle call c(); used to tell a real pan or zoom
     * from a repeated idle with identical values.
     */
    @Nullable
    public CameraPosition mLastCameraPosition;

    /**
     * Listener for legend button
     */
    public View.OnClickListener legendClickListener = new View.OnClickListener() {
        // Flips infoButton and stores the new state under prefs_show_legend_key; refreshLegend
        // then reads that preference back, so the choice persists across sessions and also decides
        // the button's final selected state. apply writes the preference asynchronously.
        @Override
        public void onClick(View v) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "  btnLegendOnClickListener() " + getDisplayLayerId());
            }
            if (zoomLevelLayout.getVisibility() == View.VISIBLE) {
                toggleZoomLevels();
            }

            SharedPreferences.Editor sprefEditor = PreferenceManager.getDefaultSharedPreferences(getActivity()
                    .getBaseContext()).edit();
            boolean selected = infoButton.isSelected();
            infoButton.setSelected(!selected);
            sprefEditor.putBoolean(getActivity()
                    .getBaseContext().getString(R.string.prefs_show_legend_key), !selected);
            sprefEditor.apply();

            refreshLegend();
            refreshAd();
        }
    };

    /**
     * Listener for zoom level button
     */
    public View.OnClickListener zoomClickListener = new View.OnClickListener() {
        // Closes the layer panel before toggling the zoom panel, so this button never leaves both
        // panels open.
        @Override
        public void onClick(View v) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "  btnZoomOnClickListener() " + getDisplayLayerId());
            }
            if (layerSelectionView.getVisibility() == View.VISIBLE) {
                toggleLayerSelection();
            }
            toggleZoomLevels();

            refreshAd();
        }
    };

    /**
     * Listener for layer selection button
     */
    public View.OnClickListener layersClickListener = new View.OnClickListener() {
        // Stops any running playback before the layer panel opens or closes; refreshAd afterwards
        // counts the tap as a page view only if the throttle interval has passed.
        @Override
        public void onClick(View v) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "  btnLayerSelectionOnClickListener() " + getDisplayLayerId());
            }
            if (zoomLevelLayout.getVisibility() == View.VISIBLE) {
                toggleZoomLevels();
            }

            stopAnimation();
            toggleLayerSelection();

            refreshAd();
        }
    };

    /**
     * Listener for going back to My Location point.
     */
    public View.OnClickListener myLocationClickListener = new View.OnClickListener() {
        // Stops playback and moves the camera to the device location through goToMyLocation, after
        // closing the zoom panel.
        @Override
        public void onClick(View v) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "  btnMyLocationOnClickListener()");
            }
            if (zoomLevelLayout.getVisibility() == View.VISIBLE) {
                toggleZoomLevels();
            }

            stopAnimation();
            goToMyLocation();

            refreshAd();
        }
    };

    /**
     * Listener for zoom over to specific zoom level button click.
     */
    public View.OnClickListener zoomLevelClickListener = new View.OnClickListener() {
        // Zoom values 11, 3 and 5 are the ones updateZoomButtons marks as selected, so a selected
        // button means the camera already sits at that level and the call with the
        // CameraUpdateFactory value is skipped; the panel is closed either way once a map exists.
        // Example: a pinch leaving the camera at 5.4 selects the region button, and tapping it
        // then only closes the panel.
        @Override
        public void onClick(View v) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + " onClickableSpanClick zoomLevelButtonClickListener()");
            }

            if (mMap == null) {
                return;
            }

            stopAnimation();

            switch (v.getId()) {
                case R.id.button_map_button_bar_zoom_level_city:
                    if (!cityZoomButton.isSelected()) {
                        mMap.c(CameraUpdateFactory.c(11.0F));
                    }
                    break;
                case R.id.button_map_button_bar_zoom_level_country:
                    if (!countryZoomButton.isSelected()) {
                        mMap.c(CameraUpdateFactory.c(3.0F));
                    }
                    break;
                case R.id.button_map_button_bar_zoom_level_region:
                    if (!regionZoomButton.isSelected()) {
                        mMap.c(CameraUpdateFactory.c(5.0F));
                    }
                    break;
                default:
                    break;
            }

            toggleZoomLevels();
        }
    };

    /**
     * Toggles playback on the animating flag after closing both panels and deselecting the layers
     * button.
     */
    public View.OnClickListener animateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "  btnAnimateOnClickListener()");
            }
            if (zoomLevelLayout.getVisibility() == View.VISIBLE) {
                toggleZoomLevels();
            }
            if (layerSelectionView.getVisibility() == View.VISIBLE) {
                toggleLayerSelection();
            }
            layersButton.setSelected(false);
            if (!animating) {
                startAnimation();
            } else {
                stopAnimation();
            }

            refreshAd();
        }
    };

    /**
     * Framework-required no-argument constructor; code creates instances through newInstance.
     */
    @Deprecated
    public GIVMapsFragment() {
    }

    public static GIVMapsFragment newInstance() {
        return new GIVMapsFragment();
    }

    /**
     * Moves the camera to the given location using the saved zoom level.
     */
    private void zoomCameraTo(Location location) throws Exception {
        // A null location leaves the camera untouched.
        if (location != null) {

            LatLng latlng = new LatLng(location.getCenterLatitude(), location.getCenterLongitude());
            try {

                double latitude = location.getCenterLatitude();

                int initZoom = 9;
                // A centre of exactly 0,0 is taken as an unset position, so the default zoom 9 is
                // kept; otherwise the saved map zoom is used unless it is -1. Example: saved zoom
                // 6 gives 6, no saved zoom (-1) gives 9.
                if (latitude != 0.0 || location.getCenterLongitude() != 0.0) {
                    int preferenceZoom = PreferencesManager.getInstance().getMapZoomLevel();

                    if (preferenceZoom != -1) {
                        initZoom = preferenceZoom;
                    }
                }

                LogImpl.getLog().d(TAG + "-animate camera");

                GoogleMap map = this.mMap;
                if (map != null) {
                    map.c(CameraUpdateFactory.b(latlng, initZoom));
                }
            } catch (Exception e) {
                e.printStackTrace();
                GoogleMap map = this.mMap;
                if (map != null) {
                    map.c(CameraUpdateFactory.b(latlng, 9.0F));
                }
            }
        }
    }

    /**
     * Requests the details of the given layer for the location.
     */
    private void fetchLayerDetailsAt(String layerId, Location location) throws Exception {
        // Nothing is requested for a null location, and exceptions thrown while issuing the
        // request are only logged.
        if (location != null) {
            try {
                mapManager.getLayerDetails(layerId, location, new MapManager.GetLayerDetailListener() {

                    private void showLayerNotAvailable() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), R.string.layer_not_available, Toast.LENGTH_LONG).show();
                        }
                    }

                    /**
                     * Called when the request has received success from the server
                     * @param layer the layer data object which has been retrieved
                     */
                    @Override
                    public void onLayerDataReceived(GIVLayer layer) {
                        LogImpl.getLog().d(TAG + " onLayerDataReceived() " + getDisplayLayerId());
                        try {
                            // The layer has to be stored first: updateAnimationSlots reads it,
                            // resetAnimateButton reads the slots built from it, initOverlay builds
                            // the tile provider from it and getLegendInfo sends it with the
                            // visible bounds. An exception in any step is logged and the later
                            // steps are skipped.
                            GIVMapsFragment.this.layer = layer;
                            updateAnimationSlots();
                            resetAnimateButton();
                            initOverlay();
                            getLegendInfo();
                        } catch (Exception e) {
                            LogImpl.getLog().d(TAG + " onLayerDataReceived() Exception " + e.getMessage());
                        }
                    }

                    /**
                     * Called when the request returns with failure response
                     * @param errorMessage the error message which has been retrieved from the response
                     */
                    @Override
                    public void onFailed(String errorMessage) {
                        LogImpl.getLog().d(TAG + "-getLayerDetails->onFailed :" + errorMessage);
                        // The toast is posted through mapHandler and skipped when the activity is
                        // gone or finishing or no handler exists yet.
                        if (getActivity() != null && !getActivity().isFinishing() && mapHandler != null) {
                            mapHandler.post(() -> showLayerNotAvailable());
                        }
                    }
                });
            } catch (Exception e) {
                LogImpl.getLog().d(TAG + "-getLayerDetails-> Exception :" + e.getMessage());
            }
        }
    }

    /**
     * Moves the camera to the device location at zoom 9, then calls fetchLegendForLocation, which
     * shows the location name only when this location's id equals the current location id.
     */
    private void moveToMyLocation(Location location) throws Exception {
        if (location != null && mMap != null) {
            LatLng latlng = new LatLng(location.getCenterLatitude(), location.getCenterLongitude());
            mMap.c(CameraUpdateFactory.b(latlng, 9.0F));
            fetchLegendForLocation(location);
        }
    }

    /**
     * Passes the location to the layer panel; a null location or a missing panel does nothing.
     */
    private void updateLayerSelectionLocation(Location location) throws Exception {
        if (location != null) {
            Map_Layer_Selection_View selectionView = this.layerSelectionView;
            if (selectionView != null) {
                selectionView.onLocationUpdated(location);
            }
        }
    }

    /**
     * retainValues is passed as true so onPause keeps this selection.
     */
    private void applySelectedLayer(String selectedLayer) throws Exception {
        setDisplayLayerId(selectedLayer, layerList.getVirtualIdFor(selectedLayer), true);
    }

    /**
     * A location in the same country as the cached layer list, compared without case, reuses the
     * list and only redraws overlays; another country, or no cached list, fetches a new layer
     * list. Example: a list cached for 'US' and a new location with 'us' count as the same
     * country.
     */
    private void resetLayers(Location location) throws Exception {
        if (location != null) {
            LayerListForLocation list = this.layerList;
            if (list != null && list.location != null && location.getCountry() != null
                    && location.getCountry().equalsIgnoreCase(this.layerList.location.getCountry())) {
                refreshOverlays();
            } else {
                MapManager manager = this.mapManager;
                if (manager != null) {
                    manager.getMapLayerList(new MapLayerListener(), location);
                }
            }
        }
    }

    /**
     * Only a fix for the device location matters. If the cached layer list already belongs to that
     * exact location nothing happens; otherwise the map is refreshed, unless skipPageCountEvent is
     * still set because the first camera idle after inflateViews has not yet arrived.
     */
    private void onLocationFixDone(Location location) throws Exception {
        try {
            if (LocationManager.getInstance().isMyLocation(location)) {
                LayerListForLocation list = this.layerList;
                if (list != null && list.location != null && this.layerList.location.equals(location)) {
                    return;
                }
                if (!skipPageCountEvent) {
                    refreshMap(false);
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "  LocationFixDoneEvent() Exception " + e.getMessage());
        }
    }

    /**
     * Runs once the map has loaded: requests the layer list for the current location and places
     * the location markers.
     */
    private void requestMapLayers(Location location) throws Exception {
        mapManager.getMapLayerList(new MapLayerListener(), location);
        refreshLocationMarkers(false);
    }

    /**
     * Marks the layer active in the panel when the panel is open, then sends LAYER_SELECTED_EVENT
     * through the app.
     */
    private void onLayerIdSaved(String layerId, Integer result) throws Exception {
        Map_Layer_Selection_View selectionView = this.layerSelectionView;
        if (selectionView != null && selectionView.getVisibility() == View.VISIBLE) {
            this.layerSelectionView.setNowActiveLayer(layerId);
        }
        DataManager.getInstance().getApp().sendEvent(EventType.LAYER_SELECTED_EVENT);
    }

    /**
     * Copies the layer icons into the files directory if they are not there yet.
     */
    private Boolean createLayerIconDirectory() throws Exception {
        // Runs on an io thread from onCreate. Icons are copied only when the map_layer_icons
        // directory under getFilesDir is empty, so later starts reuse the copied files; any
        // Exception is printed and TRUE is still returned, and onCreate's subscriber ignores the
        // result.
        try {
            File fileDir = getContext().getFilesDir();
            File iconDir = new File(fileDir, "map_layer_icons");
            iconDir.mkdir();
            if (iconDir.listFiles().length == 0) {
                mapManager.loadLayerIcons(getContext(), iconDir.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE;
    }

    /**
     * Only an edit to the current location is forwarded to the layer panel; exceptions from the
     * panel are logged.
     */
    private void updateEditedLocation(Location changedLocation, Location location) throws Exception {
        if (changedLocation.equals(location)) {
            Map_Layer_Selection_View selectionView = this.layerSelectionView;
            if (selectionView != null) {
                try {
                    selectionView.onLocationUpdated(changedLocation);
                } catch (Exception e) {
                    LogImpl.getLog().d(TAG + "  onLocationEdited() Exception " + e.getMessage());
                }
            }
        }
    }

    /**
     * Same country test as resetLayers, used by refreshMap; exceptions are logged instead of
     * propagated.
     */
    private void refreshLayersFor(Location location) throws Exception {
        if (location != null) {
            try {
                LayerListForLocation list = this.layerList;
                if (list != null && list.location != null && location.getCountry() != null
                        && location.getCountry().equalsIgnoreCase(this.layerList.location.getCountry())) {
                    refreshOverlays();
                } else {
                    mapManager.getMapLayerList(new MapLayerListener(), location);
                }
            } catch (Exception e) {
                LogImpl.getLog().d(TAG + "  refreshMap Exception " + e.getMessage());
            }
        }
    }

    /**
     * Used when no layer was chosen: the resolved id is stored with retainValues false, so onPause
     * clears it again, and updateOverlays then loads its details.
     */
    private void applyInitialLayer(String selectedLayer) throws Exception {
        setDisplayLayerId(selectedLayer, layerList.getVirtualIdFor(selectedLayer), false);
        updateOverlays();
    }

    /**
     * Stores targetLayerId as the location's user-selected layer and saves the location
     * asynchronously; when the save finishes, onLayerIdSaved marks layerId active and sends the
     * selection event.
     */
    private void saveSelectedLayer(String targetLayerId, String layerId, Location location) throws Exception {
        if (location != null) {
            location.setMapLayerIdUserSelected(targetLayerId);
            Disposable disposable = LocationManager.getInstance()
                    .updateLocationAsync(getContext(), location.getId(), LocationDataAdapter.locationToContentValues(location),
                            result -> onLayerIdSaved(layerId, result));
            disposables.add(disposable);
        }
    }

    /**
     * Registered as the load callback in setUpMap. Map listeners are registered before the
     * asynchronous zoom and layer-list lookups start, and both lookups use the current location as
     * it is when they complete.
     */
    private void onMapLoaded() {

        LogImpl.getLog().d(TAG + "-onMapLoaded");

        // onMapLoaded() callback is only invoked once, so unregister it
        mMap.p(null);

        registerMapListeners();
        zoomMapDisplay();

        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> requestMapLayers(location));
        disposables.add(disposable);
    }

    /**
     * isCurrent comes from the id comparison in fetchLegendForLocation.
     */
    private void updateLocationDisplayIfCurrent(Location location, Boolean isCurrent) throws Exception {
        if (isCurrent) {
            updateLocationDisplay(location);
        }
    }

    /**
     * Builds a LinearLayout containing a TextView for each label value.
     *
     * @param data the data set for the legend
     * @return the label bar container
     */
    public final View buildLabelBar(LinkedHashMap<String, String> data) {

        // Labels form one weighted row with one cell per key, the same count and weights
        // drawColorBar uses, so each label sits under its color. Example: a phone legend with 12
        // keys fails the data.size() <= 10 test, so the text size drops to 8 and keys at indices
        // 1, 3, 5 and so on get empty text while still taking their cell.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  drawLabelBar() " + this.hashCode());
        }

        Iterator<String> iterator = data.keySet().iterator();

        LinearLayout labelContainer = new LinearLayout(getActivity());
        labelContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        labelContainer.setOrientation(LinearLayout.HORIZONTAL);

        boolean isTablet = DeviceInfo.isTablet(getActivity());

        // on phones with many values only every second label is shown
        final boolean showEveryValue = isTablet || (data.size() <= 10);

        // One LayoutParams with weight 1 is shared by every label, and the weight sum is set to
        // the child count, so each of n labels gets 1/n of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        for (int i = 0; iterator.hasNext(); i++) {

            String key = iterator.next();

            TextView tempText = new WeatherBugTextView(getActivity());
            tempText.setTextSize(showEveryValue ? 12 : 8);
            tempText.setTextColor(Color.WHITE);
            tempText.setGravity(Gravity.CENTER);
            tempText.setBackgroundColor(Color.TRANSPARENT);
            tempText.setLayoutParams(params);
            tempText.setTypeface(WeatherBugTextView.getRegularTypeface(getActivity()));

            if (!showEveryValue && (i % 2 != 0)) {
                tempText.setText("");
            } else {
                tempText.setText(key);
            }
            labelContainer.addView(tempText);
        }
        labelContainer.setWeightSum(labelContainer.getChildCount());
        return labelContainer;
    }

    /**
     * Update the {@link #legendContainer} view with the data from a legend set
     *
     * @param legendData a set of data which defines the legend colors and ranges
     */
    public final void drawLegend(LinkedHashMap<String, String> legendData, String unitAbbreviation) {

        // Clears the old legend first; with null data only the description is updated, so the
        // legend area stays empty. The description time is the preferred slot, or the latest slot
        // when the preferred one is 0, multiplied by 1000 before it is passed as a millisecond
        // time; for example a slot of 120 becomes 120000.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  drawLegend() " + this.hashCode());
        }
        legendContainer.removeAllViews();

        // Add the bars only if present
        if (legendData != null) {
            // Add color bars
            legendContainer.addView(drawColorBar(legendData));

            // Add labels
            legendContainer.addView(buildLabelBar(legendData));
        }
        legendNote = unitAbbreviation;

        if (layer != null) {
            updateLegendDescription(
                    (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
        }
    }

    /**
     * Update the {@link #legendContainer} view with the data from a radar legend set
     *
     * @param legendData a set of data which defines the legend colors and ranges
     */
    public final void drawRadarLegend(LinkedHashMap<String, LinkedHashMap<String, String>> legendData) {

        // Each key of legendData is a label with its own color map and gets one color bar from
        // drawColorBar plus one label; both rows use the number of keys as weight sum and each
        // child has weight 1, so labels line up under their bars. Example: three keys give three
        // bars of one third width each, every bar split evenly among its own colors.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  drawRadarLegend() " + this.hashCode());
        }
        legendContainer.removeAllViews();
        // Add color bars container
        LinearLayout colorBarContainer = new LinearLayout(getActivity());
        colorBarContainer.setWeightSum(legendData.size());
        colorBarContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams colorBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Util.dpToPx(10.0F, getActivity()));
        colorBarContainer.setLayoutParams(colorBarLayoutParams);

        // Add legend label bars container
        LinearLayout labelsContainer = new LinearLayout(getActivity());
        labelsContainer.setWeightSum(legendData.size());
        labelsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams labelsBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelsContainer.setLayoutParams(labelsBarLayoutParams);

        Iterator<String> iterator = legendData.keySet().iterator();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        //iterate the data and build legend color bars views
        while (iterator.hasNext()) {
            String key = iterator.next();

            // Add color bars to the color bars container
            colorBarContainer.addView(drawColorBar(legendData.get(key)));

            // Add labels to the labels bar container
            TextView tempText = new WeatherBugTextView(getActivity());
            tempText.setTextSize(12);
            tempText.setTextColor(Color.WHITE);
            tempText.setGravity(Gravity.CENTER);
            tempText.setBackgroundColor(Color.TRANSPARENT);
            tempText.setLayoutParams(layoutParams);
            tempText.setText(key);
            tempText.setTypeface(WeatherBugTextView.getRegularTypeface(getActivity()));
            labelsContainer.addView(tempText);
        }

        // Add color bars to the legend
        legendContainer.addView(colorBarContainer);
        // Add labels to the legend
        legendContainer.addView(labelsContainer);

        // Radar legends carry no unit, so any unit left by an earlier drawLegend is cleared.
        legendNote = null;

        if (layer != null) {
            updateLegendDescription(
                    (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
        }
    }

    /**
     * Requests either the live conditions for a known location or the location itself by its position.
     */
    public final void requestLocationData(@NonNull Location location, boolean hasLocation) {
        // With hasLocation true the location is already known and live conditions are requested
        // directly; otherwise the location is first looked up by position, and onRequestComplete
        // chains the live-conditions request once it arrives. Marker clicks pass true and long
        // presses false through fetchTemperatureData.
        if (hasLocation) {
            LiveConditionsPulseDataRequest request = new LiveConditionsPulseDataRequest(this, location);
            DataManager.getInstance().addRequest(request);
        } else {
            requestLocationByLatLon(location);
        }
    }

    /**
     * Opens DetailsActivity only when a HomeActivity is available and the location-details option
     * is on; a row id of -1 marks a location not yet saved and is passed as isNew.
     */
    public final void openLocationDetails(@NonNull Location location) {

        HomeActivity activity = getHomeActivity();

        if (activity == null) {
            return;
        }

        boolean isNew = location.getRowId() == -1L;

        if (isOptionOn()) {
            DetailsActivity.startForResult(activity, location, LocationManager.getInstance().getSavedLocationsList(), isNew, true);
        }
    }

    /**
     * Retrieve the location for the given position.
     *
     * @param location the location of interest
     */
    public final void requestLocationByLatLon(Location location) {
        // The response reaches onRequestComplete, which records the found location for
        // selectedMarker.
        try {
            LocationByLatLonPulseRequest request = new LocationByLatLonPulseRequest(this, location);
            DataManager.getInstance().addRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and logs the page-view event on an io thread when client logging is enabled and
     * pageName is not empty; the business domain is looked up in Constants.BUSINESS_DOMAINS by
     * page name, and layerName may be null.
     */
    public final void logPageView(@NonNull String pageName, String layerName) {
        Single.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (PreferencesManager.getInstance().isClientLoggingEnabled() && !TextUtils.isEmpty(pageName)
                        && PreferencesManager.getInstance().isClientLoggingEnabled()) {
                    PageViewEvent event = new PageViewEvent();
                    event.setTimestamp(Calendar.getInstance().getTimeInMillis());
                    event.setPageName(pageName);
                    event.setBusinessDomain(Constants.BUSINESS_DOMAINS.get(pageName));
                    event.setLayerName(layerName);
                    ClientLoggingHelper.logEvent(DataManager.getInstance().getAppContext(), event);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Retrieves the temperature legend colors for the given {@link Location} and then requests
     * its data. Colors are saved in {@link GIVMapsFragment#legendColors}.
     *
     * @param location the location requested
     */
    public final void fetchTemperatureData(@NonNull Location location, boolean showInfoWindow) {

        // The Observed.Temperature layer is requested whatever layer is displayed, because its
        // legend supplies the colors used for the info-window temperature. Live data for the
        // location is requested after the colors arrive; on failure only a log line is written and
        // no live data is requested.
        try {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + " fetchTemperatureData() " + getDisplayLayerId());
            }

            mapManager.getLayerDetails("Observed.Temperature", location, new MapManager.GetLayerDetailListener() {

                /**
                 * Receives layer data when the request returns a success response.
                 *
                 * @param layer the layer data object which has been retrieved
                 */
                @Override
                public void onLayerDataReceived(GIVLayer layer) {

                    List<GIVLayer.LegendColorAndLabel> colors = layer.getLegendColorAndLabels();
                    LinkedHashMap<String, String> colorMap = new LinkedHashMap<String, String>();
                    if (colors != null && !colors.isEmpty()) {
                        try {
                            // sorted by range so the map can be searched for the requested value
                            Collections.sort(colors, new Comparator<GIVLayer.LegendColorAndLabel>() {
                                @Override
                                public int compare(GIVLayer.LegendColorAndLabel lhs, GIVLayer.LegendColorAndLabel rhs) {
                                    return Integer.compare(Integer.parseInt(lhs.getRange()),
                                            Integer.parseInt(rhs.getRange()));
                                }
                            });

                            for (GIVLayer.LegendColorAndLabel item : colors) {
                                colorMap.put(item.getRange(), item.getColor());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The colors are replaced even when the new map is empty, and the live request
                    // below is sent either way.
                    legendColors = colorMap;

                    requestLocationData(location, showInfoWindow);
                }

                /**
                 * Called when the request returns without a success. Error messages are logged.
                 *
                 * @param errorMessage the error message which has been retrieved from the response
                 */
                @Override
                public void onFailed(String errorMessage) {
                    LogImpl.getLog().d(TAG + "-getLayerDetails->onFailed :" + errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public final Optional<String> getColorForTemperature(int temp) {
        // Walks the ascending keys and returns the color of the last key strictly below temp.
        // Example with keys -5, 0, 10: temp 3 gives the color for 0, temp 10 also gives the color
        // for 0 because 10 > 10 is false, and temp 20 runs past every key and returns absent. Keys
        // that are not integers are skipped.
        Optional<String> colorOptional = Optional.absent();
        LinkedHashMap<String, String> colors = this.legendColors;
        if (colors == null || colors.isEmpty()) {
            return colorOptional;
        }
        String lastKey = null;
        // we search the map for the temp in right position and retrieve the color for the temperature
        for (String key : this.legendColors.keySet()) {
            try {
                if (temp > Integer.parseInt(key)) {
                    lastKey = key;
                } else {
                    return Optional.fromNullable(this.legendColors.get(lastKey));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return colorOptional;
    }

    /**
     * isVisible is cleared before the inflation check so refreshAd and initMap treat the page as
     * hidden even when no views exist. With views, playback stops, location, event and map
     * listeners are removed, ad targeting is cleared and the legend is emptied.
     */
    public final void handleFragmentHidden() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onFragmentHide() " + this.hashCode());
        }
        isVisible = false;
        if (!isInflated()) {
            return;
        }
        stopAnimation();
        unregisterLocationListeners();
        unregisterMapListeners();
        clearExistingMapLayerAdParam();

        legendContainer.setVisibility(View.GONE);
        legendDescription.setText("");
        attributionButton.setVisibility(View.GONE);
        legendContainer.setVisibility(View.GONE);
    }

    /**
     * Click listener which opens the Google Play page of the Google Maps application.
     */
    public DialogInterface.OnClickListener createGoogleMapsListener() {
        // Opens the store page of the Google Maps app through a market URI; used as the positive
        // button of the dialog in updateGoogleMapsIfNeeded.
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(
                            TAG + " getGoogleMapsListener.OnClickListener.onClickableSpanClick()");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.maps"));
                startActivity(intent);
            }
        };
    }

    /**
     * Counts the page view through refreshAd, which is throttled by adRefreshInterval.
     */
    public final void handleFragmentVisible() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onFragmentVisible() " + this.hashCode());
        }
        refreshAd();
    }

    /**
     * Strips any '#', parses the rest as base 16 and rebuilds an opaque color from the low three
     * bytes. Example: '#FF8000' gives red 255, green 128, blue 0. An eight-digit value that fits
     * an int keeps only its last six digits, and one starting with 8 through F exceeds the int
     * range and throws NumberFormatException.
     */
    public final int parseHexColor(String stringColor) {

        int color = Integer.parseInt(stringColor.replace("#", ""), 16);
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color >> 0) & 0xFF;

        return Color.rgb(red, green, blue);
    }

    /**
     * Called once the animation tiles have been loaded (or loading timed out). Hides all frames
     * but the last one and starts the animation thread.
     */
    public final void onTilesLoaded(boolean animate) {

        // Called with true from onTileLoaded when no tile requests remain, and with false from
        // MapHandler's timeout. tilesPreLoaded lets only the first of these calls per playback
        // act, and that call removes the pending timeout message.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  onTilesLoaded mTilesPreLoaded " + tilesPreLoaded);
        }

        if (!tilesPreLoaded) {
            mapHandler.removeMessages(LOAD_TILES_TIMEOUT);
            tilesPreLoaded = true;

            // Adjust the delay between frames to handle the duration of the animation load
            if (animate) {

                // Logged estimate of tileRequestCount / 20 seconds capped at 4000 ms: 50 tiles
                // give 2500 ms, 100 tiles give 5000, capped to 4000.
                final int animationDuration = Math.min((int) ((double) tileRequestCount / 20.0 * 1000.0), 4000);

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + "  animation delay = " + animationDuration);
                }

                frameDelay = 350;

            } else {
                frameDelay = 600;
            }

            // Runs 800 ms later; the runnable checks isValid and animating again because
            // stopAnimation or view teardown may have run in the meantime.
            mapHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isValid() && animating) {
                        if (mOverlay != null) {
                            mOverlay.c(false);
                        }

                        // The loop starts at length - 2, so among the frame overlays only the one
                        // at the last index is left out; that index holds the oldest slot, as
                        // animationSlots is sorted newest first, and it is the first frame the
                        // thread renders.
                        for (int frame = mOverlays.length - 2; frame >= 0; frame--) {

                            if (LogImpl.getLog().isDebugEnabled()) {
                                LogImpl.getLog().d(TAG + "  onTilesLoaded setting Layer Visible False " + frame);
                            }

                            if (mOverlays[frame] != null) {
                                mOverlays[frame].c(false);
                            }
                        }

                        animationThread = new AnimationThread();
                        // Setting the index to the slot count makes the thread's first decrement
                        // land on size - 1, the oldest frame.
                        animationIndex = animationSlots.size();
                        animationThread.start();
                        mapCover.setVisibility(View.INVISIBLE);
                    }
                }
            }, 800L);
        }
    }

    /**
     * Resets the animate button, then either shows a network error through the host BaseActivity
     * and stops, or resolves the current location and requests the layer details there.
     */
    public final void getLayerDetails(String layerId) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getLayerDetails() " + getDisplayLayerId() + " " + hashCode());
        }
        resetAnimateButton();
        if (!WBConnectivityManager.isNetworkAvailable(getActivity())) {
            ((BaseActivity) getActivity()).showErrorMessage(getString(R.string.network_error_title),
                    getString(R.string.network_error_device));
            return;
        }
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> fetchLayerDetailsAt(layerId, location));
        disposables.add(disposable);
    }

    /**
     * Called from onStart, setUserVisibleHint and onViewCreated, so it can run more than once:
     * each call re-finds the views, re-sets their listeners, resets the zoom buttons and load
     * timeout, sets skipPageCountEvent and replaces mapHandler.
     */
    public void inflateViews() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "onViewStubInflated " + this.hashCode());
        }

        this.animationProgress = (ProgressBar) rootLayout.findViewById(R.id.progressBar_maps_button_bar_animation_progress);
        this.legendContainer = (LinearLayout) rootLayout.findViewById(R.id.linearLayout_maps_fragment_legend_container);

        mapFragment = SupportMapFragment.o();

        FragmentManager childFragmentManager = getChildFragmentManager();

        if (childFragmentManager != null) {
            // A child map fragment already tagged mapsfragment is reused so repeated calls add no
            // second map; commitAllowingStateLoss lets the add go ahead even after state was
            // saved.
            mapFragment = (SupportMapFragment) childFragmentManager.findFragmentByTag("mapsfragment");

            if (mapFragment == null) {
                mapFragment = SupportMapFragment.o();

                childFragmentManager.beginTransaction()
                        .add(R.id.mapsContainer, mapFragment,
                                "mapsfragment").commitAllowingStateLoss();
            }
        }

        buttonBar = rootLayout.findViewById(R.id.linearLayout_maps_button_bar);
        attributionButton = (Button) rootLayout.findViewById(R.id.button_maps_fragment_layer_attribution_logo);
        legendDescription = (WeatherBugTextView) rootLayout.findViewById(R.id.textView_maps_fragment_legend_description);
        mapCover = rootLayout.findViewById(R.id.map_cover);
        layersButton = (ImageButton) rootLayout.findViewById(R.id.button_maps_button_bar_layers);
        layersButton.setImageResource(R.drawable.map_footer_button_layers);
        layersButton.setOnClickListener(layersClickListener);
        attributionButton.setOnClickListener(this);
        animationButton = (ImageButton) rootLayout.findViewById(R.id.button_maps_button_bar_animation);
        animationButton.setOnClickListener(animateClickListener);

        infoButton = (ImageButton) rootLayout.findViewById(R.id.button_maps_button_bar_info);
        infoButton.setImageResource(R.drawable.map_footer_button_info);
        infoButton.setOnClickListener(legendClickListener);

        zoomButton = (ImageButton) rootLayout.findViewById(R.id.button_maps_button_bar_zoom);
        zoomButton.setImageResource(R.drawable.map_footer_button_zoom);
        zoomButton.setOnClickListener(zoomClickListener);

        ImageButton myLocationButton = (ImageButton) rootLayout.findViewById(R.id.button_maps_button_bar_my_location);
        myLocationButton.setImageResource(R.drawable.map_footer_button_my_location);
        myLocationButton.setOnClickListener(myLocationClickListener);

        zoomLevelLayout = (LinearLayout) rootLayout.findViewById(R.id.linearLayout_map_button_bar_zoom_level_selection);
        countryZoomButton = (Button) rootLayout.findViewById(R.id.button_map_button_bar_zoom_level_country);
        regionZoomButton = (Button) rootLayout.findViewById(R.id.button_map_button_bar_zoom_level_region);
        cityZoomButton = (Button) rootLayout.findViewById(R.id.button_map_button_bar_zoom_level_city);

        countryZoomButton.setOnClickListener(zoomLevelClickListener);
        regionZoomButton.setOnClickListener(zoomLevelClickListener);
        cityZoomButton.setOnClickListener(zoomLevelClickListener);

        // Zoom 0 matches none of 3, 5 or 11, so all zoom buttons start unselected.
        updateZoomButtons(0);

        // Time startAnimation waits before starting playback without all tiles: 8000 ms on low-end
        // or legacy devices, 5000 ms otherwise.
        if (DeviceInfo.isLowEndDevice(getActivity()) || DeviceInfo.isLegacyDevice(getActivity())) {
            loadTimeout = 8000;
        } else {
            loadTimeout = 5000;
        }

        // skip the first page count on the map fragment
        skipPageCountEvent = true;
        mapHandler = new MapHandler();
        listenerValid = true;
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onCreateView()");
        }

        layerSelectionView = (Map_Layer_Selection_View) rootLayout.findViewById(R.id.layerSelectionView);
        // Closing the panel deselects the layers button and redraws the legend, since
        // refreshLegend hides the legend while that button is selected.
        layerSelectionView.setVisibilityChangeListener(new Map_Layer_Selection_View.VisibilityChangeListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    layersButton.setSelected(false);
                    refreshLegend();
                }
            }
        });

        legendMargin = (int) getResources().getDimension(R.dimen.legend_text_view_margin);
    }

    /**
     * Retrieves all legend information for the selected {@link GIVLayer} by passing the visible bounds
     * to the {@link MapLayerLegendManager}.
     */
    public final void getLegendInfo() {

        // Needs both a map and a layer. The visible bounds are put into a map keyed North, East,
        // South and West and set on the layer, so the legend is requested for the area on screen;
        // if reading the bounds throws RuntimeRemoteException the layer keeps its earlier bounds
        // and the request still goes out. Results come back through onLegendData or onLegendError.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getLegendInfo() " + getDisplayLayerId() + " " + this.hashCode());
        }

        if (mMap == null || layer == null) {
            return;
        }
        MapLayerLegendManager mapLayerLegendManager = new MapLayerLegendManager();

        try {
            LatLngBounds latLngBounds = mMap.f().a().e;

            double north = latLngBounds.b.a;
            double east = latLngBounds.b.b;
            double south = latLngBounds.a.a;
            double west = latLngBounds.a.b;

            HashMap<String, Double> bounds = new HashMap<String, Double>();
            bounds.put("North", north);
            bounds.put("East", east);
            bounds.put("South", south);
            bounds.put("West", west);

            layer.setBounds(bounds);
        } catch (RuntimeRemoteException e) {
            e.printStackTrace();
        }

        mapLayerLegendManager.requestLegend(layer, this);
    }

    /**
     * Acts only while the page is visible, attached to an activity, and more than
     * adRefreshInterval ms after the last run. Example with an interval of 60000: a call at 0 s
     * runs, one at 30 s does nothing, one at 61 s runs. A run casts the host to SpriteApplication
     * and BaseActivity, sends PAGE_COUNT_EVENT for MapsFragment and logs a page view with the
     * display layer id.
     */
    public final void refreshAd() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " refreshAd() " + getDisplayLayerId());
        }
        if (isVisible && (getActivity() != null) && (System.currentTimeMillis() - lastAdRefreshTime) > adRefreshInterval) {

            ((SpriteApplication) getActivity().getApplication()).setPageActivity((BaseActivity) getActivity());
            DataManager.getInstance().getApp().sendEventForSite(EventType.PAGE_COUNT_EVENT, "MapsFragment");
            logPageView("MapsFragment", getDisplayLayerId());

            lastAdRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the unit system ("metric" or "english") in which the legend of the layer is shown.
     */
    public final String getUnitTypeForLayer(String layerId) {

        // Returns 'english' unless the layer is in the temperature, pressure, rain or wind-speed
        // group and the matching unit preference equals the metric unit string, then 'metric'.
        // Example: Observed.Rain.Rate with the rain unit set to the millimeters string gives
        // 'metric'. Ids outside the listed cases always give 'english', and a null id throws
        // NullPointerException in the string switch. The result keys into the legend's per-unit
        // maps.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  getUnitTypeForLayer() " + this.hashCode());
        }

        String unitType = "english";
        switch (layerId) {
            case "Observed.DewPoint":
            case "Observed.DewPoint.English":
            case "Observed.Temperature.Rate.English":
            case "Observed.Temperature.WindChill.English":
            case "Contour.Observed.WindChill":
            case "Observed.Temperature.English":
            case "Contour.Observed.Temperature":
            case "Observed.Temperature.Rate":
            case "Observed.Temperature.HeatIndex.English":
            case "Observed.Temperature":
            case "Contour.Observed.Temperature.Rate":
            case "Observed.Temperature.WindChill":
            case "Contour.Observed.Temperature.HeatIndex":
            case "Observed.Temperature.HeatIndex":
            case "Contour.Observed.DewPoint":
                if (PreferencesManager.getInstance().getTemperatureUnit()
                        .equalsIgnoreCase(getString(R.string.temperature_unit_celsius))) {
                    unitType = "metric";
                }
                break;
            case "Observed.Pressure.SeaLevel.Rate.English":
            case "Contour.Observed.Pressure.SeaLevel.Rate":
            case "Observed.Pressure.SeaLevel.Rate":
            case "Observed.Pressure.SeaLevel.English":
            case "Observed.Pressure.SeaLevel":
            case "Contour.Observed.Pressure.SeaLevel":
                if (PreferencesManager.getInstance().getPressureUnit()
                        .equalsIgnoreCase(getString(R.string.pressure_unit_millibars))) {
                    unitType = "metric";
                }
                break;
            case "Contour.Observed.DailyRain":
            case "Observed.Rain.Daily":
            case "Observed.Rain.Daily.English":
            case "Observed.Rain.Rate":
            case "Observed.Rain.Rate.English":
            case "Contour.Observed.RainRate":
                if (PreferencesManager.getInstance().getRainUnit()
                        .equalsIgnoreCase(getString(R.string.rain_unit_millimeters))) {
                    unitType = "metric";
                }
                break;
            case "Contour.Observed.WindSpeed":
                if (PreferencesManager.getInstance().getWindUnit()
                        .equalsIgnoreCase(getString(R.string.wind_units_kph))) {
                    unitType = "metric";
                }
                break;
            default:
                break;
        }
        return unitType;
    }

    /**
     * Updates the legend display based on the currently selected {@link GIVLayer}.
     */
    public final void refreshLegend() {

        // The legend shows only while the layer panel is closed and the prefs_show_legend_key
        // preference, default true, is on; infoButton ends up selected exactly in that case. When
        // shown for a layer with an id, the legend follows the button bar's visibility. The
        // description is updated in both branches, with 0 when there is no layer, and the
        // attribution button appears only for the pollen blur layer with the panel closed.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  refreshLegend " + getDisplayLayerId() + " " + this.hashCode());
        }

        Context context = getActivity();
        if (context == null) {
            return;
        }

        infoButton.setSelected(false);
        boolean showLegend = false;

        if (!layersButton.isSelected()) {
            showLegend = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean(context.getString(R.string.prefs_show_legend_key), true);
        }
        if (showLegend) {
            infoButton.setSelected(true);
            if (layer != null && layer.getLayerId() != null) {

                legendContainer.setVisibility(buttonBar.getVisibility());
                updateLegendDescription(
                        (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
            } else {
                updateLegendDescription(0L);
            }
        } else {
            infoButton.setSelected(false);
            legendContainer.setVisibility(View.GONE);
            if (layer != null) {
                updateLegendDescription(
                        (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
            } else {
                updateLegendDescription(0L);
            }
        }

        attributionButton.setVisibility(View.GONE);
        if ((!layersButton.isSelected()) && (layer != null && !TextUtils.isEmpty(layer.getLayerId())
                && layer.getLayerId().equalsIgnoreCase("Contour.Observed.Pollen.Blur"))) {
            attributionButton.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    public final HomeActivity getHomeActivity() {
        // Null when no activity is attached, it is destroyed or finishing, or it is not a
        // HomeActivity; callers use null to skip their UI work.
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
        if (!(activity instanceof HomeActivity)) {
            return null;
        }
        return ((HomeActivity) activity);
    }

    /**
     * Updates the location markers to represent the current and saved locations
     *
     * @param animateMap true to animate the map movement between locations. False otherwise.
     */
    public final void refreshLocationMarkers(final boolean animateMap) {

        // Skipped without a map. Two asynchronous steps follow: the current location optionally
        // moves the camera, then the saved locations are fetched and each non-null one gets a
        // marker with the my-location icon for the device location and the saved-location icon
        // otherwise, recorded in markerLocations for the info-window adapter and the click
        // handlers. The adapter is installed after the markers are added.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  refreshLocationMarker " + getDisplayLayerId() + " " + this.hashCode());
        }

        if (mMap == null) {
            return;
        }

        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(new Consumer<Location>() {
            @Override
            public void accept(Location location) throws Exception {
                if (location != null) {
                    try {
                        LatLng latLng = new LatLng(location.getCenterLatitude(), location.getCenterLongitude());
                        if (animateMap) {
                            mMap.c(CameraUpdateFactory.a(latLng));
                        }

                        if (markerLocations != null) {
                            Set<Marker> keys = markerLocations.keySet();
                            for (Marker key : keys) {
                                key.c();
                            }
                        }
                        Disposable disposable1 = LocationManager.getInstance().getSavedLocationsAsync(locations -> {

                            try {
                                if (locations != null && markerLocations != null) {
                                    for (Location savedLocation : locations) {
                                        if (savedLocation != null) {
                                            LatLng latLng1 = new LatLng(savedLocation.getCenterLatitude(), savedLocation.getCenterLongitude());
                                            boolean isMyLocation = LocationManager.getInstance().isMyLocation(savedLocation);
                                            Marker marker = mMap.a(new MarkerOptions()
                                                    .i0(latLng1)
                                                    .e0(BitmapDescriptorFactory.a(isMyLocation ? R.drawable.ic_marker_my_location : R.drawable.ic_marker_saved_location))
                                                    .k0(savedLocation.getUsername())
                                                    .a(false)
                                                    .j0(savedLocation.getLocationName()));
                                            markerLocations.put(marker, savedLocation);
                                        }
                                    }
                                }
                                if (mMap != null) {
                                    mMap.h(new LocationMarkerInfoWindowAdapter());
                                }
                            } catch (Exception e) {
                                LogImpl.getLog().d(TAG + " getSavedLocations onResult Exception " + e.getMessage());
                            }
                        });

                        disposables.add(disposable1);
                    } catch (Exception e) {
                        LogImpl.getLog().d(TAG + "  refreshLocationMarker " + getDisplayLayerId() + " " + this.hashCode());
                    }
                }
            }
        });

        disposables.add(disposable);
    }

    @Nullable
    public String getDisplayLayerId() {
        return displayLayerId;
    }

    /**
     * Refreshes the current map view by removing all overlays and markers and then calling the methods to restore them
     */
    public final void refreshMap(final boolean animateMap) {

        // stopAnimation runs before the map check, so playback stops even without a map. i and u
        // are called here with MAP_TYPE_NORMAL and false; refreshOverlays later passes the stored
        // map_base_layer and is_traffic_layer_on preferences to the same two calls when the layer
        // step reaches it.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  refreshMap " + getDisplayLayerId() + " " + this.hashCode());
        }

        try {
            stopAnimation();
            if (mMap == null) {
                return;
            }
            mMap.d();

            mMap.i(GoogleMap.MAP_TYPE_NORMAL);
            mMap.u(false);
            refreshLocationMarkers(animateMap);
            Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> refreshLayersFor(location));

            disposables.add(disposable);

            refreshAd();
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " refreshMap Exception " + e.getMessage());
        }
    }

    @Nullable
    public String getVirtualLayerId() {
        return virtualLayerId;
    }

    /**
     * Shows the play image and enables the button only when at least one animation slot exists;
     * animationSlots is created in onCreate, so it is never null here.
     */
    public final void resetAnimateButton() {
        animationButton.setImageResource(R.drawable.ic_play);
        animationButton.setEnabled(!animationSlots.isEmpty());
    }

    /**
     * Moves the camera once getMyLocationAsync delivers a location; the subscription joins
     * disposables.
     */
    public final void goToMyLocation() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  goToMyLocation " + getDisplayLayerId());
        }

        LocationManager manager = LocationManager.getInstance();
        this.disposables.add(manager.getMyLocationAsync(location -> moveToMyLocation(location)));
    }

    /**
     * Refreshes the current displayed tile overlays based on the selected layer.
     */
    public final void refreshOverlays() {

        // Stops playback and passes the stored map_base_layer and is_traffic_layer_on preferences
        // to the map. With no layer id set, requestLayerId resolves one from the location's saved
        // choice or the list default; otherwise the set id is loaded directly. layerList has to be
        // set already, which every caller in this class ensures.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  refreshOverlays  " + getDisplayLayerId() + " " + this.hashCode());
        }

        stopAnimation();
        if (mMap == null) {
            return;
        }

        mMap.i(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("map_base_layer",
                GoogleMap.MAP_TYPE_NORMAL));

        mMap.u(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                "is_traffic_layer_on", false));

        if (getDisplayLayerId() == null) {
            layerList.requestLayerId(null, null, s -> applyInitialLayer(s));
        } else {
            updateOverlays();
        }
    }

    /**
     * Does nothing while the page is hidden. A map already held is set up at once; otherwise
     * mapFragment is asked for it asynchronously and setUpMap runs when it arrives, so
     * inflateViews must have created mapFragment first.
     */
    public final void initMap() {

        LogImpl.getLog().d(TAG + " -initMap " + getDisplayLayerId() + " " + hashCode());
        if (isVisible) {
            if (mMap != null) {
                setUpMap();
            } else {
                mapFragment.n(new OnMapReadyCallback() {
                    @Override
                    public void a(GoogleMap googleMap) {
                        LogImpl.getLog().d(TAG + " -onMapReady " + getDisplayLayerId());
                        if (googleMap != null) {
                            mMap = googleMap;
                            setUpMap();
                        }
                    }
                });
            }
        }
    }

    /**
     * Paired with unregisterLocationListeners in handleFragmentHidden; needed for
     * onLocationChanged and handleEvent to be called.
     */
    public final void registerLocationListeners() {
        // register for location updates
        LocationManager.getInstance().addLocationChangedListener(this);
        // register for events
        EventGenerator.getInstance().addReceiver(this);
    }

    /**
     * Initializes the layer ad parameters obtained from the layer list.
     *
     * @param layerId - Id of the selected layer from the layer list.
     */
    public final void initMapLayerAdParam(String layerId) {

        // Clears the old targeting, then takes the first layer whose id equals layerId without
        // case and has a non-empty adId, split on '='. Example: 'pos=maps' sets target key 'pos'
        // and zone 'maps'; 'a=b=c' gives three parts, so nothing is set, yet the search still
        // ends. A match with an empty adId does not end the search. updateOverlays passes the
        // virtual layer id here.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " initMapLayerAdParam " + getDisplayLayerId() + " " + this.hashCode());
        }

        clearExistingMapLayerAdParam();
        if (layerList == null || layerList.layerList == null || layerList.layerList.getLayers() == null) {
            return;
        }

        for (MapLayerListResponse.MapLayer mapLayer : layerList.layerList.getLayers()) {
            if (!TextUtils.isEmpty(mapLayer.getLayerId())
                    && mapLayer.getLayerId().equalsIgnoreCase(layerId)) {
                String adId = mapLayer.getAdId();
                if (!TextUtils.isEmpty(adId)) {

                    LogImpl.getLog().d(TAG + " adId:" + adId);

                    String[] complexValue = adId.split("=");
                    if (complexValue.length == 2) {
                        adRequestBuilder.setTargetKey(complexValue[0]);
                        adRequestBuilder.setZone(complexValue[1]);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Needs a map. The fragment itself is passed to five map methods, then handlers for long
     * presses, info-window clicks and marker clicks are added.
     */
    public final void registerMapListeners() {

        if (mMap == null) {
            LogImpl.getLog().d(TAG + " registerMapListener() id " + this.hashCode() + " mMap is null ");
            return;
        }

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(
                    TAG + " registerMapListener() id " + this.hashCode() + "  mMap id "
                            + mMap.hashCode());
        }

        mMap.o(this);
        mMap.j(this);
        mMap.k(this);
        mMap.l(this);
        mMap.m(this);

        // Set marker when user long taps the map.
        mMap.q(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void m(LatLng latLng) {

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + " setOnMapLongClickListener()");
                }

                // Vibrates for 100 ms, replaces any earlier pick with a new add-location marker
                // and records it with a null location, so its info window shows the first child
                // until data arrives. The chain is fetchTemperatureData with false, then
                // requestLocationByLatLon, then onRequestComplete storing the found location for
                // selectedMarker and requesting its live conditions.
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100L);

                // Remove previous map marker.
                if (selectedMarker != null) {
                    selectedMarker.c();
                    selectedMarker = null;
                }

                // Set marker for user selected location to add.
                selectedMarker = mMap.a(new MarkerOptions().i0(latLng)
                        .e0(BitmapDescriptorFactory.a(R.drawable.ic_marker_add_location))
                        .a(false));

                if (markerLocations != null) {
                    markerLocations.put(selectedMarker, null);
                }
                if (selectedMarker != null) {
                    selectedMarker.d();
                }

                Location selectedLocation = new Location(new Point(latLng.a, latLng.b));
                fetchTemperatureData(selectedLocation, false);

                refreshAd();
            }
        });

        mMap.n(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void a(Marker marker) {

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + " setOnInfoWindowClickListener()");
                }

                // A null location, as for a fresh pick not yet resolved, does nothing. Details
                // open for locations without an id and for saved locations other than the device
                // location.
                Location location = markerLocations.get(marker);

                if (location != null) {
                    // Open location details.
                    if (location.getId() == null || !LocationManager.getInstance().isMyLocation(location)) {
                        openLocationDetails(location);
                    }

                    refreshAd();
                }
            }
        });

        mMap.r(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean a(Marker marker) {
                if (markerLocations != null) {
                    // Loads temperature colors and then live conditions for the marker's location;
                    // returning false leaves the map's default marker handling in place.
                    fetchTemperatureData(markerLocations.get(marker), true);
                }

                return false;
            }
        });
    }

    /**
     * Initialise the primary overlay based on the layer
     */
    public final void initOverlay() {

        // Needs a layer. The previous base overlay, if any, has b() called on it, and a new tile
        // provider is built for the preferred slot, or the latest slot when the preferred one is
        // 0, with that same number as its string id. Example: preferred 0 and latest 1200 give
        // time 1200 and id '1200'. No overlay is added without a map.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " initOverlay() " + getDisplayLayerId() + " " + this.hashCode());
        }

        if (layer == null) {
            return;
        }

        if (mOverlay != null) {
            mOverlay.b();
        }

        tileProvider = new GIV_OverlayTileProvider("3857", layer
                .getLayerId(), layer.getPreferredSlot() != 0L ?
                layer.getPreferredSlot() : layer.getLatestSlot(), Long.toString(
                layer.getPreferredSlot() != 0L ? layer.getPreferredSlot() : layer
                        .getLatestSlot()), layer.getTimestamp(), layer
                .getToken(), layer.isV3());

        if (mMap != null) {
            mOverlay = mMap.b(new TileOverlayOptions().u(tileProvider));
        }
    }

    public final void setResultLocation(@NonNull Location location) {

        // Sets RESULT_OK with the location under the 'Location' extra on the host HomeActivity, if
        // one is available.
        Activity activity = getHomeActivity();

        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("Location", location);

            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    public boolean isGoogleMapsInstalled() {
        // Looks up the Google Maps package with PackageManager; NameNotFoundException means it is
        // absent.
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * retainValues decides whether onPause clears these ids; onStart, setUserVisibleHint and
     * applySelectedLayer pass true, while automatic resolution and hiding pass false.
     */
    public void setDisplayLayerId(@Nullable String displayLayerId, @Nullable String virtualLayerId, boolean retainValues) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  setDisplayLayerId()  mDisplayLayerId " + getDisplayLayerId() + "  selectedLayerId " + displayLayerId + "  selectedLayerVId " + virtualLayerId + " retainValues " + retainValues + " " + this.hashCode());
        }

        this.displayLayerId = displayLayerId;
        this.virtualLayerId = virtualLayerId;
        this.retainValues = retainValues;
    }

    public final boolean isOptionOn() {
        // The location-details option counts as on only for the value 'on', compared without case;
        // a null preference value counts as off.
        return "on".equalsIgnoreCase(PreferencesManager.getInstance().getLocationDetailsState());
    }

    /**
     * Sets up the map---adds markers, overlays and listeners.
     */
    public final void setUpMap() {

        LogImpl.getLog().d(TAG + "-setUpMap " + this.hashCode());

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " setUpMap() id " + this.hashCode() + " " + getDisplayLayerId());
        }

        // Without a map the user is prompted about Google Maps. With one, settings are applied
        // through g(), t() gets a bottom value of 66 dp on tablets or 46 dp on phones converted by
        // Util.dpToPx, the button bar is shown, and onMapLoaded is registered as the load
        // callback.
        if (mMap == null) {
            updateGoogleMapsIfNeeded();
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + " setUpMap() mMap is null " + getDisplayLayerId());
            }
        } else {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + " setUpMap() id " + this.hashCode() + "  mMap id "
                        + mMap.hashCode() + " " + getDisplayLayerId());
            }

            mMap.g().e(false);
            mMap.g().f(true);
            mMap.g().b(false);
            int height = DeviceInfo.isTablet(getActivity()) ? 66 : 46;

            mMap.t(0, 0, 0, (int) Util.dpToPx(height, getActivity()));
            mMap.g().c(false);
            mMap.g().d(false);
            mMap.o(this);
            buttonBar.setVisibility(View.VISIBLE);
            mMap.p(() -> onMapLoaded());
        }
    }

    /**
     * Clears the legend when no legend can be shown for the requested {@link GIVLayer}.
     */
    public final void showNoLegendView() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  showNoLegendView() " + this.hashCode());
        }

        // Skipped without a HomeActivity; otherwise the legend area is shown empty.
        if (getHomeActivity() == null) {
            return;
        }
        legendContainer.setVisibility(View.VISIBLE);

        legendContainer.removeAllViews();
    }

    /**
     * Shows a tooltip pointing to the layer button
     */
    public final void showLegendTooltip() {

        // Called on every camera idle from c(). The dismiss listener does nothing; the tip text
        // and the SELECT_WEATHER_LAYER key go to ToolTipHelper.showTooltipOnce, anchored above
        // layersButton with no offset.
        ToolTipHelper toolTipHelper = new ToolTipHelper(getActivity(), new SimpleTooltip.OnDismissListener() {
            @Override
            public void onDismiss(SimpleTooltip t) {
            }
        });

        toolTipHelper.showTooltipOnce(ToolTipHelper.Feature.SELECT_WEATHER_LAYER,
                getString(R.string.tooltip_select_weather_layer), layersButton,
                Gravity.TOP, 0);
    }

    /**
     * Starts the animation
     */
    public final void startAnimation() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  startAnimation()");
        }

        // Ignored without a layer or while already animating. The timer makes MapHandler call
        // onTilesLoaded(false) after loadTimeout ms, tilesPreLoaded is reset so the next
        // onTilesLoaded call acts, and the progress bar's maximum is the slot count.
        if (layer == null) {
            return;
        }

        if (!animating) {

            // Start a timer to handle the worst-case where for some reason
            // we don't get all of the "tiles loaded" notifications and time out.
            mapHandler.removeMessages(LOAD_TILES_TIMEOUT);
            mapHandler.sendEmptyMessageDelayed(LOAD_TILES_TIMEOUT,
                    loadTimeout);

            mapCover.setVisibility(View.VISIBLE);
            animationButton.setImageResource(R.drawable.ic_pause_pressed);
            animationProgress.setVisibility(View.VISIBLE);
            animationProgress.setMax(animationSlots.size());

            animating = true;
            tilesPreLoaded = false;

            // Loop deleting any earlier overlays
            if (mOverlays != null) {
                for (TileOverlay overlay : mOverlays) {
                    if (overlay != null) {
                        overlay.b();
                    }
                }
            }

            if (mMap != null) {
                // Overlay i is built from slot i's time and id, and setGetTileListener(this) is
                // what feeds outstandingTileRequests; without a map the array is not rebuilt.
                mOverlays = new TileOverlay[animationSlots.size()];
                // Add the overlays for each frame
                for (int i = 0; i < animationSlots.size(); i++) {
                    GIV_OverlayTileProvider frameTileProvider = new GIV_OverlayTileProvider(
                            "3857", layer.getLayerId(),
                            animationSlots.get(i).getTime(),
                            animationSlots.get(i).getId(), layer
                            .getTimestamp(), layer.getToken(), layer.isV3());

                    frameTileProvider.setGetTileListener(this);
                    mOverlays[i] = mMap.b(new TileOverlayOptions().u(
                            frameTileProvider));
                }
            }
        }
    }

    /**
     * Stops a currently running animation and hides it from the view
     */
    public final void stopAnimation() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  stopAnimation()");
        }

        // Returns before inflation because the views it touches do not exist yet, and does nothing
        // unless animating. It asks the thread to stop, restores the play image, calls b() on
        // every frame overlay and c(true) on the base overlay, and puts the layer's own time back
        // in the description. A pending LOAD_TILES_TIMEOUT stays queued; when it fires,
        // onTilesLoaded's runnable finds animating false and starts nothing.
        if (!isInflated()) {
            return;
        }

        if (animating) {
            tilesPreLoaded = false;
            mapCover.setVisibility(View.INVISIBLE);
            animationProgress.setVisibility(View.GONE);

            if (animationThread != null) {
                animationThread.requestStop();
                animationThread = null;
            }

            animationButton.setSelected(false);
            animationButton.setImageResource(R.drawable.ic_play);

            for (int i = 0; i < mOverlays.length; i++) {
                if (mOverlays[i] != null) {
                    mOverlays[i].b();
                }
            }

            if (mOverlay != null) {
                mOverlay.c(true);
            }

            if (layer != null) {
                updateLegendDescription(
                        (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
            }

            animating = false;
        }
    }

    public final void toggleLayerSelection() {

        // Opening hands the display layer id to the panel and refreshes its list before it becomes
        // visible; both directions call refreshLegend, which hides the legend while the layers
        // button is selected.
        if (layerSelectionView == null) {
            return;
        }

        if (layerSelectionView.getVisibility() != View.VISIBLE) {

            layerSelectionView.setSelectedLayerId(getDisplayLayerId());
            layerSelectionView.notifyLayersChanged();
            layerSelectionView.setVisibility(View.VISIBLE);
            layersButton.setSelected(true);
            refreshLegend();

        } else {

            layerSelectionView.setVisibility(View.GONE);
            layersButton.setSelected(false);
            refreshLegend();
        }
    }

    public final void toggleZoomLevels() {
        // The zoom panel's visibility follows zoomButton's new selected state.
        boolean selected = zoomButton.isSelected();
        zoomButton.setSelected(!selected);
        zoomLevelLayout.setVisibility(zoomButton.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only logs; no state changes.
     */
    @Override
    public void b() {
        LogImpl.getLog().d(TAG + "-onCameraMoveCanceled()");
    }

    /**
     * Unregisters map listeners
     */
    public final void unregisterMapListeners() {

        // Needs a map; each call hands null to a map method and d() runs last.
        // handleFragmentHidden calls this when the page hides.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  unRegisterMapListener()");
        }

        if (mMap == null) {
            return;
        }
        mMap.j(null);
        mMap.k(null);
        mMap.l(null);
        mMap.m(null);
        mMap.o(null);
        mMap.s(null);
        mMap.q(null);
        mMap.n(null);
        mMap.p(null);
        mMap.h(null);
        mMap.p(null);
        mMap.d();
    }

    /**
     * Callback method for once the user stops interaction with the map. Logs the position and zoom level.
     */
    @Override
    public void c() {

        // Runs when camera movement ends. The first idle, or a change in b, the value saved as the
        // map zoom level, stops playback, and the zoom buttons are updated from b. hasMoved is
        // false only when the target position and b both match the previous idle, so repeated
        // idles do not count as page views.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onCameraIdle()");
        }

        CameraPosition currentCameraPosition = mMap.e();

        if (mLastCameraPosition == null ||
                mLastCameraPosition.b != currentCameraPosition.b) {
            stopAnimation();
        }

        updateZoomButtons((int) currentCameraPosition.b);

        boolean hasMoved = true;
        if (mLastCameraPosition != null) {
            // if position and zoom are the same it is not really a move event and we should not
            // update the page count
            LatLng lastPosition = mLastCameraPosition.a;

            if (lastPosition != null) {
                LatLng current = currentCameraPosition.a;
                if (lastPosition.a == current.a && lastPosition.b == current.b && currentCameraPosition.b == mLastCameraPosition.b) {
                    hasMoved = false;
                }
            }
        }
        mLastCameraPosition = currentCameraPosition;
        // The position is stored before this check so the next idle compares against it even if
        // the fragment was removed.
        if (!isAdded()) {
            // we got removed before we received the camera stopped event - can't do anything
            return;
        }
        // Save the map zoom level
        PreferencesManager.getInstance().setMapZoomLevel((int) currentCameraPosition.b);

        // The first idle after inflateViews is never counted, even when the camera moved, and it
        // clears skipPageCountEvent; idles without movement also clear it instead of calling
        // refreshAd.
        if (!skipPageCountEvent && hasMoved) {
            refreshAd();
        } else {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(
                        TAG + "  onCameraChange(): skipping PAGE_COUNT_EVENT for pan/zoom");
            }
            skipPageCountEvent = false;
        }

        // Only for the nws-alerts and en-alerts layers, and only while the legend is shown and the
        // camera moved, is the legend requested again with the new bounds.
        if (infoButton.isSelected()) {

            if (layer != null && (layer.getLayerId().equalsIgnoreCase("nws-alerts")
                    || layer.getLayerId().equalsIgnoreCase("en-alerts"))) {
                if (hasMoved) {
                    getLegendInfo();
                }
            }
        }

        showLegendTooltip();
    }

    /**
     * Reverse of registerLocationListeners.
     */
    public final void unregisterLocationListeners() {
        EventGenerator.getInstance().removeReceiver(this);
        LocationManager.getInstance().removeLocationChangedListener(this);
    }

    /**
     * Camera movement started
     */
    @Override
    public void d(int reason) {
        // Only a camera move started by a user gesture stops playback; the other reasons are only
        // logged.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-onCameraMoveStarted() " + reason);
        }
        switch (reason) {
            case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE:
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + "-onCameraMoveStarted() REASON_GESTURE");
                }
                stopAnimation();
                break;
            case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION:
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + "-onCameraMoveStarted() REASON_API_ANIMATION");
                }
                break;
            case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION:
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + "-onCameraMoveStarted() REASON_DEVELOPER_ANIMATION");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the state of the animation playback button.
     */
    public final void updateAnimateButton() {

        // The AirQuality and conv-otlkday1 layers, matched by exact case, get a disabled,
        // unclickable button at 30 percent alpha; with an empty id the button keeps its current
        // state.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " updateAnimateButton(): " + getDisplayLayerId());
        }

        if (!TextUtils.isEmpty(getDisplayLayerId())) {

            boolean disableAnimation =
                    getDisplayLayerId().equals("AirQuality") ||
                            getDisplayLayerId().equals("conv-otlkday1");

            animationButton.setEnabled(!disableAnimation);
            animationButton.setClickable(!disableAnimation);
            animationButton.setAlpha(disableAnimation ? .3f : 1);
        }
    }

    /**
     * Rebuilds the animation slots (at most 6, newest first) from the current layer.
     */
    public final void updateAnimationSlots() {
        // Clears the slots first, so a layer that cannot animate leaves the list empty and
        // resetAnimateButton disables the button. Non-V3 layers are always eligible, V3 layers
        // only when canAnimate. Up to 6 slots are taken as they are; from a longer list
        // addAlternateSlots picks every second slot from the end and, if that gives fewer than 6,
        // a second pass adds skipped ones. The result is sorted by time, newest first.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " updateAnimationSlots()");
        }
        animationSlots.clear();
        if (layer != null && (!layer.isV3() || layer.canAnimate())) {
            List<GIVLayer.Slot> layerSlots = layer.getAnimationSlots();
            if (layerSlots != null && !layerSlots.isEmpty()) {
                if (layerSlots.size() <= 6) {
                    animationSlots.addAll(layerSlots);
                } else {
                    addAlternateSlots(layerSlots, false);
                    if (animationSlots.size() < 6) {
                        addAlternateSlots(layerSlots, true);
                    }
                }
                Collections.sort(animationSlots, new Ordering<GIVLayer.Slot>() {
                    @Override
                    public int compare(GIVLayer.Slot lhs, GIVLayer.Slot rhs) {
                        if (lhs.getTime() > rhs.getTime()) {
                            return -1;
                        }
                        if (lhs.getTime() < rhs.getTime()) {
                            return 1;
                        }
                        return 0;
                    }
                });
            }
        }
    }

    /**
     * Updates the displayed location name if the location is the current one
     */
    public final void fetchLegendForLocation(@NonNull Location location) {
        // The location counts as current only when its id is not null and equals the current
        // location id.
        this.disposables.add(LocationManager.getInstance().getCurrentLocationIdAsync(
                currentId -> updateLocationDisplayIfCurrent(location, location.getId() != null && location.getId().equals(currentId))));
    }

    @Override
    public void onLegendError(String errorMessage) {
        // View changes are posted to the application's handler: the unit note is cleared, the
        // legend emptied, and refreshLegend then decides visibility.
        DataManager.getInstance().getApp().getHandler().post(new Runnable() {
            @Override
            public void run() {
                LogImpl.getLog().d(TAG + "-onFailedToReceiveLegendData with error" + errorMessage);
                legendNote = null;
                showNoLegendView();
                refreshLegend();
            }
        });
    }

    public final void updateLocationDisplay(@NonNull Location location) {
        displayLocationName(location);
    }

    @Override
    public void h(LatLng latLng) {
        // A map tap closes the zoom panel when it is open and does nothing else.
        LogImpl.getLog().d(TAG + " onMapClick :" + latLng.toString() + " " + getDisplayLayerId());
        if (this.zoomLevelLayout.getVisibility() == View.VISIBLE) {
            toggleZoomLevels();
        }
    }

    /**
     * Prompts the user to install or update Google Maps when it is not available on the device.
     */
    public final void updateGoogleMapsIfNeeded() {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " updateGoogleMapsIfNeeded()");
        }

        // Shows a cancelable dialog only when the Google Maps package is missing; its positive
        // button opens the store page.
        if (!isGoogleMapsInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.google_maps_update_required);
            builder.setCancelable(true); // allow canceling by button or back
            builder.setPositiveButton(R.string.google_maps_update, createGoogleMapsListener());
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Ignored while the fragment is not added. Traffic and base-layer events pass the stored
        // preference to the map; LayerSelectedEvent re-resolves the layer from the location's
        // saved choice and refreshes the map; LayerResetEvent and LocationFixDoneEvent act on the
        // current location asynchronously. The ToggleAdEvent check is a separate if, and any
        // exception is printed rather than rethrown.
        try {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "  handleEvent() " + event.toString() + " " + getDisplayLayerId() + " " + this.hashCode());
            }
            if (!isAdded()) {
                return;
            }
            if (event instanceof TrafficLayerToggleEvent) {
                if (mMap != null) {
                    mMap.u(PreferenceManager.getDefaultSharedPreferences(
                            getActivity()).getBoolean("is_traffic_layer_on", false));
                }
            } else if (event instanceof BaseLayerChangedEvent) {
                if (mMap != null) {
                    mMap.i(PreferenceManager.getDefaultSharedPreferences(
                            getActivity()).getInt("map_base_layer",
                            GoogleMap.MAP_TYPE_NORMAL));
                }
            } else if (event instanceof LayerSelectedEvent) {

                if (layerSelectionView != null && layerSelectionView.getVisibility() == View.VISIBLE) {
                    Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location ->
                            updateLayerSelectionLocation(location));

                    disposables.add(disposable);
                }

                if (layerList != null) {
                    // The resolved id is applied later on the main thread with retainValues true,
                    // while refreshMap below starts at once; the SelectedLayerId extra is removed
                    // so onStart does not apply an older pick again.
                    layerList.requestLayerId(null, null, s -> applySelectedLayer(s));
                } else {
                    setDisplayLayerId(null, null, false);
                }

                animationSlots.clear();
                legendNote = null;
                getActivity().getIntent().removeExtra("SelectedLayerId");
                // If Animate button was flashing then stop its animation
                animationButton.setImageResource(R.drawable.ic_play);
                refreshMap(false);

            } else if (event instanceof LayerResetEvent) {

                Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> resetLayers(location));
                disposables.add(disposable);

            } else if (event instanceof DataRefreshEvent) {

                mOverlay.a();

            } else if (event instanceof LocationFixDoneEvent) {

                Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> onLocationFixDone(location));
                disposables.add(disposable);
            }

            if (event instanceof ToggleAdEvent && AdManager.areAdsEnabled(getActivity())) {
                refreshAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the current displayed details of the Legend
     *
     * @param timeStamp The time stamp of the current layer
     */
    public final void updateLegendDescription(long timeStamp) {

        // Without a display layer id the legend is hidden, the text cleared and nothing more
        // happens. A timeStamp of 0 hides and clears too but continues, so the text is rebuilt if
        // the layer is found. The text is the layer label, ' | ', an optional ' (note)', ' | ' and
        // the time formatted as MM/dd/yy | hh:mm aa in English. Example: label Radar with note in
        // gives 'Radar |  (in) | ' followed by the time.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  updateLegendDescription() " + this.hashCode());
        }

        if (getDisplayLayerId() == null) {
            legendContainer.setVisibility(View.GONE);
            legendDescription.setText("");
            return;
        }

        if (timeStamp == 0L) {
            legendContainer.setVisibility(View.GONE);
            legendDescription.setText("");
        }

        if (layerList == null) {
            return;
        }

        MapLayerListResponse.MapLayer mapLayer = layerList.findLayer(getDisplayLayerId(), null);

        if (mapLayer == null) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy | hh:mm aa",
                Locale.ENGLISH);

        StringBuilder legendTextBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(legendNote)) {
            legendTextBuilder.append(" (");
            legendTextBuilder.append(legendNote);
            legendTextBuilder.append(")");
        }

        legendTextBuilder.append(" | ");
        String legendTextBuilder_actual = legendTextBuilder.toString();

        legendTextBuilder_actual += dateFormat.format(new Date(timeStamp));

        // The note 'Legend request failed' drops the unit and time, leaving only the label and ' |
        // '.
        if (legendNote != null
                && legendNote.equalsIgnoreCase("Legend request failed")) {
            legendTextBuilder_actual = "";
        }

        legendTextBuilder_actual = mapLayer.getLabel() + " | "
                + legendTextBuilder_actual;

        // The free app type adds the layer's sponsor text on a new line when there is one.
        if (AppType.isFreeVersion(getContext()) && mapLayer
                .getSponsored() != null && !mapLayer.getSponsored().isEmpty()) {

            legendTextBuilder_actual = legendTextBuilder_actual.concat("\n" + mapLayer
                    .getSponsored());
        }

        legendDescription.setText(legendTextBuilder_actual);
    }

    /**
     * Returns listenerValid; onTilesLoaded's delayed runnable checks it, and it is false after
     * onDestroyView.
     */
    @Override
    public boolean isValid() {
        return listenerValid;
    }

    /**
     * The {@link TileOverlay} calls this method when a tile begins to be requested.
     */
    @Override
    public void onTileRequested() {

        // Runs under the same lock as onTileLoaded. The first request of a batch, seen while
        // tilesPreLoaded is false, restarts tileRequestCount. Example: three requests from an idle
        // start leave outstanding 3 and count 3; once tiles are preloaded, later requests keep
        // adding to the count without a restart.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  onGetTileStart");
        }

        synchronized (this) {
            outstandingTileRequests++;

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + ": onGetTileStart " + outstandingTileRequests);
            }

            if (outstandingTileRequests == 1 && !tilesPreLoaded) {
                tileRequestCount = 0;
            }

            tileRequestCount++;
        }
    }

    /**
     * Update the current displayed location name under the map footer
     *
     * @param location the location to display
     */
    public final void displayLocationName(@NonNull Location location) {

        // Delegates to the host HomeActivity and is skipped when none is available.
        BaseActivity activity = getHomeActivity();
        if (activity != null) {
            activity.displayLocationName(location);
        }
    }

    @Override
    public void onLegendData(Data data) {
        // Ignored before inflation. Drawing is posted to the application's handler and chosen by
        // data type: LegendData draws color bars for the unit system from getUnitTypeForLayer,
        // radar and storm-tracker data draw one bar per precipitation type, and alert data draws
        // the alert list. Example: a temperature layer with the Celsius preference picks the
        // 'metric' entries; a missing entry gives null colors, so drawLegend draws no bars.
        // refreshLegend then sets visibility.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  onLegendDataReceived() " + hashCode());
        }
        if (!isInflated()) {
            return;
        }
        DataManager.getInstance().getApp().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (data instanceof LegendData) {
                    LegendData legendData = (LegendData) data;
                    String unitType = getUnitTypeForLayer(legendData.getLayerId());
                    LinkedHashMap<String, String> colors = legendData.getUnitTypes().get(unitType);
                    drawLegend(colors, legendData.getUnitAbbreviations().get(unitType));
                } else if (data instanceof RadarLegendData) {
                    drawRadarLegend(((RadarLegendData) data).getPrecipTypes());
                } else if (data instanceof StormTrackerLegendData) {
                    drawRadarLegend(((StormTrackerLegendData) data).getPrecipTypes());
                } else if (data instanceof AlertLegendData) {
                    drawAlertLegend((AlertLegendData) data);
                }
                refreshLegend();
            }
        });
    }

    /**
     * Shows the overlay of the display layer, or a message if the layer is not available.
     */
    public final void updateOverlays() {
        // Nothing happens for an empty id. The layer is looked up by id or virtual id; when absent
        // a centered toast appears and the legend and attribution are hidden. When found, the ids
        // are replaced by the list's own values with retainValues kept, and then the details
        // request, ad targeting by virtual id and the animate button follow. Exceptions are
        // logged.
        LogImpl.getLog().d(TAG + "  updateOverlays mDisplayLayerId  " + getDisplayLayerId());
        try {
            if (!TextUtils.isEmpty(getDisplayLayerId())) {
                MapLayerListResponse.MapLayer mapLayer = layerList.findLayer(getDisplayLayerId(), getVirtualLayerId());
                if (mapLayer == null) {
                    Toast toast = Toast.makeText(getContext(), R.string.layer_not_available, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    legendContainer.setVisibility(View.GONE);
                    attributionButton.setVisibility(View.GONE);
                    return;
                }
                setDisplayLayerId(mapLayer.getLayerId(), mapLayer.getVirtualId(), retainValues);
                getLayerDetails(getDisplayLayerId());
                initMapLayerAdParam(getVirtualLayerId());
                updateAnimateButton();
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "  updateOverlays Exception  " + e.getMessage());
        }
    }

    /**
     * The {@link TileOverlay} calls this method when a tile has been loaded.
     */
    @Override
    public void onTileLoaded() {

        // The count reaching zero calls onTilesLoaded(true) while the lock is still held. Example:
        // 40 requests and 40 loads trigger it once; a later single request and load also reach
        // zero, but tilesPreLoaded makes that call do nothing.
        synchronized (this) {

            outstandingTileRequests--;
            LogImpl.getLog().d("MapsFragment: onGetTileEnd "
                    + outstandingTileRequests);

            if (outstandingTileRequests == 0) {
                onTilesLoaded(true);
            }
        }
    }

    /**
     * Receives the truncated camera value, so 5.7 becomes 5 and selects the region button; any
     * value other than 3, 5 or 11 leaves all three unselected.
     */
    public final void updateZoomButtons(int zoom) {
        cityZoomButton.setSelected(false);
        regionZoomButton.setSelected(false);
        countryZoomButton.setSelected(false);

        switch (zoom) {
            case 3:
                countryZoomButton.setSelected(true);
                break;
            case 5:
                regionZoomButton.setSelected(true);
                break;
            case 11:
                cityZoomButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the camera to the current location once it is known, with the saved zoom applied by
     * zoomCameraTo.
     */
    public final void zoomMapDisplay() {
        LogImpl.getLog().d(TAG + "-zoomMapDisplay");
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> zoomCameraTo(location));
        disposables.add(disposable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onActivityCreated() savedInstanceState is " + (savedInstanceState == null ? "null" : " not null")
                    + " " + getDisplayLayerId() + " " + this.hashCode());
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any additional data from it.
     *
     * @param requestCode request code from where this was called
     * @param resultCode  result code from the invocation
     * @param data        any data that was returned from the calling {@link Activity}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 toggles the layer panel when EntityManager holds an access token;
        // request code 103 passes a returned Location extra to onLocationChanged. Other codes, and
        // missing data, are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (EntityManager.getEmAccessToken(getActivity()) != null) {
                    toggleLayerSelection();
                }
                break;
            case 103:
                if (data != null) {
                    Location location = (Location) data.getParcelableExtra("Location");
                    if (location != null) {
                        onLocationChanged(location);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the attribution button is given this fragment as click listener; it opens the PollenUrl
     * value from the app config in a browser.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_maps_fragment_layer_attribution_logo) {
            String pollenUrl = DataManager.getInstance().getConfig().get("PollenUrl");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pollenUrl));
            startActivity(browserIntent);
        }
    }

    /**
     * Does the creation of components when this fragment is called by the app activity.
     *
     * @param savedInstanceState saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Creates the marker, slot and live-condition collections before any view exists, so the
        // view code can use them without null checks, and starts copying layer icons on an io
        // thread with both result and errors ignored.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onCreate, savedInstanceState is " + (savedInstanceState == null ? "null" : " not null")
                    + " " + getDisplayLayerId() + " " + this.hashCode());
        }

        super.onCreate(savedInstanceState);
        markerLocations = new HashMap<>();
        animationSlots = new ArrayList<>();
        liveConditions = new HashMap<>();

        initDisposable = io.reactivex.Single.fromCallable(() -> createLayerIconDirectory())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, error -> {
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // A new CompositeDisposable is made for each view because the previous one was disposed in
        // onDestroyView; the icon job from onCreate joins it.
        disposables = new CompositeDisposable();
        disposables.add(initDisposable);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateViewAfterViewStubInflated(View view, Bundle savedInstanceState) {
        // Keeps the inflated stub root for inflateViews.
        super.onCreateViewAfterViewStubInflated(view, savedInstanceState);
        rootLayout = (RelativeLayout) view;
    }

    @Override
    public void onDestroy() {

        // Removes the child map fragment, cancels MapManager requests and drops the map reference;
        // failures are printed so super.onDestroy still runs.
        LogImpl.getLog().d(TAG + "onDestroy()  " + this.hashCode());

        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null && mapFragment != null) {
                childFragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
            }
            mapManager.cancelRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMap = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Disposes every pending subscription, calls c() on the recorded markers and the selected
        // marker, drops the base overlay, sets listenerValid false so animation and request
        // callbacks stop acting, saves whether the layer panel was open for onViewCreated, and
        // unhooks click and visibility listeners.
        super.onDestroyView();

        LogImpl.getLog().d(TAG + "onDestroyView() ");

        try {
            if (disposables != null && !disposables.isDisposed()) {
                disposables.dispose();
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "onDestroyView() Exception " + e.getMessage());
        }

        if (markerLocations != null && markerLocations.size() > 0) {
            Set<Marker> keys = markerLocations.keySet();
            for (Marker key : keys) {
                key.c();
            }
        }
        if (selectedMarker != null) {
            selectedMarker.c();
        }

        if (mOverlay != null) {
            mOverlay.b();
        }
        mOverlay = null;

        listenerValid = false;

        if (getActivity() != null && layerSelectionView != null) {
            boolean dialogIsDisplayed = layerSelectionView.getVisibility() == View.VISIBLE;
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putBoolean("is_layer_selection_dialog_displayed", dialogIsDisplayed).apply();
            layerSelectionView.setVisibilityChangeListener(null);
        }

        if (layersButton != null) {
            layersButton.setOnClickListener(null);
        }
        if (animationButton != null) {
            animationButton.setOnClickListener(null);
        }
    }

    @Override
    public void onLocationAdded(Location location) {
        // A null location is ignored; otherwise the layer panel receives the new location.
        if (location != null) {
            LogImpl.getLog().d(TAG + "  onLocationAdded() loc=" + location + ":" + location.getMapLayerIdUserSelected());

            if (layerSelectionView != null) {
                layerSelectionView.onLocationUpdated(location);
            }
        }
    }

    /**
     * Method to update display when the location changes
     *
     * @param location location
     */
    @Override
    public void onLocationChanged(@Nullable Location location) {

        // A null location is ignored. After stopping playback and checking that the fragment is
        // attached, the location name is shown, the map is refreshed with camera movement and the
        // location is set as the activity result.
        LogImpl.getLog().d(TAG + "  onLocationChanged() loc=");
        if (location == null) {
            return;
        }
        LogImpl.getLog().d(TAG + "  onLocationChanged() loc=" + location + ":" + location.getMapLayerIdUserSelected() + " " + getDisplayLayerId() + " " + this.hashCode());

        stopAnimation();

        if (!isAdded()) {
            return;
        }

        stopAnimation();
        updateLocationDisplay(location);
        refreshMap(true);
        setResultLocation(location);
    }

    @Override
    public void onLocationEdited(Location loc) {

        // Redraws the markers with camera movement and forwards the edit to the layer panel only
        // when the edited location is the current one.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  onLocationEdited() location=" + loc + ":" + loc.getMapLayerIdUserSelected());
        }

        refreshLocationMarkers(true);
        Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> updateEditedLocation(loc, location));

        disposables.add(disposable);
    }

    @Override
    public void onLocationRemoved(String[] loc, long[] ids) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  onLocationRemoved");
        }
    }

    @Override
    public void onPause() {

        // Unless the current layer was chosen explicitly (retainValues), its ids are cleared so
        // the next refreshOverlays resolves the saved or default layer again.
        super.onPause();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onPause() " + this.hashCode());
        }

        if (!retainValues) {
            setDisplayLayerId(null, null, false);
        }

        stopAnimation();
    }

    /**
     * Called when a response has been received successfully.
     *
     * @param request the request object which is the source of the response
     */
    @Override
    public void onRequestComplete(Request request) {
        // Handled only while attached, listenerValid is true and the request is not null.
        // Live-conditions results are posted to the application's handler and stored for the first
        // marker whose b() is true and whose location equals the request's, after which d() is
        // called on it; the info-window adapter reads that cache. A position-lookup result is
        // recorded for selectedMarker on the calling thread and followed by a live-conditions
        // request.
        if (isAdded() && listenerValid && request != null) {
            if (request instanceof LiveConditionsPulseDataRequest) {
                DataManager.getInstance().getApp().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isInflated()) {
                            return;
                        }
                        Location location = ((LiveConditionsPulseDataRequest) request).getLocation();
                        Set<Marker> keys = markerLocations.keySet();
                        for (Marker marker : keys) {
                            if (marker != null && marker.b()
                                    && markerLocations.get(marker) != null
                                    && markerLocations.get(marker).equals(location)) {
                                Live live = ((LiveConditionsPulseDataRequest) request).getLive();
                                liveConditions.put(location, live);
                                marker.d();
                                break;
                            }
                        }
                    }
                });
            } else if (request instanceof LocationByLatLonPulseRequest) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + "  onRequestComplete LocationByLatLonPulseRequest()");
                }
                Location location = ((LocationByLatLonPulseRequest) request).getLocation();
                markerLocations.put(selectedMarker, location);

                LiveConditionsPulseDataRequest request1 = new LiveConditionsPulseDataRequest(this, location);
                DataManager.getInstance().addRequest(request1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onResume() " + getDisplayLayerId() + " " + this.hashCode());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogImpl.getLog().d(TAG + "onSaveInstanceState " + this.hashCode());
    }

    /**
     * Called when the Fragment is visible to the user. This is generally tied to Activity.onStart of the containing Activity's lifecycle.
     */
    @Override
    public void onStart() {

        // isVisible is set, then cleared and the method left unless the host HomeActivity's slider
        // is at index 3. The SelectedLayerId and SelectedLayerVId extras are read once and
        // removed, so a later start does not apply them again; a given id is kept with
        // retainValues true. Listeners are registered and, once inflated, the views are bound and
        // the map set up.
        super.onStart();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onStart() " + getDisplayLayerId() + " " + this.hashCode());
        }
        this.isVisible = true;

        if (getActivity() == null || ((HomeActivity) getActivity()).sliderFragment.getCurrentIndex() != 3) {
            isVisible = false;

            return;
        }

        String selectedLayerId = getActivity().getIntent().getStringExtra("SelectedLayerId");
        String selectedLayerVId = getActivity().getIntent().getStringExtra("SelectedLayerVId");

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onStart() ARGS selectedLayerId " + selectedLayerId + " selectedLayerVId " + selectedLayerVId + " " + this.hashCode());
        }

        getActivity().getIntent().removeExtra("SelectedLayerId");
        getActivity().getIntent().removeExtra("SelectedLayerVId");

        if (selectedLayerId != null) {
            setDisplayLayerId(selectedLayerId, selectedLayerVId, true);
        }

        registerLocationListeners();

        handleFragmentVisible();

        if (isInflated()) {
            inflateViews();
            legendContainer.setVisibility(View.GONE);
            legendDescription.setText("");
            initMap();
        }
    }

    /**
     * Called when the Fragment is no longer visible to the user. This is generally tied to Activity.onStop of the containing Activity's lifecycle.
     */
    @Override
    public void onStop() {

        // Hiding on stop undoes the listener registration and playback started while visible.
        super.onStop();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onStop() " + this.hashCode());
        }

        handleFragmentHidden();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Prompts about Google Maps while no map is held, binds views only while
        // layerSelectionView is still null, and reopens the layer panel when onDestroyView
        // recorded it as open.
        super.onViewCreated(view, savedInstanceState);

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " onViewCreated() " + this.hashCode());
        }
        if (mMap == null) {
            updateGoogleMapsIfNeeded();
        }

        if (isInflated() && layerSelectionView == null) {
            inflateViews();
        }

        if (isInflated() && PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("is_layer_selection_dialog_displayed", false)) {
            toggleLayerSelection();
        }
    }

    @Override
    public void setFragmentName() {
        fragmentName = GIVMapsFragment.class.getSimpleName();
    }

    public void setTargetView(String targetView) {

        // Maps a target view name to a MapLayerID value; 'maps-main' and unknown names give null
        // and only log. The layer must be in the cached layerList. Its id is saved as the current
        // location's user-selected layer, and once saved onLayerIdSaved marks it active and sends
        // LAYER_SELECTED_EVENT.
        LogImpl.getLog().d(TAG + " setTargetView " + targetView);
        if (!TextUtils.isEmpty(targetView)) {
            String targetLayerID = null;
            switch (targetView) {
                case "maps-convective":
                    targetLayerID = MapLayerID.CONVOTLKDAY1.getValue();
                    break;
                case "maps-lightning":
                    targetLayerID = MapLayerID.LIGHTNING.getValue();
                    break;
                case "maps-precipitation":
                    targetLayerID = MapLayerID.PRECIPITATION.getValue();
                    break;
                case "maps-temperature":
                    targetLayerID = MapLayerID.TEMPERATURE.getValue();
                    break;
                case "maps-localtemperature":
                    targetLayerID = MapLayerID.LOCALTEMPERATURE.getValue();
                    break;
                case "maps-pressure":
                    targetLayerID = MapLayerID.PRESSURE.getValue();
                    break;
                case "maps-localpressure":
                    targetLayerID = MapLayerID.LOCALPRESSURE.getValue();
                    break;
                case "maps-heatindex":
                    targetLayerID = MapLayerID.HEATINDEX.getValue();
                    break;
                case "maps-windchill":
                    targetLayerID = MapLayerID.WINDCHILL.getValue();
                    break;
                case "maps-humidity":
                    targetLayerID = MapLayerID.HUMIDITY.getValue();
                    break;
                case "maps-windspeed":
                    targetLayerID = MapLayerID.WINDSPEED.getValue();
                    break;
                case "maps-dewpoint":
                    targetLayerID = MapLayerID.DEWPOINT.getValue();
                    break;
                case "maps-radar":
                    targetLayerID = MapLayerID.RADAR.getValue();
                    break;
                case "maps-futureradar":
                    targetLayerID = MapLayerID.FUTURERADAR.getValue();
                    break;
                case "maps-airquality":
                    targetLayerID = MapLayerID.AIRQUALITY.getValue();
                    break;
                case "maps-pollen":
                    targetLayerID = MapLayerID.POLLEN.getValue();
                    break;
                case "maps-satellite":
                    targetLayerID = MapLayerID.SATELLITE.getValue();
                    break;
                case "maps-stormtracker":
                    targetLayerID = MapLayerID.STORMTRACKER.getValue();
                    break;
                case "maps-main":
                default:
                    break;
            }
            LogImpl.getLog().d(TAG + " setTargetView LayerID " + targetLayerID);

            if (!TextUtils.isEmpty(targetLayerID)) {
                if (layerList != null) {
                    MapLayerListResponse.MapLayer mapLayer = layerList.findLayer(targetLayerID, "");
                    if (mapLayer != null) {
                        String virtualID = mapLayer.getLayerId();
                        if (!TextUtils.isEmpty(virtualID)) {
                            LogImpl.getLog().d(TAG + " setTargetView Current Location has  " + virtualID);
                            // A copy is taken because targetLayerID is reassigned above and a
                            // lambda may only capture effectively final locals.
                            String finalTargetLayerID = targetLayerID;
                            Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(location -> saveSelectedLayer(finalTargetLayerID, virtualID, location));

                            disposables.add(disposable);
                        } else {
                            LogImpl.getLog().d(TAG + " setTargetView Current Location does not have   " + targetLayerID);
                        }
                    }
                } else {
                    LogImpl.getLog().d(TAG + " setTargetView mLayerListForLocation == null ");
                }
            } else {
                LogImpl.getLog().d(
                        TAG + " setTargetView LayerID Null for " + targetView);
            }
        }
    }

    /**
     * When this fragment page becomes visible to the user the views, listeners and map are initialized.
     * When it is hidden the listeners are removed and the display layer is reset.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is stored before the early return, so it holds even when called before
        // attachment. Becoming visible consumes the layer extras as onStart does, registers
        // listeners, binds views, sets up the map and logs a page load; becoming hidden runs
        // handleFragmentHidden and clears the layer ids regardless of retainValues.
        this.isVisible = isVisibleToUser;
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " setUserVisibleHint() isVisibleToUser " + isVisibleToUser
                    + " isVisible " + isVisible);
        }
        if (getActivity() == null || !isAdded()) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " setUserVisibleHint() " + getDisplayLayerId());
        }
        if (isVisibleToUser) {
            isVisible = true;

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog()
                        .d(TAG + " getUserVisibleHint()() " + getUserVisibleHint() + "  is" + isVisible());
            }
            String selectedLayerId = getActivity().getIntent().getStringExtra("SelectedLayerId");
            String selectedLayerVId = getActivity().getIntent().getStringExtra("SelectedLayerVId");
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(
                        TAG + " setUserVisibleHint() ARGS selectedLayerId "
                                + selectedLayerId + " selectedLayerVId " + selectedLayerVId + " " + this.hashCode());
            }

            getActivity().getIntent().removeExtra("SelectedLayerId");
            getActivity().getIntent().removeExtra("SelectedLayerVId");

            if (selectedLayerId != null) {
                setDisplayLayerId(selectedLayerId, selectedLayerVId, true);
            }

            registerLocationListeners();
            handleFragmentVisible();

            inflateViews();
            legendContainer.setVisibility(View.GONE);
            legendDescription.setText("");
            initMap();
            logPageLoadEvent();
        } else {
            handleFragmentHidden();
            setDisplayLayerId(null, null, false);
        }
    }

    /**
     * Adds every second slot, starting from the newest, until 6 slots are selected.
     */
    public final void addAlternateSlots(@NonNull List<GIVLayer.Slot> slots, boolean skip) {
        // Walks from the end of slots toward the start, adding only while skip is false and
        // flipping skip after each element, until 6 slots are held. Example with 8 slots: a first
        // pass with skip false adds indices 7, 5, 3, 1; a second pass with skip true adds 6 and 4
        // and stops at 6. With 12 slots the first pass alone adds 11, 9, 7, 5, 3, 1.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " addAlternateSlots()");
        }
        int size = animationSlots.size();
        int i = slots.size() - 1;
        while (i >= 0 && size < 6) {
            if (!skip) {
                animationSlots.add(slots.get(i));
                size++;
            }
            i--;
            skip ^= true;
        }
    }

    public final void clearExistingMapLayerAdParam() {

        // Resets both targeting values to null; a null builder is left alone.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " clearExistingMapLayerAdParam " + this.hashCode());
        }
        if (adRequestBuilder == null) {
            return;
        }
        adRequestBuilder.setTargetKey(null);
        adRequestBuilder.setZone(null);
    }

    public final void logPageLoadEvent() {
        // Logged on the calling thread, unlike logPageView.
        AppPageLoadEvent event = new AppPageLoadEvent();
        event.setPageName("Maps");
        event.setBusinessDomain("Maps");
        ClientLoggingHelper.logEvent(getContext(), event);
    }

    /**
     * Update the {@link #legendContainer} view with the list of alert types and their colors
     */
    @TargetApi(17)
    public final void drawAlertLegend(AlertLegendData data) {
        // Alerts are listed in a scroll view 30 dp tall per alert, capped at 180 dp: 4 alerts give
        // 120 dp, 10 give 180 dp and scroll. Each row has a 20 dp swatch whose image is the fill
        // color and background the border color; 1 dp padding shows that background as a frame
        // unless the border is black. A null list shows the updating text and an empty list the
        // no-alerts text, added only when the layer list has a virtual id for 'alerts'.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  drawAlertLegend() " + this.hashCode());
        }
        legendContainer.removeAllViews();
        List<AlertLegend> alertLegends = data == null ? null : data.getAlertLegends();

        if (alertLegends != null && !alertLegends.isEmpty()) {
            // the list grows with the number of alerts up to a fixed height
            int listHeight = Math.min(alertLegends.size() * 30, 180);
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) Util.dpToPx(listHeight, getActivity()));
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.setLayoutParams(scrollParams);

            LinearLayout alertContainer = new LinearLayout(getActivity());
            alertContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            alertContainer.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams((int) Util.dpToPx(20.0F, getActivity()),
                    (int) Util.dpToPx(20.0F, getActivity()));
            colorParams.setMargins(legendMargin, legendMargin, legendMargin, legendMargin);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.setMargins(legendMargin, legendMargin, legendMargin, legendMargin);

            for (int i = 0; i < alertLegends.size(); i++) {
                AlertLegend alertLegend = alertLegends.get(i);

                LinearLayout row = new LinearLayout(getActivity());
                row.setLayoutParams(rowParams);
                row.setOrientation(LinearLayout.HORIZONTAL);

                ImageView colorRect = new ImageView(getActivity());
                colorRect.setLayoutParams(colorParams);
                colorRect.setImageDrawable(new ColorDrawable(parseHexColor(alertLegend.getFillColor())));
                int borderColor = parseHexColor(alertLegend.getBorderColor());
                colorRect.setBackgroundColor(borderColor);
                if (borderColor != Color.BLACK) {
                    colorRect.setPadding((int) Util.dpToPx(1.0F, getActivity()), (int) Util.dpToPx(1.0F, getActivity()),
                            (int) Util.dpToPx(1.0F, getActivity()), (int) Util.dpToPx(1.0F, getActivity()));
                }

                TextView label = new WeatherBugTextView(getActivity());
                label.setLayoutParams(textParams);
                label.setText(alertLegend.getLabel());
                label.setTextColor(Color.WHITE);
                label.setTypeface(WeatherBugTextView.getRegularTypeface(getActivity()));

                row.addView(colorRect);
                row.addView(label);
                alertContainer.addView(row);
            }
            scrollView.addView(alertContainer);
            legendContainer.addView(scrollView);
            legendNote = null;
            if (layer != null) {
                updateLegendDescription(
                        (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
            }
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(legendMargin, legendMargin, legendMargin, legendMargin);

        TextView textView = new WeatherBugTextView(getActivity());
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(alertLegends == null ? R.string.updating_legend_information
                : R.string.no_active_alerts));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(WeatherBugTextView.getRegularTypeface(getActivity()));
        if (layerList.getVirtualIdFor("alerts") != null) {
            legendContainer.addView(textView);
        }
        legendNote = null;
        if (layer != null) {
            updateLegendDescription(
                    (layer.getPreferredSlot() == 0L ? layer.getLatestSlot() : layer.getPreferredSlot()) * 1000L);
        }
    }

    /**
     * Builds a {@link LinearLayout} as a container for all of the color bars that make up the legend.
     *
     * @return the created {@link LinearLayout} to be added to the view
     */
    public final View drawColorBar(LinkedHashMap<String, String> data) {

        // One ImageView per entry, each with weight 1 in a row whose weight sum is the entry
        // count, so the colors split the width evenly; the row is 10 dp tall and itself has weight
        // 1, which lets drawRadarLegend place several rows side by side. Every value must be a hex
        // string that parseHexColor accepts.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "  drawColorBar() " + this.hashCode());
        }

        Iterator<String> iterator = data.keySet().iterator();

        LinearLayout colorContainer = new LinearLayout(getActivity());
        colorContainer.setWeightSum(data.size());
        colorContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Util.dpToPx(10.0F, getActivity()));
        colorParams.weight = 1;
        colorContainer.setLayoutParams(colorParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        while (iterator.hasNext()) {
            String value = data.get(iterator.next());
            ImageView colorRect = new ImageView(getActivity());
            colorRect.setLayoutParams(params);
            colorRect.setBackgroundColor(parseHexColor(value));
            colorContainer.addView(colorRect);
        }
        return colorContainer;
    }

    @Override
    public void a() {
    }

    @Override
    public int getInflatedId() {
        return R.id.map_fragment_layout;
    }

    /**
     * Returns the layout id of the fragment
     *
     * @return layout id of the fragment
     */
    @Override
    public int getLayoutResource() {
        return R.layout.maps_fragment;
    }

    /**
     * Receives the list of layers available for a location.
     */
    public class MapLayerListener implements MapManager.GetMapLayerListListener {

        /**
         * Clears the layer panel's list by passing null; exceptions from the panel are logged.
         */
        private void reportLayerFailure(String errorMessage) {
            LogImpl.getLog().d(TAG + "-onFailedToReceiveLayers: error->" + errorMessage);
            try {
                if (layerSelectionView != null) {
                    layerSelectionView.initLayers(null);
                }
            } catch (Exception e) {
                LogImpl.getLog().d(TAG + "-onFailedToReceiveLayers: error-> Exception " + e.getMessage());
            }
        }

        /**
         * A list is applied only if the current location still equals the one it was requested
         * for, so a late answer for a place the user has left is dropped. Example: switching from
         * A to B before A's list returns ignores A's list. The requestTimeoutMs constant is set to
         * 1400 before the list is cached and overlays refreshed.
         */
        private void applyLayerList(Location location, MapLayerListResponse.MapLayerList mapLayerList, Location locationUpdate) throws Exception {
            if (locationUpdate != null && locationUpdate.equals(location)) {
                try {
                    Constants.requestTimeoutMs = 1400L;
                    layerList = new LayerListForLocation(location, mapLayerList);
                    refreshOverlays();
                    if (layerSelectionView != null) {
                        layerSelectionView.initLayers(mapLayerList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLayerListReceived(Location location, MapLayerListResponse.MapLayerList mapLayerList) {
            // The current location is looked up when the list arrives so applyLayerList can
            // compare the two.
            Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(locationUpdate -> applyLayerList(location, mapLayerList, locationUpdate));
            disposables.add(disposable);
        }

        @Override
        public void onFailedToReceiveLayers(Location location, String errorMessage) {
            // Failure handling is posted to the application's handler before the layer panel is
            // touched.
            DataManager.getInstance().getApp().getHandler().post(() -> reportLayerFailure(errorMessage));
        }
    }

    /**
     * Inner class for handling the custom info-windows which display
     * current day's temperature, station name and current observation
     * along with weather icon.
     */
    public class LocationMarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private LocationMarkerInfoWindowAdapter() {
        }

        /**
         * Builds a fresh window from location_marker_view on every call. The data child is shown
         * only when the marker has a location and cached live conditions; otherwise the first
         * child is shown. The temperature background takes the color from getColorForTemperature,
         * with black text when its blue part is 0 and white otherwise: '#FF8000' gives black,
         * '#0000FF' white. A missing icon code or lookup result 0 falls back to cond000, and a
         * missing station name to the default station string.
         */
        @Override
        public View b(Marker marker) {
            LogImpl.getLog().d(TAG + "-getInfoWindow:" + marker.a());
            View infoWindowView = View.inflate(getActivity(),
                    R.layout.location_marker_view, null);
            WeatherBugTextView temperature, locationName, stationName, weatherCondition;
            ImageView weatherConditionIcon;
            ImageView addList;
            ViewSwitcher viewSwitcher;

            temperature = (WeatherBugTextView) infoWindowView.findViewById(R.id.textView_location_marker_temperature);
            locationName = (WeatherBugTextView) infoWindowView.findViewById(R.id.textView_location_marker_location_name);
            stationName = (WeatherBugTextView) infoWindowView.findViewById(R.id.textView_location_marker_station_name);
            weatherCondition = (WeatherBugTextView) infoWindowView.findViewById(R.id.textView_location_marker_weather_condition);
            weatherConditionIcon = (ImageView) infoWindowView.findViewById(R.id.imageView_location_marker_weather_condition_icon);
            addList = (ImageView) infoWindowView.findViewById(R.id.imageView_location_marker_add_delete);
            viewSwitcher = (ViewSwitcher) infoWindowView.findViewById(R.id.viewSwitcher_location_marker);

            try {
                Location loc = markerLocations.get(marker);
                Live weather = liveConditions.get(loc);

                if (loc != null && weather != null) {

                    GradientDrawable bgShape = (GradientDrawable) ContextCompat
                            .getDrawable(getActivity(),
                                    R.drawable.rounded_corner_location_marker_temperature_text_view);
                    Optional<String> colorOptional = getColorForTemperature((int) weather.getTemp());

                    if (colorOptional.isPresent()) {

                        int color = Color.parseColor(colorOptional.get());
                        int blueColorCheck = Color.blue(color);
                        bgShape.setColor(color);
                        temperature.setBackground(bgShape);
                        temperature.setTextColor(blueColorCheck == 0 ? Color.BLACK : Color.WHITE);
                    }

                    viewSwitcher.setDisplayedChild(1);

                    String currentTemp = WBUtils.formatTemperature(weather.getTemp(), true);
                    String iconCode = weather.getConditionsImageString();
                    String summary = weather.getDescription();
                    String station = weather.getStation();

                    int iconId;
                    if (iconCode != null && !iconCode.equals("") && getActivity() != null) {
                        iconId = IconUtils.getConditionIconIdForCode(getActivity(), iconCode, true);
                    } else {
                        iconId = R.drawable.cond000;
                    }
                    if (iconId == 0) {
                        iconId = R.drawable.cond000;
                    }

                    if (station == null || station.isEmpty()) {
                        station = getString(R.string.earth_networks_station_name);
                    }

                    // Populate data to the Information window.
                    if (TextUtils.isEmpty(loc.getId())) {
                        locationName.setText(loc.toString());
                        stationName.setText(station);
                    } else {
                        // Saved locations other than the device location show their username; the
                        // device location shows its toString.
                        locationName.setText(LocationManager.getInstance().isMyLocation(loc) ? loc.toString() : loc.getUsername());
                        stationName.setText(station);
                    }
                    temperature.setText(currentTemp);
                    weatherCondition.setText(summary);
                    if (iconId != 0) {
                        weatherConditionIcon.setVisibility(View.VISIBLE);
                        weatherConditionIcon.setImageResource(iconId);
                    } else {
                        weatherConditionIcon.setVisibility(View.INVISIBLE);
                    }

                    // Hide the Add option for the current location, otherwise show add or edit.
                    if (loc.getId() != null && LocationManager.getInstance().isMyLocation(loc)) {
                        addList.setVisibility(View.GONE);
                    } else {
                        addList.setVisibility(View.VISIBLE);
                        // Row id -1 marks a location not yet saved, which gets the plus icon;
                        // saved ones get the edit icon.
                        addList.setBackgroundResource(loc.getRowId() == -1L ? R.drawable.ic_plus
                                : R.drawable.ic_location_edit);
                    }
                } else {
                    viewSwitcher.setDisplayedChild(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return infoWindowView;
        }

        @Override
        public View a(Marker marker) {
            return null;
        }
    }

    /**
     * A thread implementation which cycles through the animated
     * {@link TileOverlay}s and also controls the visibility status.
     */
    public class AnimationThread extends Thread {

        /**
         * Set by requestStop from the main thread, and by the thread itself when the layer cannot
         * loop; read at the top of each pass.
         */
        public boolean stopRequested = false;

        private AnimationThread() {
        }

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {

            while (!stopRequested) {

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(
                            TAG + "  AnimationThread.run sleepTimePerFrame " + frameDelay);
                }

                // Counts down and wraps: with 6 slots the frames run 5, 4, 3, 2, 1, 0 and then 5
                // again, so playback goes from oldest to newest.
                if (animationIndex == 0) {
                    animationIndex = animationSlots.size() - 1;
                } else {
                    animationIndex--;
                }

                // Leaves at once after onDestroyView.
                if (!listenerValid) {
                    return;
                }

                // The latch makes the thread wait until the posted frame has run on mapHandler's
                // thread before it sleeps, so frames cannot pile up in the queue; countDown in
                // finally releases it even when the frame throws.
                final CountDownLatch latch = new CountDownLatch(1);

                mapHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            if (LogImpl.getLog().isDebugEnabled()) {
                                LogImpl.getLog().d(
                                        TAG + "  AnimationThread.run mHandler.post stop " + stopRequested + "  mListenerIsValid " + listenerValid + " GIVMapsFragment.this.mIsAnimate " + animating + " mAnimationIndex " + animationIndex + " mOverlays.length " + mOverlays.length);
                            }
                            if (listenerValid) {
                                if (animating) {
                                    // A local copy keeps one index for the whole frame even though
                                    // the shared field may change.
                                    int renderedAnimationIndex = animationIndex;
                                    if (renderedAnimationIndex < mOverlays.length) {
                                        mOverlays[renderedAnimationIndex].c(true);
                                        // The previously shown frame sits at the next higher
                                        // index, wrapped by the slot count, and gets c(false):
                                        // showing 2 affects 3, and showing 5 of 6 affects (5 + 1)
                                        // % 6 = 0, the newest frame left over from the previous
                                        // pass.
                                        mOverlays[(renderedAnimationIndex + 1) % animationSlots.size()].c(false);

                                        if (mMap != null) {
                                            mMap.c(CameraUpdateFactory.b(new LatLng(mMap.e().a.a, mMap.e().a.b), mMap.e().b));
                                        }
                                        if (animating) {
                                            updateLegendDescription(animationSlots.get(renderedAnimationIndex).getTime() * 1000L);
                                            // Progress counts frames shown in this pass: index 5
                                            // of 6 gives 1, index 0 gives 6, the maximum set in
                                            // startAnimation.
                                            animationProgress.setProgress(animationSlots.size() - renderedAnimationIndex);
                                        }

                                        if (LogImpl.getLog().isDebugEnabled()) {
                                            LogImpl.getLog().d(TAG
                                                    + ":animation frame index-"
                                                    + renderedAnimationIndex
                                                    + ",mOverlays length-"
                                                    + mOverlays.length);
                                        }

                                        // Reaching the newest frame counts as a page view, still
                                        // throttled by refreshAd.
                                        if (renderedAnimationIndex == 0) {
                                            refreshAd();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (LogImpl.getLog().isDebugEnabled()) {
                                e.printStackTrace();
                            }
                        } finally {
                            latch.countDown();
                        }
                    }
                });

                try {
                    latch.await();
                    // After the newest frame the thread pauses for the layer's loop delay in
                    // seconds when the layer can loop, e.g. 1.5 gives 1500 ms; otherwise it posts
                    // stopAnimation and ends its loop. Other frames wait 500 ms, and an interrupt
                    // ends the thread.
                    if (animationIndex == 0) {
                        if (layer != null && layer.getAnimation().isCanLoop()) {
                            Thread.sleep(
                                    (int) (layer.getAnimation().getLoopDelay() * 1000.0));
                        } else {
                            mapHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopAnimation();
                                }
                            });
                            stopRequested = true;
                        }
                    } else {
                        Thread.sleep(500L);
                    }
                } catch (InterruptedException e) {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    public class MapHandler extends Handler {

        private MapHandler() {
        }

        /**
         * Starts the animation when loading the tiles timed out.
         *
         * @param msg the type of message to be handled
         */
        @Override
        public void handleMessage(Message msg) {
            // Only LOAD_TILES_TIMEOUT is handled, calling onTilesLoaded(false), which picks the
            // 600 ms frame delay.
            super.handleMessage(msg);

            if (msg.what == LOAD_TILES_TIMEOUT) {
                LogImpl.getLog()
                        .d(String.format(TAG + ": LOAD_TILES_TIMEOUT (%d outstanding requests)",
                                Integer.valueOf(outstandingTileRequests)));
                onTilesLoaded(false);
            }
        }
    }

    /**
     * Pairs a layer list with the location it was fetched for; applyLayerList builds a new one per
     * accepted list, and resetLayers and refreshLayersFor compare its location's country to decide
     * whether to fetch again.
     */
    public final class LayerListForLocation {

        @NonNull
        public final Location location;
        @NonNull
        public final MapLayerListResponse.MapLayerList layerList;

        public LayerListForLocation(Location location, MapLayerListResponse.MapLayerList layerList) {
            this.location = location;
            this.layerList = layerList;
        }

        /**
         * Callable body for requestLayerId.
         */
        private String resolveLayerIdAsync(String selectedLayerId, String selectedVirtualId) throws Exception {
            return resolveLayerId(selectedLayerId, selectedVirtualId);
        }

        /**
         * Returns the first layer matching either the layer id or the virtual id
         *
         * @param layerId   maplayer id
         * @param virtualId virtual id
         * @return the matching layer or null
         */
        public MapLayerListResponse.MapLayer findLayer(String layerId, String virtualId) {
            // Returns the first layer in list order whose id or virtual id matches, ignoring case.
            // A null virtualId never matches, since equalsIgnoreCase(null) is false, so only the
            // id decides then.
            for (MapLayerListResponse.MapLayer mapLayer : layerList.getLayers()) {
                if (mapLayer.getLayerId().equalsIgnoreCase(layerId) ||
                        mapLayer.getVirtualId().equalsIgnoreCase(virtualId)) {
                    return mapLayer;
                }
            }
            return null;
        }

        /**
         * Method to return layer id<br><br>
         * <p/>
         * Without a selected layer the layer the user has selected last for the location is loaded,
         * otherwise the default layer.
         *
         * @return layer layer id
         */
        public String resolveLayerId(String selectedLayerId, String selectedVirtualId) {

            // With no selected id, the saved copy of this location supplies the user's last layer,
            // falling back to the list's default. With a selected id only selectedVirtualId is
            // compared, and the last layer in the list with that virtual id wins; no match returns
            // null. Example: two layers sharing virtual id 'radar' resolve to the second one's id.
            String layerId = null;
            if (TextUtils.isEmpty(selectedLayerId)) {
                if (this.location != null) {
                    Location savedLocation = LocationManager.getInstance().getLocationById(this.location.getId());
                    if (savedLocation.getMapLayerIdUserSelected() != null) {
                        layerId = savedLocation.getMapLayerIdUserSelected();
                    }
                }

                if (TextUtils.isEmpty(layerId)) {
                    layerId = layerList.getDefaultLayer();
                }
            } else {
                for (MapLayerListResponse.MapLayer mapLayer : layerList.getLayers()) {
                    if (mapLayer.getVirtualId().equalsIgnoreCase(selectedVirtualId)) {
                        layerId = mapLayer.getLayerId();
                    }
                }
            }
            return layerId;
        }

        public void requestLayerId(String selectedLayerId, String selectedVirtualId, Consumer<String> consumer) {
            // Resolves on an io thread and delivers on the main thread. An RxJava 2 Single cannot
            // emit null, so a null id from resolveLayerId arrives as an error, which is logged,
            // and consumer is not called.
            Disposable disposable = io.reactivex.Single.fromCallable(() -> resolveLayerIdAsync(selectedLayerId, selectedVirtualId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(consumer,
                            e -> LogImpl.getLog().d(TAG + "  getLayerId() Exception " + selectedLayerId + " " + selectedVirtualId + " " + e.getMessage()));

            disposables.add(disposable);
        }

        public String getVirtualIdFor(String layerId) {

            // A null id gives null; otherwise this returns the virtual id of the last layer whose
            // id matches without case, or null when none does.
            if (layerId == null) {
                return null;
            }

            String virtualId = null;
            for (MapLayerListResponse.MapLayer mapLayer : layerList.getLayers()) {
                if (mapLayer.getLayerId().equalsIgnoreCase(layerId)) {
                    virtualId = mapLayer.getVirtualId();
                }
            }
            return virtualId;
        }
    }
}
