/*
 * Draws a wind speed value centered in the view and, when a valid direction is known, a filled
 * triangle rotated to that direction. setData picks the average wind speed over the last reading
 * for the text and checks that the direction is between 0 and 360. It then either jumps straight
 * to the new angle or hands this view to a background AnimationThread. The thread waits on its own
 * monitor until attachView wakes it, pauses one second, then moves currentAngle one degree at a
 * time toward targetAngle and posts redraws. onDraw reads currentAngle to rotate the vane, and
 * cleanup interrupts the thread so animation stops.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.aws.android.elite.R;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

/*
* For animating windvane with rotation
*/
public class WindVaneAnimationView extends View {

    /**
     * Both colors are the same opaque red, so the stroke pass only thickens the outline.
     */
    public final int vaneStrokeColor = Color.argb(255, 189, 46, 37);
    public final int vaneFillColor = Color.argb(255, 189, 46, 37);

    /**
     * setData compares by reference, so passing the same object again changes nothing.
     */
    public Live liveData;

    /**
     * While false, onDraw draws only the text and no vane.
     */
    public boolean hasData = false;

    public Paint bitmapPaint;
    public Paint textPaint;
    public Paint vanePaint;

    public Path vanePath;

    public double degToRad;
    public String displayText = "";

    public AnimationThread animationThread;

    /**
     * Static, so it keeps no implicit reference to the outer view. It holds a view only between
     * attachView and the end of one animation. Each instance creates its own thread.
     */
    public static class AnimationThread extends Thread {
        public int currentAngle = 0;
        public int targetAngle = 0;
        public int step = 0;
        public View view = null;

        private AnimationThread() {
        }

        @Override
        public void run() {
            while(true){
                // The wait and the one-second pause both run while holding the monitor. An
                // attachView call made during the pause blocks until the pause ends.
                synchronized (this) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {

                        // An interrupt from cleanup ends the thread, whether it arrives during the
                        // wait or during a sleep.
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Stops on an exact match or a 360-degree difference, since those are the same
                // heading. With current 0 and target 360, the loop never runs.
                while(currentAngle != targetAngle && ((currentAngle + 360) != targetAngle) && ((currentAngle - 360) != targetAngle)) {
                    currentAngle += step;
                    // Only even angles trigger a redraw and a 14 ms pause. A 90-degree turn
                    // therefore takes about 45 × 14 = 630 ms after the one-second delay.
                    if (currentAngle % 2 == 0){
                        try {
                            // postInvalidate is used because this runs off the UI thread.
                            view.postInvalidate();
                        } catch(NullPointerException e){
                            LogImpl.getInstance().e("Error animating wind vane.");
                        }

                        try {
                            Thread.sleep(14);
                        } catch (InterruptedException e){
                            return;
                        }
                    }
                }
                // Snaps to the target so the ±360 case ends on the exact value, then draws the
                // final frame and releases the view.
                currentAngle = targetAngle;
                view.postInvalidate();
                view = null;
            }
        }

        /**
         * Ignores null. Otherwise it stores the view and wakes the thread waiting in run.
         */
        public void attachView(View view){
            if (view != null){
                synchronized (this){
                    this.view = view;
                    this.notify();
                }
            }
        }

        /**
         * setData passes -1 or +1, so each loop pass moves one degree.
         */
        public void setStep(int step){
            this.step = step;
        }
    }

    /** Ends the animation thread (its wait or sleep is interrupted); the vane animates no more. */
    public void cleanup() {
        // After this, onDraw no longer draws the vane, and setData stops before handling
        // direction.
        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
    }

    public WindVaneAnimationView(Context context) {
        super(context);
        init();
    }

    public WindVaneAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds a triangle whose base lies at distance w/2 from the center and whose tip points
     * inward. With w = 100, the points are (20,0), (50,9) and (50,-9) before rotation. The height
     * only moves the center.
     */
    public void drawVane(int x,int y, int canvasWidth, int canvasHeight,Canvas c,double deg)
    {
        int w = canvasWidth;
        int h = canvasHeight;
        double theta = deg;

        int arrowCenterX = w/2+x;
        int arrowCenterY = h/2+y;

        double[] xPoint = new double[3];
        double[] yPoint = new double[3];

        // onDraw passes (angle − 90) in radians. Angle 0 maps base point (50,0) to (0,−50), the
        // top edge, and growing angles move it clockwise on the y-down canvas, so 90 lands on the
        // right edge.
        double sin = Math.sin(theta);
        double cos = Math.cos(theta);
        // The triangle's length is 30% of the width, and its base is 60% of that length.
        double h2 = w * .3;
        double w2 = h2 * .6;

        xPoint[0] = (double)(w/2)-h2; yPoint[0] = 0.0;
        xPoint[1] = (double)(w/2);    yPoint[1] = w2/2;
        xPoint[2] = (double)(w/2);    yPoint[2] = -w2/2;

        for (int i = 0; i < 3; i++) {
            // rotate around origin and then translate to the arrow center
            double u = xPoint[i];
            double v = yPoint[i];
            xPoint[i] = u*cos - v*sin;
            yPoint[i] = u*sin + v*cos;
            xPoint[i] += (double)arrowCenterX;
            yPoint[i] += (double)arrowCenterY;
        }

        // draw triangle
        int xPoints[] = new int[3];
        int yPoints[] = new int[3];

        // Coordinates are truncated to whole pixels before the path is built.
        xPoints[0] = (int)xPoint[0]; yPoints[0] = (int)yPoint[0];
        xPoints[1] = (int)xPoint[1]; yPoints[1] = (int)yPoint[1];
        xPoints[2] = (int)xPoint[2]; yPoints[2] = (int)yPoint[2];
        // The shared path is reset so earlier frames do not add to it.
        vanePath.reset();
        vanePath.moveTo(xPoints[0],yPoints[0]);
        vanePath.lineTo(xPoints[1],yPoints[1]);
        vanePath.lineTo(xPoints[2],yPoints[2]);
        vanePath.lineTo(xPoints[0],yPoints[0]);


        // Fills first, then strokes the same outline.
        vanePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        vanePaint.setColor(vaneFillColor);
        c.drawPath(vanePath, vanePaint);
        vanePaint.setStyle(Paint.Style.STROKE);
        vanePaint.setColor(vaneStrokeColor);
        c.drawPath(vanePath, vanePaint);
    }

    public final boolean hasValidData(){
        return hasData;
    }

    public final void init(){

        final SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        final PreferencesManager mPreferences = PreferencesManager.getInstance();

        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);

        vanePath = new Path();

        this.textPaint = new Paint();
        this.textPaint.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.windVaneText));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(Color.WHITE);

        // Converts degrees to radians for drawVane.
        degToRad = Math.PI/180;

        vanePaint = new Paint();
        vanePaint.setAntiAlias(true);

        this.setWillNotDraw(false);
        // The layer type set here uses vanePaint.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, vanePaint);

        // Starts the thread at construction. It idles in wait until setData attaches this view.
        if(animationThread == null) {
            this.animationThread = new AnimationThread();
            this.animationThread.start();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        long startTime = System.currentTimeMillis();
        // Measures the text width. An empty string measures 0 and is not drawn.
        final float textSize = textPaint.measureText(displayText);
        // The baseline sits half the text size below the middle, which roughly centers the text
        // vertically.
        final float y = (this.getHeight() / 2f) + (textPaint.getTextSize() / 2.0f);

        if(textSize != 0) {
            canvas.drawText(displayText, (this.getWidth() / 2f) - (textSize / 2f), y, textPaint);
        }

        if(hasValidData() && animationThread != null) {
            // The 1-pixel offset with width and height reduced by 1 keeps the center near the
            // middle of the view.
            drawVane(1, 1,this.getWidth()-1, this.getHeight()-1,canvas,(animationThread.currentAngle - 90) * degToRad);
        }
    }

    public void setData(final Live live, boolean anim) {
        // Null clears hasData and shows the no-data text. liveData keeps its previous object.
        if(live == null) {
            this.hasData = false;
            this.displayText = this.getContext().getString(R.string.no_data);
            return;
        }

        if(live != null && live != this.liveData) {
            this.liveData = live;

            // A NaN speed counts as no data, whatever the direction.
            if(Double.isNaN(live.getWindSpeed())){
                this.hasData = false;
                displayText = getContext().getString(R.string.no_data);
            } else {
                this.hasData = true;

                // show average wind if possible. otherwise show last reading wind.
                double avgWind = this.liveData.getAvgWindSpeed();
                // Uses the average speed unless it is NaN, then the last reading.
                double speedWind = Double.isNaN(avgWind) ? this.liveData
                        .getWindSpeed() : avgWind;
                displayText = String.valueOf(WBUtils
                        .convertWindSpeed(speedWind));

                if(animationThread == null){
                    return;
                }

                // The direction is stored as the target before the range check, so a rejected
                // value stays in targetAngle.
                this.animationThread.targetAngle = this.liveData.getWindDeg();

                // 0 and 360 are both accepted. Anything outside that range shows no data and hides
                // the vane.
                if(animationThread.targetAngle > 360|| animationThread.targetAngle < 0) {
                    this.hasData = false;
                    this.displayText = this.getContext().getString(R.string.no_data);
                    invalidate();
                    return;
                }

                if(this.animationThread.targetAngle != this.animationThread.currentAngle) {
                    if(anim){
                        // The sign depends only on which angle is larger, never on the shorter way
                        // round. Going from 10 to 350 steps +1 through 340 degrees.
                        this.animationThread.setStep(animationThread.targetAngle <= animationThread.currentAngle ? -1:1);
                        this.animationThread.attachView(this);
                    } else {
                        // Without animation, the angle jumps straight to the target and one redraw
                        // is posted.
                        this.animationThread.currentAngle = this.animationThread.targetAngle;
                        postInvalidate();
                    }
                }
            }
            invalidate();
        }
    }
}
