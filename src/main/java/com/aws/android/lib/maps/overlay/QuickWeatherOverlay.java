/*
 * Draws a translucent rounded bubble with a pointer at one geographic point on a map, showing
 * loading text until that point's weather arrives and then a conditions icon with the temperature.
 * setPoint clamps the point using clampOffsets, stores it, sets loading and submits a hidden
 * DataRequest. onRequestComplete accepts only the latest request, fills temperature and icon,
 * clears loading and asks the map to repaint. draw reads this shared state on every non-shadow
 * pass. A tap that barely moves clears the point, so nothing is drawn until setPoint is called
 * again.
 */
package com.aws.android.lib.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.aws.android.lib.R;
import com.aws.android.lib.maps.BaseMapView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.DataRequest;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Overlay class for drawing a weather display on a google map. The display
 * follows some simple rules for positioning. A tap on the map without
 * moving makes it go away.
 *
 */
public class QuickWeatherOverlay extends BaseOverlay implements RequestListener {
    /**
     * Scaled by the adjusted screen density and truncated; a factor of 1.5 gives 30.
     */
    private final int TEXT_SIZE = (int)(20 * Util.getAdjustedScreenDensity(context));

    private String temperature = "";
    private DataRequest request;
    /**
     * Starts true so the first draw shows the loading text, not an empty temperature.
     */
    private boolean loading = true;
    private Point drawPoint = new Point();
    private GeoPoint point = null;
    /**
     * Screen coordinates of the last ACTION_DOWN, compared against ACTION_UP to detect a tap.
     */
    private Point pressPoint = new Point();
    /**
     * Reused on every draw; reset before the new triangle is traced.
     */
    private Path trianglePath = new Path();

    private static final int NO_DATA_RESOURCE = R.drawable.cond999;
    private static final int BUBBLE_X_OFFSET = 20;
    private static final int BUBBLE_Y_OFFSET = 15;
    /**
     * Pixel tolerance on each axis; movement must be strictly less than this to count as a tap.
     */
    private static final int MOVE_THRESHOLD = 5;

    private final int COND_WIDTH = (int)(50 * Util.getAdjustedScreenDensity(context));
    private final int COND_HEIGHT = (int)(42 * Util.getAdjustedScreenDensity(context));
    private final int BG_WIDTH = (int)(106 * Util.getAdjustedScreenDensity(context));
    private final int BG_HEIGHT = (int)(44 * Util.getAdjustedScreenDensity(context));

    private Paint bitmapPaint = new Paint();
    private Bitmap icon;
    private Paint fillPaint;
    private Paint textPaint;

    private Rect clampOffsets;
    private Rect backgroundRect;
    
    /**
     * Creates a QuickWeatherOverlay object.
     * @param ctx The context.
     * @param mapView The parent map view.
     */
    public QuickWeatherOverlay(Context ctx, MapInterface mapView) {
        super(ctx, mapView);
        
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        backgroundRect = new Rect(0, 0, BG_WIDTH, BG_HEIGHT);
        // Rect fields are left 40, top BG_HEIGHT + 50, right 40, bottom 30; the top margin
        // includes the bubble height because the bubble is drawn above the point.
        clampOffsets = new Rect(40, BG_HEIGHT + 30 + 20, 40, 30);

        // setting the defaults, in case we never get/refresh data
        icon = BitmapFactory.decodeResource(getContext().getResources(), NO_DATA_RESOURCE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(255, 40, 40, 40));

        // Must follow setColor, which sets the full ARGB value; this lowers only the alpha to 170
        // so the fill is translucent.
        fillPaint.setAlpha(170);
        fillPaint.setShadowLayer(3, 2, 1, Color.argb(80, 0, 0, 0));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * {@inheritDoc}
     */
    public void setAlpha(int alpha) {
        // not supported in this overlay
    }

    /**
     * Sets the weather overlay to a point. This will kick off a request to get
     * the weather for the location and start drawing it once the data's back.
     *
     * @param point The point to be displayed.
     */
    public void setPoint(GeoPoint point) {
        ((BaseMapView) getMapView()).clampPosition(point, clampOffsets);

        this.point = point;
        // Reset so draw shows loading text instead of the previous point's temperature while the
        // new request is outstanding.
        this.loading = true;

        Location location = new Location();
        // Converts E6 microdegrees to degrees, e.g. 47606200 becomes 47.6062.
        location.setCenter(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
        
        // Replacing the field makes completions of any earlier request fail the equals check in
        // onRequestComplete.
        request = new DataRequest(this, location);
        request.hide();
        request.addRequests(2);
        request.addRequests(1);
        DataManager.getManager().addRequest(request);
    }
    
    /**
     * Refreshes the currently displayed point.
     */
    public void refresh() {
        if(point != null) {
            // Re-runs the whole setPoint path for the same point; does nothing after a tap has
            // cleared it.
            setPoint(point);
        }
    }

    /**
     * Handles touch events for this overlay.
     *
     * @param e The event.
     * @param mapView The map view.
     */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            pressPoint.set((int)e.getX(), (int)e.getY());
        } else if(e.getAction() == MotionEvent.ACTION_UP) {
            // Down at (100,100) and up at (103,96) dismisses the bubble; up at (106,100) does not.
            if(Math.abs(e.getX() - pressPoint.x) < MOVE_THRESHOLD && Math.abs(e.getY() - pressPoint.y) < MOVE_THRESHOLD) {
                point = null;
                mapView.postInvalidate();
            }
        }

        // Not consuming the event lets the map keep handling the gesture.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        if (!shadow) {
            if (point != null) {
                mapView.getProjection().toPixels(point, drawPoint);

                // Places the bubble bottom 15 px above the point; at density 1 with y = 200, top =
                // 200 - 15 - 44 = 141.
                int top = drawPoint.y - BUBBLE_Y_OFFSET - backgroundRect.height();
                int left;

                trianglePath.reset();
                trianglePath.moveTo(drawPoint.x, drawPoint.y);

                // In the left half the bubble extends right from 20 px left of the point;
                // otherwise it ends 20 px right of it, e.g. width 106 at x = 300 gives left 214.
                if (drawPoint.x <= canvas.getClipBounds().width() / 2) {
                    left = drawPoint.x - BUBBLE_X_OFFSET;
                    // Pointer base is 20 px wide on the bubble's bottom edge; the two branches
                    // trace the same triangle in opposite order.
                    trianglePath.lineTo(drawPoint.x - 10, top + backgroundRect.height());
                    trianglePath.lineTo(drawPoint.x + 10, top + backgroundRect.height());
                } else {
                    left = drawPoint.x - backgroundRect.width() + BUBBLE_X_OFFSET;
                    trianglePath.lineTo(drawPoint.x + 10, top + backgroundRect.height());
                    trianglePath.lineTo(drawPoint.x - 10, top + backgroundRect.height());
                }
                
                // Moves the reused rect while keeping its width and height, which later frames
                // depend on.
                backgroundRect.set(left, top, left + backgroundRect.width(), top + backgroundRect.height());
                canvas.drawRoundRect(new RectF(backgroundRect), 10, 10, fillPaint);
                canvas.drawPath(trianglePath, fillPaint);

                if (!loading && request != null) {
                    // Vertical padding plus icon width, so the icon sits against the right edge
                    // with that padding; at density 1, (44 - 42) / 2 + 50 = 51.
                    int offset = (backgroundRect.height() - COND_HEIGHT) / 2 + COND_WIDTH;

                    left = (int)(backgroundRect.right - offset);
                    top = backgroundRect.top + (backgroundRect.height() - COND_HEIGHT) / 2;
                    int right = left + COND_WIDTH;
                    int bottom = top + COND_HEIGHT;

                    Rect imageRect = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(icon, null, imageRect, bitmapPaint);

                    // Temperature is centred in the space left of the icon.
                    int widthAvailable = backgroundRect.width() - offset;

                    // Baseline is the bubble's vertical centre pushed down by the font metrics
                    // bottom.
                    canvas.drawText(temperature, backgroundRect.left + widthAvailable / 2.0f - textPaint.measureText(temperature) / 2.0f, backgroundRect.top + backgroundRect.height() / 2 + textPaint.getFontMetrics().bottom, textPaint);
                } else {
                    String loadingStr = getContext().getString(R.string.loading_short);
                    canvas.drawText(loadingStr, backgroundRect.left + backgroundRect.width() / 2 - textPaint.measureText(loadingStr) / 2.0f, backgroundRect.top + backgroundRect.height() / 2 + textPaint.getFontMetrics().bottom, textPaint);
                }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestComplete(Request request) {
        // Ignores completions from requests replaced by a later setPoint.
        if(request.equals(this.request)) {
            if(this.request.hasError()) {
                temperature = getContext().getString(R.string.no_data);
                icon = BitmapFactory.decodeResource(getContext().getResources(), NO_DATA_RESOURCE);
            } else {
                // Only Live entries are used; if several are present the last one wins.
                for (Data data : this.request.getData()) {
                    if (data instanceof Live) {
                        temperature = ((Live)data).getTempAsFormattedString();

                        // An empty formatted temperature falls back to the no-data text.
                        if("".equals(temperature)) {
                            temperature = getContext().getString(R.string.no_data);
                        }

                        ImageImpl ii = (ImageImpl) ((Live)data).getConditionsImage();

                        if (ii != null) {
                            icon = ii.getBitmap();
                        } else {
                            icon = BitmapFactory.decodeResource(this.getContext().getResources(), NO_DATA_RESOURCE);
                        }
                    }
                }
            }

            // Set on both error and success paths so draw stops showing loading text.
            this.loading = false;
            getMapView().setRepaintRequired();
        }
    }
}
