/*
 * Callbacks through which alert results and location changes redraw the tracker screen.
 */
package com.aws.android.lxpulse;

public interface LxStormUpdater {

    void stormUpdateScreen(LxNotification lxNotification);
    void stormUpdateMyLocationString();
}
