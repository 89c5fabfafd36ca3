/* Stand-in for Google Maps for Android (play-services-maps is not served; a map renderer is not rebuilt). Keeps the map state that the app sets and reads, under the member names that the app calls (the short names are those of its callers), and draws nothing. */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's state: camera, markers, tile overlays, type, traffic, padding and listeners. Camera
 * moves tell the camera listeners as a developer move; the map counts as loaded as soon as a
 * loaded callback is set.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        default void onMapClick(LatLng latLng) {
            h(latLng);
        }

        /** Short name that the app also implements for onMapClick(LatLng). */
        default void h(LatLng latLng) {
            onMapClick(latLng);
        }
    }

    public interface OnMapLongClickListener {
        void m(LatLng latLng);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void d(int reason);
    }

    public interface OnCameraMoveListener {
        void a();
    }

    public interface OnCameraMoveCanceledListener {
        void b();
    }

    public interface OnCameraIdleListener {
        void c();
    }

    public interface OnInfoWindowClickListener {
        void a(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean a(Marker marker);
    }

    public interface OnMarkerDragListener {
        void a(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void a();
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null to use the default frame around a(Marker). */
        View b(Marker marker);

        /** The info window's contents. */
        View a(Marker marker);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private final int[] padding = new int[4];
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveCanceledListener cameraMoveCanceledListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public void removeTileOverlay(TileOverlay overlay) {
        tileOverlays.remove(overlay);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public void moveCamera(CameraUpdate update) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.d(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        camera = update.applyTo(camera);
        if (cameraMoveListener != null) {
            cameraMoveListener.a();
        }
        if (cameraIdleListener != null) {
            cameraIdleListener.c();
        }
    }

    public void clear() {
        markers.clear();
        tileOverlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, fragment.mapWidth() - padding[0] - padding[2], fragment.mapHeight() - padding[1] - padding[3]);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.a();
        }
    }

    // Short names that the app's code also calls, in the order of the members above.

    public Marker a(MarkerOptions options) {
        return addMarker(options);
    }

    public TileOverlay b(TileOverlayOptions options) {
        return addTileOverlay(options);
    }

    public void c(CameraUpdate update) {
        moveCamera(update);
    }

    public void d() {
        clear();
    }

    public CameraPosition e() {
        return getCameraPosition();
    }

    public Projection f() {
        return getProjection();
    }

    public UiSettings g() {
        return getUiSettings();
    }

    public void h(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void i(int type) {
        setMapType(type);
    }

    public void j(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void k(OnCameraMoveCanceledListener listener) {
        cameraMoveCanceledListener = listener;
    }

    public void l(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void m(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void n(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void o(OnMapClickListener listener) {
        setOnMapClickListener(listener);
    }

    public void p(OnMapLoadedCallback callback) {
        setOnMapLoadedCallback(callback);
    }

    public void q(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void r(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void s(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void t(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void u(boolean enabled) {
        setTrafficEnabled(enabled);
    }
}
