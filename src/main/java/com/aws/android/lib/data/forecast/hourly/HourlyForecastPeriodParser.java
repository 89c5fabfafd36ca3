package com.aws.android.lib.data.forecast.hourly;

import com.aws.android.lib.data.Parser;

import java.util.Date;

/**
 * Supplies one hour of the hourly forecast; a value the service did not give is null.
 */
public interface HourlyForecastPeriodParser extends Parser {
    Integer getAdjustedPrecipProbability();

    Integer getCloudCoverPercent();

    String getDescription();

    Integer getDewPoint();

    Integer getFeelsLike();

    String getFeelsLikeLabel();

    Date getForecastDate();

    String getForecastUpdatedTime();

    Integer getIconCode();

    Integer getPrecipCode();

    Integer getPrecipProbability();

    Integer getPrecipRate();

    Integer getRelativeHumidity();

    Integer getTemperature();

    Integer getThunderstormProbability();

    Integer getWindDirectionDegrees();

    Integer getWindSpeed();
}
