/*
 * Shows a radar map for one home-screen widget in a dialog-style screen. It fetches the map
 * through ComposedMapRequest and receives it in onRequestComplete. In still mode one image is
 * requested behind a loading dialog and shown directly. In animated mode the slots are requested
 * from the highest down: each completion adds a frame to images and queues the next slot, while
 * AnimationThread cycles through the frames collected so far. Adds to images and reads of frames
 * are done in blocks synchronized on the activity, and every image change is posted through
 * handler; onDestroy recycles the frames and the shown bitmap and stops the thread.
 */
package com.aws.android.widget.radar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.view.FullscreenDialogBackgroundView;
import com.aws.android.lib.widget.WidgetDescriptor;
import com.aws.android.lib.widget.WidgetManager;
import com.aws.android.view.views.header.HeaderView;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.map.ComposedMapRequest;
import com.facebook.android.R;

import java.util.ArrayList;

public class RadarActivity extends Activity implements RequestListener {
    public static final int SUMMARY_DETAILS = 1;
    public static final int ALERT_DETAILS = 2;
    /**
     * Animated mode fetches slots 0 through MAX_ANIMATION_INDEX - 1, which gives twelve frames.
     */
    private static final int MAX_ANIMATION_INDEX = 12;
    private static final int MIN_ANIMATION_INDEX = 0;
    private RadarActivity activity = this;
    private HeaderView headerView;
    private FullscreenDialogBackgroundView view;
    private WidgetDescriptor widget;
    private RelativeLayout layout;
    private ImageView radarImageView;
    private RadarControlView controlView;
    /**
     * Chooses the animated or still path in reloadImage and onRequestComplete; false gives a
     * single still image.
     */
    private boolean animating = false;
    /**
     * Index of the next frame to show; only AnimationThread.run reads and advances it.
     */
    private int animationIndex = MIN_ANIMATION_INDEX;
    private AnimationThread animationThread = null;
    /**
     * Frames are kept in arrival order. Slot 11 is fetched first and each lower slot only after
     * the previous one completes, so position 0 holds slot 11 and position 11 holds slot 0.
     */
    private ArrayList<Bitmap> images = new ArrayList<Bitmap>(MAX_ANIMATION_INDEX);
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private ProgressDialog loadingDialog;

    /**
     * Loops until stopAnimation sets the flag. The flag is checked only at the top of each pass,
     * so a stopping thread may still show one more frame.
     */
    private class AnimationThread extends Thread {
        private boolean stop = false;

        public void stopAnimation() {
            stop = true;
        }

        @Override
        public void run() {
            while (!stop) {
                // The frame count is sampled before sleeping, so frames that arrive during the
                // sleep are picked up on the next pass.
                int animationFrames = images.size();
                try {
                    // Waits 2 s before showing frame 0 and 500 ms before every other frame, so
                    // each cycle holds on the last frame before restarting.
                    if (animationIndex == MIN_ANIMATION_INDEX) {
                        Thread.sleep(2000);
                    } else {
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    // do nothing
                }

                // Nothing is drawn until the first frame has arrived.
                if (animationFrames > 0) {
                    showAnimationImage(animationIndex);
                }

                // Wraps after the last collected frame. With 3 frames the order is 0, 1, 2, 0, …;
                // with none the index goes to 1 and is reset to 0.
                animationIndex++;
                if (animationIndex >= animationFrames) {
                    animationIndex = MIN_ANIMATION_INDEX;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Registers this activity with AndroidContext; onDestroy clears it again.
        AndroidContext.setAddLocationFromSuggestionActivityContext(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        if (getIntent().getExtras() != null) {
            // Same key that RadarWidgetService.buildUpdate puts on the widget's tap intent.
            int widgetId = getIntent().getExtras().getInt(getString(R.string.intent_extra_widget_id));
            widget = WidgetManager.getManager().getWidget(widgetId);
        }

        // Without extras or a known widget there is nothing to show, so the activity closes before
        // building any views.
        if (widget == null) {
            finish();
        } else {

            layout = new RelativeLayout(this);

            // build titled background view and set into UI
            view = new FullscreenDialogBackgroundView(activity);
            view.setTitle(getString(com.aws.android.lib.R.string.widget_maps));
            if (widget.getLocation() != null) {
                view.setSubtitle(widget.getLocation().toString());
            }
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            layout.addView(view);
            activity.setContentView(layout);

            radarImageView = new ImageView(this);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centred in the layout, on top of the background view added before it.
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            radarImageView.setLayoutParams(imageParams);
            layout.addView(radarImageView);

            controlView = new RadarControlView(this, widget);
            controlView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            // Added last, so it is drawn above the image and receives touches first.
            layout.addView(controlView);

            // Starts the first fetch; the image arrives later in onRequestComplete.
            reloadImage();
        }
    }

    /**
     * Stops any earlier thread before starting a new one, so only one thread advances
     * animationIndex. The index is not reset, so playback resumes where it left off.
     */
    public void startAnimating() {
        if (animationThread != null) {
            animationThread.stopAnimation();
            animationThread = null;
        }

        animationThread = new AnimationThread();
        animationThread.start();
    }

    /**
     * Acts only while a thread is running. It then stops the thread, recycles all frames and
     * empties the list, so a later animation has to fetch them again.
     */
    public void stopAnimating() {
        if (animationThread != null && animationThread.isAlive()) {
            animationThread.stopAnimation();
            animationThread = null;
            for (int i = 0; i < images.size(); i++) {
                images.get(i).recycle();
            }
            images.clear();
        }
    }

    private void reloadImage() {

        // Map edge in pixels is 270 scaled by screen density, e.g. 270 × 1.5 = 405.
        int mapSize = (int) (270.0f * Util.getScreenDensity(this));

        if (animating) {
            ComposedMapRequest mapRequest = new ComposedMapRequest(this, this.widget.getLocation());
            mapRequest.setSize(mapSize, mapSize);
            // The animated fetch starts at slot 11; onRequestComplete then requests each lower
            // slot in turn.
            mapRequest.setAnimationSlot(MAX_ANIMATION_INDEX - 1);
            mapRequest.setOptionalData(this.widget);
            mapRequest.showCountyLines(true);
            DataManager.getManager().addRequest(mapRequest);
            // The thread starts at once and shows frames as they arrive.
            startAnimating();
        } else {
            stopAnimating();

            // Indeterminate loading dialog; it is dismissed when any map request completes, or on
            // Back.
            loadingDialog = ProgressDialog.show(this, "", this.getString(com.aws.android.lib.R.string.loading), true);

            ComposedMapRequest mapRequest = new ComposedMapRequest(this, this.widget.getLocation());
            mapRequest.setSize(mapSize, mapSize);
            mapRequest.showCountyLines(true);
            mapRequest.setOptionalData(this.widget);
            DataManager.getManager().addRequest(mapRequest);
        }

    }

    /**
     * Callers include the animation thread and request callbacks, so the ImageView is only touched
     * from the posted runnable. The null check covers a view that was never built.
     */
    private void setRadarImage(final Bitmap image) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (radarImageView != null) {
                    radarImageView.setImageBitmap(image);
                }
            }
        });
    }

    private void showAnimationImage(final int animationSlot) {
        synchronized (this) {
            // Out-of-range slots are ignored. This covers frames cleared by stopAnimating between
            // the thread's size check and this call.
            if (animationSlot < 0 || animationSlot >= images.size()) {
                return;
            }
            Bitmap image = images.get(animationSlot);
            if (image != null) {
                setRadarImage(image);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the loading dialog before closing. Every key, Back or not, is reported as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loadingDialog.dismiss();
            finish();
        }

        return true;
    }

    @Override
    public void onRequestComplete(Request request) {
        // Any completed map request closes the loading dialog, whether or not it failed.
        if (request != null && request instanceof ComposedMapRequest) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            LogImpl.getLog().debug("RadarActivity - request received");
            ComposedMapRequest mapRequest = (ComposedMapRequest) request;
            // The widget travels with the request as its optional data, set in reloadImage or in
            // the chained request below.
            if (mapRequest.getOptionalData() instanceof WidgetDescriptor) {
                WidgetDescriptor widget = (WidgetDescriptor) mapRequest.getOptionalData();
                if (widget != null) {
                    // A failed request is only logged. In animated mode no lower slot is requested
                    // after it, so the chain ends there.
                    if (request.hasError()) {
                        LogImpl.getLog().debug("RadarActivity - request has error");
                    } else {
                        if (animating) {
                            int slot = mapRequest.getAnimationSlot();

                            // Adds under the same lock that showAnimationImage holds while
                            // reading, so a frame is not read while it is being added.
                            synchronized (this) {
                                ImageInterface ii = mapRequest.getImage();
                                if (ii != null && ii instanceof ImageImpl) {
                                    Bitmap image = ((ImageImpl) ii).getBitmap();
                                    if (image != null)
                                        images.add(image);
                                }
                            }

                            // Chains the next lower slot: the reply for slot 11 requests 10, and
                            // so on until the reply for slot 0 ends the chain.
                            if (slot > MIN_ANIMATION_INDEX) {
                                slot--;

                                int mapSize = (int) (270f * Util.getScreenDensity(this));

                                ComposedMapRequest newRequest = new ComposedMapRequest(RadarActivity.this, widget.getLocation());
                                newRequest.setSize(mapSize, mapSize);
                                newRequest.setAnimationSlot(slot);
                                newRequest.setOptionalData(widget);
                                DataManager.getManager().addRequest(newRequest);
                            }
                        } else {
                            // Still mode shows the single image directly instead of collecting it.
                            ImageInterface ii = mapRequest.getImage();
                            if (ii != null && ii instanceof ImageImpl) {
                                Bitmap image = ((ImageImpl) ii).getBitmap();
                                if (image != null) {
                                    setRadarImage(image);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception in this cleanup is printed, and the request removal and context reset
        // after the block still run.
        try {
            for (int i = 0; i < images.size(); i++) {
                images.get(i).recycle();
            }
            images.clear();

            if (radarImageView != null) {
                BitmapDrawable drawable = (BitmapDrawable) this.radarImageView.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                bitmap.recycle();
            }

            // Sets the thread's stop flag; its loop ends after its current pass.
            if (animationThread != null) {
                animationThread.stopAnimation();
                animationThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataManager.getManager().removeAllForClass(new Class[]{RadarActivity.class});
        AndroidContext.setAddLocationFromSuggestionActivityContext(null);
    }

}
