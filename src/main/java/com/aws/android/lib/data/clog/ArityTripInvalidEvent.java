package com.aws.android.lib.data.clog;

/**
 * A trip was found invalid.
 */
public class ArityTripInvalidEvent extends ArityBaseEvent {

    @Override
    public String getType() {
        return "arity.trip.invalid";
    }
}
