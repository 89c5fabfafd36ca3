/*
 * Displays live cameras one at a time, with swipe navigation, an optional play/pause loop over
 * each camera's image sequence, and a timestamp parsed from image URLs. setUpCameras picks the
 * starting index and calls loadCamera. loadCamera queues a CameraDataRequest with this view as
 * listener and shows the camera's static image; onRequestComplete later preloads the sequence and
 * shows or hides the controls. A swipe moves cameraIndex with wraparound and sets transitioning
 * until onImageLoaded clears it, and onSlideEnd frees the images of the camera just left. Play
 * starts an Animator thread that steps through the images and posts progress to the handler;
 * clearing valid in onDestroyView turns pending posts into no-ops.
 */
package com.aws.android.spotlight.ui.cameras;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.android.R;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseActivity;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.CameraDataRequest;
import com.aws.android.view.views.ImageSwitchView;
import com.aws.android.view.views.WeatherBugTextView;

import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;

public class CamerasView extends RelativeLayout implements RequestListener, CameraControlView.CameraControlListener, ImageSwitchView.ImageSwitchViewListener {
    /**
     * Direction of the most recent accepted swipe; onSlideEnd reads it to decide which
     * neighbouring camera's images to release.
     */
    private Action lastAction;
    private static final String TAG = "CamerasView";
    private ImageSwitchView imageSwitchView;
    private Bitmap cachedBitmap;
    private WeatherBugTextView nameView;
    private WeatherBugTextView countView;
    private WeatherBugTextView locationView;
    private CameraControlView controlView;
    private WeatherBugTextView unavailableView;
    private Animator animator;
    /**
     * Counts swipe attempts since onResume reset it to 1, including attempts refused during a
     * transition; onPause treats a value above 1 as the user having swiped.
     */
    private int swipeCount;
    Context context;
    /**
     * Minimum gap in milliseconds between page-count events, read once in the constructor from
     * PreferencesManager.
     */
    private long pageCountIntervalMs;
    private long lastPageCountTime;
    /**
     * Created on the thread that constructs the view, so posted runnables run there; the Animator
     * thread and request callbacks go through it to touch views.
     */
    private final Handler handler = new Handler();
    private final String swipedPrefKey = "swiped_camera";
    private final String cameraIndexKey = "LcameraIndex";
    private Camera[] cameras;
    /**
     * Position in cameras of the camera on screen, kept within 0..length-1 by the wraparound in
     * the show methods and the clamp in setUpCameras.
     */
    private int cameraIndex = 0;
    /**
     * Set by an accepted swipe and cleared in onImageLoaded's posted runnable; while it is set,
     * further swipes are refused.
     */
    private boolean transitioning = false;
    /**
     * Cleared by onDestroyView so that runnables already posted to the handler return without
     * touching views.
     */
    private boolean valid = true;
    /**
     * Set by onRestoreInstanceState so the next setUpCameras keeps the restored index instead of
     * choosing the preferred camera; that call then clears it.
     */
    private boolean restoringIndex = false;
    /**
     * Image in the current camera's sequence that the Animator is showing; it counts down from the
     * last image to 0 and then wraps.
     */
    private int imageIndex = 0;
    /**
     * True from playClicked until pauseClicked, reset or onPause clears it.
     */
    private boolean playing = false;
    enum Action {
        NEXT_CAMERA,
        PREV_CAMERA
    }

    /**
     * Linear search by id; an id that is not in the list yields 0, the first camera, rather than a
     * not-found marker.
     */
    private int indexOfCamera(String cameraId) {
        for (int i = 0; i < this.cameras.length; i++) {
            if (this.cameras[i].getId().equals(cameraId)) {
                return i;
            }
        }
        return 0;
    }

    private void updateCameraInfo() {
        final Camera camera;
        // Parses the timestamp from the first sequence image on the calling thread, then posts the
        // text updates to the handler so they run on its thread even when called from a request
        // callback.
        if (this.cameras != null && (camera = this.cameras[this.cameraIndex]) != null) {
            setTimeStamp(camera.getImageURL(0));
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Runs before the valid check, so swiping is re-enabled whether or not the
                    // view has been destroyed since the post.
                    CamerasView.this.imageSwitchView.setEnabled(true);
                    if (!CamerasView.this.valid) {
                        return;
                    }
                    CamerasView.this.preloadImages();
                    // Name, location and count text are refreshed only when a current location
                    // exists; otherwise the previous text remains.
                    if (LocationManager.getInstance().getCurrentLocation() != null) {
                        if (CamerasView.this.nameView != null) {
                            CamerasView.this.nameView.setText(camera.getName());
                        }
                        if (CamerasView.this.locationView != null) {
                            CamerasView.this.locationView.setText(camera.getCity() + " " + camera.getState());
                        }
                        if (CamerasView.this.countView != null) {
                            // One-based: index 2 of 7 cameras reads 3/7.
                            CamerasView.this.countView.setText(Integer.toString(CamerasView.this.cameraIndex + 1) + "/" + Integer.toString(CamerasView.this.cameras.length));
                        }
                    }
                }
            });
        }
    }

    private void loadCamera(final Camera camera) {
        // The data request is queued only when a location is known, and its result arrives later
        // in onRequestComplete; the static image below is shown either way.
        Location currentLocation = LocationManager.getInstance().getCurrentLocation();
        if (currentLocation != null) {
            DataManager dataManager = DataManager.getInstance();
            try {
                CameraDataRequest request = new CameraDataRequest(this, currentLocation, camera);
                dataManager.addRequest(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // reset stops any running animation and rewinds imageIndex before the new camera's image
        // replaces the old one.
        reset();
        setTimeStamp(camera.getStaticUrl());
        this.imageSwitchView.setImageUrl(camera.getStaticUrl());
    }

    private void setBusy(boolean bool) {
    }

    private void preloadImages() {
        Camera camera;
        // Nothing is preloaded until the data request has filled in the camera's image URLs.
        if (this.cameras == null || (camera = this.cameras[this.cameraIndex]) == null || camera.getImageUrls() == null) {
            return;
        }
        if (getVisibility() == 0) {
            // Each sequence URL is handed to loadImageUrl in order; the loop is skipped entirely
            // when the visibility check fails.
            for (String url : camera.getImageUrls()) {
                this.imageSwitchView.loadImageUrl(url);
            }
        }
    }

    private boolean showNextCamera() {
        if (this.transitioning) {
            return false;
        }
        if (this.cameras != null) {
            // transitioning is set before loadCamera, so a second swipe that arrives during the
            // load is refused.
            this.transitioning = true;
            this.lastAction = Action.NEXT_CAMERA;
            // Wraps forward: index 4 of 5 cameras goes to 0.
            this.cameraIndex = (this.cameraIndex + 1) % this.cameras.length;
            this.cachedBitmap = null;
            loadCamera(this.cameras[this.cameraIndex]);
            return true;
        }
        return false;
    }

    private boolean showPreviousCamera() {
        if (this.transitioning) {
            return false;
        }
        if (this.cameras != null) {
            this.lastAction = Action.PREV_CAMERA;
            // Wraps backward: index 0 of 5 cameras becomes -1 and then 4.
            this.cameraIndex--;
            if (this.cameraIndex < 0) {
                this.cameraIndex += this.cameras.length;
            }
            this.cachedBitmap = null;
            this.transitioning = true;
            loadCamera(this.cameras[this.cameraIndex]);
            return true;
        }
        return false;
    }

    /**
     * Runs when a forward slide ends: it refreshes the info for the new camera and frees the
     * images of the camera before it, so index 0 with 5 cameras frees index 4.
     */
    private synchronized void releasePreviousCameraImages() {
        setBusy(true);
        updateCameraInfo();
        int prevIndex = this.cameraIndex - 1;
        if (prevIndex < 0) {
            prevIndex += this.cameras.length;
        }
        this.cameras[prevIndex].releaseImages();
    }

    /**
     * Runs when a backward slide ends: the camera just left is the next one, so index 4 of 5 frees
     * index 0.
     */
    private synchronized void releaseNextCameraImages() {
        setBusy(true);
        updateCameraInfo();
        this.cameras[(this.cameraIndex + 1) % this.cameras.length].releaseImages();
    }

    /**
     * Extracts the 12-character MMddyyyyHHmm stamp that sits just before an _s.jpg or _l.jpg
     * suffix and passes the parsed date to the control view.
     */
    private void setTimeStamp(String str) {
        if (str != null) {
            int index = str.indexOf("_s.jpg");
            // _s.jpg is used when both suffixes appear; if neither appears, index stays -1.
            if (index >= 0) {
                index = str.indexOf("_s.jpg");
            } else if (str.indexOf("_l.jpg") >= 0) {
                index = str.indexOf("_l.jpg");
            }
            // With the suffix at position 40 the stamp is characters 28 to 39. A missing suffix,
            // or a suffix at position 12 or less, makes start <= 0, and the method returns.
            int start = index - 12;
            if (start <= 0 || start >= index) {
                return;
            }
            String stampString = str.substring(start, index);
            try {
                // A stamp that does not parse is ignored, and the previous timestamp stays on
                // screen.
                this.controlView.setTimeStamp(new SimpleDateFormat("MMddyyyyHHmm").parse(stampString));
            } catch (Exception e) {
            }
        }
    }

    public int getCameraIndex() {
        return this.cameraIndex;
    }

    @Override
    public boolean isAnimated() {
        // Animation is offered only when there is more than one camera.
        return this.cameras != null && this.cameras.length > 1;
    }

    @Override
    public boolean isPlaying() {
        return this.playing;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public synchronized boolean canGoNext() {
        // A swipe stops a running Animator. playing itself is cleared only by the reset inside
        // loadCamera, which runs only when the swipe is accepted.
        if (this.playing) {
            this.animator.stopRunning();
            this.animator.interrupt();
        }
        this.swipeCount++;
        return showNextCamera();
    }

    @Override // com.aws.android.view.views.ImageSwitchView.ImageSwitchViewListener
    public void onImageShown() {
        // Throttles page-count events: with a 60000 ms interval and the last event at 10000 ms, an
        // image shown at 50000 ms sends nothing and one shown at 80000 ms sends an event. The
        // context must be a BaseActivity, or the casts throw.
        if (System.currentTimeMillis() - this.lastPageCountTime > this.pageCountIntervalMs) {
            ((SpriteApplication)((Activity) this.context).getApplication()).setPageActivity((BaseActivity) this.context);
            DataManager.getInstance().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, "CamerasFragment");
            this.lastPageCountTime = System.currentTimeMillis();
        }
    }

    @Override // com.aws.android.view.views.ImageSwitchView.ImageSwitchViewListener
    public void onSlideEnd() {
        // Which camera's images are freed depends on the direction of the last swipe.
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
        // Cleared first so that any runnable already queued on the handler becomes a no-op.
        this.valid = false;
        if (this.animator != null) {
            this.animator.stopRunning();
            this.animator.interrupt();
        }
        // Posted code checks controlView for null, so nulling it here keeps late runnables off the
        // detached control.
        this.controlView.setListener(null);
        this.controlView = null;
        if (this.cachedBitmap != null) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
        this.imageSwitchView.setListener(null);
        this.imageSwitchView.setImageUrl(null);
        // Every camera frees its images, not only the neighbours of the current one.
        if (this.cameras != null) {
            for (int i = 0; i < this.cameras.length; i++) {
                this.cameras[i].releaseImages();
            }
        }
    }

    @Override // com.aws.android.view.views.ImageSwitchView.ImageSwitchViewListener
    public void onImageLoaded() {
        // Posted so that transitioning is cleared on the handler's thread, whichever thread
        // reports the load.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CamerasView.this.transitioning = false;
                CamerasView.this.setBusy(false);
            }
        });
    }

    public void onLocationChange(Location loc) {
    }

    public void onPause() {
        // Stops playback and then refreshes the play button to match.
        if (this.animator != null) {
            this.animator.stopRunning();
            this.animator.interrupt();
        }
        this.playing = false;
        if (this.controlView != null) {
            this.controlView.refreshButton();
        }
        // swipeCount starts at 1 in onResume, so a value above 1 means at least one swipe since
        // then; the flag is written under the same key as swipedPrefKey.
        if (this.swipeCount > 1) {
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putBoolean("swiped_camera", true).apply();
        }
    }

    @Override
    // com.aws.android.lib.request.RequestListener
    public void onRequestComplete(Request paramRequest) {
        // Only camera data results matter here; the request's camera decides whether there is a
        // sequence to play.
        if (paramRequest instanceof CameraDataRequest) {
            CameraDataRequest request = (CameraDataRequest) paramRequest;
            if (request != null) {
                // More than one image means a playable sequence, so it is preloaded, the controls
                // are shown and the info is refreshed. Otherwise the controls are hidden.
                if (request.getCamera().getMaxImageCount() > 1) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CamerasView.this.valid) {
                                return;
                            }
                            CamerasView.this.preloadImages();
                            if (CamerasView.this.controlView != null) {
                                CamerasView.this.controlView.setVisibility(VISIBLE);
                                CamerasView.this.updateCameraInfo();
                            }
                        }
                    });
                } else {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CamerasView.this.valid) {
                                return;
                            }
                            if (CamerasView.this.controlView != null) {
                                CamerasView.this.controlView.setVisibility(INVISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // The index is restored as it was saved; setUpCameras resets it to 0 if the new list
            // is shorter.
            this.cameraIndex = bundle.getInt("LcameraIndex");
            this.restoringIndex = true;
        }
    }

    public void onResume() {
        // Starts at 1 so that onPause's greater-than-1 test needs at least one swipe after
        // resuming.
        this.swipeCount = 1;
    }

    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("LcameraIndex", this.cameraIndex);
    }

    @Override
    public void pauseClicked() {
        // Same throttled page-count event as onImageShown, but without setting the page activity.
        if (System.currentTimeMillis() - this.lastPageCountTime > this.pageCountIntervalMs) {
            DataManager.getInstance().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, "CamerasFragment");
            this.lastPageCountTime = System.currentTimeMillis();
        }
        // Only stopRunning is called here, with no interrupt, so the Animator exits at its next
        // loop check, at the latest after its current 500 ms sleep.
        this.playing = false;
        if (this.animator != null) {
            this.animator.stopRunning();
        }
    }

    @Override
    public void playClicked() {
        if (System.currentTimeMillis() - this.lastPageCountTime > this.pageCountIntervalMs) {
            DataManager.getInstance().getEventNotifier().sendEventForSite(EventType.PAGE_COUNT_EVENT, "CamerasFragment");
            this.lastPageCountTime = System.currentTimeMillis();
        }
        // If the camera has no sequence URL yet, a data request is queued first. The Animator
        // starts anyway and skips null URLs until they arrive.
        Camera camera = this.cameras[this.cameraIndex];
        if (camera.getImageURL(0) == null) {
            Location currentLocation = LocationManager.getInstance().getCurrentLocation();
            if (currentLocation != null) {
                DataManager dataManager = DataManager.getInstance();
                try {
                    CameraDataRequest request = new CameraDataRequest(this, currentLocation, camera);
                    dataManager.addRequest(request);
                } catch (Exception e) {
                    LogImpl.getLog().log("Camera View - " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        this.playing = true;
        // A new thread is created for each play, since a Java Thread cannot be started twice.
        this.animator = new Animator();
        this.animator.start();
    }

    @Override
    public synchronized boolean canGoPrevious() {
        if (this.playing) {
            this.animator.stopRunning();
            this.animator.interrupt();
        }
        this.swipeCount++;
        return showPreviousCamera();
    }

    public void reset() {
        // Stops playback and rewinds to the first image; the control reset is posted and skipped
        // once the view is invalid.
        this.playing = false;
        if (this.animator != null) {
            this.animator.stopRunning();
            this.animator.interrupt();
        }
        this.imageIndex = 0;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!CamerasView.this.valid) {
                    return;
                }
                if (CamerasView.this.controlView != null) {
                    CamerasView.this.controlView.resetProgressBar();
                    CamerasView.this.controlView.refreshButton();
                }
            }
        });
    }

    /**
     * Clamping the index to 0 when it is out of range covers both a stale restored index and a
     * shorter list. A null array skips the clamp and shows the unavailable state.
     */
    public void setUpCameras(Camera[] c) {
        this.cameras = c;
        this.imageIndex = 0;
        // Unless an index is being restored, the current location's preferred camera chooses the
        // start; with no location or no preference, the first camera is used.
        if (!this.restoringIndex) {
            Location currentLocation = LocationManager.getInstance().getCurrentLocation();
            if (currentLocation != null && currentLocation.getPreferredCameraId() != null) {
                this.cameraIndex = indexOfCamera(currentLocation.getPreferredCameraId());
            } else {
                this.cameraIndex = 0;
            }
        }
        this.restoringIndex = false;
        if (this.cameras != null && this.cameraIndex >= this.cameras.length) {
            this.cameraIndex = 0;
        }
        // An empty array, like null, leads to the unavailable state.
        if (this.cameras != null && this.cameras.length > 0) {
            setUpEmpty(false);
            loadCamera(this.cameras[this.cameraIndex]);
            updateCameraInfo();
            return;
        }
        setUpEmpty(true);
    }

    public void setUpEmpty(final boolean toggleMe) {
        // Needs all six views bound; if any of them is null, nothing happens.
        if (this.controlView == null || this.locationView == null || this.nameView == null || this.countView == null || this.unavailableView == null || this.imageSwitchView == null) {
            return;
        }
        // true hides the info and controls, shows the unavailable message, and clears and disables
        // the image; false shows the info and controls and hides the message without touching the
        // image.
        if (toggleMe) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (CamerasView.this.controlView != null) {
                        CamerasView.this.controlView.setVisibility(INVISIBLE);
                    }
                    if (CamerasView.this.locationView != null) {
                        CamerasView.this.locationView.setVisibility(INVISIBLE);
                    }
                    if (CamerasView.this.nameView != null) {
                        CamerasView.this.nameView.setVisibility(INVISIBLE);
                    }
                    if (CamerasView.this.countView != null) {
                        CamerasView.this.countView.setVisibility(INVISIBLE);
                    }
                    if (CamerasView.this.unavailableView != null) {
                        CamerasView.this.unavailableView.setVisibility(VISIBLE);
                    }
                    if (CamerasView.this.imageSwitchView != null) {
                        CamerasView.this.imageSwitchView.setImageUrl(null);
                        CamerasView.this.imageSwitchView.setEnabled(false);
                    }
                }
            });
        } else {
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (CamerasView.this.controlView != null) {
                        CamerasView.this.controlView.setVisibility(VISIBLE);
                    }
                    if (CamerasView.this.locationView != null) {
                        CamerasView.this.locationView.setVisibility(VISIBLE);
                    }
                    if (CamerasView.this.nameView != null) {
                        CamerasView.this.nameView.setVisibility(VISIBLE);
                    }
                    if (CamerasView.this.countView != null) {
                        CamerasView.this.countView.setVisibility(VISIBLE);
                    }
                    if (CamerasView.this.unavailableView != null) {
                        CamerasView.this.unavailableView.setVisibility(INVISIBLE);
                    }
                }
            });
        }
    }

    public void setupCameraTileViews() {
        // Compact binding: the count and location views are not looked up and stay null, which
        // updateCameraInfo tolerates, and the timestamp label is hidden.
        this.imageSwitchView = (ImageSwitchView)findViewById(R.id.camImageView);
        this.imageSwitchView.setListener( this);
        this.nameView = (WeatherBugTextView)findViewById(R.id.cameraName);
        this.controlView = (CameraControlView)findViewById(R.id.cameraControlView);
        ((TextView) this.controlView.findViewById(R.id.timestamp)).setVisibility(INVISIBLE);
        this.unavailableView = (WeatherBugTextView) findViewById(R.id.cameraNotAvailableTextView);
        this.controlView.setListener(this);
    }

    public void setupViews() {
        // Full binding of all six views. This or setupCameraTileViews must run before cameras are
        // set up, because loadCamera and the show methods use imageSwitchView without a null
        // check.
        this.imageSwitchView = (ImageSwitchView)findViewById(R.id.camImageView);
        this.imageSwitchView.setListener( this);
        this.nameView = (WeatherBugTextView)findViewById(R.id.cameraName);
        this.countView = (WeatherBugTextView)findViewById(R.id.cameraCount);
        this.locationView = (WeatherBugTextView)findViewById(R.id.cameraLocation);
        this.controlView = (CameraControlView)findViewById(R.id.cameraControlView);
        this.unavailableView = (WeatherBugTextView) findViewById(R.id.cameraNotAvailableTextView);
        this.controlView.setListener(this);
    }

    @Override
    public void updateView() {
    }

    public CamerasView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.pageCountIntervalMs = PreferencesManager.getInstance().getPageCountInterval();
    }

    /**
     * Playback thread that shows the current camera's images from the last index down to 0 and
     * repeats, pausing 500 ms per step, until stopRunning or an interrupt during sleep.
     */
    class Animator extends Thread {
        /**
         * volatile, so that the flag set from another thread is seen by this thread's loop.
         */
        private volatile boolean running = true;

        public Animator() {
        }

        public void stopRunning() {
            this.running = false;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            if (CamerasView.this.imageSwitchView == null) {
                return;
            }
            // cameras and cameraIndex are read once here; later swipes stop this thread rather
            // than switching cameras under it.
            if (CamerasView.this.cameras != null && CamerasView.this.cameras.length > 0 && CamerasView.this.cameras.length > CamerasView.this.cameraIndex) {
                Camera camera = CamerasView.this.cameras[CamerasView.this.cameraIndex];
                if (camera == null) {
                    return;
                }
                final int maxImages = camera.getMaxImageCount();
                // Starts at the last image: with 5 images, the indices shown are 4, 3, 2, 1, 0,
                // then 4 again.
                CamerasView.this.imageIndex = maxImages - 1;
                CamerasView.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!CamerasView.this.valid || !Animator.this.running) {
                            return;
                        }
                        if (CamerasView.this.controlView != null) {
                            CamerasView.this.controlView.setProgressMax(maxImages);
                        }
                    }
                });
                while (this.running) {
                    final String url = camera.getImageURL(CamerasView.this.imageIndex);
                    if (url != null) {
                        CamerasView.this.imageSwitchView.setImageUrl(url);
                        final String currentUrl = camera.getImageURL(CamerasView.this.imageIndex);
                        // The latch makes this thread wait until the posted progress update has
                        // run, so the update reads imageIndex before the loop changes it.
                        final CountDownLatch latch = new CountDownLatch(1);
                        CamerasView.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!CamerasView.this.valid) {
                                    latch.countDown();
                                    return;
                                }
                                try {
                                    if (CamerasView.this.controlView != null) {
                                        // Progress counts up as the index counts down: with 5
                                        // images, index 4 gives 0 and index 0 gives 4.
                                        CamerasView.this.controlView.setProgress(maxImages - CamerasView.this.imageIndex - 1);
                                        CamerasView.this.setTimeStamp(currentUrl);
                                    }
                                } finally {
                                    // Counted down in finally so that an exception in the update
                                    // cannot leave the thread waiting forever.
                                    latch.countDown();
                                }
                            }
                        });
                        try {
                            latch.await();
                        } catch (InterruptedException iE) {
                            if (LogImpl.getLog().isLoggingEnabled()) {
                                iE.printStackTrace();
                            }
                        }
                        if (CamerasView.this.imageIndex == 0) {
                            // From 0 the index jumps to maxImages so that the decrement lands on
                            // the last image: with 5 images, 0 becomes 5 and then 4.
                            CamerasView.this.imageIndex = maxImages;
                        }
                        CamerasView.this.imageIndex = (CamerasView.this.imageIndex - 1) % camera.getMaxImageCount();
                    }
                    try {
                        sleep(500L);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep ends the thread at once.
                        return;
                    }
                }
            }
        }
    }
}
