// Stand-in for the old Google Maps add-on API (not served): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {

    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.moveTo(point);
    }

    public void animateTo(GeoPoint point) {
        view.moveTo(point);
    }

    public int setZoom(int zoomLevel) {
        return view.zoomTo(zoomLevel);
    }

    public boolean zoomIn() {
        int before = view.getZoomLevel();
        return view.zoomTo(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = view.getZoomLevel();
        return view.zoomTo(before - 1) != before;
    }

    public void scrollBy(int x, int y) {
        android.graphics.Point center = view.getProjection().toPixels(view.getMapCenter(), null);
        view.moveTo(view.getProjection().fromPixels(center.x + x, center.y + y));
    }
}
