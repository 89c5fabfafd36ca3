package com.aws.android.obs.model;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.obs.DailyDataGriddedByLatLongApi;
import com.aws.android.obs.HistoricalHiLoApi;
import com.aws.android.obs.historical.HistoricalHiLoDataRequest;
import com.aws.android.obs.historical.data.HistoricalHiLoData;
import com.aws.android.obs.historical.data.HistoricalHilo;
import com.aws.android.obs.historical.data.HistoricalObData;
import com.aws.android.obs.typical.TypicalHiLoDataRequest;
import com.aws.android.obs.typical.data.DailyDataGriddedByLatLong;
import com.aws.android.obs.typical.data.TypicalHiLoData;
import com.aws.android.obs.typical.data.TypicalObsData;
import com.google.common.base.Optional;

import java.util.Calendar;
import java.util.TimeZone;

import rx.Observable;
import rx.functions.Func1;

public class HiLoViewModel {
    @NonNull
    private final DailyDataGriddedByLatLongApi dailyDataApi;
    @NonNull
    private final HistoricalHiLoApi historicalHiLoApi;
    @NonNull
    private Optional<Observable<DailyDataGriddedByLatLong>> dailyDataObservable;
    @NonNull
    private Optional<Observable<HistoricalHilo>> historicalHiLoObservable;

    public HiLoViewModel() {
        dailyDataApi = new DailyDataGriddedByLatLongApi();
        historicalHiLoApi = new HistoricalHiLoApi();
        dailyDataObservable = Optional.absent();
        historicalHiLoObservable = Optional.absent();
    }

    /**
     * toEpochSeconds returns the epoch time for midnight of the day referred to by
     * calendar-day in seconds.
     *
     * @param calendar is a Calendar representing a point in time in the desired day.
     * @return the epoch time for midnight of the day referred to by calendar-day.
     */
    @NonNull
    public static String toEpochSeconds(@NonNull Calendar calendar) {
        // Only hour, minute and second are cleared, so the value is midnight only when the
        // millisecond field is already zero; otherwise the division by 1000 drops the leftover
        // millis. The argument calendar is changed in place.
        return Long.toString(truncateToDay(calendar).getTimeInMillis() / 1000L);
    }

    /**
     * fetchHistoricalHiLo performs a historical high/low API request.
     * @param location provides the stationId and providerId we need to make the request against.
     * @param startDate is the epoch time for midnight of the relevant day
     * @param endDate is the epoch time for midnight of the day after the relevant day
     * @param request is used to cache the current request data.
     * @return an Observable of the latest HistoricalHiLoData, or an error Observable if the request is not available
     */
    private Observable<HistoricalHiLoData> fetchHistoricalHiLo(Location location, String startDate, String endDate, final HistoricalHiLoDataRequest request) {
        final String stationId = location.getStationId();
        final String providerId = Integer.toString(location.getProviderId());

        // The field is overwritten on each call, so it only holds the most recent request's
        // observable.
        historicalHiLoObservable = historicalHiLoApi.fetchHistoricalHiLo(location.getId(),
                providerId,
                stationId, startDate, endDate, true);
        // An absent observable means the API produced no request, and callers get an error rather
        // than an empty stream.
        if (historicalHiLoObservable.isPresent()) {
            return historicalHiLoObservable.get()
                    .filter(new Func1<HistoricalHilo, Boolean>() {
                        @Override
                        public Boolean call(HistoricalHilo historicalHilo) {
                            // Responses with no observation, or with a null first entry, are
                            // dropped silently, so the stream may complete without emitting.
                            return historicalHilo != null
                                    && historicalHilo.getHistoricalHighLowObs() != null
                                    && historicalHilo.getHistoricalHighLowObs() != null
                                    && historicalHilo.getHistoricalHighLowObs().size() > 0
                                    && historicalHilo.getHistoricalHighLowObs().get(0) != null;
                        }
                    })
                    .map(new Func1<HistoricalHilo, HistoricalHiLoData>() {
                        @Override
                        public HistoricalHiLoData call(HistoricalHilo historicalHilo) {
                            // Only the first observation is used; any later entries are ignored.
                            HistoricalObData bestHistoricalHiLoData = historicalHilo.getHistoricalHighLowObs().get(0);
                            HistoricalHiLoData historicalHiloData = new HistoricalHiLoData(
                                    WBUtils.celsiusToFahrenheit(bestHistoricalHiLoData.getTemperatureHighC()),
                                    WBUtils.celsiusToFahrenheit(bestHistoricalHiLoData.getTemperatureLowC()));
                            // The cache is written as a side effect inside map, so it happens only
                            // when someone subscribes and a value arrives.
                            request.storeCachedData(historicalHiloData);
                            return historicalHiloData;
                        }
                    });
        } else {
            return Observable.error(new Throwable("HistoricalHiLoData not available"));
        }
    }

    /**
     * fetchTypicalHiLo fetches typical (a.k.a. "climatology") high and low temperatures for a
     * whole day for the supplied location.
     *
     * @param location provides location data
     * @return an Observable of TypicalHiLoData with the associated high and low values,
     *         or an error Observable if the request is not available.
     */
    private  Observable<TypicalHiLoData> fetchTypicalHiLo(Location location, String startTime,  String endTime, final TypicalHiLoDataRequest request) {
        // Pull out variables we need
        final String latitude = location.getCenterLatitudeAsString();
        final String longitude = location.getCenterLongitudeAsString();
        dailyDataObservable = dailyDataApi.fetchDailyData(location.getId(),startTime,endTime, latitude, longitude);

        if (dailyDataObservable.isPresent()) {
            return dailyDataObservable.get()
                    .filter(new Func1<DailyDataGriddedByLatLong, Boolean>() {
                        @Override
                        public Boolean call(DailyDataGriddedByLatLong dailyDataGriddedByLatLong) {
                            // Empty or partial responses are filtered out rather than raising an
                            // error, so subscribers may just see completion.
                            return dailyDataGriddedByLatLong != null && dailyDataGriddedByLatLong.getResult() != null && dailyDataGriddedByLatLong.getResult().getData() != null && dailyDataGriddedByLatLong.getResult().getData().size() > 0 && dailyDataGriddedByLatLong.getResult().getData().get(0) != null;
                        }
                    })
                    .map(new Func1<DailyDataGriddedByLatLong, TypicalHiLoData>() {
                        @Override
                        public TypicalHiLoData call(DailyDataGriddedByLatLong dailyDataGriddedByLatLong) {
                            TypicalObsData bestTypicalObsData = dailyDataGriddedByLatLong.getResult().getData().get(0);
                            // The climatology values are already in Fahrenheit, so unlike the
                            // historical path they are not converted.
                            TypicalHiLoData typicalHiLoData = new TypicalHiLoData(bestTypicalObsData.getClimoAvgDlyMaxAirTempF(), bestTypicalObsData.getClimoAvgDlyMinAirTempF());
                            request.saveToCache(typicalHiLoData);
                            return typicalHiLoData;
                        }
                    });
        } else {
            return Observable.error(new Throwable("TypicalHiLoData not available"));
        }
    }

    /**
     * Returns the epoch time for midnight of the day referred to by calendar-day,
     * plus one full day, in seconds.
     *
     * @param calendar is a Calendar representing a point in time in the desired day.
     *
     * @return Returns the epoch time for midnight of the day referred to by
     *                calendar-day, plus one full day, in seconds.
     */
    public static String toNextDayEpochSeconds(@NonNull Calendar calendar) {
        // This mutates the caller's calendar, so callers must compute the start time before
        // calling it. Adding to DAY_OF_WEEK rolls over month and year like DAY_OF_MONTH, e.g. Jan
        // 31 plus one gives Feb 1.
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        return toEpochSeconds(calendar);
    }

    /**
     * Sets hours, minutes and seconds of the calendar to midnight so that
     * it represents the start of its day.
     *
     * @param calendar is a Calendar representing a point in time in the desired day.
     */
    @NonNull
    private static Calendar truncateToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * getTypicalHiLoData returns a TypicalHiLoData object containing the typical high/low
     * for the current day.
     *
     * @param location provides the latitude/longitude for the observation location.
     * @return an Observable of TypicalHiLoData, from the cache if present, otherwise from the API.
     */
    public Observable<TypicalHiLoData> getTypicalHiLoData(@NonNull Location location) {
        // Prepare the time range for the request.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Compute relevant times:
        final String estStartTime = toEpochSeconds(calendar);
        // Must come after toEpochSeconds, because this call advances the same calendar by a day.
        // With a 00:00 UTC start of 1700006400, the end is 1700092800, 86400 seconds later.
        final String estEndTime = toNextDayEpochSeconds(calendar);
        // New typical request
        TypicalHiLoDataRequest request = new TypicalHiLoDataRequest(location);
        // A cache hit skips the network request entirely, and the observable emits the cached
        // value once.
        Optional<TypicalHiLoData> typicalHiLoData = request.loadFromCache();
        if (typicalHiLoData.isPresent()) {
            return Observable.just(typicalHiLoData.get());
         } else {
            return fetchTypicalHiLo(location, estStartTime, estEndTime, request);
        }

    }

    /**
     * getHistoricalHiLoData returns a HistoricalHiLoData object containing the observed high/low
     * for the previous day.
     *
     * @param location provides the stationId and providerId for the observation location.
     * @return an Observable of HistoricalHiLoData, from the cache if present, otherwise from the API.
     */
    public Observable<HistoricalHiLoData> getHistoricalHiLoData(@NonNull Location location) {
        // Prepare the time range for the request.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Steps back to yesterday in UTC, so the start and end span the whole previous UTC day.
        calendar.add(Calendar.DAY_OF_WEEK, -1);

        // Compute relevant times:
        final String estStartTime = toEpochSeconds(calendar);
        // Same ordering rule as for the typical request: the start is read before this call moves
        // the calendar forward a day.
        final String estEndTime = toNextDayEpochSeconds(calendar);
        // Perform the request.
        HistoricalHiLoDataRequest request = new HistoricalHiLoDataRequest(location);
        Optional<HistoricalHiLoData> historicalHiLoData = request.loadCachedData();
        if (historicalHiLoData.isPresent()) {
            return Observable.just(historicalHiLoData.get());
        } else {
            return fetchHistoricalHiLo(location, estStartTime, estEndTime, request);
        }

    }



}
