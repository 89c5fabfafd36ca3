package com.aws.android.lib.data.forecast.hourly;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

import java.util.Date;

/**
 * One hour of the hourly forecast, with the time at which the forecast was made.
 */
public class HourlyForecastPeriod extends WeatherData {
    private Integer adjustedPrecipProbability;
    private Integer cloudCoverPercent;
    private String description;
    private Integer dewPoint;
    private Integer feelsLike;
    private String feelsLikeLabel;
    private Date forecastDate;
    private String forecastUpdatedTime;
    private Integer iconCode;
    private Integer precipCode;
    private Integer precipProbability;
    private Integer precipRate;
    private Integer relativeHumidity;
    private Integer temperature;
    private Integer thunderstormProbability;
    private Integer windDirectionDegrees;
    private Integer windSpeed;

    public HourlyForecastPeriod(Location location) {
        super(location);
    }

    public HourlyForecastPeriod(HourlyForecastPeriodParser parser, Location location, String updatedTime) {
        super(location);
        adjustedPrecipProbability = parser.getAdjustedPrecipProbability();
        cloudCoverPercent = parser.getCloudCoverPercent();
        description = parser.getDescription();
        dewPoint = parser.getDewPoint();
        feelsLike = parser.getFeelsLike();
        feelsLikeLabel = parser.getFeelsLikeLabel();
        forecastDate = parser.getForecastDate();
        forecastUpdatedTime = parser.getForecastUpdatedTime();
        iconCode = parser.getIconCode();
        precipCode = parser.getPrecipCode();
        precipProbability = parser.getPrecipProbability();
        precipRate = parser.getPrecipRate();
        relativeHumidity = parser.getRelativeHumidity();
        temperature = parser.getTemperature();
        thunderstormProbability = parser.getThunderstormProbability();
        windDirectionDegrees = parser.getWindDirectionDegrees();
        windSpeed = parser.getWindSpeed();
        if (updatedTime != null) {
            forecastUpdatedTime = updatedTime;
        }
    }

    public Integer getAdjustedPrecipProbability() {
        return adjustedPrecipProbability;
    }

    public Integer getCloudCoverPercent() {
        return cloudCoverPercent;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDewPoint() {
        return dewPoint;
    }

    public Integer getFeelsLike() {
        return feelsLike;
    }

    public String getFeelsLikeLabel() {
        return feelsLikeLabel;
    }

    public Date getForecastDate() {
        return forecastDate;
    }

    public String getForecastUpdatedTime() {
        return forecastUpdatedTime;
    }

    public Integer getIconCode() {
        return iconCode;
    }

    public Integer getPrecipCode() {
        return precipCode;
    }

    public Integer getPrecipProbability() {
        return precipProbability;
    }

    public Integer getPrecipRate() {
        return precipRate;
    }

    public Integer getRelativeHumidity() {
        return relativeHumidity;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public Integer getThunderstormProbability() {
        return thunderstormProbability;
    }

    public Integer getWindDirectionDegrees() {
        return windDirectionDegrees;
    }

    public Integer getWindSpeed() {
        return windSpeed;
    }

    @Override
    public Data copy() {
        HourlyForecastPeriod p = new HourlyForecastPeriod(location == null ? null : (Location) location.copy());
        p.adjustedPrecipProbability = adjustedPrecipProbability;
        p.cloudCoverPercent = cloudCoverPercent;
        p.description = description;
        p.dewPoint = dewPoint;
        p.feelsLike = feelsLike;
        p.feelsLikeLabel = feelsLikeLabel;
        p.forecastDate = forecastDate;
        p.forecastUpdatedTime = forecastUpdatedTime;
        p.iconCode = iconCode;
        p.precipCode = precipCode;
        p.precipProbability = precipProbability;
        p.precipRate = precipRate;
        p.relativeHumidity = relativeHumidity;
        p.temperature = temperature;
        p.thunderstormProbability = thunderstormProbability;
        p.windDirectionDegrees = windDirectionDegrees;
        p.windSpeed = windSpeed;
        if (forecastDate != null) {
            p.forecastDate = new Date(forecastDate.getTime());
        }
        return p;
    }

    @Override
    public int hashCode() {
        return "HourlyForecastPeriod".hashCode();
    }
}
