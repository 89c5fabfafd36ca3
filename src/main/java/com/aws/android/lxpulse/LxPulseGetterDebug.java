/*
 * Returns canned lightning data instead of contacting a server. Each call builds a
 * LightningNearestRequest for the location and feeds it one embedded JSON string. It then returns
 * the Flashes that the request parsed from it.
 */
package com.aws.android.lxpulse;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.lightning.Flashes;
import com.aws.me.lib.request.weather.LightningNearestRequest;

/**
 * DEBUG ONLY!!!
 * Fake getter that provides some strings with lightning activity for testing
 */

public class LxPulseGetterDebug implements LxPulseGetter {
    /**
     * Four JSON payloads, each a PulseList of four pulses with latitude, longitude, UTC time in
     * milliseconds and a Guid.
     */
    String [] incomingPulsesJson = {"{\"PulseList\":[{\"Latitude\":37.43223,\"Longitude\":-122.0506,\"DateTimeUtc\":1331322649000,\"Guid\":\"37.40223_-122.0506_2012-03-09T19:50:49.0000000\"},{\"Latitude\":37.55222,\"Longitude\":-122.2706,\"DateTimeUtc\":1331322645000,\"Guid\":\"37.40222_-122.0506_2012-03-09T19:50:45.0000000\"},{\"Latitude\":37.5122,\"Longitude\":-122.2706,\"DateTimeUtc\":1331322655000,\"Guid\":\"37.4022_-122.05061_2012-03-09T19:50:55.0000000\"},{\"Latitude\":37.5222,\"Longitude\":-122.2706,\"DateTimeUtc\":1331322603000,\"Guid\":\"37.4022_-122.0506_2012-03-09T19:50:03.0000000\"}]}",
    "{\"PulseList\":[{\"Latitude\":37.236342,\"Longitude\":-121.983261,\"DateTimeUtc\":1331322649000,\"Guid\":\"37.40229_-122.0506_2012-03-09T19:50:49.0000000\"},{\"Latitude\":37.236342,\"Longitude\":-121.983261,\"DateTimeUtc\":1331322645000,\"Guid\":\"37.40228_-122.0506_2012-03-09T19:50:45.0000000\"},{\"Latitude\":37.236342,\"Longitude\":-121.983261,\"DateTimeUtc\":1331322655000,\"Guid\":\"37.4026_-122.05061_2012-03-09T19:50:55.0000000\"},{\"Latitude\":37.236342,\"Longitude\":-121.983261,\"DateTimeUtc\":1331322603000,\"Guid\":\"37.4024_-122.0506_2012-03-09T19:50:03.0000000\"}]}",
    "{\"PulseList\":[{\"Latitude\":37.205722,\"Longitude\":-121.696930,\"DateTimeUtc\":1331322649000,\"Guid\":\"37.40229_-122.0506_2012-03-09T19:50:49.0000000\"},{\"Latitude\":37.205722,\"Longitude\":-121.696930,\"DateTimeUtc\":1331322645000,\"Guid\":\"37.40228_-122.0506_2012-03-09T19:50:45.0000000\"},{\"Latitude\":37.205722,\"Longitude\":-121.696930,\"DateTimeUtc\":1331322655000,\"Guid\":\"37.4026_-122.05061_2012-03-09T19:50:55.0000000\"},{\"Latitude\":37.205722,\"Longitude\":-121.696930,\"DateTimeUtc\":1331322603000,\"Guid\":\"37.4024_-122.0506_2012-03-09T19:50:03.0000000\"}]}",
    "{\"PulseList\":[{\"Latitude\":37.002004,\"Longitude\":-121.556168,\"DateTimeUtc\":1331322649000,\"Guid\":\"37.40229_-122.0506_2012-03-09T19:50:49.0000000\"},{\"Latitude\":37.002004,\"Longitude\":-121.556168,\"DateTimeUtc\":1331322645000,\"Guid\":\"37.40228_-122.0506_2012-03-09T19:50:45.0000000\"},{\"Latitude\":37.002004,\"Longitude\":-121.556168,\"DateTimeUtc\":1331322655000,\"Guid\":\"37.4026_-122.05061_2012-03-09T19:50:55.0000000\"},{\"Latitude\":37.002004,\"Longitude\":-121.556168,\"DateTimeUtc\":1331322603000,\"Guid\":\"37.4024_-122.0506_2012-03-09T19:50:03.0000000\"}]}"};



    /**
     * Static, so the position in the payload sequence is shared by all instances and persists
     * between calls.
     */
    static int counter = 0;

    @Override
    public Flashes getLxPulses(Location loc)
    {
        Flashes flashes;
        LightningNearestRequest req;
        req = new LightningNearestRequest(null, loc);

        // Trace: successive calls use indices 0, 1 and 2, leaving counter at 3; on the next call
        // counter is greater than 2, so it resets and index 0 is used again.
        if (counter > 2)
            counter = 0;
        // Post-increment reads the current index first and then advances counter for the next
        // call.
        req.processJsonData(incomingPulsesJson[counter++]);
        flashes = req.getFlashes();

        return flashes;
    }

}
