/*
 * Holds broadcast action names built on the engine package name. The location action is used for
 * both the pending intent and the receiver filter.
 */
package com.selrator.sensor.intents;

import com.selrator.coreEngine.http.EngineUtils;

public class SensorIntents {

    public static class LocationIntents {
        /**
         * Broadcast action that carries location updates.
         */
        public static final String locationChangedAction =
                EngineUtils.getEnginePackageName() + ".locationSensor.LOCATION_CHANGED";
    }


}
