/*
 * Shows today's or tonight's forecast text and the day's high and low, and opens the forecast tab
 * when tapped. fetchData queues two requests for the same location, a ten-day forecast and live
 * conditions. As each one completes, handleRequestResult stores its result in a field and redraws
 * from the stored forecast. The high/low row is filled only once both fields are set, so the
 * requests may finish in either order. The view must be inflated and initView run before any data
 * or click handling, since both read children of view.
 */
package com.aws.android.now.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.R;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.HiLowData;
import com.aws.android.utils.HiLowUtil;
import com.aws.android.view.views.WeatherBugTextView;

import java.util.Locale;
import java.util.TimeZone;

public class WidgetForecastFragment extends WidgetBaseFragment implements RequestListener{

    /**
     * Static, so the value is shared by every instance; it is overwritten with an English string
     * each time a first period with a day or night part is rendered.
     */
    private static String forecastTitle = "Forecast";
    private Live liveConditions;
    private Forecast forecast;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug("NowFragment" + "onClickListener");
            }

            switch (view.getId()) {
                case R.id.title_f:
                case R.id.description:
                case R.id.titleLayout:
                case R.id.highTempTextView:
                case R.id.lowTempTextView:
                case R.id.vertBarTextView:
                    openForecastTab();
                    break;
            }

        }
    };
    /**
     * Set true only when the first forecast period has a day part; read through isShowingToday.
     */
    boolean showingToday = false;

    /**
     * Attach the click listener to the specified view.
     *
     * @param view The root view of the widget.
     */
    private void attachClickListener(View view) {
        view.setOnClickListener(clickListener);
    }

    private void openForecastTab() {
        // The cast assumes this fragment is hosted in a HomeActivity.
        HomeActivity parentActivity = (HomeActivity)getActivity();
        parentActivity.setTabPosition(2);
    }

    /**
     * Set the hi/low for the day.
     */
    private void updateHiLow() {
        // Both stored results are needed, because HiLowUtil combines the forecast with live
        // conditions; nothing is drawn until each request has returned.
        if ((forecast != null) && (liveConditions != null)) {

            HiLowData hiLow = HiLowUtil.computeHiLow(forecast, liveConditions);

            double high = hiLow.getHigh();
            double low = hiLow.getLow();

            // -2.147483648E9 marks a missing value.
            String highString = high == -2.147483648E9 ? getString(R.string.no_data) : WBUtils.formatTemperature(high, false);

            String lowString = low == -2.147483648E9 ? getString(R.string.no_data) : WBUtils.formatTemperature(low, false);

            WeatherBugTextView highTempTextView = (WeatherBugTextView) view.findViewById(R.id.highTempTextView);

            WeatherBugTextView lowTempTextView = (WeatherBugTextView) view.findViewById(R.id.lowTempTextView);

            WeatherBugTextView vertBarTextView = (WeatherBugTextView) view.findViewById(R.id.vertBarTextView);

            highTempTextView.setText(highString);

            vertBarTextView.setText("/");

            lowTempTextView.setText(lowString);
        }
    }

    @Override
    public void fetchData(Location location) {
        TenDayForecastDataRequest request = new TenDayForecastDataRequest(this, location);
        LiveConditionsPulseDataRequest request2 = new LiveConditionsPulseDataRequest(this, location);
        DataManager.getManager().addRequest(request);
        DataManager.getManager().addRequest(request2);
    }

    @Override
    public void onWeatherDataReceived(WeatherData weatherData) {
        if (!attached) return;

        WeatherBugTextView titleTextView = (WeatherBugTextView) view.findViewById(R.id.title_f);

        WeatherBugTextView descTextView = (WeatherBugTextView) view.findViewById(R.id.description);

        // Before any data check, the title is reset to Today and the description to the no-data
        // text, so a null forecast (for example when live conditions arrive first) leaves this
        // placeholder showing.
        titleTextView.setText(getString(R.string.today));

        descTextView.setText(getString(R.string.no_data));

        if ((weatherData != null) && (weatherData instanceof Forecast)) {

            Forecast forecast = (Forecast) weatherData;

            // updateHiLow reads the forecast and liveConditions fields, not the local forecast
            // variable declared above.
            updateHiLow();

            // This is a copy of the current configuration forced to English and is used only to
            // build forecastTitle; the visible text still uses the device locale through
            // getString.
            Configuration configuration = new Configuration(getContext().getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);

            if ((forecast != null) && (forecast.getForecastPeriods() != null)) {

                ForecastPeriod[] mForecastPeriods = forecast.getForecastPeriods();

                // Only the first period is shown. A day part takes precedence over a night part,
                // and if the period has neither, the placeholder text set above stays.
                ForecastPeriod currentPeriod = mForecastPeriods[0];

                showingToday = false;

                if ((currentPeriod != null) && (view != null)) {

                    if (currentPeriod.isHasDay()) {

                        showingToday = true;

                        titleTextView.setText(getString(R.string.today));

                        long currentTime = System.currentTimeMillis();

                        int offset = TimeZone.getDefault().getOffset(currentPeriod.getDateTime());

                        descTextView.setText(currentPeriod.getDayForecast());

                        Context localizedContext = getContext().createConfigurationContext(configuration);
                        forecastTitle = localizedContext.getString(R.string.todays_forecast);

                    } else if (currentPeriod.isHasNight()) {
                        titleTextView.setText(getString(R.string.tonight));

                        Context localizedContext = getContext().createConfigurationContext(configuration);
                        forecastTitle = localizedContext.getString(R.string.tonights_forecast);

                        descTextView.setText(currentPeriod.getNightForecast());
                    }

                }
            }

        }
    }

    @Override
    public void handleRequestResult(Request request) {
        //Save the request data.
        if (request instanceof TenDayForecastDataRequest) {
            forecast = ((TenDayForecastDataRequest) request).getForecast();
            onWeatherDataReceived(forecast);
        } else if (request instanceof LiveConditionsPulseDataRequest) {
            liveConditions = ((LiveConditionsPulseDataRequest) request).getLive();
            // A live-conditions result also redraws with the stored forecast, which lets the
            // hi/low row appear when live data is the second result to arrive.
            onWeatherDataReceived(forecast);
        }

    }

    /**
     * Each listed id must exist in now_forecast_widget, since the findViewById results are used
     * without a null check.
     */
    @Override
    public void setupClickListeners() {
        //Attach the click listeners.
        attachClickListener(view.findViewById(R.id.title_f));
        attachClickListener(view.findViewById(R.id.description));
        attachClickListener(view.findViewById(R.id.titleLayout));
        attachClickListener(view.findViewById(R.id.highTempTextView));
        attachClickListener(view.findViewById(R.id.lowTempTextView));
        attachClickListener(view.findViewById(R.id.vertBarTextView));
    }

    public boolean isShowingToday() {
        return showingToday;
    }

    /**
     * Inflates the layout to be used in the particular page controlled by this instance of the fragment.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached to the container; initView then wires the
        // click listeners, which need view to be set already.
        view = inflater.inflate(R.layout.now_forecast_widget, container, false);
        initView();
        return view;
    }

}
