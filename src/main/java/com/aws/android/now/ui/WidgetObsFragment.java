package com.aws.android.now.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.DataUtils;
import com.aws.android.view.views.WeatherBugTextView;

/**
 * Shows humidity, dew point and pressure with a pressure-trend icon from live conditions.
 */
public class WidgetObsFragment extends WidgetBaseFragment implements RequestListener {

    boolean dataLoaded = false;

    private static String obsTitle = "ObsFragment";

    /**
     * Every listed widget part routes to onLayoutClicked, which currently does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("NowFragment" + "onClickListener");
            }

            switch (view.getId()) {
                case R.id.topLayout:
                case R.id.title:
                case R.id.pressure:
                case R.id.humidity:
                case R.id.dewpoint:
                case R.id.humidityVal:
                case R.id.dewpointVal:
                case R.id.pressureVal:
                case R.id.humidityLayout:
                case R.id.dewPointLayout:
                case R.id.pressureLayout:
                    onLayoutClicked();
                    break;
            }
        }
    };

    /**
     * Attach the click listener to the specified view.
     *
     * @param view The root view of the widget.
     */
    private void attachClickListener(View view) {
        view.setOnClickListener(clickListener);
    }

    private void onLayoutClicked() {
    }

    @Override
    public void fetchData(Location location) {
        LiveConditionsPulseDataRequest request = new LiveConditionsPulseDataRequest(this, location);
        DataManager.getManager().addRequest(request);
    }

    /**
     * Update the screen with the required data.
     *
     * @param weatherData
     */
    @Override
    public void onWeatherDataReceived(WeatherData weatherData) {
        // Updates are dropped after detach, when getResources and the view would no longer be
        // valid.
        if (!attached) return;

        if ((weatherData != null) && (weatherData instanceof Live)) {

            Live liveData = (Live) weatherData;

            final String noDataString = getResources().getString(R.string.no_data);

            //Get reference to the humidity text view.
            WeatherBugTextView humidityView = (WeatherBugTextView) view.findViewById(R.id.humidityVal);

            //Update the humidity text view.
            if (!Double.isNaN(liveData.getHumidity())) {
                humidityView.setText(WBUtils.formatHumidity(liveData.getHumidity()));
            } else {
                humidityView.setText(noDataString);
            }


            //Get reference to the dew point text view.
            WeatherBugTextView dewPointView = (WeatherBugTextView) view.findViewById(R.id.dewpointVal);

            //Update the dew point text view.
            if (!Double.isNaN(liveData.getDewPoint())) {
                dewPointView.setText(WBUtils.formatTemperature(liveData.getDewPoint(), false));
            } else {
                dewPointView.setText(noDataString);
            }

            //Get reference to the pressure text view.
            WeatherBugTextView pressureView = (WeatherBugTextView) view.findViewById(R.id.pressureVal);

            //Update the pressure text view.
            if (!Double.isNaN(liveData.getBarometer())) {
                pressureView.setText(WBUtils.formatPressure(liveData.getBarometer()));
            } else {
                pressureView.setText(noDataString);
            }

            // Update the barometer pressure icon.
            int resourceId = DataUtils.getPressureTrendIcon(liveData);

            //Update the text view with the resource.
            pressureView.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        }
    }

    /**
     * Method called to do sub-class specific operations for each request type.
     *
     * @param request
     */
    @Override
    public void handleRequestResult(Request request) {

        //Save the request data.
        if (request instanceof LiveConditionsPulseDataRequest) {

            //Get reference to the live data.
            Live live = ((LiveConditionsPulseDataRequest) request).getLive();

            // A null live result reaches onWeatherDataReceived, which ignores it and leaves
            // earlier values in place.
            onWeatherDataReceived(live);
        }

    }

    /**
     * Setup the click listeners for the sub-class.
     */
    @Override
    public void setupClickListeners() {
        //Attach the click listeners.
        attachClickListener(view.findViewById(R.id.topLayout));
        attachClickListener(view.findViewById(R.id.title));
        attachClickListener(view.findViewById(R.id.humidityLayout));
        attachClickListener(view.findViewById(R.id.humidity));
        attachClickListener(view.findViewById(R.id.humidityVal));
        attachClickListener(view.findViewById(R.id.dewPointLayout));
        attachClickListener(view.findViewById(R.id.dewpoint));
        attachClickListener(view.findViewById(R.id.dewpointVal));
        attachClickListener(view.findViewById(R.id.pressureLayout));
        attachClickListener(view.findViewById(R.id.pressure));
        attachClickListener(view.findViewById(R.id.pressureVal));
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view is assigned before initView because setupClickListeners looks up children through
        // it.
        view = inflater.inflate(R.layout.now_obs_widget, container, false);
        initView();
        return view;
    }
}
