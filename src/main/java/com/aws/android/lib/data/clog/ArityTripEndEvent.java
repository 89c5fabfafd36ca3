package com.aws.android.lib.data.clog;

/**
 * A trip ended.
 */
public class ArityTripEndEvent extends ArityBaseEvent {

    @Override
    public String getType() {
        return "arity.trip.end";
    }
}
