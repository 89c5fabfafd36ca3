/*
 * Builds a map from screen fragment classes to the request classes they use and hands it to the
 * RequestResponseProcessor singleton. Nothing reaches the processor until register is called.
 */
package com.aws.android.app;

import com.aws.android.hourlyforecast.ui.Hourly_Fragment;
import com.aws.android.lib.application.RequestResponseProcessor;
import com.aws.android.lib.request.weather.HourlyForecastDataRequest;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.now.ui.NowFragment;
import com.aws.android.tendayforecast.ui.TenDay_Forecast_Fragment;

import java.util.HashMap;

public class SpriteInitializer {
    /**
     * Each request array holds one request class followed by a null second slot.
     */
    public final Class<?>[] liveConditionsRequests = new Class<?>[]{LiveConditionsPulseDataRequest.class, null};
    public final Class<?>[] tenDayRequests = new Class<?>[]{TenDayForecastDataRequest.class, null};
    public final Class<?>[] hourlyRequests = new Class<?>[]{HourlyForecastDataRequest.class, null};
    public HashMap<Class<?>, Class<?>[]> fragmentRequestMap = new HashMap<>();

    /**
     * Calling this again puts the same three entries back and passes the same map once more.
     */
    public void register() {
        fragmentRequestMap.put(NowFragment.class, liveConditionsRequests);
        fragmentRequestMap.put(TenDay_Forecast_Fragment.class, tenDayRequests);
        fragmentRequestMap.put(Hourly_Fragment.class, hourlyRequests);

        RequestResponseProcessor.getInstance().setFragmentRequestMap(fragmentRequestMap);
    }

}
