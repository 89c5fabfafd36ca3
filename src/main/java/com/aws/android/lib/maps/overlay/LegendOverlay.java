/*
 * Keeps one legend bitmap per pane in a list, draws the one at currentIndex as a centered strip
 * just below the map title bar, and lets a tap on it switch to the next pane's legend. The
 * setLayer methods empty a pane's slot and pass the layer to a LegendOverlayManager that holds
 * this overlay. The refresh methods store a delivered bitmap in its slot, set legendRect and ask
 * the map view to relayout. A null slot is a pane whose legend is cleared or not yet loaded, and
 * draw skips it.
 */
package com.aws.android.lib.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;

import com.aws.android.lib.AndroidCommand;
import com.aws.me.lib.data.Layer;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.map.MapInterface;
import com.aws.me.lib.manager.map.overlay.legend.LegendOverlayInterface;
import com.aws.me.lib.manager.map.overlay.legend.LegendOverlayManager;
import com.aws.me.lib.request.data.DataManager;
import com.google.android.maps.MapView;

import java.util.ArrayList;

public class LegendOverlay extends BaseOverlay implements LegendOverlayInterface {

    /**
     * Hides the base class field of the same name; the constructor sets both to the same context.
     */
    Context context;
    private Paint backgroundPaint;
    private Bitmap currentLegend;
    private ArrayList<Bitmap> legends;
    private Rect drawRect;
    private Rect legendRect;

    // Legend manager
    private LegendOverlayManager legendOverlayManager;

    /**
     * Static, so every instance shares one selected pane, and each new instance resets it to 0.
     */
    private static int currentIndex;
    private MapView view;
    private Canvas savedCanvas;

    /**
     * Constructor
     *
     * @param context
     */
    public LegendOverlay(Context context, MapInterface owner) {
        super(context, owner);
        this.context = context;
        currentIndex = 0;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        // An alpha of 180 out of 255 leaves the black band behind the legend partly see-through.
        backgroundPaint.setAlpha(180);

        legends = new ArrayList<Bitmap>();
        drawRect = new Rect(0, 0, 0, 0);

        //Initialize legend overlay manager
        legendOverlayManager = new LegendOverlayManager(null, this);

    }

    /**
     * Called from the parent view
     */
    @Override
    public void onDestroy() {
        // Bitmaps are recycled only below ICE_CREAM_SANDWICH; on later levels they are just
        // dropped from the list.
        for (int i = 0; i < legends.size(); i++) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && legends.get(i) != null) {
                legends.get(i).recycle();
            }
        }
        legends.clear();
        // After this the list is null, and setLayer(String, int) is the only method that builds a
        // new one.
        legends = null;

        if (currentLegend != null) {
            currentLegend.recycle();
            currentLegend = null;
        }
    }

    public boolean hasLegend() {
        return (legends != null && legends.size() > 0 && legends.get(0) != null);
    }

    /**
     * Checks the size first, so asking for pane 1 needs at least two entries; a missing or empty
     * slot gives false.
     */
    public boolean hasLegend(int i) {
        return (legends != null && legends.size() > i && legends.get(i) != null);
    }

    /**
     * Returns the raw bitmap height in pixels, not the density-adjusted height that draw uses, and
     * 0 when pane 0 has no legend.
     */
    public int getLegendHeight() {

        int height = 0;

        if (legends != null && legends.size() > 0 && legends.get(0) != null) {
            height = legends.get(0).getHeight();
        }

        return height;
    }

    public int getLegendHeight(int i) {
        int height = 0;

        if (legends != null && legends.size() > i && legends.get(i) != null) {
            height = legends.get(i).getHeight();
        }

        return height;
    }

    /**
     * Shouldn't be called in this overlay
     */
    public void setAlpha(int alpha) {

    }

    /**
     * Sets the current legend layer
     * to the layer specified
     *
     * @param layer
     */
    public void setLayer(Layer layer) {

        // Always works on pane 0; an empty list gets a null placeholder so the one-argument
        // refresh can later set index 0.
        if (legends != null && legends.size() > 0 && legends.get(0) != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                legends.get(0).recycle();
            }
            legends.set(0, null);
        } else if (legends.size() == 0)
            legends.add(null);

        legendOverlayManager.setLayer(layer, 0);
    }

    public void setLayer(String layer, int secondPane) {

        if (legends != null) {
            // When the list is too short only one null is appended, so it lands at index
            // secondPane only when the size equals secondPane, as with size 1 and pane 1.
            if (legends.size() > secondPane && legends.get(secondPane) != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    legends.get(secondPane).recycle();
                }
                legends.set(secondPane, null);
            } else if (legends.size() <= secondPane)
                legends.add(null);
        } else {
            legends = new ArrayList<Bitmap>();
            legends.add(null);
        }

        DataManager dm = DataManager.getManager();

        // A command request is made first, when the data manager has none, before the layer goes
        // to the legend manager.
        if (!dm.hasCommandRequest()) {
            AndroidCommand.makeCommandRequest(context);
        }

        legendOverlayManager.setLayer(layer, secondPane);
    }

    /**
     * Standard draw method used
     * to draw contents on the canvas
     */
    @Override
    public boolean draw(Canvas canvas, MapView mapView,
                        boolean shadow, long when) {

        // The view and canvas are kept so onTouchEvent can redraw without a new draw call from the
        // map.
        view = mapView;
        savedCanvas = canvas;
        // Wraps the shared index back to 0 when the list has shrunk below it.
        if (currentIndex >= legends.size()) {
            currentIndex = 0;
        }

        // legendRect is first set by refresh, so nothing is drawn until a legend bitmap has
        // arrived.
        if (legends != null && legendRect != null && drawRect != null &&
                backgroundPaint != null && legends.size() > 0 &&
                legends.size() > currentIndex && legends.get(currentIndex) != null) {
            // The title height is the top of the strip, so the legend sits just below the map
            // title.
            int height = getMapView().getTitleHeight();
            Bitmap bitmap = legends.get(currentIndex);
            legendRect = new Rect(0, 0,
                    Util.getDensityAdjustedPixelValue(context, bitmap.getWidth()),
                    Util.getDensityAdjustedPixelValue(context, bitmap.getHeight()));

            //Create a scaled bitmap based on the legend rect size:
            currentLegend = Util.getScaledBitmap(bitmap,
                    legendRect.width(), legendRect.height());

            // Centers the scaled legend: a 480-pixel map with a 300-pixel legend gives an x of 240
            // - 150 = 90.
            int xCoord = (mapView.getWidth() / 2) - (currentLegend.getWidth() / 2);
            drawRect.set(xCoord, height,
                    (legendRect.width() + xCoord),
                    legendRect.height() + height);
            // The band spans the full map width, but its height comes from the unscaled bitmap
            // rather than legendRect.
            canvas.drawRect(0, height, mapView.getWidth(), legends.get(currentIndex).getHeight() + height, backgroundPaint);

            try {
                canvas.drawBitmap(currentLegend, legendRect, drawRect,
                        null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning false makes no request for an immediate redraw.
        return false;
    }

    /**
     * Clears pane 0 only; legends in other panes stay in the list.
     */
    public void reset() {
        if (legends != null && legends.size() > 0 && legends.get(0) != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                legends.get(0).recycle();
            }
            legends.set(0, null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && currentLegend != null) {
            currentLegend.recycle();
        }
    }

    /**
     * Called from the data manager, loads in the image from
     * the legend manager and sets the bitmap to be drawn
     */
    public void refresh(ImageInterface layerLegend) {

        if (layerLegend == null) {
            if (legends != null && legends.size() > 0 && legends.get(0) != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    legends.get(0).recycle();
                }
                legends.set(0, null);
            }
        } else {
            // Casts to ImageImpl to reach the bitmap, so any other ImageInterface type throws a
            // ClassCastException here.
            layerLegend = (ImageImpl) layerLegend;
            ImageImpl imageImpl = (ImageImpl) layerLegend;

            if (imageImpl != null && imageImpl.getBitmap() != null) {
                // set(0) needs slot 0 to exist, which setLayer(Layer) provides by adding a
                // placeholder.
                legends.set(0, imageImpl.getBitmap());
                Bitmap bitmap = legends.get(0);

                // The source rectangle is the bitmap size adjusted for screen density; draw
                // recomputes it for the legend being shown.
                legendRect = new Rect(
                        0,
                        0,
                        Util.getDensityAdjustedPixelValue(context, bitmap.getWidth()),
                        Util.getDensityAdjustedPixelValue(context, bitmap.getHeight()));
            }
        }

        // Relayout runs whether the legend was cleared or stored.
        getMapView().relayout();
    }

    /**
     * Called from the data manager, loads in the image from
     * the legend manager and sets the bitmap to be drawn
     */
    @Override
    public void refresh(ImageInterface layerLegend, int which) {

        // Nothing happens, not even a relayout, once onDestroy has set the list to null.
        if (legends != null) {
            if (layerLegend == null) {
                if (legends != null && legends.size() > which && legends.get(which) != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        legends.get(which).recycle();
                    }
                }
                // Clears the slot only if it exists.
                if (legends.size() > which)
                    legends.set(which, null);
            } else if (legends.size() > which) {
                layerLegend = (ImageImpl) layerLegend;
                ImageImpl imageImpl = (ImageImpl) layerLegend;

                if (imageImpl != null && imageImpl.getBitmap() != null) {
                    legends.set(which, imageImpl.getBitmap());
                    Bitmap bitmap = legends.get(which);

                    // Scales by the density factor and truncates: a factor of 1.5 and a width of
                    // 200 give 300.
                    legendRect = new Rect(
                            0,
                            0,
                            (int) (Util.getAdjustedScreenDensity(context) * (float) bitmap.getWidth()),
                            (int) (Util.getAdjustedScreenDensity(context) * (float) bitmap.getHeight()));
                }
            } else {
                layerLegend = (ImageImpl) layerLegend;
                ImageImpl imageImpl = (ImageImpl) layerLegend;

                if (imageImpl != null && imageImpl.getBitmap() != null) {
                    // Appends, then reads back at which, so it returns the new bitmap only when
                    // which equals the old size, such as size 1 and which 1.
                    legends.add(imageImpl.getBitmap());
                    Bitmap bitmap = legends.get(which);

                    legendRect = new Rect(
                            0,
                            0,
                            Util.getDensityAdjustedPixelValue(context, bitmap.getWidth()),
                            Util.getDensityAdjustedPixelValue(context, bitmap.getHeight()));
                }
            }

            // Relayout runs for a cleared slot as well as for a stored one.
            getMapView().relayout();
        }
    }

    /**
     * A tap released inside the legend switches to the next
     * legend and redraws it; the event is never consumed
     */
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // drawRect holds the last drawn legend position, so taps count only where a legend was
            // drawn.
            if (drawRect.contains(x, y)) {
                currentIndex++;

                // Cycles through the panes: with three legends, index 2 goes back to 0.
                if (currentIndex > legends.size() - 1)
                    currentIndex = 0;
                // Draws again on the saved canvas right away instead of waiting for the map's next
                // draw.
                if (savedCanvas != null && view != null)
                    this.draw(savedCanvas, view, false, 0);
            }
        }
        // Returning false lets the map view handle the same touch as well.
        return false;
    }
}
