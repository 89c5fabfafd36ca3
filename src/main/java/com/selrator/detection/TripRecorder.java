/*
 * Turns a stream of GPS readings into points delivered to a TripRecorderListener, while also
 * feeding them to EventProcessor instances. startTrip marks the trip active and registers
 * sensorListener on the DataReceiver. Each reading then goes through processGpsUpdate, which
 * applies the PointFilter list, buffers accepted readings in pendingPoints and offers them to the
 * processors, flushing the buffer to onPointReady once no processor holds it back. stopTrip
 * deactivates the trip, unregisters from the sensor, finishes open events, flushes, reports
 * onTripStopped and drops the listener. collectEvents drains the events the processors have
 * gathered.
 */
package com.selrator.detection;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.receiver.util.LocationUtils;
import com.selrator.sdk.receiver.recording.filters.PointFilter;
import com.selrator.detection.filters.TripStateTracker;
import com.selrator.detection.events.DrivingEvent2;
import com.selrator.detection.events.EventProcessor;
import com.selrator.receiver.DataReceiver;
import com.selrator.receiver.Logger2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TripRecorder {
    private final List<PointFilter> filters = new ArrayList<>();
    private final List<EventProcessor> listeners = new ArrayList<>();
    /**
     * Accepted readings awaiting delivery, kept in arrival order and emptied only by
     * flushPendingPoints.
     */
    private final List<GpsReading> pendingPoints = new ArrayList<>();
    private final Comparator<? super GpsReading> speedComparator = new Comparator<GpsReading>() {
        @Override
        public int compare(GpsReading o1, GpsReading o2) {
            long time1 = o1.getSensorTime();
            long time2 = o2.getSensorTime();
            return (int) (time1 - time2);
        }
    };
    private Logger2 logger;
    private GpsReading firstLocation;
    private TripStateTracker stateTracker;
    private GpsReading lastLocation;
    /**
     * Set when a filter drops a reading; cleared once the next accepted reading has been moved
     * onto lastLocation's position.
     */
    private boolean filtering;
    private boolean tripInProgress;
    /**
     * While true, accepted readings stay buffered. Only a reading with calculated accuracy clears
     * it, and any processor that declines a reading sets it, so the value carries over between
     * readings.
     */
    private boolean pointsPending;
    private TripRecorderListener tripStatusListener;
    private DataReceiver locationSensor;
    /**
     * Forwards every sensor reading into processGpsUpdate; stopTrip unregisters it and sets it to
     * null.
     */
    private DataReceiver.LocationListener<GpsReading> sensorListener = new DataReceiver.LocationListener<GpsReading>() {
        @Override
        public void onLocation(GpsReading location) {
            dispatchGpsUpdate(TripRecorder.this, location);
        }
    };

    public TripRecorder(Logger2 logger, TripRecorderListener statusListener) {
        try {
            this.tripStatusListener = statusListener;
            this.logger = logger;
            locationSensor = new DataReceiver(logger);
            stateTracker = new TripStateTracker(logger);
            this.logger.log(false, "T_REC", "constructor", "TripRecorder has been called");
        } catch (Exception e) {
            this.logger.log(true, "T_REC", "constructor", "Exception: " + e.getLocalizedMessage());

        }
    }

    /**
     * Example of the buffering: R1 has calculated accuracy and a processor's handleLocation
     * returns false, so pointsPending becomes true and R1 waits. R2 lacks calculated accuracy, so
     * the flag keeps its value, enabled processors skip R2, and it waits too. R3 has calculated
     * accuracy and every processor accepts it, so the flag is cleared and R1, R2 and R3 are
     * delivered in that order.
     */
    private void processGpsUpdate(GpsReading location) {
        try {
            if (!tripInProgress) {
                logger.log(false, "T_REC", "processGpsUpdate", "Trip is not in progress, hence returning");
                return;
            }

            if (location == null) {
                logger.log(false, "T_REC", "processGpsUpdate", "BaseLocationSensor object is null");
                return;
            }
            // Once clearTripListener has run, readings stop here even while the trip is in
            // progress.
            if (tripStatusListener == null) {
                logger.log(false, "T_REC", "processGpsUpdate", "Trip status change listener is null");
                return;
            }

            // The first reading that passes the checks above seeds every processor's last location
            // before the filters run, so it is used even if a filter then drops it.
            if (firstLocation == null) {
                firstLocation = location;
                for (EventProcessor listener : listeners) {
                    listener.setLastLocation(location);
                }
            }
            // The first filter that rejects the reading ends processing, so the reading is neither
            // buffered nor given to processors. The filter's counts go to the logger only if the
            // filter asks for that.
            for (PointFilter filter : filters) {
                if (filter.shouldFilter(location)) {
                    logger.log(false, "T_REC", "filtered: ", location.toString());
                    filtering = true;
                    if (filter.shouldRecordCounts()) {
                        logger.recordCounts(filter.getFilteredCount(), filter.getSkippedCount());
                    }
                    return;
                }
            }

            // after filtered points, the next accepted point takes the last accepted position
            if (filtering && lastLocation != null) {
                LocationUtils.updateLocation(location, lastLocation.getLatitude(),
                        lastLocation.getLongitude(),
                        lastLocation.getAccuracy().floatValue());
                filtering = false;
            }

            lastLocation = location;
            pendingPoints.add(location);

            if (location.getHasCalculatedAccuracy()) {
                pointsPending = false;
            }

            // A reading the state tracker rejects is still buffered and delivered; it only skips
            // event processing.
            if (!stateTracker.isFiltered(location)) {
                for (EventProcessor listener : listeners) {
                    // Because of short-circuiting, handleLocation is not called when an enabled
                    // processor meets a reading without calculated accuracy, and that reading does
                    // not hold the buffer back.
                    if ((listener.isEnabled() && !location.getHasCalculatedAccuracy()) || listener.handleLocation(location)) {
                        continue;
                    } else {
                        pointsPending = true;
                    }
                }
            } else {
                logger.log(false, "T_REC", "processGpsUpdate : Filtered point from event processing", location.toString());
            }

            if (!pointsPending) {
                flushPendingPoints();
            }
        } catch (Exception e) {
            logger.log(true, "T_REC", "processGpsUpdate", "Exception: " + e.getLocalizedMessage());
        }
    }

    public static void dispatchGpsUpdate(TripRecorder recorder, GpsReading location) {
        recorder.processGpsUpdate(location);
    }

    /**
     * Synchronized so two flushes cannot interleave. It calls the listener directly, so the
     * listener must still be set.
     */
    private synchronized void flushPendingPoints() {
        for (GpsReading pending : pendingPoints) {
            tripStatusListener.onPointReady(pending, this);
        }
        pendingPoints.clear();
    }

    public DataReceiver getLocationSensor() {
        return locationSensor;
    }

    /**
     * Order matters here. tripInProgress is cleared first so readings arriving during shutdown are
     * dropped, processors then finish their open events, and buffered points reach the listener
     * before onTripStopped. The sensor reference is nulled, so a later startTrip on this recorder
     * fails inside its try and is only logged.
     */
    public void stopTrip(int terminationId, int terminationType) {
        try {
            tripInProgress = false;

            if (locationSensor != null && sensorListener != null) {
                locationSensor.removeLocationListener(sensorListener);
                locationSensor = null;
                sensorListener = null;
            }

            for (EventProcessor listener : listeners) {
                listener.finishEvent();
            }
            logger.log(true, "T_REC", "stopTrip", "Trip stopped with terminationId: " + terminationId + " Type : " + terminationType);

            // With termination type 10 the buffered readings are not delivered and stay in
            // pendingPoints.
            if (terminationType != 10) {
                flushPendingPoints();
            }

            if (tripStatusListener != null) {
                logger.log(false, "T_REC", "stopTrip", "mTripStatusChangedListener.onTripStopped called!");
                tripStatusListener.onTripStopped(terminationId, terminationType, TripRecorder.this);
            } else {
                logger.log(false, "T_REC", "stopTrip", "mTripStatusChangedListener null, unable to call onTripStopped");
            }
            clearTripListener();
        } catch (Exception e) {
            logger.log(true, "T_REC", "stopTrip", "Exception: " + e.getLocalizedMessage());

        }
    }

    public void addListener(EventProcessor listener) {
        listeners.add(listener);
    }

    public void addFilter(PointFilter filter) {
        filters.add(filter);
    }

    public void startTrip(String sessionId) {
        try {
            tripInProgress = true;
            logger.log(false, "T_REC", "startTrip called");

            locationSensor.addLocationListener(sensorListener);
            logger.log(false, "T_REC", "startTrip", "Trip Started with tripId: " + sessionId);
        } catch (Exception e) {
            logger.log(true, "T_REC", "startTrip", ("Trip with " + sessionId + " - Exception: " + e.getLocalizedMessage()));
        }
    }

    /**
     * Drains each processor's events into one new list, clearing a processor only when it had
     * some. The result is empty rather than null when nothing was found.
     */
    public List<DrivingEvent2> collectEvents() {
        List<DrivingEvent2> collected = new ArrayList<>();
        for (EventProcessor listener : listeners) {
            List<DrivingEvent2> events = listener.getEvents();
            if (events != null && events.size() > 0) {
                collected.addAll(events);
                listener.clearEvents();
            }
        }
        return collected;
    }

    public void clearTripListener() {
        if (tripStatusListener != null) {
            tripStatusListener = null;
        }
    }

    /**
     * An object that implements this interface can pass off to TripRecorder for callbacks as the trip progresses. This can notify that
     * a point is ready for posting, as well as tell that the trip is complete.
     */
    public interface TripRecorderListener {
        /**
         * Called whenever a new point is ready to post.
         * @param location Location that is ready for being posted
         * @param recorder TripRecorder object that called this method.
         */
        void onPointReady(GpsReading location, TripRecorder recorder);

        /**
         * Called when the TripRecorder considers the trip is complete and no more points are to be expected.
         * @param terminationId - The termination identifier
         * @param terminationType - The type of the termination
         * @param recorder TripRecorder object that called this method
         */
        void onTripStopped(int terminationId, int terminationType, TripRecorder recorder);
    }
}
