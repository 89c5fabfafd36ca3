/*
 * Shows a thumbnail from the current location's camera list and opens the weather-cams screen when
 * either of two camera views is tapped. The layout is bound to a WidgetLiveCamViewModel. fetchData
 * sets its live flag and, for US locations, queues a camera-list request. When that request
 * completes, onRequestComplete picks the location's preferred camera, or the first one, and stores
 * its thumbnail URL in the label field. Unlike the base class, completion is handled directly on
 * the calling thread rather than posted to the handler.
 */
package com.aws.android.now.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.aws.android.R;
import com.aws.android.databinding.NowCamsWidgetBinding;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.Camera;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.CameraListRequest;
import com.aws.android.now.vm.WidgetLiveCamViewModel;
import com.aws.android.weatherCams.WeatherCamsActivity;

public class WidgetLiveCamFragment extends WidgetBaseFragment implements View.OnClickListener, ViewSwitcher.ViewFactory, RequestListener {

    private NowCamsWidgetBinding binding;

   /**
    * Linear search for the camera whose id equals preferredId; it falls back to index 0 when none
    * matches, including when preferredId is null. For example, ids [a, b, c] with preferred c give
    * 2, and with preferred z give 0.
    */
   private int indexOfCamera(String preferredId, Camera[] cameras) {
        int index = 0;
        for (int i = 0; i < cameras.length; i++) {
            if (cameras[i].getId().equals(preferredId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void onCameraClicked() {
        openCameraActivity();
    }

    private void openCameraActivity() {

        //Get the current activity.
        Activity activity = getActivity();

        // No activity is started from a missing or finishing activity, so a tap during teardown
        // does nothing.
        if (activity != null && (!activity.isFinishing())) {
            //Create the intent.
            Intent intent = new Intent(activity, WeatherCamsActivity.class);

            //Launch the activity with the intent.
            activity.startActivity(intent);
        }
    }

    /**
     * Make a request to fetch the updated camera image.
     * @param location Reference to the selected location object.
     */
    @Override
    public void fetchData(Location location) {

        // Any exception is caught and logged only when debug logging is enabled, so it never
        // reaches the caller.
        try {
            // Only US locations request a camera list.
            if ((location != null) && location.isUs()) {

                CameraListRequest request = new CameraListRequest(this, location);

                DataManager.getManager().addRequest(request);

                // live is false while a US camera list is requested and true for other
                // or missing locations.
                binding.getViewModel().live.set(false);
            } else {
                binding.getViewModel().live.set(true);
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetLiveCamFragment" + "WidgetLiveCamFragment : requestData() : An error occurred.  " + e.getMessage());
            }
        }

    }

    @Override
    public View makeView() {
        // Built with the application context and set to crop-fill a parent-sized frame.
        ImageView cameraImageView = new ImageView(DataManager.getManager().getApplication().getApplicationContext());

        cameraImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        cameraImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return cameraImageView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both camera views share this handler and open the same activity.
            case R.id.now_camNa:
            case R.id.now_camImage:
                onCameraClicked();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view model is created for each inflation, and the fragment itself is set as the
        // binding's click listener, which routes taps to onClick.
        binding = DataBindingUtil.inflate(inflater, R.layout.now_cams_widget, container, false);

        WidgetLiveCamViewModel liveCamViewModel = new WidgetLiveCamViewModel();
        binding.setViewModel(liveCamViewModel);

        binding.setClickListener(this);

        view = binding.getRoot();

        initView();

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Clearing the label drops the thumbnail URL from the view model.
        binding.getViewModel().label.set(null);

        getResources().flushLayoutCache();

        binding.camImage.destroyDrawingCache();

        if (view != null) {
            ((RelativeLayout)view).removeAllViews();
        }

    }

    @Override
    public synchronized void onRequestComplete(Request request) {
        try {
            if (request != null) {

                if (request instanceof CameraListRequest) {
                    // Show the thumbnail of the preferred camera.
                    boolean error = request.hasError();

                    // On error the label is cleared; on success with no cameras or no current
                    // location, the previous label is kept.
                    if (!error) {

                        Camera[] cameras = ((CameraListRequest) request).getCameras();

                        // The preferred camera id comes from the location that is current at
                        // completion time, which may differ from the location the request was made
                        // for.
                        final Location location = LocationManager.getInstance().getCurrentLocation();

                        // Use the preferred camera, or the first one if it is not in the list.
                        if ((cameras != null) && (cameras.length > 0) && (location != null)) {

                            int indexToPutInTop = indexOfCamera(location.getPreferredCameraId(), cameras);

                            final Camera topRankedCamera = cameras[indexToPutInTop] ;

                            if (topRankedCamera != null) {

                                binding.getViewModel().label.set(topRankedCamera.getThumbnailUrl());
                            }

                        }
                    } else {
                        binding.getViewModel().label.set(null);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed and logged only at debug level.
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetLiveCamFragment" + "onRequestComplete : An error occurred. " + e.getMessage());
            }
        }
    }
}
