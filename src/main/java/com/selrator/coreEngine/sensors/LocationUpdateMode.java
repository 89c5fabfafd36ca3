package com.selrator.coreEngine.sensors;

/**
 * Sending callback mode.
 */
public enum LocationUpdateMode {
    /**
     * How location updates reach a listener. It is passed through to LocationDataManager on
     * register and unregister.
     */
    BROADCAST, CALLBACK
}
