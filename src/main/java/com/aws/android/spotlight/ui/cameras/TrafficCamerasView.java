/*
 * Shows a swipeable set of traffic cameras, one static image each, with a name and an n/total
 * count. setUpCameras chooses the starting index and calls loadCamera, which only sets the
 * camera's static URL on the image view. A swipe moves cameraIndex with wraparound and sets
 * transitioning. When the slide ends, the image view is hidden and the camera just left has its
 * images released; when the new image loads, the view is shown again, transitioning is cleared and
 * the text is refreshed. There is no playback, and the index survives recreation through the
 * saved-state bundle.
 */
package com.aws.android.spotlight.ui.cameras;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aws.android.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.TrafficCamera;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.view.views.ImageSwitchView;
import com.aws.android.view.views.WeatherBugTextView;

public class TrafficCamerasView extends RelativeLayout implements RequestListener, ImageSwitchView.ImageSwitchViewListener {
    private static final String TAG = "TrafficCamerasView";
    /**
     * Direction of the last accepted swipe, read by onSlideEnd to pick which neighbour to release.
     */
    private Action lastAction;
    private ImageSwitchView imageSwitchView;
    private WeatherBugTextView nameView;
    private WeatherBugTextView countView;
    /**
     * onResume resets this to 1 and every swipe attempt raises it; onPause records a swipe when it
     * exceeds 1.
     */
    private int swipeCount;
    Context context;
    private long pageCountIntervalMs;
    private long lastPageCountTime;
    private final Handler handler = new Handler();
    private final String swipedPrefKey = "swiped_camera";
    private final String cameraIndexKey = "TcameraIndex";
    private TrafficCamera[] cameras;
    private int cameraIndex = 0;
    /**
     * Set by an accepted swipe and cleared only in onImageLoaded's posted runnable; swipes are
     * refused in between.
     */
    private boolean transitioning = false;
    /**
     * Cleared in onDestroyView, so posted info updates stop before setting any text.
     */
    private boolean valid = true;
    /**
     * Makes the next setUpCameras keep the restored index instead of starting at 0.
     */
    private boolean restoringIndex = false;
    private int imageIndex = 0;
    enum Action {
        NEXT_CAMERA,
        PREV_CAMERA
    }

    public int getCameraIndex() {
        return this.cameraIndex;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public synchronized boolean canGoNext() {
        this.swipeCount++;
        return showNextCamera();
    }

    @Override // com.aws.android.view.views.ImageSwitchView.ImageSwitchViewListener
    public void onImageShown() {
        // Same time throttle as in the live camera view, but reported under this class's tag.
        if (System.currentTimeMillis() - this.lastPageCountTime > this.pageCountIntervalMs) {
            DataManager.getInstance().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, TAG);
            this.lastPageCountTime = System.currentTimeMillis();
        }
    }

    @Override // com.aws.android.view.views.ImageSwitchView.ImageSwitchViewListener
    public void onSlideEnd() {
        // Guards against a missing or empty list before the index arithmetic in the release
        // methods.
        if (this.cameras == null || this.cameras.length <= 0) {
            return;
        }
        switch (this.lastAction) {
            case NEXT_CAMERA:
                releasePreviousCameraImages();
                return;
            case PREV_CAMERA:
                releaseNextCameraImages();
                return;
            default:
                return;
        }
    }

    public void onDestroyView() {
        this.valid = false;
        this.imageSwitchView.setListener(null);
        this.imageSwitchView.setImageUrl(null);
        this.imageSwitchView.setEnabled(false);
        // The listener, URL and enabled state are cleared even when there are no cameras to
        // release.
        if (this.cameras == null || this.cameras.length <= 0) {
            return;
        }
        for (int i = 0; i < this.cameras.length; i++) {
            this.cameras[i].releaseImages();
        }
    }

    @Override // com.aws.android.view.views.ImageSwitchView.ImageSwitchViewListener
    public void onImageLoaded() {
        // Posted so that clearing transitioning, refreshing the text and showing the image happen
        // on the handler's thread.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TrafficCamerasView.this.transitioning = false;
                TrafficCamerasView.this.updateCameraInfo();
                TrafficCamerasView.this.setImageHidden(false);
            }
        });
    }

    public void onLocationChange(Location loc) {
    }

    public void onPause() {
        // Same key as swipedPrefKey, written only if a swipe was attempted since onResume.
        if (this.swipeCount > 1) {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("swiped_camera", true).apply();
        }
    }

    @Override // com.aws.android.lib.request.RequestListener
    public void onRequestComplete(Request paramRequest) {
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Restored unclamped; setUpCameras falls back to 0 if the index is out of range.
            this.cameraIndex = bundle.getInt("TcameraIndex");
            this.restoringIndex = true;
        }
    }

    public void onResume() {
        this.swipeCount = 1;
    }

    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("TcameraIndex", this.cameraIndex);
        bundle.putInt("CLASSNAME", 99);
    }

    @Override
    public synchronized boolean canGoPrevious() {
        this.swipeCount++;
        return showPreviousCamera();
    }

    public void setUpCameras(TrafficCamera[] c) {
        // A null or empty array leaves the previous cameras in place and only blanks and disables
        // the image view.
        if (c != null && c.length != 0) {
            this.cameras = c;
            this.imageIndex = 0;
            if (!this.restoringIndex) {
                LocationManager.getInstance().getCurrentLocation();
                // Without a restored index, the first camera is always chosen.
                this.cameraIndex = 0;
            }
            this.restoringIndex = false;
            // A restored index past the end of a shorter list falls back to 0.
            if (this.cameraIndex >= this.cameras.length) {
                this.cameraIndex = 0;
            }
            if (this.cameras != null && this.cameras.length > 0) {
                loadCamera(this.cameras[this.cameraIndex]);
                updateCameraInfo();
                return;
            }
            return;
        }
        this.imageSwitchView.setImageUrl(null);
        this.imageSwitchView.setEnabled(false);
    }

    public void setUpEmpty(final TrafficCamera[] c) {
        // Stores the array and posts the no-camera state: the name is hidden, the count view shows
        // the camera_no string, and the image is cleared and disabled.
        this.cameras = c;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                TrafficCamerasView.this.nameView.setVisibility(INVISIBLE);
                TrafficCamerasView.this.countView.setGravity(1);
                TrafficCamerasView.this.countView.setText(R.string.camera_no);
                TrafficCamerasView.this.imageSwitchView.setImageUrl(null);
                TrafficCamerasView.this.imageSwitchView.setEnabled(false);
            }
        });
    }

    public void setupViews() {
        // Must run before setUpCameras or any swipe, since those use imageSwitchView, nameView and
        // countView without null checks.
        this.imageSwitchView = (ImageSwitchView)findViewById(R.id.traffic_camImageView);
        this.imageSwitchView.setListener( this);
        this.nameView = (WeatherBugTextView)findViewById(R.id.traffic_cameraName);
        this.countView = (WeatherBugTextView)findViewById(R.id.traffic_cameraCount);
        LocationManager.getInstance().getCurrentLocation();
    }

    public TrafficCamerasView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.pageCountIntervalMs = PreferencesManager.getInstance().getPageCountInterval();
    }

    private void updateCameraInfo() {
        if (this.cameras != null && this.cameras.length > 0) {
            // The camera is captured now, but the count text reads cameraIndex when the runnable
            // runs.
            final TrafficCamera camera = this.cameras[this.cameraIndex];
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    TrafficCamerasView.this.imageSwitchView.setEnabled(true);
                    if (!TrafficCamerasView.this.valid) {
                        return;
                    }
                    if (LocationManager.getInstance().getCurrentLocation() != null && camera != null) {
                        TrafficCamerasView.this.nameView.setText(camera.getName());
                        // One-based: index 0 of 3 cameras reads 1/3.
                        TrafficCamerasView.this.countView.setText(Integer.toString(TrafficCamerasView.this.cameraIndex + 1) + "/" + Integer.toString(TrafficCamerasView.this.cameras.length));
                        TrafficCamerasView.this.countView.setGravity(5);
                        TrafficCamerasView.this.nameView.setVisibility(VISIBLE);
                        TrafficCamerasView.this.countView.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    private void loadCamera(final TrafficCamera camera) {
        LocationManager.getInstance().getCurrentLocation();
        // Sets the static URL directly; with no cameras, the empty state is shown instead.
        if (this.cameras != null && this.cameras.length > 0) {
            this.imageSwitchView.setImageUrl(camera.getStaticUrl());
        } else {
            setUpEmpty(this.cameras);
        }
    }

    private boolean showNextCamera() {
        if (this.transitioning) {
            return false;
        }
        if (this.cameras == null || this.cameras.length <= 0) {
            return false;
        }
        this.transitioning = true;
        this.lastAction = Action.NEXT_CAMERA;
        // Wraps forward: index 2 of 3 goes to 0.
        this.cameraIndex = (this.cameraIndex + 1) % this.cameras.length;
        loadCamera(this.cameras[this.cameraIndex]);
        return true;
    }

    private boolean showPreviousCamera() {
        if (this.transitioning) {
            return false;
        }
        if (this.cameras == null || this.cameras.length <= 0) {
            return false;
        }
        this.lastAction = Action.PREV_CAMERA;
        this.cameraIndex--;
        // Wraps backward: index 0 of 3 becomes 2.
        if (this.cameraIndex < 0) {
            this.cameraIndex += this.cameras.length;
        }
        this.transitioning = true;
        loadCamera(this.cameras[this.cameraIndex]);
        return true;
    }

    private void setImageHidden(boolean toggleMe) {
        this.imageSwitchView.setVisibility(toggleMe ? 4 : 0);
    }

    /**
     * Runs after a forward slide: it queues the info refresh, hides the image until onImageLoaded
     * shows it, and frees the previous camera, so index 0 of 3 frees index 2.
     */
    private synchronized void releasePreviousCameraImages() {
        updateCameraInfo();
        setImageHidden(true);
        int prevIndex = this.cameraIndex - 1;
        if (prevIndex < 0) {
            prevIndex += this.cameras.length;
        }
        this.cameras[prevIndex].releaseImages();
    }

    /**
     * Runs after a backward slide, where the camera just left is the next one: index 2 of 3 frees
     * index 0.
     */
    private synchronized void releaseNextCameraImages() {
        setImageHidden(true);
        updateCameraInfo();
        this.cameras[(this.cameraIndex + 1) % this.cameras.length].releaseImages();
    }
}
