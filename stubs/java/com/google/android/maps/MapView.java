// Stand-in for the old Google Maps add-on API (not served). No map tiles are fetched or drawn:
// the view keeps its center and zoom level, projects with Web Mercator (256-pixel tiles) and
// draws and informs its overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    public static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();
    private ZoomButtonsController zoomButtons;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 1;
    private boolean satellite;
    private boolean traffic;

    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public ZoomButtonsController getZoomButtonsController() {
        return zoomButtons;
    }

    public void setBuiltInZoomControls(boolean on) {
        zoomButtons = on ? new ZoomButtonsController(this) : null;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        postInvalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setTraffic(boolean on) {
        traffic = on;
        postInvalidate();
    }

    public boolean isTraffic() {
        return traffic;
    }

    void moveTo(GeoPoint point) {
        if (point != null) {
            center = point;
            postInvalidate();
        }
    }

    int zoomTo(int level) {
        zoomLevel = Math.max(1, Math.min(MAX_ZOOM, level));
        postInvalidate();
        return zoomLevel;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        long when = SystemClock.uptimeMillis();
        boolean again = false;
        for (Overlay overlay : new ArrayList<>(overlays)) {
            again |= overlay.draw(canvas, this, false, when);
        }
        if (again) postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onKeyDown(keyCode, event, this)) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Spherical Web Mercator around the view's center. */
    private final class MercatorProjection implements Projection {

        private double worldSize() {
            return 256.0 * Math.pow(2, zoomLevel);
        }

        private double worldX(double lon) {
            return (lon + 180.0) / 360.0 * worldSize();
        }

        private double worldY(double lat) {
            double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
            return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
        }

        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) out = new Point();
            double x = worldX(in.getLongitudeE6() / 1e6) - worldX(center.getLongitudeE6() / 1e6) + getWidth() / 2.0;
            double y = worldY(in.getLatitudeE6() / 1e6) - worldY(center.getLatitudeE6() / 1e6) + getHeight() / 2.0;
            out.set((int) Math.round(x), (int) Math.round(y));
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double wx = worldX(center.getLongitudeE6() / 1e6) + x - getWidth() / 2.0;
            double wy = worldY(center.getLatitudeE6() / 1e6) + y - getHeight() / 2.0;
            double lon = wx / worldSize() * 360.0 - 180.0;
            double n = Math.PI - 2 * Math.PI * wy / worldSize();
            double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
            return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters / 40075016.686 * worldSize());
        }
    }
}
