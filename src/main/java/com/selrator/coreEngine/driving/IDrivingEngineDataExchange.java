package com.selrator.coreEngine.driving;

import org.json.JSONObject;

/**
 * Receives the payloads the engine shares with the app: a trip summary (exchangeType 1) or a
 * collision (exchangeType 2), with the trip id and the detection confidence.
 */
public interface IDrivingEngineDataExchange {
    void onReceiveDataExchange(JSONObject payload, String tripId, int exchangeType, float confidence);
}
