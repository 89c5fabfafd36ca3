/*
 * Rejects a location event whose reported accuracy falls outside a fixed band and logs the
 * rejected value; returning true means the event is dropped.
 */
package com.selrator.coreEngine.driving.filters;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public class AccuracyLocationFilter implements LocationFilter {
    @Override
    public boolean shouldFilter(LocationEvent2 event) {
        boolean filtered = false;

        // Only 0 < accuracy < 163 passes: an accuracy of 40 is kept, while 163 or 0 is dropped.
        if (event.getLocation().getAccuracy() >= 163 || event.getLocation().getAccuracy() <= 0) {
            filtered = true;
        }

        if (filtered) {

            Logger2.logEntry(true, "ACC_FLTR",
                    "filterLocation", "Location Filtered, Accuracy : "
                            + event.getLocation().getAccuracy());
        }

        return filtered;
    }
}
