/*
 * Drops a location event whose GPS speed is negative and logs the rejected speed; zero and
 * positive speeds pass.
 */
package com.selrator.coreEngine.driving.filters;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public class NegativeSpeedFilter implements LocationFilter {
    @Override
    public boolean shouldFilter(LocationEvent2 event) {

        boolean filtered = false;

        // The check is strictly below zero, so a speed of exactly 0 is not dropped here.
        if (event.getLocation().getSpeed() < 0) {
            filtered = true;
        }

        if (filtered) {
            Logger2.logEntry(true, "NGS_FLTR",
                    "filterLocation", "Filtered : Gps Speed :"
                            + event.getLocation().getSpeed());
        }

        return filtered;
    }
}
