/*
 * Displays a static radar map for the current location, with a centered text view that takes the
 * image's place while loading or when there is no network or location. reloadImage checks
 * connectivity, then sizes a square request to the shorter screen side in density-independent
 * units. It either reuses the cached bitmap for the same location or queues a request with the
 * data manager. onRequestComplete shows the result and caches it with its location string. Update,
 * saved-location and map-draw events reload only while the view is enabled and shown, and
 * onDestroy frees the cache and unregisters.
 */
package com.aws.android.view.views.mapstatic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.main.ProgressBarEvent;
import com.aws.android.lib.event.main.UpdateEvent;
import com.aws.android.lib.event.overlay.MapDrawEvent;
import com.aws.android.lib.event.storage.SavedLocationUpdatedEvent;
import com.aws.android.lib.view.views.TextView;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.map.ComposedMapRequest;

public class MapStaticView extends RelativeLayout implements EventReceiver, RequestListener {
    private static final int TEXT_SIZE = 20;
    private ImageView radarImageView;
    private Context activity;
    private RelativeLayout layout;
    /**
     * lastBm and lastLoc form a one-entry cache: the last bitmap received and the location string
     * it belongs to, set together in onRequestComplete and cleared together in clearImage.
     */
    private Bitmap lastBm;
    private String lastLoc;
    /**
     * Bound to the thread that builds the view; every visibility and image change is posted
     * through it rather than made directly.
     */
    private Handler handler = new Handler();
    private TextView messageView;

    public MapStaticView(Context ctx) {
        super(ctx);

        activity = ctx;
        LayoutParams radarParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(radarParams);

        // messageView is added before radarImageView, so RelativeLayout draws the image on top
        // when both are visible.
        messageView = new TextView(ctx);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.textSizePlus1));
        messageView.setLayoutParams(radarParams);
        messageView.setVisibility(INVISIBLE);
        this.addView(messageView);

        radarImageView = new ImageView(activity);
        // A fresh params object is needed because messageView still holds the first one, and
        // adding CENTER_IN_PARENT to it would change messageView's layout too.
        radarParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        radarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        radarImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        radarImageView.setLayoutParams(radarParams);
        this.addView(radarImageView);

        // register for events
        EventGenerator.getGenerator().addEventReceiver(this);
        // Starts the first load as soon as the view is built.
        reloadImage();
    }

    /**
     * Start request for radar image.
     */
    private void reloadImage() {
        ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed
        // before reading isConnected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            handler.post(new Runnable() {
                public void run() {
                    radarImageView.setVisibility(VISIBLE);
                    messageView.setVisibility(INVISIBLE);
                }
            });

            Location curLoc = LocationManager.getManager().getCurrentLocation();

            // if current location is null, so here we can't load map image.
            if (curLoc == null) {
                handler.post(new Runnable() {
                    public void run() {
                        radarImageView.setVisibility(INVISIBLE);
                        messageView.setVisibility(VISIBLE);
                        messageView.setText(com.facebook.android.R.string.network_error);
                    }
                });

            } else {
                handler.post(new Runnable() {
                    public void run() {
                        radarImageView.setVisibility(VISIBLE);
                        messageView.setVisibility(INVISIBLE);
                    }
                });

                // The map edge is the shorter screen side divided by density; e.g. 480x800 pixels
                // at density 1.5 gives 320.
                int screenSize;
                if (Util.getScreenWidth(activity) < Util.getScreenHeight(activity)) {
                    screenSize = Util.getScreenWidth(activity);
                } else {
                    screenSize = Util.getScreenHeight(activity);
                }
                // The int cast truncates any fraction left by the division.
                screenSize = (int) (screenSize / Util.getScreenDensity(activity));

                // Posts run in order, so this loading state overrides the visible state posted
                // just above until an image is set.
                handler.post(new Runnable() {
                    public void run() {
                        radarImageView.setVisibility(INVISIBLE);
                        messageView.setVisibility(VISIBLE);
                        messageView.setText(R.string.loading);
                    }
                });

                ComposedMapRequest cmr = new ComposedMapRequest(this, curLoc);
                cmr.setSize(screenSize, screenSize);
                cmr.setOverlayType(1);
                cmr.setZoomLevel(10);
                // A cache hit compares location strings and shows the stored bitmap with no
                // request and no progress bar.
                if (lastLoc != null && cmr.getLocation().toString().equals(lastLoc)) {
                    setRadarImage(lastBm);
                } else {
                    DataManager.getManager().addRequest(cmr);
                    // The progress bar turned on here is turned off in onRequestComplete.
                    EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(activity, true));
                }
            }
        } else {
            handler.post(new Runnable() {
                public void run() {
                    radarImageView.setVisibility(INVISIBLE);
                    messageView.setVisibility(VISIBLE);
                    messageView.setText(com.facebook.android.R.string.network_error);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports every key as handled, so key presses sent to this view go no
        // further.
        return true;
    }

    /**
     * helper method to show the given image
     */
    private void setRadarImage(final Bitmap img) {
        // img is final so the posted runnable can read it after this method returns.
        handler.post(new Runnable() {
            public void run() {
                if (radarImageView != null) {
                    radarImageView.setVisibility(VISIBLE);
                    radarImageView.setImageBitmap(img);
                }
            }
        });
    }

    /**
     * Once we receive our request, this method will kick in.
     */
    public void onRequestComplete(final Request request) {
        // The progress bar is turned off for every completed request, including null ones and
        // requests of other types.
        EventGenerator.getGenerator().notifyReceivers(new ProgressBarEvent(activity, false));

        if (request != null) {
            if (request instanceof ComposedMapRequest) {
                handler.post(new Runnable() {
                    public void run() {
                        messageView.setVisibility(INVISIBLE);
                    }
                });

                LogImpl.getLog().debug("RadarActivity - request received");
                ComposedMapRequest mr = (ComposedMapRequest) request;
                // On error only a log line is written: the message is hidden above and the image
                // view keeps whatever it showed.
                if (request.hasError()) {
                    LogImpl.getLog().debug("RadarActivity - request has error");
                } else {
                    ImageInterface ii = mr.getImage();
                    if (ii != null && ii instanceof ImageImpl) {
                        Bitmap bm = ((ImageImpl) ii).getBitmap();
                        if (bm != null) {
                            setRadarImage(bm);
                            // The cache is updated only when a non-null bitmap was received, so a
                            // failed request keeps the previous entry.
                            lastLoc = mr.getLocation().toString();
                            lastBm = bm;
                        }
                    }
                }
            }
        }
    }

    /**
     * Kill all tasks.
     */
    public void onDestroy() {
        clearImage();
        // Drops requests tied to this class and stops event delivery, so no late result or event
        // reloads this view after it is destroyed.
        DataManager.getManager().removeAllForClass(new Class[] { MapStaticView.class });
        EventGenerator.getGenerator().removeEventReceiver(this);
    }

    /**
     * reset radar image.
     */
    public void reset() {
        reloadImage();
    }

    /**
     * Try to clear image.
     */
    public void clearImage() {
        if (lastBm != null) {
            // recycle frees the bitmap's pixel memory; clearing lastLoc as well means the next
            // load cannot hit the cache with the recycled bitmap.
            lastBm.recycle();
            lastBm = null;
            lastLoc = null;
            handler.post(new Runnable() {
                public void run() {
                    radarImageView.setImageBitmap(null);
                }
            });
        }
    }

    /**
     * Event receiver implementation.
     */
    public void handleEvent(Event e) {
        // Events reaching a hidden or disabled view are dropped, so no request is made for a map
        // that isn't on screen; reset reloads regardless.
        if (isEnabled() && isShown()) {
            if (e instanceof UpdateEvent) {
                reloadImage();
            }
            if (e instanceof SavedLocationUpdatedEvent) {
                reloadImage();
            }
            if (e instanceof MapDrawEvent) {
                reloadImage();
            }
        }
    }
}
