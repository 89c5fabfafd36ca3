package com.aws.android.hourlyforecast.model;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Chain of weather forecasts spanning one or more days
 */
public final class WeatherChain implements Serializable {

    /**
     * Entries representing the total weather chain, one day per entry.
     */
    @NonNull
    public final List<OneDayWeather> days = new ArrayList<>();

    public void clear()
    {
        this.days.clear();
    }

    @Nullable
    public Date getTimeAt(int position )
    {
        // Positions count hourly entries across all days in list order, so the result is
        // chronological only after sortDays.
        int curIndex = 0;
        for (OneDayWeather day : days) {
            curIndex += day.getForecastCount();
            if (position < curIndex) {

                // Position relative to the start of this day
                int dayStartIndex = day.getForecastCount() - (curIndex - position);
                Integer hour = day.getHour(dayStartIndex);
                if (hour == null) return null;
                Calendar dateTime = day.toCalendar();
                dateTime.set(Calendar.HOUR_OF_DAY, hour);
                dateTime.set(Calendar.MINUTE, 0);
                dateTime.set(Calendar.SECOND, 0);
                dateTime.set(Calendar.MILLISECOND, 0);
                return dateTime.getTime();
            }
        }
        // A negative or too-large position reaches no day and yields null.
        return null;
    }

    @Nullable
    public OneDayWeather getDayAt( final int position )
    {
        int curIndex = 0;
        for (OneDayWeather day : days) {
            curIndex += day.getForecastCount();
            if (position < curIndex) {
                return day;
            }
        }
        return null;
    }

    public int getDayCount()
    {
        return this.days.size();
    }

    public int getDayStartIndex( final int dayIndex )
    {
        int dayNum = 0, dayStartIndex = 0;
        for (OneDayWeather day : days) {
            if (dayNum == dayIndex) return dayStartIndex;
            dayStartIndex += day.getForecastCount();
            ++dayNum;
        }
        // An index past the last day returns 0, the same as the first day.
        return 0;
    }

    /**
     * @param position Chronological starting position with respect to all hourly entries for all
     *                 days in the associated {@link WeatherChain}.<br/> Note that this value can
     *                 never be &gt;= {@link #getHourCount()}
     *
     * @return The {@link Forecast} data for the specified position, within the
     * {@link #days} collection.
     */
    @Nullable
    public Forecast getForecastAt( final int position )
    {
        int curIndex = 0;
        for (OneDayWeather day : days) {
            curIndex += day.getForecastCount();
            if (position < curIndex) {

                // Position relative to the start of this day
                int dayStartIndex = day.getForecastCount() - (curIndex - position);
                return day.getForecast(dayStartIndex);
            }
        }
        return null;
    }

    @Nullable
    public String getDateLabelAt( final int position )
    {
        int curIndex = 0;
        for (OneDayWeather day : days) {
            curIndex += day.getForecastCount();
            if (position < curIndex) return day.getDateLabel();
        }
        return null;
    }

    /**
     * Format: 15 (3pm), or 3 pm (3pm), note space between digits/hour and AM/PM
     *
     * @param position Chronological starting position with respect to all hourly entries for all
     *                 days in the associated {@link WeatherChain}.<br/> Note that this value can
     *                 never be &gt;= {@link #getHourCount()}
     *
     * @return The short hour label for the specified position within the overall {@link WeatherChain},
     * depedant upon 12-24 hour phone settings
     */
    @Nullable
    public String getHourLabelAt( final int position, @NonNull final Context context )
    {
        int curIndex = 0;
        for (OneDayWeather day : days) {
            curIndex += day.getForecastCount();
            if (position < curIndex) {

                // Raw offset, without daylight saving time
                TimeZone tz = TimeZone.getDefault();

                // Position relative to the start of this day
                int dayStartIndex = day.getForecastCount() - (curIndex - position);
                Integer hour = day.getHour(dayStartIndex);
                if (hour == null) return null;

                // e.g: Use 9 * 1000 * 60 * 60 to specify 9am
                long timeMs = (long) ((hour * 1000 * 60 * 60)) - tz.getRawOffset();
                CharSequence hourStr;
                if (DateFormat.is24HourFormat(context)) {
                    hourStr = DateFormat.format("k", timeMs); // Lowercase k = 1 - 24
                    // Left-pads hours below 10 so one- and two-digit labels line up.
                    if (hour < 10) hourStr = " " + hourStr; // Provide some space for single-digit
                } else {
                    hourStr = DateFormat.format("h a", timeMs); // "7 am", "5 pm", etc.
                    int targetStrLen = 4;
                    // Labels such as "7 am" are four characters; shorter ones get a leading space.
                    if (hourStr.length() < targetStrLen) {
                        hourStr = " " + hourStr; // Provide extra padding for short labels
                    }
                }
                return hourStr.toString();
            }
        }
        return null;
    }

    /**
     * @return The total hour count for all days in this object
     */
    public int getHourCount()
    {
        int hourCount = 0;
        for (OneDayWeather day : days) {
            hourCount += day.getForecastCount();
        }
        return hourCount;
    }

    @NonNull
    public List<OneDayWeather> getDays()
    {
        return days;
    }

    public boolean isEmpty()
    {
        return this.days.isEmpty();
    }

    /**
     * Includes a {@link Forecast} object within an existing {@link OneDayWeather} entry of
     * {@link #days} for the same date, else creates a new entry within {@link #days}.
     *
     * @param forecast {@link Forecast}
     * @param date Date of the specified {@link Forecast}
     */
    public void addForecast(final Forecast forecast, final Date date )
    {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Matching uses year, month and day only, so entries at different hours of one date share
        // one day.
        for (OneDayWeather day : days) {

            // If we found matching year/month/day, then
            // fill the existing entry for this day
            final Calendar dayDate = day.toCalendar();
            if (dayDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && dayDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && dayDate.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {

                day.setForecast(cal.get(Calendar.HOUR_OF_DAY), forecast);

                // We found a matching day, return
                return;
            }
        }

        // If we get here then we have no matching entries, create a new one and add it to the list
        final OneDayWeather day = new OneDayWeather(date);
        day.setForecast(cal.get(Calendar.HOUR_OF_DAY), forecast);
        days.add(day);
    }

    /**
     * Sorts the days chronologically.
     */
    public void sortDays()
    {
        // Orders days by their year, month and day sort key.
        Collections.sort(this.days);
    }
}
