package com.aws.android.lxpulse;

import com.aws.me.lib.data.lightning.Flash;

/**
 * This class holds lightning pulse information and the distance to it from the receiving point
 */

public class LxPulse {

    private Flash flash;
    /**
     * Distance from the receiving point to this flash, as set by whoever builds the pulse.
     */
    double distance;

    LxPulse (Flash flash, double distance) {
        this.flash = flash;
        this.distance = distance;
    }

    public void setFlash (Flash flash) {
        this.flash = flash;
    }

    final public Flash getFlash() {
        return flash;
    }

    public void setDistance (double distance) {
        this.distance = distance;
    }

    public double getDistance () {
        return distance;
    }
}
