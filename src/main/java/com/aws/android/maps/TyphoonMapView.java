/*
 * A Google Maps view that stacks weather overlays on the map and keeps them in step with zoom,
 * touch, location, preference and app events. The constructor centres and zooms the map from the
 * current location, builds the overlay stack with the base layer overlay first, and registers with
 * the event generator, the location manager and the shared preferences. Events, location changes
 * and preference changes then reset, relayer or redraw the overlays. Zoom is shown to callers one
 * level below the underlying map's level, floored at 0, and currentZoomLevel tracks it on that
 * scale. onDestroy must be called to drop the three registrations and release the overlays.
 */
package com.aws.android.maps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.aws.android.TyphoonApplication;
import com.aws.android.event.dashboard.DashboardItemClickedEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.event.main.PauseEvent;
import com.aws.android.lib.event.maps.CenterToLocationEvent;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.android.lib.event.overlay.LayerSelectedEvent;
import com.aws.android.lib.event.overlay.MapDrawEvent;
import com.aws.android.lib.event.overlay.MapRedrawEvent;
import com.aws.android.lib.event.overlay.VectorLayerEnabled;
import com.aws.android.lib.location.EditLocationActivity;
import com.aws.android.lib.maps.BaseMapView;
import com.aws.android.lib.maps.overlay.BaseOverlay;
import com.aws.android.lib.maps.overlay.LayerOverlay;
import com.aws.android.lib.maps.overlay.LegendOverlay;
import com.aws.android.lib.maps.overlay.LocationOverlay;
import com.aws.android.lib.maps.overlay.MapOptionsOverlay;
import com.aws.android.lib.maps.overlay.QuickWeatherOverlay;
import com.aws.android.maps.overlay.LongPressOverlay;
import com.aws.android.maps.overlay.VectorOverlay;
import com.aws.android.maps.overlay.VectorOverlayAlertPolygon;
import com.aws.android.maps.overlay.VectorOverlayLightning;
import com.aws.android.view.views.dashboard.MapItem;
import com.aws.me.lib.data.Layer;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationChangedListener;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.MapOption;
import com.aws.me.lib.manager.map.overlay.vector.VectorOverlayInterface;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.facebook.android.R;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class TyphoonMapView
        extends BaseMapView
        implements EventReceiver, View.OnClickListener, MapInterface, SharedPreferences.OnSharedPreferenceChangeListener,
        LocationChangedListener {

    /**
     * The overlays below are created once in the constructor and kept for the view's life;
     * mapOptionsOverlay alone is set to null in onDestroy.
     */
    private LocationOverlay locationOverlay;
    private MapOptionsOverlay mapOptionsOverlay;
    private LegendOverlay legendOverlay;
    private QuickWeatherOverlay quickWeatherOverlay;
    private LongPressOverlay longPressOverlay;
    public static final int MAX_ZOOM_LEVEL = 16;
    public static final int MIN_ZOOM_LEVEL = 0;
    public static final int CENTER_TO_ZOOM = 10;
    /**
     * A press counts as a double tap only if it comes within this many milliseconds of the last
     * release.
     */
    private static final int DOUBLE_TAP_TIME_THRESHOLD = 150;
    /**
     * A double tap must also land within this many pixels of the last release on each axis.
     */
    private static final int DOUBLE_TAP_PIXEL_THRESHOLD = 12;
    private long lastTapTime = 0;
    private Point lastTapPoint = new Point(), lastTapPoint1 = new Point(), lastTapPoint2 = new Point(),
            longPressPoint = new Point();
    /**
     * True while the map shows a 0,0 placeholder centre; the next LocationFixEvent then centres
     * and zooms the map and clears the flag.
     */
    private boolean locating = false;
    /**
     * Distance in pixels between the first two pointers in the current touch event; lastDistance
     * keeps the value from the previous multi-touch event, and 0 means there is none yet.
     */
    private double distance;
    private double lastDistance;

    //map options for long tap
    private MapOption[] mapOptions;

    /**
     * The zoom level on this view's scale (the underlying level minus one) as last seen or set
     * here; onTouchEvent compares it with getZoomLevel() to detect zoom changes made by the base
     * map's gestures.
     */
    private volatile int currentZoomLevel = 0;

    /**
     * The constructor clears the overlay list and adds layerOverlay first, so index 1 places each
     * vector overlay just above the base layer and below the legend and the other overlays.
     */
    private static final int VECTOR_OVERLAY_STARTING_INDEX = 1;
    /**
     * Vector overlays currently on the map, or null when there are none; addVectorLayer grows it
     * one slot at a time.
     */
    private VectorOverlayInterface[] vectorOverlays;

    private VectorOverlayLightning lightningVectorOverlay;
    private VectorOverlayAlertPolygon alertVectorOverlay;
    private LayerOverlay layerOverlay;

    /**
     * Order matters here: the overlay list is cleared before layerOverlay is added so that it sits
     * at index 0, and currentZoomLevel is read only after the initial setZoom.
     */
    public TyphoonMapView(Context context, String apikey) {
        super(context, apikey);
        setOnClickListener(this);
        setFocusable(true);

        //reset all overlays
        getOverlays().clear();

        Location loc = LocationManager.getManager().getCurrentLocation();
        if (loc != null) {
            // Degrees are scaled to the microdegree integers GeoPoint takes, e.g. a latitude of
            // 47.6 becomes 47600000.
            GeoPoint geoPt = new GeoPoint((int) (loc.getCenterLatitude() * 1e6), (int) (loc.getCenterLongitude() * 1e6));
            getController().setCenter(geoPt);
            // A 0,0 centre means no real position is known yet, so the map zooms all the way out
            // and waits for a location fix.
            if (loc.getCenterLatitude() == 0 && loc.getCenterLongitude() == 0) {
                locating = true;
                setZoom(MIN_ZOOM_LEVEL);
            } else {
                int zoomLevel = PreferencesManager.getManager().getMapZoomLevel();
                // -1 from preferences means no zoom level has been stored yet.
                if (zoomLevel == -1)
                    zoomLevel = CENTER_TO_ZOOM;
                setZoom(zoomLevel);
            }
        }

        setSatellite(PreferencesManager.getManager().isSatelliteMapEnabled());

        layerOverlay = new LayerOverlay(context, this);
        getOverlays().add(layerOverlay);

        legendOverlay = new LegendOverlay(context, this);
        getOverlays().add(legendOverlay);

        locationOverlay = new LocationOverlay(context, this, legendOverlay);
        getOverlays().add(locationOverlay);

        quickWeatherOverlay = new QuickWeatherOverlay(context, this);
        getOverlays().add(quickWeatherOverlay);

        mapOptionsOverlay = new MapOptionsOverlay(context, this);
        getOverlays().add(mapOptionsOverlay);

        longPressOverlay = new LongPressOverlay(context, this);
        getOverlays().add(longPressOverlay);

        // set the current layer
        PreferencesManager preferencesManager = PreferencesManager.getManager();
        // When there are no preferences, layerOverlay keeps no layer, yet reset() below still
        // runs.
        if (preferencesManager != null) {
            Layer layer = preferencesManager.getActiveLayer();
            layerOverlay.setLayer(layer);
            legendOverlay.setLayer(layer);
            layerOverlay.setAlpha(preferencesManager.getMapLayerOpacity());
        }

        layerOverlay.reset();

        EventGenerator generator = EventGenerator.getGenerator();
        if (generator != null) {
            generator.addEventReceiver(this);
        }

        currentZoomLevel = this.getZoomLevel();

        resetVectorLayers();

        // The Google satellite and traffic preferences are applied after setSatellite above, so
        // they decide the final satellite state.
        this.refreshGoogleLayerState();
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);

        // showing the simple on-screen zoom buttons
        setBuiltInZoomControls(true);

        // route the on-screen zoom buttons through our own zoom handling
        if (getZoomButtonsController() != null)
            getZoomButtonsController().setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                }

                @Override
                public void onZoom(boolean zoomIn) {
                    // Zoom-button taps go through zoomMapIn and zoomMapOut so that the level
                    // limits, the layer reset and the stored zoom preference apply to them too.
                    if (zoomIn)
                        zoomMapIn();
                    else
                        zoomMapOut();
                }
            });
        LocationManager.getManager().addLocationChangedListener(this);
        lastDistance = 0;
    }

    /**
     * Applies the Google satellite and traffic layer preferences to the map.
     */
    private void refreshGoogleLayerState() {
        // Both flags default to false when the preference has never been set.
        boolean isGoogleSatelliteLayerSelected = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                this.getContext().getString(R.string.overlay_prefs_google_satellite_layer), false);
        this.setSatellite(isGoogleSatelliteLayerSelected);

        boolean isGoogleTrafficLayerSelected = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                this.getContext().getString(R.string.overlay_prefs_google_traffic_layer), false);
        this.setTraffic(isGoogleTrafficLayerSelected);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the satellite and traffic keys trigger a refresh and redraw; other preference
        // changes are ignored here.
        if (key.equals(getString(R.string.overlay_prefs_google_satellite_layer))
                || key.equals(getString(R.string.overlay_prefs_google_traffic_layer))) {
            this.refreshGoogleLayerState();
            this.invalidate();
        }
    }

    /**
     * Called when it is about to be destroyed. Releases the overlays and
     * unregisters all listeners.
     */
    public void onDestroy() {
        // Vector overlays are removed before the overlay list is cleared, and the registrations
        // are dropped last, so no event or listener call arrives after the overlays are torn down.
        clearVectorLayers();
        mapOptionsOverlay.onDestroy();

        if (layerOverlay != null)
            layerOverlay.onDestroy();

        if (legendOverlay != null)
            legendOverlay.onDestroy();

        if (locationOverlay != null)
            locationOverlay.onDestroy();

        if (mapOptionsOverlay != null)
            mapOptionsOverlay.onDestroy();

        getOverlays().clear();
        // Once this is null, onLongPress shows no context menu, onTouchEvent skips the options
        // overlay, and enableMapAnimation does nothing.
        mapOptionsOverlay = null;

        setOnClickListener(null);
        if (getZoomButtonsController() != null)
            getZoomButtonsController().setOnZoomListener(null);

        EventGenerator.getGenerator().removeEventReceiver(this);
        LocationManager.getManager().removeLocationChangedListener(this);
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public LayerOverlay getLayerOverlay() {
        return layerOverlay;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called without a null check, so a size change after onDestroy reaches a null
        // mapOptionsOverlay.
        mapOptionsOverlay.onSizeChanged(w, h);
    }

    @Override
    public void clampPosition(GeoPoint cntr, Rect clamp) {

        // clamp holds margins from each edge; right and bottom are turned into coordinates, e.g.
        // width 480 with a right margin of 30 gives a right limit of 450.
        Rect clampLoc = new Rect(clamp);
        clampLoc.right = this.getWidth() - clamp.right;
        clampLoc.bottom = this.getHeight() - clamp.bottom;

        Point pntIn = this.getProjection().toPixels(cntr, null);
        Point pntCenter = this.getProjection().toPixels(super.getMapCenter(), null);
        boolean modify = false;

        // The centre moves by the amount the point overshoots, so the point ends on the margin;
        // e.g. left limit 20 and point x 5 move the centre 15 pixels left, which puts the point at
        // x 20.
        if (pntIn.x < clampLoc.left) {
            pntCenter.x -= clampLoc.left - pntIn.x;
            modify = true;
        } else if (pntIn.x > clampLoc.right) {
            pntCenter.x -= clampLoc.right - pntIn.x;
            modify = true;
        }

        if (pntIn.y < clampLoc.top) {
            pntCenter.y -= clampLoc.top - pntIn.y;
            modify = true;
        } else if (pntIn.y > clampLoc.bottom) {
            pntCenter.y -= clampLoc.bottom - pntIn.y;
            modify = true;
        }

        // The map only animates, and the layer only resets, when the point lay outside the margins
        // on at least one axis.
        if (modify) {
            GeoPoint geoPt = this.getProjection().fromPixels(pntCenter.x, pntCenter.y);

            this.getController().animateTo(geoPt);

            layerOverlay.resetAndStopAnimating();
        }
    }

    public String getString(int id) {
        return this.getContext().getString(id);

    }

    @Override
    public void enableMapAnimation(boolean enabled) {
        if (mapOptionsOverlay != null) {
            mapOptionsOverlay.enableMapAnimation(enabled);
        }
    }

    /**
     * Map options use group 0 and item ids from 21 upward, weather uses id 9 and adding a location
     * uses id 10.
     */
    protected void onCreateContextMenu(ContextMenu cm) {

        //set title
        cm.setHeaderTitle(this.getContext().getString(com.aws.android.lib.R.string.context_map_title));

        //create map options
        if (mapOptions != null) {
            int numMapOptionsIn = mapOptions.length;
            int maxMapOptions = 4;

            for (int i = 0; i < numMapOptionsIn; i++) {
                cm.add(0, 21 + i, 0, mapOptions[i].getMapOptionName());
                // The check comes after the add, so at most five options (indices 0 to 4) are
                // listed, even though maxMapOptions is 4.
                if (i >= maxMapOptions) {
                    break;
                }
            }
        }

        //always add weather
        cm.add(1, 9, 0, this.getContext().getString(com.aws.android.lib.R.string.context_map_weather));

        //and location
        cm.add(2, 10, 0, this.getContext().getString(com.aws.android.lib.R.string.context_map_add));

    }

    /**
     * An index past the end, or a missing or empty option array, does nothing; a negative index is
     * not checked.
     */
    public void executeMapOption(int index) {
        if (mapOptions != null && mapOptions.length > 0) {
            if (index < mapOptions.length) {
                mapOptions[index].execute();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Keys go to the layer overlay only while it is in the overlay list; otherwise the base
        // map handles them.
        if (getOverlays().contains(layerOverlay)) {
            return layerOverlay.onKeyDown(keycode, event, this);
        } else {
            return super.onKeyDown(keycode, event);
        }
    }

    @Override
    public boolean onLongPress(int x, int y) {
        // Options from the previous long press are dropped first, so the menu only offers what
        // this press finds.
        mapOptions = null;
        // When the location overlay consumes the press, no point is stored and no menu is shown.
        if (!locationOverlay.onLongPress(x, y)) {

            longPressPoint.set(x, y);

            if (vectorOverlays != null) {
                com.aws.me.lib.data.Point field = new com.aws.me.lib.data.Point(0.0, 0.0);

                // The pixel is turned into world coordinates, x as longitude and y as latitude,
                // before each vector overlay is asked for options at that place.
                this.convertFieldToWorld(new com.aws.me.lib.data.Point(x, y), field);
                LogImpl.getLog().debug("onLongPress - " + field.getY() + ", " + field.getX());

                MapOption[] options;
                ArrayList<MapOption> optionList = new ArrayList<MapOption>();

                for (int i = 0; i < vectorOverlays.length; i++) {
                    options = vectorOverlays[i].events(field);

                    if (options != null && options.length > 0) {
                        // need to add and append these separately
                        for (int j = 0; j < options.length; j++) {
                            optionList.add(options[j]);
                        }

                    }
                }

                // mapOptions stays null when no vector overlay returned an option, and
                // onCreateContextMenu then lists only the weather and add-location entries.
                if (optionList.size() > 0) {
                    mapOptions = new MapOption[optionList.size()];
                    optionList.toArray(mapOptions);
                }

                LogImpl.getLog().debug("onLongPress - " + mapOptions);
            }

            // A failure while showing the menu is logged and swallowed; the method still returns
            // false.
            try {
                if (mapOptionsOverlay != null)
                    showContextMenu();
            } catch (Exception e) {
                LogImpl.getLog().error("MapView - failed to show context menu (parent object destroyed?).");
            }
        }
        return false;
    }

    @Override
    public com.aws.me.lib.data.Point getMapBoundingBoxTopLeft() {
        // The top-left pixel gives the north-west corner, returned as x longitude and y latitude
        // in degrees.
        GeoPoint e6p = this.getProjection().fromPixels(0, 0);
        return new com.aws.me.lib.data.Point(e6p.getLongitudeE6() / 1E6, e6p.getLatitudeE6() / 1E6);
    }

    @Override
    public com.aws.me.lib.data.Point getMapBoundingBoxBottomRight() {
        GeoPoint e6p = this.getProjection().fromPixels(this.getWidth(), this.getHeight());
        return new com.aws.me.lib.data.Point(e6p.getLongitudeE6() / 1E6, e6p.getLatitudeE6() / 1E6);
    }

    public void saveCurrentTapLocation() {
        // Uses the pixel stored by the last long press, converted with the projection at the time
        // of this call.
        GeoPoint saveLocation = this.getProjection().fromPixels(longPressPoint.x, longPressPoint.y);
        Intent intent = new Intent(this.getContext(), EditLocationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.aws.action.elite.ADD_LOCATION");
        // Latitude and longitude go into the intent in degrees, under keys read from string
        // resources.
        intent.putExtra(this.getContext().getString(R.string.location_lat_key), saveLocation.getLatitudeE6() / 1e6);
        intent.putExtra(this.getContext().getString(R.string.location_lon_key), saveLocation.getLongitudeE6() / 1e6);
        this.getContext().startActivity(intent);
    }

    public void getTempWeatherData() {
        // The weather overlay gets the same long-press point as saveCurrentTapLocation, and the
        // post schedules a redraw from any thread.
        quickWeatherOverlay.setPoint(this.getProjection().fromPixels(longPressPoint.x, longPressPoint.y));
        postInvalidate();
    }

    /**
     * Calculate the distance between two points.
     * 
     * @param lastX first x coordinate
     * @param lastY first  y coordinate
     * @param newX second x coordinate
     * @param newY second  y coordinate
     * @return distance
     */
    private double calculateDistance(int lastX, int lastY, int newX, int newY) {
        // Plain Euclidean distance on integer pixels; e.g. (0,0) and (3,4) give 5.
        return Math.sqrt((newX - lastX) * (newX - lastX) + (newY - lastY) * (newY - lastY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // don't touch anything while we are paused
        if (!isEnabled())
            return true;

        // The options overlay sees every touch first, and a touch it consumes goes no further.
        if (mapOptionsOverlay != null) {
            if (mapOptionsOverlay.onTouchEvent(event, this)) {
                return true;
            }
        }

        // A second finger going down starts a new pinch, so the previous distance must not be
        // compared with it.
        if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
            lastDistance = 0;
        }

        if (event.getPointerCount() > 1) {

            final int pointerIndex_0 = 0;
            final int pointerIndex_1 = 1;
            float newX_0 = event.getX(pointerIndex_0);
            float newY_0 = event.getY(pointerIndex_0);
            float newX_1 = event.getX(pointerIndex_1);
            float newY_1 = event.getY(pointerIndex_1);

            distance = calculateDistance((int) newX_0, (int) newY_0, (int) newX_1, (int) newY_1);

            LogImpl.getLog().info("MapView - distance:" + distance + " lastD:" + lastDistance + " currZL:"
                    + currentZoomLevel);

            // fingers moving apart near the max zoom level:
            // eat the event so the map doesn't zoom in any further
            if (lastDistance != 0 && distance > lastDistance && currentZoomLevel >= MAX_ZOOM_LEVEL - 1) {
                return true;
            }

            lastDistance = distance;
        }

        if ((this.getZoomLevel() != currentZoomLevel)) {
            // An underlying level above 17 (view level above 16) is clamped back to 17, which the
            // view reports as 16.
            if (super.getZoomLevel() > MAX_ZOOM_LEVEL + 1) {
                LogImpl.getLog().info("MapView - ZOOM_LEVEL OUT OF BOUNDS:" + super.getZoomLevel());

                this.getController().setZoom(MAX_ZOOM_LEVEL + 1);
                currentZoomLevel = MAX_ZOOM_LEVEL;

                LogImpl.getLog().info("MapView - ZOOM_LEVEL OUT OF BOUNDS reset to:" + super.getZoomLevel());

                layerOverlay.resetAndStopAnimating();
                return true;
            } else if (super.getZoomLevel() - 1 < MIN_ZOOM_LEVEL + 1) {
                LogImpl.getLog().info("MapView - ZOOM_LEVEL OUT OF BOUNDS:" + super.getZoomLevel());

                this.getController().setZoom(MIN_ZOOM_LEVEL + 1);
                currentZoomLevel = MIN_ZOOM_LEVEL;

                LogImpl.getLog().info("MapView - ZOOM_LEVEL OUT OF BOUNDS reset to:" + super.getZoomLevel());

                layerOverlay.resetAndStopAnimating();
                return true;
            } else {
                // For a zoom change inside the limits, the new level is adopted and the radar
                // layer restarts for it.
                currentZoomLevel = this.getZoomLevel();

                LogImpl.getLog().info("MapView::onTouchEvent - getZoomLevel() != currentZoomLevel, reset");

                layerOverlay.resetAndStopAnimating();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // E.g. a release at (100,100) and a press 120 ms later at (108,95) count as a double
            // tap, and the map centres on the press and zooms in.
            if ((System.currentTimeMillis() - lastTapTime) < DOUBLE_TAP_TIME_THRESHOLD
                    && (event.getX() - lastTapPoint.x <= DOUBLE_TAP_PIXEL_THRESHOLD && event.getX()
                            - lastTapPoint.x >= -DOUBLE_TAP_PIXEL_THRESHOLD)
                    && (event.getY() - lastTapPoint.y <= DOUBLE_TAP_PIXEL_THRESHOLD && event.getY()
                            - lastTapPoint.y >= -DOUBLE_TAP_PIXEL_THRESHOLD)) {

                this.getController().setCenter(
                        this.getProjection().fromPixels((int) event.getX(), (int) event.getY()));
                zoomMapIn();
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only releases are remembered as taps, so the time window runs from finger-up to the
            // next finger-down.
            lastTapTime = System.currentTimeMillis();
            lastTapPoint.set((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A drag of more than 5 pixels from the last release clears the tap time, so the next
            // press cannot count as a double tap.
            if ((Math.abs(lastTapPoint.x - event.getX()) > 5) || (Math.abs(lastTapPoint.y - event.getY()) > 5)) {
                lastTapTime = 0;
            }
        }
        boolean isTouched = false;
        // An exception from the base map's touch handling is printed and the event reported as not
        // handled.
        try {
            isTouched = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTouched;
    }

    @Override
    public void onLocationAdded(Location loc) {
    }

    @Override
    public void onLocationChanged(Location loc) {
        // The layer is reset on every location change, while the layer itself is replaced only
        // when the active layer differs.
        layerOverlay.reset();

        Layer layer = PreferencesManager.getManager().getActiveLayer();

        if (layer != null && !layer.equals(layerOverlay.getLayer())) {
            layerOverlay.setLayer(layer);
            legendOverlay.setLayer(layer);
        }
    }

    @Override
    public void onLocationEdited(Location loc) {
    }

    @Override
    public void onLocationRemoved(Location loc) {
    }

    @Override
    public void handleEvent(Event evt) {

        // The layer and legend are reset before the new active layer is set on both; a layer
        // overlay that had been removed is added back at the end of the overlay list.
        if (evt instanceof LayerSelectedEvent) {
            layerOverlay.reset();
            legendOverlay.reset();

            Layer map = PreferencesManager.getManager().getActiveLayer();

            layerOverlay.setLayer(map);
            legendOverlay.setLayer(map);

            if (!getOverlays().contains(layerOverlay)) {
                getOverlays().add(layerOverlay);
            }

            LogImpl.getLog().info("Typhoon: ---------- Tracking  LayerSelectedEvent");
            // The analytics account is read from preferences each time this event is tracked.
            String analyticsAccount = PreferencesManager.getManager().getObject("GaAccount");
            TyphoonApplication.getGaTracker(analyticsAccount).trackEvent("map_event", "LayerSelectedEvent", "");

        } else if (evt instanceof VectorLayerEnabled) {
            resetVectorLayers();
        } else if (evt instanceof LocationFixEvent) {
            // A fix is ignored unless the map is still waiting on a 0,0 placeholder centre; the
            // first fix centres the map and zooms to CENTER_TO_ZOOM.
            if (locating) {
                LocationFixEvent eventIn = (LocationFixEvent) evt;
                GeoPoint geoPt = new GeoPoint((int) (eventIn.getLocation().getLatitude() * 1e6), (int) (eventIn.getLocation().getLongitude() * 1e6));

                getController().setCenter(geoPt);
                setZoom(CENTER_TO_ZOOM);
                locating = false;
            }
        } else if (evt instanceof CenterToLocationEvent) {
            CenterToLocationEvent eventIn = (CenterToLocationEvent) evt;

            // A 0,0 target puts the map back into waiting for a fix, zoomed all the way out.
            if (eventIn.getLatitude() == 0 && eventIn.getLongitude() == 0) {
                locating = true;
                getController().setCenter(new GeoPoint(0, 0));
                setZoom(MIN_ZOOM_LEVEL);
            } else {

                locating = false;

                // The event's latitude and longitude go straight into GeoPoint, so they are in
                // microdegrees, unlike the fix branch, which scales degrees by 1e6.
                if (eventIn.animate())
                    getController().animateTo(
                            new GeoPoint(eventIn.getLatitude(), eventIn.getLongitude()));
                else
                    getController().setCenter(new GeoPoint(eventIn.getLatitude(), eventIn.getLongitude()));

            }

            if (layerOverlay != null) {
                layerOverlay.resetAndStopAnimating();
            }

            // Vector overlays are rebuilt from the current preferences so that their data matches
            // the new area.
            resetVectorLayers();

        } else if (evt instanceof LayerResetEvent) {

            if (quickWeatherOverlay != null) {
                quickWeatherOverlay.refresh();
                postInvalidate();
            }

            if (layerOverlay != null) {
                layerOverlay.resetAndStopAnimating();
            }

        } else if (evt instanceof MapDrawEvent) {
            // A draw event leaves the layer alone while it is showing progress.
            if (layerOverlay != null && !layerOverlay.showingProgress) {
                layerOverlay.resetAndStopAnimating();
            }

        } else if (evt instanceof DashboardItemClickedEvent) {
            // A tap on the map's own dashboard item leaves the layer running; any other item
            // resets it.
            if (!(((DashboardItemClickedEvent) evt).getItem() instanceof MapItem)) {
                if (layerOverlay != null) {
                    layerOverlay.resetAndStopAnimating();
                }
            }
        } else if (evt instanceof MapRedrawEvent) {
            this.postInvalidate();
        } else if (evt instanceof PauseEvent) {
            this.stopAnimating();
        }
    }

    /**
     * E.g. an underlying level of 5 is reported as 4, and underlying levels 0 and 1 are both
     * reported as 0.
     */
    @Override
    public int getZoomLevel() {
        // we have no concept of being zoomed out all the way so anything less than 1 at 0
        int zoomLevel = super.getZoomLevel() - 1;
        if (zoomLevel < 0)
            zoomLevel = 0;

        return zoomLevel;
    }

    public GeoPoint getCenterOfMapView() {
        return super.getMapCenter();
    }

    public void repaint() {
        this.postInvalidate();
    }

    @Override
    public void onClick(final View v) {
        LogImpl.getLog().debug("MapView - Long Click");
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        super.onTrackballEvent(event);

        // A trackball press zooms in, a roll pans, and a release is reported as not handled.
        boolean handled = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            zoomMapIn();
            handled = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // Motion is scaled to pixels by the device precision and then by 5; e.g. 0.5 at
            // precision 1 scrolls 2 pixels after truncation.
            float x = event.getX() * event.getXPrecision();
            float y = event.getY() * event.getYPrecision();
            // scale the rate so panning is faster
            final int SCROLL_SCALE = 5;
            x *= SCROLL_SCALE;
            y *= SCROLL_SCALE;

            this.getController().scrollBy((int) x, (int) y);
            handled = true;
            break;

        case MotionEvent.ACTION_UP:
            break;
        }

        return handled;
    }

    @Override
    public void addVectorLayer(VectorOverlayInterface vo) {
        // A null overlay is ignored; any other must be a VectorOverlay, since the array type and
        // the cast below both require it, or a runtime exception follows.
        if (vo != null) {

            if (vectorOverlays == null) {
                vectorOverlays = new VectorOverlay[1];
                vectorOverlays[0] = vo;
            } else {
                VectorOverlayInterface[] temp;

                // The array is copied into one a slot longer, so the order of addition is kept in
                // vectorOverlays.
                temp = new VectorOverlay[vectorOverlays.length + 1];

                for (int i = 0; i < vectorOverlays.length; i++) {
                    temp[i] = vectorOverlays[i];
                }

                temp[vectorOverlays.length] = vo;

                vectorOverlays = temp;
            }

            // need to add it just after the base layer overlay
            getOverlays().add(VECTOR_OVERLAY_STARTING_INDEX, (VectorOverlay) vo);

            //  tell it to populate data
            vo.update();

        }
    }

    @Override
    public void clearData() {
        if (layerOverlay != null) {
            layerOverlay.reset();
        }
    }

    @Override
    public void clearVectorLayers() {
        // Every vector overlay is taken off the map, and the map is redrawn only when some
        // existed.
        if (vectorOverlays != null) {
            for (int i = 0; i < vectorOverlays.length; i++) {
                this.getOverlays().remove(vectorOverlays[i]);
                vectorOverlays[i] = null;
            }
            this.invalidateMap();
        }
        // The lightning and alert references are cleared too, so resetVectorLayers can rebuild
        // them from scratch.
        vectorOverlays = null;
        lightningVectorOverlay = null;
        alertVectorOverlay = null;
    }

    private void resetVectorLayers() {
        clearVectorLayers();
        // Lightning is added before alerts, so the alert overlay ends at index 1 and lightning at
        // index 2 when both are on.
        if (PreferencesManager.getManager().isLightningVectorLayerEnabled()) {
            lightningVectorOverlay = new VectorOverlayLightning(getContext(), this);
            addVectorLayer(lightningVectorOverlay);
        }

        if (PreferencesManager.getManager().isAlertVectorLayerEnabled()) {
            alertVectorOverlay = new VectorOverlayAlertPolygon(getContext(), this);
            addVectorLayer(alertVectorOverlay);
        }
    }

    @Override
    public void convertFieldToWorld(com.aws.me.lib.data.Point pntIn, com.aws.me.lib.data.Point pntOut) {
        // the map base class defines field as meaning pixels (instead of values)
        // , so getProjection().fromPixel is basically the same thing
        GeoPoint cordsConverted = this.getProjection().fromPixels(
                (int) pntIn.getX(),
                (int) pntIn.getY());
        // Pixels become a GeoPoint through the projection, then a point with x as longitude and y
        // as latitude.
        convertE6ToPoint(cordsConverted, pntOut);
    }

    @Override
    public void convertWorldToField(com.aws.me.lib.data.Point pntIn, com.aws.me.lib.data.Point pntOut) {
        // The reverse of convertFieldToWorld: a world point becomes a GeoPoint and then a pixel
        // position under the current projection.
        GeoPoint cordsConverted = convertPointToE6(pntIn);
        Point tempPoint = this.getProjection().toPixels(cordsConverted, null);
        pntOut.set(tempPoint.x, tempPoint.y);
    }

    @Override
    public Layer getActiveLayer() {
        // Returns the layer set on the overlay, which may differ from the active layer stored in
        // preferences until an event or location change syncs them.
        return layerOverlay.getLayer();
    }

    @Override
    public void setLayer(Layer layer) {
        layerOverlay.setLayer(layer);
    }

    @Override
    public VectorOverlayInterface[] getActiveVectorOverlays() {
        return vectorOverlays;
    }

    @Override
    public int getMaxZoom() {
        return MAX_ZOOM_LEVEL;
    }

    @Override
    public int getMinZoom() {
        return MIN_ZOOM_LEVEL;
    }

    @Override
    public int getZoom() {
        // we have no concept of being zoomed out all the way so anything less than 1 at 0
        int zoomLevel = super.getZoomLevel() - 1;
        if (zoomLevel < 0)
            zoomLevel = 0;

        return zoomLevel;
    }

    @Override
    public void invalidateMap() {
        this.setRepaintRequired();
    }

    @Override
    public void relayout() {

        // Each overlay is cast to BaseOverlay, so every overlay in the list must be one, or a
        // ClassCastException follows.
        for (int i = 0; i < this.getOverlays().size(); i++) {
            ((BaseOverlay) this.getOverlays().get(i))
                    .relayout();
        }
    }

    @Override
    public void moveTo(com.aws.me.lib.data.Point pntIn) {
        // Both moveTo variants animate to the target and restart the radar layer for the new view.
        GeoPoint geoPt = convertPointToE6(pntIn);
        getController().animateTo(geoPt);
        layerOverlay.resetAndStopAnimating();
    }

    @Override
    public void moveTo(int x, int y) {
        GeoPoint geoPt = this.getProjection().fromPixels(x, y);
        getController().animateTo(geoPt);
        layerOverlay.resetAndStopAnimating();
    }

    @Override
    public void setPreferredSize(int x, int y) {
    }

    @Override
    public void setRepaintRequired() {
        this.repaint();
    }

    @Override
    public void setZoom(int level) {
        // level is on the underlying map's scale, and currentZoomLevel is stored one lower to
        // match getZoomLevel(); e.g. setZoom(10) gives currentZoomLevel 9.
        getController().setZoom(level);
        currentZoomLevel = level - 1;
    }

    @Override
    public void startAnimating() {
        layerOverlay.startAnimating();
    }

    @Override
    public void stopAnimating() {
        // 0 means the animation is already stopped
        if (getAnimationState() != 0) {
            layerOverlay.stopAnimating();
        }
    }

    @Override
    public void pauseAnimation() {
        layerOverlay.pauseAnimation();
    }

    @Override
    public int getAnimationState() {
        return layerOverlay.getAnimationState();
    }

    @Override
    public boolean zoomMapIn() {
        boolean isZoomedIn = false;

        // E.g. an underlying level of 6 (view 5) is set to 7, and 6 is stored as the preferred
        // zoom; nothing happens once the view level reaches 16.
        if (this.getZoomLevel() < MAX_ZOOM_LEVEL) {
            this.setZoom(super.getZoomLevel() + 1);

            layerOverlay.resetAndStopAnimating();
            isZoomedIn = true;
            // The stored level is on the view's scale, the same value getZoomLevel() returns.
            PreferencesManager.getManager().setMapZoomLevel(getZoomLevel());

            currentZoomLevel = this.getZoomLevel();

            resetZoomButtons();
        }

        return isZoomedIn;
    }

    @Override
    public boolean zoomMapOut() {
        boolean isZoomedOut = false;

        // Zooming out stops at view level 0, i.e. an underlying level of 1 or less.
        if (this.getZoomLevel() > MIN_ZOOM_LEVEL) {
            this.setZoom(super.getZoomLevel() - 1);
            layerOverlay.resetAndStopAnimating();
            isZoomedOut = true;
            PreferencesManager.getManager().setMapZoomLevel(getZoomLevel());

            currentZoomLevel = this.getZoomLevel();

            resetZoomButtons();
        }

        return isZoomedOut;
    }

    @Override
    public Location getCenter() {
        // The map centre is returned as a new Location whose centre latitude is the point's y and
        // longitude its x.
        GeoPoint e6point = super.getMapCenter();
        com.aws.me.lib.data.Point point = new com.aws.me.lib.data.Point(0.0, 0.0);
        convertE6ToPoint(e6point, point);
        Location loc = new Location();
        loc.setCenter(point.getY(), point.getX());
        return loc;
    }

    @Override
    public int getLegendHeight() {
        return legendOverlay.getLegendHeight();
    }

    @Override
    public int getTimestampHeight() {
        return layerOverlay.getTimestampHeight();
    }

    @Override
    public void toggleSatellite() {
    }

    @Override
    public void toggleTraffic() {
    }

    public MapOptionsOverlay getMapOptionsOverlay() {
        return mapOptionsOverlay;
    }

    @Override
    public com.aws.me.lib.data.Point getMapCenterPoint() {
        // This view supplies no centre point, my-location point or title height through these
        // methods, and reports my-location as disabled.
        return null;
    }

    @Override
    public com.aws.me.lib.data.Point getMyLocationPoint() {
        return null;
    }

    @Override
    public int getTitleHeight() {
        return 0;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return false;
    }
}
