/*
 * Merges the live high and low temperatures with the first forecast period into one HiLowData,
 * using -2147483648 as the marker for a missing value. The high is the larger of the two values.
 * The low is the smaller of the two, except that a value missing on one side yields the other.
 */
package com.aws.android.utils;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.data.live.Live;

public class HiLowUtil {

    @NonNull
    public static HiLowData computeHiLow(@NonNull Forecast forecasts, @NonNull Live live) {
        HiLowData hiLow;
        // Only the first period is read, so the periods array must hold at least one element.
        ForecastPeriod forecast = forecasts.getForecastPeriods()[0];
        double hi = -2147483648;
        double low = -2147483648;
        if (live != null && !Double.isNaN(live.getHighTemp())) {
            double liveHi = live.getHighTemp();
            hi = liveHi;
        }

        if (live != null && !Double.isNaN(live.getLowTemp())) {
            double liveLow = live.getLowTemp();
            low = liveLow;
        }

        if (forecast != null) {
            // Ties and a missing live high both go to the forecast value.
            if (hi > forecast.getHi()) {

                //use live
            } else {
                hi = forecast.getHi();
            }
        }

        if (forecast != null) {
            if (low == forecast.getLow() && low == -2147483648) {
                low = -2147483648;
            } else if (low == -2147483648 && forecast.getLow() > -2147483648) {
                low = forecast.getLow();
            } else if (forecast.getLow() == -2147483648 && low > -2147483648) {
                // use live

            } else if (low < forecast.getLow()) {
                // use live

            } else {
                low = forecast.getLow();
            }
        }

        hiLow = new HiLowData(hi, low);
        return hiLow;
    }
}
