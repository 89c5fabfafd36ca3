package com.aws.android.lib.data.live;

import com.aws.android.lib.data.Parser;
import com.aws.android.lib.device.ImageInterface;

import java.util.Date;

/**
 * Supplies every field that the Live constructor copies; doubles are NaN where the observation
 * has no value.
 */
public interface LiveParser extends Parser {
    int getAvgWindDeg();

    double getAvgWindSpeed();

    double getBarometer();

    double getBarometerRate();

    String getConditionsImageString();

    String getDate();

    String getDescription();

    double getDewPoint();

    int getGustWindDeg();

    double getGustWindSpeed();

    double getHighBarometer();

    double getHighHumidity();

    double getHighTemp();

    double getHumidity();

    double getHumidityRate();

    double getLowBarometer();

    double getLowHumidity();

    double getLowTemp();

    double getMonthlyRain();

    ImageInterface getMoonphaseImage();

    String getMoonphaseImageString();

    Date getObsDate();

    long getObsTime();

    double getRainfallRate();

    double getRainfallToday();

    String getStation();

    String getStationId();

    long getSunsetTime();

    double getTemp();

    double getTemperatureRate();

    String getTime();

    double getWindChill();

    int getWindDeg();

    double getWindSpeed();

    double getYearlyRain();

    String provider();

    double getAuxTemp();

    double getAuxTempRate();

    long getGustTime();

    double getIndoorTemp();

    double getIndoorTempRate();

    String getLight();

    double getLightRate();

    double getMaxRainRate();

    Wind[] getWindData();
}
