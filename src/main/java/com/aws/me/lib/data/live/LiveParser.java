/*
 * Source of the readings that the Live parser constructor copies; Live calls each of these getters
 * once and stores the result unchanged. A double may be NaN to mark a missing reading, which
 * several Live formatters print as "--". The two metric flags and the wind unit code are not
 * readings but choose display labels: isTemperatureDataInMetric selects mb, mm and C, and
 * getWindUnits returns 1 for km/h, 2 for knots and anything else for mph.
 */
package com.aws.me.lib.data.live;

import com.aws.android.lib.data.live.Wind;
import com.aws.me.lib.data.Parser;
import com.aws.android.lib.device.ImageInterface;

public interface LiveParser extends Parser {

    public double getAuxTemp();
    public double getAuxTempRate();
    public String getAvgWindDirection();
    public double getAvgWindSpeed();
    public double getBarometer();
    public double getBarometerRate();
    public String getDate();
    public double getDewPoint();
    
    
    public long getGustTime();
    public String getGustWindDirection();
    public double getGustWindSpeed();
    public double getHumidity();
    public double getHighHumidity();
    public double getLowHumidity();
    public double getHumidityRate();
    public double getHighBarometer();
    public double getLowBarometer();
    public double getHighTemp();
    public double getLowTemp();
    public double getMaxRainRate();
    public double getMonthlyRain();
    public double getRainfallRate();
    public double getRainfallToday();
    public double getTemp();
    public double getTemperatureRate();
    public String getTime();
    public double getWindChill();
    public int getWindDeg();
    public String getWindDirection();
    public double getWindSpeed();
    public double getYearlyRain();
    public double getIndoorTemp();
    public double getIndoorTempRate();
    public String getLight();
    public double getLightRate();
    public ImageInterface getConditionsImage();
    public int getConditionsImageId();
    public String getConditionsImageString();
    public String getWindChillLabel();
    /**
     * Live keeps this array by reference and shares it with its copies.
     */
    public Wind[] getWindData();
    public String getDescription();
    public boolean isTemperatureDataInMetric();
    public boolean isWindDataInMetric();
    public int getWindUnits();
    public long getSunriseTime();
    public long getSunsetTime();
}
