package com.aws.android.lxpulse;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flashes;

/**
 * Basis for all possible realizations of functions to receive lightning pulses
 * for a location
 */


public interface LxPulseGetter {
        /**
         * Returns the flashes near the given location; each implementation decides where they come
         * from.
         */
        Flashes getLxPulses (Location location);
}
