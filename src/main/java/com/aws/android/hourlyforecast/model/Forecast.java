package com.aws.android.hourlyforecast.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Weather forecast for a single hour in a single day.
 */
public final class Forecast implements Serializable {

    /**
     * Temperature, "58&deg;"
     */
    @Nullable
    public String temperature = null;

    @Nullable
    public String feelsLike = null;

    @Nullable
    public String humidity = null;

    /**
     * "8 mph S"
     */
    @Nullable
    public String wind = null;

    /**
     * "61&deg;"
     */
    @Nullable
    public String dewPoint = null;

    /**
     * "60%"
     */
    @Nullable
    public String precipChance = null;

    /**
     * Resource id for condition picture/icon of this object.
     */
    @DrawableRes
    @Nullable
    public Integer condPicResId = null;

    /**
     * @param temperature {@link #temperature}
     * @param feelsLike {@link #feelsLike}
     * @param humidity {@link #humidity}
     * @param wind {@link #wind}
     * @param dewPoint {@link #dewPoint}
     * @param precipChance {@link #precipChance}
     * @param condPicResId {@link #condPicResId}
     */
    public Forecast(@NonNull final String temperature, @Nullable final String feelsLike,
                    @NonNull final String humidity, @NonNull final String wind,
                    @Nullable final String dewPoint, @Nullable final String precipChance,
                    @DrawableRes final Integer condPicResId)
    {
        // The constructor keeps references as given and makes no null checks, so the NonNull hints
        // are not enforced.
        this.temperature = temperature;
        this.feelsLike = feelsLike;
        this.humidity = humidity;
        this.wind = wind;
        this.dewPoint = dewPoint;
        this.precipChance = precipChance;
        this.condPicResId = condPicResId;
    }

    /**
     * @return The resource id for condition picture/icon of this object
     * @see #condPicResId
     */
    @Nullable
    public Integer getCondPicResId()
    {
        return condPicResId;
    }

    /**
     * @return The dew point formatted for showing in the UI
     * @see #dewPoint
     */
    @Nullable
    public String getDewPoint()
    {
        return dewPoint;
    }

    /**
     * @return The feels-like temperature formatted for showing in the UI
     * @see #feelsLike
     */
    @Nullable
    public String getFeelsLike()
    {
        return feelsLike;
    }

    /**
     * @return The humidity formatted for showing in the UI
     * @see #humidity
     */
    @Nullable
    public String getHumidity()
    {
        return humidity;
    }

    /**
     * @return The precipitation chance, formatted for showing in the UI
     * @see #precipChance
     */
    @Nullable
    public String getPrecipChance()
    {
        return precipChance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Forecast forecast = (Forecast) o;

        // Every field takes part in equality, and a null field equals only a null field.
        if (condPicResId != null ? !condPicResId.equals(forecast.condPicResId) : forecast.condPicResId != null)
            return false;
        if (dewPoint != null ? !dewPoint.equals(forecast.dewPoint) : forecast.dewPoint != null)
            return false;
        if (feelsLike != null ? !feelsLike.equals(forecast.feelsLike) : forecast.feelsLike != null)
            return false;
        if (humidity != null ? !humidity.equals(forecast.humidity) : forecast.humidity != null)
            return false;
        if (precipChance != null ? !precipChance.equals(forecast.precipChance) : forecast.precipChance != null)
            return false;
        if (temperature != null ? !temperature.equals(forecast.temperature) : forecast.temperature != null)
            return false;
        return !(wind != null ? !wind.equals(forecast.wind) : forecast.wind != null);
    }

    /**
     * @return The temperature formatted for showing in the UI
     * @see #temperature
     */
    @Nullable
    public String getTemperature()
    {
        return temperature;
    }

    /**
     * @return The wind conditions formatted for showing in the UI
     * @see #wind
     */
    @Nullable
    public String getWind()
    {
        return wind;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal objects always share a hash code.
        int result = temperature != null ? temperature.hashCode() : 0;
        result = 31 * result + (feelsLike != null ? feelsLike.hashCode() : 0);
        result = 31 * result + (humidity != null ? humidity.hashCode() : 0);
        result = 31 * result + (wind != null ? wind.hashCode() : 0);
        result = 31 * result + (dewPoint != null ? dewPoint.hashCode() : 0);
        result = 31 * result + (precipChance != null ? precipChance.hashCode() : 0);
        // The resource id is boxed, so null stays possible even though a drawable id is expected.
        result = 31 * result + (condPicResId != null ? condPicResId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows null fields as the text 'null' inside quotes, not as an empty string.
        return "Forecast{" +
                "temperature='" + temperature + '\'' +
                ", feelsLike='" + feelsLike + '\'' +
                ", humidity='" + humidity + '\'' +
                ", wind='" + wind + '\'' +
                ", dewPoint='" + dewPoint + '\'' +
                ", precipChance='" + precipChance + '\'' +
                ", condPicResId=" + condPicResId +
                '}';
    }

    /**
     * The no-argument form leaves every field null, so callers must expect null from every getter.
     */
    public Forecast()
    {
    }
}
