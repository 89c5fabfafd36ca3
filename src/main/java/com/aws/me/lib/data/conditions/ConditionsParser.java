/*
 * Source of every reading and unit flag the Conditions parser constructor reads, each getter
 * called once.
 */
package com.aws.me.lib.data.conditions;

import com.aws.me.lib.data.Parser;

public interface ConditionsParser extends Parser {
    String getDewPoint();

    String getAvgWindDirection();

    String getAvgWindSpeed();

    double getHiTemp();

    String getHumidity();

    double getLoTemp();

    String getMonthlyRain();

    String getPresure();

    int getPresureState();

    String getRainfall();

    String getRainfallRate();

    double getTemperature();

    String getWindChillOrHeatIndex();

    String getGustWindDirection();

    String getGustWindSpeed();

    /**
     * True makes Conditions label temperatures °C instead of °F.
     */
    boolean isTemperatureDataInMetric();

    boolean isWindDataInMetric();
}
