package com.aws.android.hourlyforecast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * List of per hour weather forecasts for a single day.
 */
public final class OneDayWeather implements Serializable, Comparable<OneDayWeather> {

    @NonNull
    public final Integer year;

    @NonNull
    public final Integer month;

    @NonNull
    public final Integer day;

    @NonNull
    public final DayOfWeek dayOfWeek;

    /**
     * Hour: 0 - 23, */
    @NonNull
    public final TreeMap<Integer, Forecast> hourlyForecast = new TreeMap<>();

    public OneDayWeather(@NonNull final Date date)
    {
        // Fields come from the default time zone, so the same instant can land on a different day
        // on another device.
        final Calendar localDate = Calendar.getInstance();
        localDate.setTime(date);
        this.year = localDate.get(Calendar.YEAR);
        // Calendar months run 0 to 11; one is added so month is 1 to 12, as in the sort key.
        this.month = localDate.get(Calendar.MONTH) + 1;
        this.day = localDate.get(Calendar.DAY_OF_MONTH);
        // Calendar reports 1 to 7, the range fromNumber accepts.
        this.dayOfWeek = DayOfWeek.fromNumber(localDate.get(Calendar.DAY_OF_WEEK));
    }

    @Override
    public int compareTo( final OneDayWeather another )
    {
        return this.getSortKey().compareTo(another.getSortKey());
    }

    @NonNull
    public Calendar toCalendar()
    {
        final Calendar greg = Calendar.getInstance();
        // Clearing drops the current time of day, so the result is midnight of this date in the
        // default zone.
        greg.clear();
        greg.set(Calendar.YEAR, this.year);
        greg.set(Calendar.MONTH, this.month - 1);
        greg.set(Calendar.DAY_OF_MONTH, this.day);
        return greg;
    }

    /**
     * @return The date of this object
     * @see #toCalendar()
     */
    @NonNull
    public Date getDate()
    {
        return toCalendar().getTime();
    }

    /**
     * Type of weather forecast information for a single hour in the day
     *
     * @param position Chronological position among the hourly entries of this day.
     *
     * @return The {@link Forecast} data for the specified position, within the
     * {@link #hourlyForecast} collection, or null if there is none.
     */
    @Nullable
    public Forecast getForecast( final int position )
    {
        // Walks the hours in order, so position counts only filled hours; with 9, 10 and 11
        // present, position 1 gives the 10 o'clock entry.
        if (this.hourlyForecast.size() < 1) return null;
        final int MIN_HOUR = 0, MAX_HOUR = 23;
        int curIndex = -1;
        Forecast out = null;
        for (int hour = MIN_HOUR; hour <= MAX_HOUR; ++hour) {
            out = this.hourlyForecast.get(hour);
            if (out != null) {
                ++curIndex;
                if (curIndex == position) return out;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final OneDayWeather that = (OneDayWeather) o;
        // Only the date is compared; the hourly entries and day of week do not affect equality.
        if (!this.day.equals(that.day))
            return false;
        if (!this.month.equals(that.month))
            return false;

        return this.year.equals(that.year);
    }

    /**
     * Format: "Tuesday, January 09"
     * @return The short date label for this object
     */
    @NonNull
    public String getDateLabel()
    {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMMM dd",
            Locale.getDefault());
        return simpleDateFormat.format(this.getDate());
    }

    /**
     * @return The # of forecast objects for this object.
     */
    public int getForecastCount()
    {
        return this.hourlyForecast.size();
    }

    /**
     * @param position Chronological position, for the {@link #hourlyForecast} collection.
     *
     * @return The hour segment for the {@link Forecast} at the specified position. e.g: If there
     * are 4 hourly forecasts, for 9am, 10am, 11am, and 12pm, specifying a position of 2 would
     * yield "11", i.e: 24-hour format.
     */
    @Nullable
    public Integer getHour( final int position )
    {
        // Same walk as getForecast, so a position maps to the same hour here as there.
        if (this.hourlyForecast.size() < 1) return null;
        final int MIN_HOUR = 0, MAX_HOUR = 23;
        int curIndex = -1;
        for (int hour = MIN_HOUR; hour <= MAX_HOUR; ++hour) {
            if (this.hourlyForecast.get(hour) != null) {
                ++curIndex;
                if (curIndex == position) return hour;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        int result = this.year;
        result = 31 * result + this.month;
        result = 31 * result + this.day;
        return result;
    }

    /**
     * Suitable for performing sorting. Format: YYYYMMDD
     * @return An integer representation of this object, for sorting
     */
    public Integer getSortKey()
    {
        // For 2 March of year 2024 the key is 2024*10000 + 3*100 + 2 = 20240302; months and days
        // under 100 keep keys in date order.
        return (this.year * 10000) + (this.month * 100) + this.day;
    }

    /**
     * @param hour Associated hour for the specified {@link Forecast}
     * @param forecast Weather forecast for the specified hour
     */
    public void setForecast( final int hour, @NonNull final Forecast forecast )
    {
        // A second forecast for the same hour replaces the first, and hours outside 0 to 23 are
        // stored but never reached by getForecast or getHour.
        this.hourlyForecast.put(hour, forecast);
    }

    @Override
    public String toString() {
        return "OneDayWeather{" +
            "year=" + this.year +
            ", month=" + this.month +
            ", day=" + this.day +
            ", dayOfWeek=" + this.dayOfWeek +
            ", hourlyForecast=" + this.hourlyForecast +
            '}';
    }
}
