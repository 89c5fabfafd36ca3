package com.selrator.listeners;

import com.selrator.model.TripPayload;

/**
 * Internal interface to dispatch speed samples
 */
public interface SpeedListener {
    /**
     * Called once per speed sample together with the payload and trip it belongs to and the
     * sample's timestamp in milliseconds.
     */
    void onDataExchange(TripPayload payload, String tripId,float speed,long currentTimeMillis);
}
