/*
 * Shows the wind gust and an animated wind vane. requestData queues a
 * LiveConditionsPulseDataRequest for the current location, and handleRequestResult posts the
 * returned Live data to the activity's main looper, where showLiveConditions writes the gust text
 * and passes the data to the vane. The vane is bound in onCreateView and released in
 * onDestroyView, and a result of any other request type sets the gust text to no data.
 */
package com.aws.android.now.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aws.android.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.utils.WindDisplayHelper;
import com.aws.android.view.views.WeatherBugTextView;
import com.aws.android.view.views.WindVaneAnimationView;

public class WidgetWindFragment extends WidgetBaseFragment implements RequestListener {

    /**
     * Null before onCreateView and after onDestroyView; showLiveConditions checks it before use.
     */
    WindVaneAnimationView windVaneView;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("NowFragment onClickListener");
            }
            v.getId();
        }

    };

        /**
         * Only topLayout gets this listener, through setupClickListeners.
         */
        private void attachClickListener(View view){
        view.setOnClickListener(clickListener);
    }

    public WidgetWindFragment() {
        super();
    }

    /**
     * Runs on the main thread through the posted task. Null data returns early, so the old gust
     * text stays rather than changing to no data. Gust direction and speed become the text through
     * WindDisplayHelper, with the activity as context.
     */
    private void showLiveConditions(Live data) {
        //Check for Null View
        if(view == null || data == null) {
            return;
        }

        //Wind Gust
        WeatherBugTextView gustVal = view.findViewById(R.id.gustVal);
        int deg = data.getGustWindDeg();
        double speed = data.getGustWindSpeed();
        String strGustVal = WindDisplayHelper.getWindText(getActivity(), deg,
                speed);
        gustVal.setText(strGustVal);

        //Wind Vane
        if (windVaneView != null ){
            windVaneView.setData(data,false);
        }
    }

    @Override
    public synchronized void fetchData(Location loc) {
        LiveConditionsPulseDataRequest request;
        request = new LiveConditionsPulseDataRequest(this, loc);
        DataManager.getInstance().addRequest(request);
    }

    @Override
    public void handleRequestResult(Request request) {
        try {
            // Without an activity there is no main looper to post to, so the result is dropped.
            if(getActivity() == null){
                return;
            }
            if (request instanceof LiveConditionsPulseDataRequest) {
                final LiveConditionsPulseDataRequest liveConditionsRequest = (LiveConditionsPulseDataRequest) request;
                // The Live data goes into a final local captured by the task, not into a field, so
                // each task shows its own result.
                final Live data = liveConditionsRequest.getLive();
                new Handler(getActivity().getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                showLiveConditions(data);
                            }
                        });
            }
            else {
                // This runs on the callback thread and uses view without a null check.
                showNoGustData();
            }
        } catch (IllegalStateException e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("WidgetSparkFragment : populate() : An error occurred.  " + e.getMessage());
            }
        }

    }

    @Override
    public synchronized void requestData() {
        // With no current location, nothing is requested and the panel keeps its current content.
        Location loc = LocationManager.getInstance().getCurrentLocation();
        if(loc != null) {
            fetchData(loc);
        }
    }

    @Override
    public void setupClickListeners(){
        attachClickListener(view.findViewById(R.id.topLayout));
    }

    public void showNoGustData(){
        WeatherBugTextView desc = view.findViewById(R.id.gustVal);
        desc.setText(getResources().getString(R.string.no_data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.now_wind_widget, container, false);
        initView();
        //Wind Vane
        windVaneView = view.findViewById(R.id.gustAndWindvane);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cleanup releases the vane's resources. Clearing the field afterwards makes a task that
        // runs after this skip the vane.
        if (windVaneView != null) {
            windVaneView.cleanup();
        }
        windVaneView = null;
    }

}
