/*
 * Contract for operations called across the React Native bridge. Each method that takes a Promise
 * hands its result back through that promise rather than through a return value.
 */
package com.aws.android.arity;

import com.facebook.react.bridge.Promise;

public interface ArityInterface {
    void arityOptInCall(String userID, Promise promise);

    void arityOptOutCall(Promise promise);

    void openAlertNotifications();

    void isArityInitialized(Promise promise);

    void getTripsSummary(Promise promise);

    void getDrivingScore(Promise promise);

    void getTrips(String fromDate, String toDate, String filterType, Promise promise);

    void updateTrip(String tripId, String tripTag, String tripMode, Promise promise);
}
