package com.aws.android.workers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.aws.android.app.api.notification.NotificationData;
import com.aws.android.app.api.notification.NotificationManager;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.data.live.NowConditions;
import com.aws.android.lib.device.DateTimeHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.NowConditionsRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.widget.WidgetManager;
import com.aws.android.widget.WidgetPreferenceManager;
import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.widget.room.entities.Widget;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Worker that updates the data shown by a widget. */
public class WidgetDataWorker extends BaseWorker {

    //Log tag
    public static final String TAG = WidgetDataWorker.class.getSimpleName();

    //Widget data that is stored and loaded.
    public int widgetId;
    public boolean isFml;

    //Disposables to track results from the async requests
    public CompositeDisposable disposables;

    //Shared preference helper class that allows to read data
    // points from shared preferences
    public WidgetPreferenceManager preferences;

    public WidgetDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Reads the widget id from the input data and starts the update for that widget.
     * @return always a success result
     */
    @NonNull
    @Override
    public Result doWork() {
        LogImpl.getLog().d(TAG + " doWork()");

        Data requestData = getInputData();
        if (requestData != null) {
            //
            // Extract data from the input
            //
            widgetId = requestData.getInt("appWidgetId", 0);
            // Zero is the default when "appWidgetId" is absent, so it marks input without a usable
            // widget id; nothing is updated in that case.
            if (widgetId != 0) {
                LogImpl.getLog().d(TAG + " processInputData Widget Id " + widgetId);
                // Created before the update starts because updateData and updateAlerts add their
                // subscriptions to it; a null container there would throw.
                disposables = new CompositeDisposable();
                // Preferences are scoped per widget by the id as a string, so each widget keeps
                // its own set of keys.
                preferences = WidgetPreferenceManager.create(context, String.valueOf(widgetId));
                loadWidgetSettings();
            } else {
                LogImpl.getLog().d(TAG + " processInputData Invalid Widget Id " + widgetId);
            }
        }
        // The database read and the location and weather updates run on this thread before
        // success is reported; only the alerts count arrives after this returns. A missing or zero
        // widget id is also reported as success.
        return Result.success();
    }

    /**
     * Read the widget settings from local db.
     */
    public void loadWidgetSettings() {
        // Must run before updateData so the log line in updateLocationData shows the stored flag
        // for this widget.
        isFml = preferences.getBoolean("key_location_fml", false);
        //Update the data then update the UI for the widget.
        updateData(widgetId);
    }

    /**
     * Loads the widget from the database and, when it has a location, updates:
     * 1. Location data - Location id, coordinates, names, station
     * 2. Weather conditions - Current conditions, Pulse data, Daily Forecast
     * 3. Alerts count
     * Each step refreshes the widget.
     *
     * @param widgetId the widgetId to update the data for
     */
    public final void updateData(int widgetId) {
        LogImpl.getLog().d(TAG + " updateData widgetId : " + widgetId);
        // The database read runs on the worker's own thread, off the main thread, so onSuccess
        // and the blocking network calls it makes finish before doWork returns.
        Single<Widget> widgetSingle = DatabaseManager.getInstance(context)
                .getWidget(widgetId);
        DisposableSingleObserver<Widget> observer = new DisposableSingleObserver<Widget>() {

            @Override
            public void onSuccess(Widget widget) {
                LogImpl.getLog().d(TAG + " updateData onSuccess : ");
                // A null widget means the id has no row; nothing is written or broadcast.
                if (widget != null) {
                    //Get location id from the stored widget
                    String locationId = widget.locationId;
                    LogImpl.getLog().d(TAG + " updateData onSuccess : " + widget.getRowId()
                            + " locationId: " + locationId);
                    //Check for location id, if no location, print the error.
                    //if we get location, then we can use it to update
                    // current location , weather data, pulse data
                    // and daily forecasts
                    if (!TextUtils.isEmpty(locationId)) {
                            //Get the location from LocationManager.
                            Location location = LocationManager.getInstance().
                                    getLocationById(locationId);
                            //May return null.
                            if (location != null) {
                                //Got the location, update the location
                                try {
                                    // Order matters: location fields are stored and broadcast
                                    // first, then weather, then alerts. An exception in any of the
                                    // three stops the ones after it, but updateWeatherConditions
                                    // catches its own exceptions.
                                    updateLocationData(location);
                                    updateWeatherConditions(location);
                                    updateAlerts(location);
                                } catch (Exception e) {
                                    LogImpl.getLog().d(TAG + " Exception while updateData "
                                            + " for widgetId " + widgetId + " " + e.getMessage());
                                }
                            }
                        //No location id, error condition
                    } else {
                        LogImpl.getLog().d(TAG + " updateData onSuccess : " +
                                " widget.getId() " + widget.getRowId() + " locationId missing");
                    }
                } else {
                    //No data in Room DB for the widget Id
                    LogImpl.getLog().d(TAG + " updateData onSuccess "
                            + "Widget not found in Database " + widgetId);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogImpl.getLog().d(TAG + " updateData onError : " + e.getMessage()
                        + " widgetId " + widgetId);
            }
        };

        widgetSingle.subscribe(observer);
        // Tracked with the composite so the subscription shares the lifetime of the worker's other
        // disposables.
        disposables.add(observer);
    }

    /**
     * Update the widget basic info like location name and country, etc
     */
    public final void updateLocationData(Location location) {
        // Latitude and longitude are stored as strings, so readers must parse them back to
        // numbers.
        preferences.putString("key_location_id", location.getId());
        preferences.putLong("key_location_row_id", location.getRowId());
        preferences.putString("key_location_lat", String.valueOf(location.getCenterLatitude()));
        preferences.putString("key_location_long", String.valueOf(location.getCenterLongitude()));

        preferences.putString("key_city_name", location.getCity());
        preferences.putString("key_dc_name", location.getDisplayCompositeName());
        preferences.putString("key_territory_name", location.getState());
        preferences.putString("key_country_name", location.getCountry());
        preferences.putString("key_dma", location.getDma());
        preferences.putString("key_postal_code", location.getZipCode());

        preferences.putString("key_pulse_station_id", location.getStationId());
        preferences.putString("key_pulse_station_name", location.getStationName());
        // Stored as a string for the same reason; readers parse it rather than reading an int.
        preferences.putString("key_pulse_station_provider_id",
                String.valueOf(location.getProviderId()));

        LogImpl.getLog().d(TAG + " updateLocationData: "
                + " Location Id: " + location.getId()
                + " Latitude: " + location.getCenterLatitude()
                + " Longitude: " + location.getCenterLongitude()
                + " WidgetId:" + widgetId
                + " isFML:" + isFml);

        // One broadcast per step, so the widget can redraw with partial data before the weather
        // calls return.
        WidgetManager.getInstance(context).sendUpdateBroadcast(widgetId);
    }

    /**
     * Runs the three requests one after another on the calling thread. A failure in one request
     * skips the remaining ones, since all three share one try block.
     */
    public final void updateWeatherConditions(Location location) {
        LogImpl.getLog().d(TAG + " updateWeatherConditions");
        try {
            //Update current temperature
            LogImpl.getLog().d(TAG + " update NowConditions ");
            NowConditionsRequest getNowConditions = new NowConditionsRequest(null, location);
            getNowConditions.execute(DataManager.getManager().getCommand(), DataManager.getManager().getCache());
            // A null result is allowed; saveCurrentConditions only logs it and keeps the previous
            // values.
            saveCurrentConditions(getNowConditions.getConditions());

            //Update Pulse information
            LogImpl.getLog().d(TAG + " update Observations ");
            LiveConditionsPulseDataRequest getLiveData = new
                    LiveConditionsPulseDataRequest(null, location);
            getLiveData.execute(DataManager.getManager().getCommand(), DataManager.getManager().getCache());
            saveLiveData(getLiveData.getLive());

            //Update Daily Forecasts
            LogImpl.getLog().d(TAG + " updateDailyForecast ");
            TenDayForecastDataRequest get10DayForecast = new
                    TenDayForecastDataRequest(null, location);
            get10DayForecast.execute(DataManager.getManager().getCommand(), DataManager.getManager().getCache());
            // saveForecastData reads the forecast without a null check, so a null forecast throws
            // here and the catch below logs it.
            saveForecastData(get10DayForecast.getForecast());

        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " updateWeatherConditions Exception " + e.getMessage());
        }
    }

    public final void saveCurrentConditions(NowConditions nowConditions) {
        LogImpl.getLog().d(TAG + " saveCurrentConditions ");
        if (nowConditions != null) {
            LogImpl.getLog().d(TAG + " saveCurrentConditions temperature " + nowConditions.temperature);
            LogImpl.getLog().d(TAG + " saveCurrentConditions description " + nowConditions.description);
            LogImpl.getLog().d(TAG + "  saveCurrentConditions iconCode " + nowConditions.iconCode);

            // The icon code is stored as an int while the temperatures are stored as preformatted
            // strings.
            preferences.putInt("key_temperature_icon_code", nowConditions.iconCode);
            preferences.putString("key_current_temperature", WBUtils.formatDegrees(nowConditions.temperature));
            preferences.putString("key_temperature_desc", nowConditions.description);

            LogImpl.getLog().d(TAG + " saveCurrentConditions Hi:" + nowConditions.highTemperature);
            LogImpl.getLog().d(TAG + " saveCurrentConditions Low: " + nowConditions.lowTemperature);
            preferences.putString("key_temperature_high", WBUtils.formatDegrees(nowConditions.highTemperature));
            preferences.putString("key_temperature_low", WBUtils.formatDegrees(nowConditions.lowTemperature));
            WidgetManager.getInstance(context).sendUpdateBroadcast(widgetId);
        } else {
            LogImpl.getLog().d(TAG + " saveCurrentConditions nowConditions null ");
        }
    }

    public final void saveForecastData(Forecast forecast) {
        // An empty or null periods array leaves the stored forecast and the widget unchanged.
        if (forecast.getForecastPeriods() != null && forecast.getForecastPeriods().length > 0) {
            LogImpl.getLog().d(TAG + " saveForecastData forecast data size"
                    + forecast.getForecastPeriods().length);
            List<ForecastPeriod> forecastPeriods = new ArrayList<>(Arrays.asList(forecast.getForecastPeriods()));
            //print
            for (ForecastPeriod forecastPeriod : forecastPeriods) {
                LogImpl.getLog().d(TAG + " saveForecastData forecastPeriod " + forecastPeriod);
            }

            ArrayList<String> daysOfWeek = new ArrayList<>();
            ArrayList<Integer> maxTemps = new ArrayList<>();
            ArrayList<String> hiLowOrLowTemps = new ArrayList<>();

            //Limit to 6 days
            int totalDays = 6;
            for (int i = 0; i < totalDays; i++) {
                daysOfWeek.add(DateTimeHelper.getShortDayName(context, forecastPeriods.get(i).getDateTime(), null));
                // Day periods store the day icon and a "hi | low" range. Night periods store the
                // night icon and show "--" in place of the high, giving for example "-- | 54".
                if (forecastPeriods.get(i).isDay()) {
                    maxTemps.add(forecastPeriods.get(i).getDayImageId());
                    hiLowOrLowTemps.add(WBUtils.formatTemperature(forecastPeriods.get(i).getHi(), false)
                            + " | "
                            + WBUtils.formatTemperature(forecastPeriods.get(i).getLow(), false));
                }else{
                    maxTemps.add(forecastPeriods.get(i).getNightImageId());
                    hiLowOrLowTemps.add("-- | " + WBUtils.formatTemperature(forecastPeriods.get(i).getLow(),false));
                }
            }
            for (int i = 0; i < totalDays; i++) {
                LogImpl.getLog().d(TAG + " saveForecastData() " + daysOfWeek.get(i));
                LogImpl.getLog().d(TAG + " saveForecastData() " + maxTemps.get(i));
                LogImpl.getLog().d(TAG + " saveForecastData() " + hiLowOrLowTemps.get(i));
                // Keys are suffixed with the index 0 to 5, so readers expect key_forecast_day0
                // through key_forecast_day5.
                preferences.putString("key_forecast_day" + i, daysOfWeek.get(i));
                preferences.putInt("key_forecast_day_icon" + i, maxTemps.get(i));
                preferences.putString("key_forecast_day_range" + i, hiLowOrLowTemps.get(i));
            }
            WidgetManager.getInstance(context).sendUpdateBroadcast(widgetId);
        }
    }

    public final void saveLiveData(Live live) {
        // A null live result writes nothing and does not broadcast; new values are seen on the
        // next broadcast.
        if (live != null) {
            //Windspeed
            double windSpeed = live.getWindSpeed();
            // NaN marks a missing reading. An empty string is stored, so the widget clears an old
            // value instead of keeping it.
            if (!Double.isNaN(windSpeed)) {
                // Rounded to the nearest integer before formatting; for example 12.5 becomes 13.
                preferences.putString("key_wind_speed", WBUtils.formatWindSpeed((int) Math.round(windSpeed), true));
            } else {
                preferences.putString("key_wind_speed", "");
            }
            //Dew point
            if (!Double.isNaN(live.getDewPoint())) {
                preferences.putString("key_dew_point", WBUtils.formatTemperature(live.getDewPoint(), false));
            } else {
                preferences.putString("key_dew_point", "");
            }
            //Humidity
            if (!Double.isNaN(live.getHumidity())) {
                preferences.putString("key_humidity", WBUtils.formatHumidity(live.getHumidity()));
            } else {
                preferences.putString("key_humidity", "");
            }
            if (!Double.isNaN(live.getBarometer())) {
                preferences.putString("key_pressure", WBUtils.formatPressure(live.getBarometer()));
            } else {
                preferences.putString("key_pressure", "");

            }
        }
    }


    public final void updateAlerts(Location location) {
        NotificationManager alertsManager = new NotificationManager();
        alertsManager.fetchNotifications(getApplicationContext(), location, new Observer<NotificationData>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogImpl.getLog().d(TAG + " updateAlerts onSubscribe ");
                // Added to the shared composite so the alerts stream is held with the database
                // subscription.
                disposables.add(d);
            }

            @Override
            public void onNext(NotificationData alertData) {
                LogImpl.getLog().d(TAG + " updateAlerts onNext ");

                // A null or empty list stores a count of 0, so a stale count is cleared.
                if (alertData.notifications != null && alertData.notifications.length > 0) {
                    //total alerts count
                    int alertCount = alertData.notifications.length;
                    //Save the alerts count so we can show it in the UI
                    preferences.putInt("key_pulse_alerts_count", alertCount);
                } else {
                    LogImpl.getLog().d(TAG + " updateAlerts onNext alertsData no active results ");
                    //Set Alerts count to 0 when there are no active results
                    preferences.putInt("key_pulse_alerts_count", 0);
                }
                WidgetManager.getInstance(context).sendUpdateBroadcast(widgetId);
            }

            @Override
            public void onError(Throwable e) {
                // On error the stored count is left as it was and no broadcast is sent.
                LogImpl.getLog().d(TAG + " updateAlerts onError " + e.getMessage());
            }

            @Override
            public void onComplete() {
                LogImpl.getLog().d(TAG + " updateAlerts onComplete ");
            }
        });
    }
}
