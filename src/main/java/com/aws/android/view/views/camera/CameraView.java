/*
 * Shows a swipeable viewer for web-camera images near the current location, with a play/step
 * control, a title bar and a prompt for saving the shown frame to the device gallery. A
 * CameraDataRequest for the current camera goes to the DataManager, and onRequestComplete turns
 * its results into the first still image and then into a count of loaded animation frames. Once
 * the first image is up, requests for the neighbouring cameras are prefetched, so a slide
 * animation started by switchToNextCamera or switchToPrevCamera can end in showNextCamera or
 * showPrevCamera, which rotate the prev/current/next camera and request fields. Work from request
 * callbacks and worker threads reaches the child views through a Handler, and playback runs on an
 * inner Animator thread.
 */
package com.aws.android.view.views.camera;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.aws.android.event.input.InputAcceptedEvent;
import com.aws.android.event.input.InputCancelledEvent;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.storage.SavedLocationUpdatedEvent;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.views.InputView;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.camera.Camera;
import com.aws.android.lib.device.ImageImpl;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.CameraDataRequest;
import com.facebook.android.R;

import java.io.OutputStream;

/**
 * Acts as an EventReceiver for location and input events, as a RequestListener for camera data,
 * and as the listener of its own slide-out animations.
 */
public class CameraView extends AbsoluteLayout implements EventReceiver,
        RequestListener, Animation.AnimationListener {
    /**
     * Base text size for the status message; the constructor multiplies it by the screen factor
     * from PreferencesManager.
     */
    private static final int TEXT_SIZE = 20;
    private CameraImageView imageView;
    private TextView messageView;
    private CameraTitleView titleView;
    private CameraControlView controlView;

    /**
     * Indeterminate, non-cancelable dialog shown while a frame is written to the gallery;
     * onDestroy sets it to null.
     */
    private ProgressDialog captureBusy;

    /**
     * Created during construction, so it posts to the Looper of the thread that builds the view;
     * every Runnable in this class that touches child views goes through it.
     */
    private final Handler handler = new Handler();

    /**
     * The playback thread most recently started by playClicked; stopping it only clears its loop
     * flag.
     */
    private Animator animator;

    /**
     * True between playClicked and a stop, pause, clear or camera switch; isPlaying reports it.
     */
    private boolean animating;

    /**
     * Guards writes to position shared by the button handlers and the Animator thread.
     */
    private Object positionLock = new Object();

    /**
     * Index of the frame shown for currentCamera, from 0 to getMaxImageCount() - 1.
     */
    private int position;
    /**
     * Number of frames of currentCamera known to be loaded; getNextPos will not step past it until
     * it reaches the camera's maximum.
     */
    private int numberAnimatedImages;

    /**
     * Set when the user swiped toward a neighbour whose prefetch was still in flight, so its
     * completion callback finishes the switch.
     */
    private boolean waitingForNext;
    private boolean waitingForPrev;
    /**
     * True while the current camera still lacks frames; playClicked uses it to resubmit
     * cameraRequest at most once, and isReadyToStep reports its negation.
     */
    private boolean needRemainingImages;

    /**
     * Camera being shown, taken from cameraRequest when it completes or rotated in from a
     * neighbour.
     */
    private Camera currentCamera;
    private CameraDataRequest cameraRequest;

    private InputView inputView;

    /**
     * Prefetched neighbours are held in nextCamera/nextCameraRequest and
     * prevCamera/prevCameraRequest, and showNextCamera and showPrevCamera rotate all three slots
     * so they keep matching the cameras they describe.
     */
    private Camera nextCamera;
    private CameraDataRequest nextCameraRequest;
    private boolean multipleImages;

    /**
     * Camera id targeted by the last swipe; onAnimationEnd passes it to getFirstImage when neither
     * direction flag is set.
     */
    private String cameraId = null;
    /**
     * Direction of the pending slide-out; onAnimationEnd reads these to choose which show method
     * runs.
     */
    private boolean isNextCamera;
    private boolean isPrevCamera;
    /**
     * Counts of neighbour requests in flight, raised when one is submitted and lowered in
     * onRequestComplete on success or error.
     */
    private int prevRequestCount;
    private int nextRequestCount;

    private Camera prevCamera;
    private CameraDataRequest prevCameraRequest;

    /**
     * Builds the child views and the save dialog, then registers for events; no camera data is
     * requested here, and the first request comes from reset or a slide that ends with no
     * direction flag set.
     */
    public CameraView(final Context context) {
        super(context);
        setBackgroundResource(R.drawable.weatherbug_blue);

        // The dialog title and message come from string resources, so the dialog needs no more
        // setup before captureBusy.show() later.
        captureBusy = new ProgressDialog(context);
        captureBusy.setTitle(context.getString(R.string.app_name));
        captureBusy.setMessage(context
                .getString(com.aws.android.lib.R.string.screenshot_saving));
        captureBusy.setIndeterminate(true);
        captureBusy.setCancelable(false);

        isNextCamera = false;
        isPrevCamera = false;
        prevRequestCount = 0;
        nextRequestCount = 0;
        waitingForNext = false;
        waitingForPrev = false;
        position = 0;

        animating = false;
        // Starts out assuming an animated camera until a loaded camera reports fewer than two
        // images.
        multipleImages = true;

        // Children are added image, message, title, controls, then the input prompt, so later ones
        // are drawn over earlier ones and all fill the whole layout at 0,0.
        imageView = new CameraImageView(context, this);
        imageView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
        addView(imageView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(PreferencesManager.getScreenFactor()
                * TEXT_SIZE);
        messageView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
        addView(messageView);

        titleView = new CameraTitleView(context, this);
        titleView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
        addView(titleView);

        controlView = new CameraControlView(context, this);
        controlView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
        addView(controlView);

        inputView = new InputView(context);
        inputView.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
        // The name prompt stays hidden until heartClicked shows it over the other views.
        inputView.setVisibility(INVISIBLE);

        inputView.setTitleText(getContext().getString(
                com.aws.android.lib.R.string.camera_name_prompt));
        inputView.setAcceptText(getContext().getString(R.string.save));
        inputView.setCancelText(getContext().getString(R.string.cancel));

        addView(inputView);

        prevCamera = null;
        nextCamera = null;

        currentCamera = null;

        // Must be paired with the removeEventReceiver call in onDestroy, or the generator keeps a
        // reference to this view.
        EventGenerator.getGenerator().addEventReceiver(this);
    }

    /**
     * destroy should be sent from Activity's onDestroy
     */
    public void onDestroy() {
        // Cancels the current request and stops playback before the control view is torn down and
        // the receiver is unregistered.
        clearImage();
        controlView.onDestroy();
        // Any later handleEvent save path that posts captureBusy.show() relies on this field, so
        // onDestroy must come last in the view's life.
        captureBusy = null;
        EventGenerator.getGenerator().removeEventReceiver(this);
    }

    /**
     * Request to get the first image for the current location
     */
    private void getFirstImage() {
        getFirstImage(null);
    }

    /**
     * Request to get an image
     * 
     * @param cameraId
     *            if not null,to get the image with specific cameraId
     */
    private void getFirstImage(final String cameraId) {
        // Shows the loading text at once; if no location is known and saved locations exist,
        // nothing else replaces it here.
        handler.post(new Runnable() {
            public void run() {
                messageView
                        .setText(com.aws.android.lib.R.string.camera_loading);
            }
        });

        // Cleared first so a request that is still completing no longer matches cameraRequest in
        // onRequestComplete and is ignored.
        cameraRequest = null;

        Location currentLocation = LocationManager.getManager()
                .getCurrentLocation();

        // A null cameraId asks for the default camera of the location; a non-null one asks for a
        // specific camera.
        if (currentLocation != null) {

            DataManager dataManager = DataManager.getManager();

            try {
                // Resets frame bookkeeping for the new camera before the request is submitted, so
                // completions count from zero.
                numberAnimatedImages = 0;
                needRemainingImages = true;
                cameraRequest = new CameraDataRequest(this, currentLocation,
                        cameraId);

                dataManager.addRequest(cameraRequest);
            } catch (Exception e) {
                handler.post(new Runnable() {
                    public void run() {
                        messageView
                                .setText(com.aws.android.lib.R.string.camera_none);
                    }
                });
            }
        } else {
            if (LocationManager.getManager().getNumOfSavedLocations() == 0) {

                handler.post(new Runnable() {
                    public void run() {
                        // TODO Show a message that tells the user to pick a
                        // location in options
                        messageView.setText("");
                    }
                });
            }
        }
    }

    /**
     * Update the image shown on the screen
     */
    private void refreshImage() {
        // Reads the frame at position and shows it only if it is an ImageImpl; the instanceof
        // check also rejects null, so missing frames leave the old bitmap on screen.
        ImageInterface image = currentCamera.getImage(position);

        if (image != null && image instanceof ImageImpl) {
            imageView.setImage(((ImageImpl) image).getBitmap());

            // Primary progress is the 1-based frame over the maximum; position 2 of 10 frames
            // gives 3 / 10 = 0.3.
            controlView.setPrimaryPercentage((double) (position + 1)
                    / (double) currentCamera.getMaxImageCount());
        }
    }
    
    /**
     * Switch to previous camera
     */
    public void switchToPrevCamera() {
        // Does nothing unless a previous camera id exists; the actual switch happens later in
        // onAnimationEnd.
        if (currentCamera != null && currentCamera.getPrev() != null) {
            cameraId = currentCamera.getPrev();

            // Direction flags are set before the animation starts, because onAnimationEnd is the
            // only place that reads them.
            controlView.reset();
            isNextCamera = false;
            isPrevCamera = true;

            // Slides the image one view width to the right over 500 ms, accelerating, and reports
            // the end to this view's onAnimationEnd.
            TranslateAnimation fadeOut = new TranslateAnimation(0, getWidth(),
                    0, 0);
            fadeOut.setAnimationListener(this);
            fadeOut.setFillBefore(true);
            fadeOut.setDuration(500);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            imageView.startAnimation(fadeOut);
        }
    }

    /**
     * Completes a switch to the previous camera if its data and bitmap were prefetched; otherwise
     * starts a fetch or waits for the one in flight.
     */
    private void showPrevCamera() {
        // Both the prefetched Camera and the bitmap handed to imageView.setPrevImage are needed
        // before the swap.
        if (prevCamera != null && imageView.getPrevImage() != null) {
            // Playback of the old camera is stopped so the Animator does not keep stepping
            // position over the new camera's frames.
            if (animating && animator != null) {
                animator.stopAnimating();
            }
            animating = false;
            controlView.reset();

            handler.post(new Runnable() {
                public void run() {
                    titleView.setVisibility(VISIBLE);
                    titleView.enablePrevCamButton();
                    controlView.setEnabled(true);
                    messageView.setVisibility(INVISIBLE);
                    imageView.switchToPrevImage();
                }
            });

            isPrevCamera = false;

            // Rotates right: the old current becomes next, the prefetched previous becomes
            // current, and the previous slot is emptied for a new prefetch.
            nextCamera = currentCamera;
            currentCamera = prevCamera;
            prevCamera = null;

            // Requests rotate with the cameras so onRequestComplete keeps matching later
            // completions to the right slot.
            nextCameraRequest = cameraRequest;
            cameraRequest = prevCameraRequest;
            prevCameraRequest = null;

            titleView.setLocation(currentCamera.getName());

            if (currentCamera.getNext() != null) {
                titleView.setHasNextCamera(true);
            } else {
                titleView.setHasNextCamera(false);
            }

            // A camera with fewer than two images is treated as a still, which isAnimated reports
            // to callers.
            if (currentCamera != null && currentCamera.getMaxImageCount() < 2) {
                multipleImages = false;
            } else {
                multipleImages = true;
            }

            position = 0;

            // Frames already held by the prefetched camera count as loaded; if that equals the
            // maximum, the buffer bar is shown full and play will not resubmit the request.
            numberAnimatedImages = currentCamera.getImageCount();

            if (currentCamera.getImageCount() == currentCamera
                    .getMaxImageCount()) {
                needRemainingImages = false;

                controlView.setSecondaryPercentage(1.0);
            } else {
                needRemainingImages = true;
            }

            waitingForPrev = false;

            // Prefetches the new current camera's previous neighbour so another backward swipe can
            // complete immediately.
            getPrevCamera();
        } else if (prevRequestCount == 0) {
            getPrevCamera();
        } else {
            // A prefetch is in flight: the switch is deferred to its completion, and meanwhile
            // only the loading message is shown with the controls disabled.
            waitingForPrev = true;
            handler.post(new Runnable() {
                public void run() {
                    imageView.setVisibility(INVISIBLE);
                    titleView.setVisibility(INVISIBLE);
                    controlView.setEnabled(false);
                    messageView.setVisibility(VISIBLE);
                    messageView
                            .setText(com.aws.android.lib.R.string.camera_loading);
                }
            });
        }
    }

    /**
     * Switch to next camera
     */
    public void switchToNextCamera() {
        // Mirror of switchToPrevCamera toward the next camera id.
        if (currentCamera != null && currentCamera.getNext() != null) {
            cameraId = currentCamera.getNext();

            controlView.reset();
            isNextCamera = true;
            isPrevCamera = false;

            // Slides the image one view width to the left, the opposite direction of the
            // previous-camera slide.
            TranslateAnimation fadeOut = new TranslateAnimation(0,
                    -getWidth(), 0, 0);
            fadeOut.setAnimationListener(this);
            fadeOut.setFillBefore(true);
            fadeOut.setDuration(500);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            imageView.startAnimation(fadeOut);
        }
    }

    /**
     * Mirror of showPrevCamera: uses the bitmap from imageView.setNextImage and rotates the slots
     * left, with the old current becoming prevCamera.
     */
    private void showNextCamera() {
        if (nextCamera != null && imageView.getNextImage() != null) {
            if (animating && animator != null) {
                animator.stopAnimating();
            }
            animating = false;
            controlView.reset();

            handler.post(new Runnable() {
                public void run() {
                    titleView.setVisibility(VISIBLE);
                    titleView.enableNextCamButton();
                    controlView.setEnabled(true);
                    messageView.setVisibility(INVISIBLE);
                    imageView.switchToNextImage();
                }
            });

            isNextCamera = false;

            // Rotates left: the old current becomes previous, the prefetched next becomes current,
            // and the next slot is emptied for a new prefetch.
            prevCamera = currentCamera;
            currentCamera = nextCamera;
            nextCamera = null;

            prevCameraRequest = cameraRequest;
            cameraRequest = nextCameraRequest;
            nextCameraRequest = null;

            titleView.setLocation(currentCamera.getName());

            if (currentCamera.getPrev() != null) {
                titleView.setHasPrevCamera(true);
            } else {
                titleView.setHasPrevCamera(false);
            }

            if (currentCamera != null && currentCamera.getMaxImageCount() < 2) {
                multipleImages = false;
            } else {
                multipleImages = true;
            }

            position = 0;

            numberAnimatedImages = currentCamera.getImageCount();

            if (currentCamera.getImageCount() == currentCamera
                    .getMaxImageCount()) {
                needRemainingImages = false;

                controlView.setSecondaryPercentage(1.0);
            } else {
                needRemainingImages = true;
            }

            waitingForNext = false;

            // Prefetches the new current camera's next neighbour right away.
            getNextCamera();
        } else if (nextRequestCount == 0) {
            getNextCamera();
        } else {
            // The switch finishes in onRequestComplete once the in-flight next request completes
            // without error.
            waitingForNext = true;
            handler.post(new Runnable() {
                public void run() {
                    imageView.setVisibility(INVISIBLE);
                    titleView.setVisibility(INVISIBLE);
                    controlView.setEnabled(false);
                    messageView.setVisibility(VISIBLE);
                    messageView
                            .setText(com.aws.android.lib.R.string.camera_loading);
                }
            });
        }
    }

    /**
     * Prefetches the camera after currentCamera for the current location and tells the title bar
     * whether a next camera exists; nextRequestCount is raised before the request is built.
     */
    private void getNextCamera() {
        // With no next id the title bar is told there is no next camera and nothing is requested.
        if (currentCamera != null && currentCamera.getNext() != null) {
            titleView.setHasNextCamera(true);
            Location currentLocation = LocationManager.getManager()
                    .getCurrentLocation();

            DataManager dataManager = DataManager.getManager();

            try {
                // This counter tracks next requests in flight. It is decremented when a request
                // completes, with or without error.
                nextRequestCount++;
                nextCameraRequest = new CameraDataRequest(this, currentLocation,
                        currentCamera.getNext());
                dataManager.addRequest(nextCameraRequest);
            } catch (Exception e) {
                handler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        } else {
            titleView.setHasNextCamera(false);
        }
    }

    /**
     * Same as getNextCamera for the previous neighbour, keeping prevRequestCount and
     * prevCameraRequest.
     */
    private void getPrevCamera() {
        if (currentCamera != null && currentCamera.getPrev() != null) {
            titleView.setHasPrevCamera(true);
            Location currentLocation = LocationManager.getManager()
                    .getCurrentLocation();

            DataManager dataManager = DataManager.getManager();

            try {
                // This counter tracks prev requests in flight and is decremented when a
                // request completes, with or without error.
                prevRequestCount++;
                prevCameraRequest = new CameraDataRequest(this, currentLocation,
                        currentCamera.getPrev());
                dataManager.addRequest(prevCameraRequest);
            } catch (Exception e) {
                handler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        } else {
            titleView.setHasPrevCamera(false);
        }
    }

    public boolean isPlaying() {
        return animating;
    }

    /**
     * False until all frames of the current camera are known to be loaded, or once play has
     * resubmitted the request for the rest.
     */
    public boolean isReadyToStep() {
        return !needRemainingImages;
    }

    /**
     * False only when the current camera reports fewer than two images.
     */
    public boolean isAnimated() {
        return multipleImages;
    }

    /**
     * Start playing for this camera. User pressed play button on control
     */
    public void playClicked() {
        // The request is resubmitted only after the first image is on screen; each later
        // completion of it raises numberAnimatedImages in onRequestComplete.
        if (imageView.getImage() != null) {
            // needRemainingImages is cleared here, so pressing play again does not submit the same
            // request a second time.
            if (cameraRequest != null && needRemainingImages) {
                DataManager.getManager().addRequest(cameraRequest);
                needRemainingImages = false;
            }
        }

        animating = true;

        // Each press starts a fresh Animator thread that steps frames every 500 ms while
        // cameraRequest is set.
        animator = new Animator();
        animator.start();

    }

    /**
     * Opens the name prompt prefilled with the camera's location name and disables the image and
     * controls until the prompt sends an accepted or cancelled event.
     */
    public void heartClicked() {
        if (cameraRequest != null) {
            inputView.setInputText(cameraRequest.getLocation()
                    .getLocationName());
            inputView.selectInputText();
            inputView.setVisibility(VISIBLE);
            imageView.setEnabled(false);
            controlView.setEnabled(false);
        }
    }

    /**
     * Clicked on prev step for this camera. User clicked the backwards button
     */
    public void prevClicked() {
        // Steps back one frame, clamped at 0, so pressing back on the first frame changes nothing.
        int pos = position - 1;

        if (pos < 0) {
            pos = 0;
        }

        // The image is redrawn only when the position actually changed.
        synchronized (positionLock) {
            if (position != pos) {
                position = pos;
                refreshImage();
            }
        }
    }

    /**
     * Calc next position
     */
    private int getNextPos(boolean wrap) {
        // Computes the frame after position; while frames are still loading it stops at the last
        // loaded one, and once all are loaded it wraps or stops at the end.
        int pos = position + 1;

        // Not all frames loaded: with 4 of 10 loaded and position 3, pos 4 is clamped to 3; with
        // none loaded, pos becomes 0.
        if (numberAnimatedImages < currentCamera.getMaxImageCount()) {
            if (pos >= numberAnimatedImages) {
                pos = Math.max(numberAnimatedImages - 1, 0);
            }
        } else {
            // All frames loaded: with 10 frames and position 9, pos 10 becomes 0 when wrapping
            // (playback) or 9 when not (step button).
            if (pos == currentCamera.getMaxImageCount()) {
                if (wrap) {
                    pos = 0;
                } else {
                    pos = currentCamera.getMaxImageCount() - 1;
                }
            }
        }

        return pos;
    }

    /**
     * Clicked on next step for this camera. User clicked the forwards button
     */
    public void nextClicked() {
        // Stepping forward never wraps, so the last frame stays put.
        synchronized (positionLock) {
            int pos = getNextPos(false);
            if (position != pos) {
                position = pos;
                refreshImage();
            }
        }
    }

    /**
     * Rewinds to the first frame and redraws before stopping playback.
     */
    public void stopClicked() {
        position = 0;
        refreshImage();
        if (animator != null) {
            animator.stopAnimating();
        }
        animating = false;
    }

    /**
     * Stops playback but keeps the current position, unlike stopClicked.
     */
    public void pauseClicked() {
        if (animator != null) {
            animator.stopAnimating();
        }
        animating = false;
    }

    /** Reset camera to default values when user removes location */
    public void reset() {
        // Clears the shown camera, then requests the default camera for the current location.
        clearImage();
        if (controlView != null) {
            controlView.reset();
        }
        getFirstImage();
    }

    public boolean onTouchEvent(MotionEvent event) {
        imageView.onTouchEvent(event);

        // this has to happen after the imageView touch has been processed
        return titleView.onTouchEvent(event);
    }

    /**
     * Hides the image and title, shows the message area, cancels the current request and stops
     * playback; the view changes are posted, the rest runs at once.
     */
    public void clearImage() {
        handler.post(new Runnable() {
            public void run() {
                imageView.setVisibility(INVISIBLE);
                titleView.setVisibility(INVISIBLE);
                controlView.setEnabled(false);
                messageView.setVisibility(VISIBLE);
            }
        });

        // Clearing the image makes the next completion of a new cameraRequest take the first-image
        // branch of onRequestComplete.
        imageView.clearImage();

        // Cancelling and nulling the request also ends any Animator loop, whose condition needs
        // cameraRequest to be set.
        if (cameraRequest != null) {
            cameraRequest.cancel();

            if (cameraRequest.getCamera() != null) {
            }

            cameraRequest = null;
        }

        controlView.reset();

        if (animator != null) {
            animator.stopAnimating();
        }
        animating = false;
    }

    /**
     * Handles events only while this view is enabled and on screen.
     */
    public void handleEvent(Event event) {
        if (isEnabled() && isShown()) {

            if (event instanceof SavedLocationUpdatedEvent) {
                reset();
            } else if (event instanceof InputCancelledEvent) {
                // Input events are matched by source so prompts owned by other views are ignored.
                if (event.getSource().equals(inputView)) {
                    inputView.setVisibility(INVISIBLE);
                    imageView.setEnabled(true);
                    controlView.setEnabled(true);
                }
            } else if (event instanceof InputAcceptedEvent) {
                if (event.getSource().equals(inputView)) {
                    // An empty name is refused with a toast and the prompt stays open.
                    if ("".equals(inputView.getInputText())) {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast
                                        .makeText(
                                                getContext(),
                                                getContext()
                                                        .getString(
                                                                com.aws.android.lib.R.string.screenshot_no_name),
                                                Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Saving runs on a new thread; all UI changes from it go back through
                        // handler.
                        new Thread(new Runnable() {
                            public void run() {
                                // Gives this worker thread a Looper, since Android Toast and
                                // Handler objects built on a thread need one.
                                Looper.prepare();
                                // Without a current request nothing is saved and only a toast is
                                // shown.
                                if (cameraRequest == null) {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            Toast
                                                    .makeText(
                                                            getContext(),
                                                            getContext()
                                                                    .getString(
                                                                            com.aws.android.lib.R.string.camera_no_image),
                                                            Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            captureBusy.show();
                                        }
                                    });

                                    // Fills MediaStore image columns: the typed name, a
                                    // description of the camera_from string followed by the
                                    // location name, a fixed album, the time taken in milliseconds
                                    // and the PNG MIME type.
                                    ContentValues values = new ContentValues();

                                    values.put("_display_name", inputView
                                            .getInputText());
                                    values
                                            .put(
                                                    "description",
                                                    getContext()
                                                            .getString(
                                                                    com.aws.android.lib.R.string.camera_from)
                                                            + cameraRequest
                                                                    .getLocation()
                                                                    .getLocationName());

                                    values.put("bucket_display_name",
                                            "WeatherBug");
                                    values.put("bucket_id", "1019");
                                    values.put("datetaken", System
                                            .currentTimeMillis());
                                    values.put("mime_type", "image/png");

                                    try {
                                        // Inserting the row gives the content Uri that the image
                                        // bytes are then written to; a failure here is reported
                                        // with the storage prompt message.
                                        Uri uri = getContext()
                                                .getContentResolver()
                                                .insert(
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                        values);

                                        try {
                                            OutputStream outStream = getContext()
                                                    .getContentResolver()
                                                    .openOutputStream(uri);
                                            // Writes the bitmap currently held by imageView as
                                            // lossless PNG (quality 100 is ignored for PNG) into
                                            // the new MediaStore entry.
                                            imageView.getImage().compress(
                                                    Bitmap.CompressFormat.PNG,
                                                    100, outStream);
                                            outStream.close();
                                        } catch (Exception e) {
                                            // A failure while writing is reported separately from
                                            // a failure to create the entry, and both are logged.
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    captureBusy.dismiss();
                                                    Toast
                                                            .makeText(
                                                                    getContext(),
                                                                    getContext()
                                                                            .getString(
                                                                                    com.aws.android.lib.R.string.camera_save_failed),
                                                                    Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            });
                                            LogImpl
                                                    .getLog()
                                                    .error(
                                                            "CameraView - getImage().compress()"
                                                                    + e
                                                                            .getMessage());
                                        }
                                    } catch (Exception e) {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                captureBusy.dismiss();
                                                Toast
                                                        .makeText(
                                                                getContext(),
                                                                getContext()
                                                                        .getString(
                                                                                com.aws.android.lib.R.string.camera_save_failed_sd_prompt),
                                                                Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        });
                                        LogImpl
                                                .getLog()
                                                .error(
                                                        "CameraView - getContext().getContentResolver()"
                                                                + e
                                                                        .getMessage());
                                    }

                                    // Posted after every save attempt, success or not, so the
                                    // dialog is dismissed and the prompt closed with the image and
                                    // controls enabled again.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            captureBusy.dismiss();
                                            inputView.setVisibility(INVISIBLE);
                                            imageView.setEnabled(true);
                                            controlView.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    public void onRequestComplete(Request request) {
        // Requests are matched by which slot holds them at completion time, so a request rotated
        // by a camera switch is handled under its new role; requests in no slot are ignored.
        if (request.equals(cameraRequest)) {
            if (request.hasError()) {
                handler.post(new Runnable() {
                			        public void run() {
			           	messageView
	                                .setText(R.string.network_error);
			        }
		    });
            } else {
                // On success the camera is replaced by the request's result, which may be null.
                currentCamera = cameraRequest.getCamera();
    
                if (currentCamera != null) {
                    // No image on screen means this is the first completion for the camera; a
                    // later completion counts one more loaded frame.
                    if (imageView.getImage() == null) {
                        if (currentCamera.getStaticImage() != null) {
                            /* set the location name */
                            if(cameraRequest.getLocation() != null)
                                titleView.setLocation(currentCamera.getName());
                            else
                                titleView.setLocation("");
                            
                            // Neighbour prefetches start only on the first image, so the slide
                            // gestures have data ready.
                            if (cameraRequest != null && cameraRequest.getCamera() != null) {
                                getNextCamera();
                                getPrevCamera();
                            }
    
                            // Both progress bars start empty for a new camera.
                            controlView.setSecondaryPercentage(0.0);
                            controlView.setPrimaryPercentage(0.0);
    
                            ImageInterface image = currentCamera.getStaticImage();
    
                            if (image instanceof ImageImpl) {
                                imageView.setImage(((ImageImpl) image).getBitmap());
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    messageView.setVisibility(INVISIBLE);
                                    // Runs on the handler's thread, after the static image has
                                    // been handed to imageView.
                                    if (cameraRequest != null && currentCamera != null
                                            && currentCamera.getMaxImageCount() < 2) {
                                        multipleImages = false;
                                    } else {
                                        multipleImages = true;
                                    }
                                    controlView.setEnabled(true);
                                    imageView.setVisibility(VISIBLE);
                                    titleView.setVisibility(VISIBLE);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                public void run() {
                                    messageView
                                            .setText(com.aws.android.lib.R.string.camera_none);
                                }
                            });
                        }
                    } else {
                        // Each completion after the first image counts one frame; with 3 of 6
                        // loaded the buffer bar shows 3 / 6 = 0.5.
                        numberAnimatedImages++;
                        controlView
                                .setSecondaryPercentage((double) numberAnimatedImages
                                        / (double) currentCamera.getMaxImageCount());
                    }
                }
            }
        } else if (request.equals(nextCameraRequest)) {
            // An error releases a waiting switch and shows the network error message, without
            // calling showNextCamera.
            if (request.hasError()) {
                nextRequestCount--;
                waitingForNext = false;
                handler.post(new Runnable() {
                    public void run() {
			           	messageView
	                                .setText(R.string.network_error);
			        }
                });
            } else {
                // The prefetched camera is stored even if its static image is missing, but
                // showNextCamera also needs the bitmap passed to setNextImage.
                nextCamera = nextCameraRequest.getCamera();
    
                if (nextCamera != null) {
                    if (nextCamera.getStaticImage() != null) {
                        ImageInterface image = nextCamera.getStaticImage();
    
                        if (image instanceof ImageImpl) {
                            imageView.setNextImage(((ImageImpl) image).getBitmap());
                        }
                    }
                }
    
                // Lowered only after nextCamera and its bitmap are stored, so a later
                // showNextCamera sees them.
                nextRequestCount--;
    
                // Completes a swipe the user made while this request was in flight.
                if (waitingForNext) {
                    showNextCamera();
                }
            }
        } else if (request.equals(prevCameraRequest)) {
            // Mirror of the next-request error path for the previous neighbour.
            if (request.hasError()) {
                prevRequestCount--;
                waitingForPrev = false;
                handler.post(new Runnable() {
                    public void run() {
			           	messageView
	                                .setText(R.string.network_error);
			        }
                });
            } else {
                // The prefetched previous camera and its bitmap feed showPrevCamera.
                prevCamera = prevCameraRequest.getCamera();
    
                if (prevCamera != null) {
                    if (prevCamera.getStaticImage() != null) {
                        ImageInterface image = prevCamera.getStaticImage();
    
                        if (image instanceof ImageImpl) {
                            imageView.setPrevImage(((ImageImpl) image).getBitmap());
                        }
                    }
                }
    
                prevRequestCount--;
    
                // Completes a backward swipe made while this request was in flight.
                if (waitingForPrev) {
                    showPrevCamera();
                }
            }
        }
    }

    /**
     * Playback thread: shows the frame at position, advances it with wrapping every 500 ms, and
     * runs until stopped, interrupted or until cameraRequest becomes null.
     */
    class Animator extends Thread {
        /**
         * used to stop the ui animation
         */
        private boolean animate = true;

        /**
         * Holds no state beyond the animate flag, so each playback needs a new instance.
         */
        public Animator() {
        }

        /**
         * Ends the loop at its next check; the thread may still finish its current sleep first.
         */
        public void stopAnimating() {
            animate = false;
        }

        /**
         * Each pass draws before advancing, so the frame at the starting position is shown first.
         */
        public void run() {
            // The flag is re-read on each pass so stopAnimating ends the loop.
            while (cameraRequest != null && animate) {
                if (currentCamera != null) {
                    refreshImage();

                    // Wrapping is on, so once all frames are loaded playback loops back to frame 0
                    // after the last one.
                    int pos = getNextPos(true);

                    // Re-checking animate under the lock keeps a stop or a button press from being
                    // overwritten by a stale step.
                    synchronized (positionLock) {
                        if (animate) {
                            position = pos;
                        }
                    }
                }

                // Sets the playback rate at one frame per 500 ms; an interrupt ends playback.
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Called when a slide-out from switchToNextCamera or switchToPrevCamera ends and finishes the
     * switch in the chosen direction.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // The flags are cleared only when a show method succeeds, so a deferred switch keeps its
        // direction.
        if (isNextCamera) {
            showNextCamera();
        } else if (isPrevCamera) {
            showPrevCamera();
        } else {
            // With no direction flag set, the view is cleared and the camera named by cameraId is
            // loaded from scratch.
            clearImage();
            imageView.setImageBitmap(null);
            getFirstImage(cameraId);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
