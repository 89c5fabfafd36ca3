/*
 * Shows a dialog in which the user picks a color from a hue ring and from a strip that runs from
 * black through the chosen hue to white, then taps a round preview to confirm it. onCreate scales
 * the dp sizes by screen density and builds the paints and gradient colors. It then calls
 * buildLayout, which creates every child view from those paints, so the paints must exist before
 * buildLayout runs. Touch handling changes the shared colorPaint, ringPaint and gradientColors,
 * and refreshColors copies them into the drawables. Only a press that starts and ends on the
 * preview sends the current color and the tag to the listener.
 */
package com.aws.android.lib.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.android.lib.R;
import com.aws.android.lib.device.Util;

public class ColorPickerDialog extends Dialog {

    /**
     * Receives the confirmed color as an ARGB int together with the tag given to the constructor,
     * so one listener can tell several dialogs apart.
     */
    public static interface OnColorChangedListener {
        void onColorChanged(int color, int tag);
    }

    public ShapeDrawable previewDrawable;
    public ShapeDrawable indicatorDrawable;

    public ImageView previewView;
    public ImageView indicatorView;
    public ImageView wheelView;
    public ImageView gradientView;

    /**
     * showIndicator decides whether the ring around the preview is visible; pressedInside records
     * whether the current gesture began on the preview, which decides how later moves and the
     * release are handled.
     */
    public boolean showIndicator;
    public boolean pressedInside;

    public ShapeDrawable gradientDrawable;
    /**
     * These sizes start in dp and are multiplied by screen density in onCreate; read before that,
     * they hold unscaled values.
     */
    public int previewSize = 48;
    public int padding = 16;
    public int ringOffset = 7;

    public int gradientHeight = 32;
    public int gradientWidth = 240;
    public int dialogSize = 320;
    public int strokeWidth = 32;
    public int wheelRadius = 160;

    public Paint gradientPaint;
    public Paint huePaint;
    public Paint ringPaint;
    public Paint colorPaint;

    public int tag;
    public RelativeLayout layout;
    public Shader gradientShader;
    /**
     * Holds three stops: black, the chosen hue, white. Touches on the wheel replace index 1, and
     * touches on the strip sample across all three.
     */
    public int[] gradientColors;
    public int[] hueColors;

    public int initialColor;

    public OnColorChangedListener listener;

    public ColorPickerDialog(Context context, OnColorChangedListener listener, int color, int tag) {
        super(context);
        this.listener = listener;
        this.initialColor = color;
        this.tag = tag;
    }

    /**
     * Moves t of the way from a to b and rounds, e.g. a=0, b=255, t=0.5 gives 0 + round(127.5) =
     * 128.
     */
    public final int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }

    /**
     * Treats colors as evenly spaced stops over 0..1 and blends each ARGB channel between the two
     * stops around unit; values outside that range clamp to the first or last stop.
     */
    public final int interpolateColor(int[] colors, float unit) {
        if (unit <= 0.0) {
            return colors[0];
        } else if (unit >= 1.0) {
            return colors[colors.length - 1];
        } else {
            // Example: with seven hue stops, unit 0.25 gives position 1.5, so index 1 (0xFFFF00FF)
            // and index 2 (0xFF0000FF) are mixed half and half into red 128, green 0, blue 255.
            float position = unit * (colors.length - 1);
            int index = (int) position;
            float unitInArea = position - index;
            int color0 = colors[index];
            int color1 = colors[index + 1];
            int a = lerp(Color.alpha(color0), Color.alpha(color1), unitInArea);
            int r = lerp(Color.red(color0), Color.red(color1),
                    unitInArea);
            int g = lerp(Color.green(color0), Color.green(color1), unitInArea);
            int b = lerp(Color.blue(color0), Color.blue(color1),
                    unitInArea);
            return Color.argb(a, r, g, b);
        }
    }

    /**
     * Clears and recreates every child view from previewSize, padding, ringOffset and the paints,
     * so it relies on onCreate having scaled and built them.
     */
    public final void buildLayout() {

        layout.removeAllViews();

        TextView v = new TextView(getContext());
        // Fixed ids let the RelativeLayout BELOW rules place later views relative to this label
        // and the wheel.
        v.setId(65);
        v.setText(R.string.tap_to_select);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rp.setMargins(padding / 2, 0, 0, 0);
        layout.addView(v, rp);

        previewView = new ImageView(getContext());
        previewDrawable = new ShapeDrawable(new OvalShape());

        previewDrawable.setIntrinsicHeight(previewSize);
        previewDrawable.setIntrinsicWidth(previewSize);
        previewDrawable.getPaint().set(colorPaint);
        previewView.setImageDrawable(previewDrawable);

        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.BELOW, v.getId());
        // The preview sits ringOffset further in than the indicator, whose drawable is 2 *
        // ringOffset larger, so the ring is centred around the preview.
        rp.setMargins(padding + ringOffset, padding + ringOffset, 0, 0);
        layout.addView(previewView, rp);

        indicatorView = new ImageView(getContext());
        indicatorDrawable = new ShapeDrawable(new ArcShape(0, 360));

        indicatorDrawable.setIntrinsicHeight(previewSize + ringOffset * 2);
        indicatorDrawable.setIntrinsicWidth(previewSize + ringOffset * 2);
        indicatorDrawable.getPaint().set(ringPaint);
        // Stays hidden until a press on the preview sets showIndicator.
        indicatorView.setVisibility(View.GONE);
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rp.addRule(RelativeLayout.BELOW, v.getId());
        rp.setMargins(padding, padding, 0, 0);
        indicatorView.setImageDrawable(indicatorDrawable);
        layout.addView(indicatorView, rp);

        wheelView = new ImageView(getContext());
        wheelView.setId(2);
        // Draws into a 200 dp square bitmap; the sweep gradient in huePaint is centred at 100 dp,
        // so the hues run around the bitmap centre.
        int size = (int) (200 * Util.getScreenDensity(getContext()));

        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawOval(new RectF(strokeWidth, strokeWidth, wheelRadius, wheelRadius), huePaint);

        wheelView.setImageBitmap(bmp);

        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(wheelView, rp);

        gradientView = new ImageView(getContext());
        gradientDrawable = new ShapeDrawable();
        
        gradientDrawable.setIntrinsicHeight(gradientHeight);
        gradientDrawable.setIntrinsicWidth(gradientWidth);
        gradientDrawable.getPaint().set(gradientPaint);
        gradientView.setImageDrawable(gradientDrawable);

        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp.addRule(RelativeLayout.BELOW, wheelView.getId());

        layout.addView(gradientView, rp);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Red appears at both ends, so the sweep and interpolateColor have no jump where a full
        // turn closes.
        hueColors = new int[] {
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
        };

        // Example: at density 2.0, previewSize becomes 96 px and padding 32 px.
        previewSize = (int) (previewSize * Util.getScreenDensity(getContext()));
        padding = (int) (padding * Util.getScreenDensity(getContext()));
        ringOffset = (int) (ringOffset * Util.getScreenDensity(getContext()));
        gradientHeight = (int) (gradientHeight * Util.getScreenDensity(getContext()));
        gradientWidth = (int) (gradientWidth * Util.getScreenDensity(getContext()));
        dialogSize = (int) (dialogSize * Util.getScreenDensity(getContext()));
        strokeWidth = (int) (strokeWidth * Util.getScreenDensity(getContext()));
        wheelRadius = (int) (wheelRadius * Util.getScreenDensity(getContext()));

        Shader shader = new SweepGradient(100 * Util.getScreenDensity(getContext()),
                100 * Util.getScreenDensity(getContext()), hueColors, null);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(shader);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setStrokeWidth(strokeWidth);
        
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(initialColor);
        colorPaint.setStrokeWidth(5.0f);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(initialColor);
        ringPaint.setStrokeWidth(3.0f);
        ringPaint.setStyle(Paint.Style.STROKE);

        gradientColors = new int[3];
        gradientColors[0] = 0xFF000000;
        // The middle stop starts as the initial color, so the strip first shows black, then that
        // color, then white.
        gradientColors[1] = colorPaint.getColor();
        gradientColors[2] = 0xFFFFFFFF;

        gradientShader = new LinearGradient(0, 2, gradientWidth, gradientHeight, gradientColors,
                null, Shader.TileMode.CLAMP);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setShader(gradientShader);

        layout = new RelativeLayout(getContext());

        buildLayout();

        setContentView(layout, new RelativeLayout.LayoutParams(dialogSize, dialogSize));
        setTitle("Pick a Color");
    }

    /**
     * Copies the current paints into the drawables and asks the views to redraw; touch handling
     * calls it after each change.
     */
    public final void refreshColors() {

        if (previewView != null && previewDrawable != null) {
            previewDrawable.getPaint().set(this.colorPaint);
            previewView.postInvalidate();
        }

        // The ring is shown in ringPaint's color only while showIndicator is set; otherwise it is
        // made invisible but keeps its layout space.
        if (showIndicator && indicatorView != null && indicatorDrawable != null) {
            indicatorDrawable.getPaint().set(this.ringPaint);
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.INVISIBLE);
        }

        if (gradientDrawable != null && gradientView != null) {
            // A new shader is built from gradientColors so that a changed middle stop appears on
            // the strip.
            gradientShader = new LinearGradient(0, 0, gradientWidth, gradientHeight,
                    gradientColors, null, Shader.TileMode.CLAMP);
            gradientPaint.setShader(gradientShader);
            gradientDrawable.getPaint().set(this.gradientPaint);
            gradientView.postInvalidate();
        }
    }

    /**
     * Consumes every event; the three view rectangles are read fresh on each event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        Rect previewViewRect = new Rect();
        previewView.getGlobalVisibleRect(previewViewRect);

        Rect wheelViewRect = new Rect();
        wheelView.getGlobalVisibleRect(wheelViewRect);

        Rect gradientViewRect = new Rect();
        gradientView.getGlobalVisibleRect(gradientViewRect);

        boolean touchInsize = previewViewRect.contains((int)ev.getX(),(int)ev.getY());
        switch (ev.getAction()) {

            // A press outside the preview has no break and falls through to ACTION_MOVE, so
            // touching the wheel or the strip picks a color at once.
            case MotionEvent.ACTION_DOWN:
                pressedInside = touchInsize;
                if (pressedInside) {
                    showIndicator = true;
                    refreshColors();
                    break;
                }

            case MotionEvent.ACTION_MOVE:

                // While a press that began on the preview continues, the indicator only tracks
                // whether the finger is still over the preview; the wheel and the strip are
                // ignored.
                if (pressedInside) {
                    if (showIndicator != touchInsize) {
                        showIndicator = touchInsize;
                        refreshColors();
                    }
                } else if (wheelViewRect.contains((int)ev.getX(),(int)ev.getY())) {
                    float x = wheelViewRect.exactCenterX();
                    float y = wheelViewRect.exactCenterY();
                    // atan2 of the offset from the wheel centre lies in -π..π; dividing by 2π and
                    // adding 1 to negative results maps it to 0..1. Example: a touch straight
                    // above the centre gives -π/2, then -0.25, then 0.75, which lands halfway
                    // between green and yellow.
                    float unit = (float) Math.atan2(ev.getY() - y, ev.getX() - x);
                    // angle as a fraction of a full turn
                    unit = unit / 6.283185f;
                    if (unit < 0) {
                        unit += 1;
                    }
                    colorPaint.setColor(interpolateColor(hueColors, unit));
                    ringPaint.setColor(interpolateColor(hueColors, unit));

                    if (gradientColors != null && gradientColors.length > 2) {
                        gradientColors[1] = colorPaint.getColor();
                    }
                    refreshColors();
                } else if (gradientViewRect.contains((int)ev.getX(),(int)ev.getY())) {
                    
                    float headCenterOffset = gradientViewRect.left;
                    
                    // Gives the horizontal position across the strip as a fraction of
                    // gradientWidth. A touch at the middle gives 0.5, which returns
                    // gradientColors[1], the chosen hue; values beyond the ends clamp to black or
                    // white.
                    float unit = ((ev.getX() - headCenterOffset)/(gradientWidth));
                    
                    ringPaint.setColor(interpolateColor(hueColors, unit));
                    
                    colorPaint.setColor(interpolateColor(gradientColors, unit));

                    refreshColors();

                }
                break;

            // Only a release over the preview after a press on it reports the color; a release
            // elsewhere just hides the indicator again.
            case MotionEvent.ACTION_UP:

                if (pressedInside) {
                    
                    if (touchInsize) {
                        listener.onColorChanged(colorPaint.getColor(), tag);
                    }
                    pressedInside = false;
                    showIndicator = false;
                    refreshColors();
                }
        }
        return true;
    }
};
