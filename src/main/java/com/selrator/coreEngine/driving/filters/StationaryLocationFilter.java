/*
 * Drops location events with a speed of exactly zero, unless the global
 * CoreConstants.stationaryFilterDisabled flag switches the check off.
 */
package com.selrator.coreEngine.driving.filters;

import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

public class StationaryLocationFilter implements LocationFilter {
    @Override
    public boolean shouldFilter(LocationEvent2 event) {
        if(CoreConstants.stationaryFilterDisabled) {
            return false;
        }
        return (event.getLocation().getSpeed() == 0);
    }
}
