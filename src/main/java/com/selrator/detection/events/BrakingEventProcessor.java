/*
 * Detects hard braking from the rate RouteAnalyzer computes over a four-reading window and records
 * each detection as a DrivingEvent2 with event code 2. processLocationUpdateInternal waits for a
 * full window; with interpolation enabled it asks RouteAnalyzer whether synthetic readings are
 * needed and goes through interpolateBrakingEvent, otherwise it calls evaluateBrakingEvent
 * directly. A qualifying rate reaches pushBreakingEvent, which opens or updates the event and
 * flags the readings. With interpolation disabled each event is added at once; with it enabled the
 * event stays open until flushBrakingEvent runs from a 10-second timer or from finishEvent. The
 * flush and the evaluation both hold the brakingLocations lock, so the timer thread cannot flush
 * in the middle of an evaluation.
 */
package com.selrator.detection.events;

import com.selrator.sdk.model.LocationData;
import com.selrator.receiver.Logger2;
import com.selrator.receiver.util.Utils2;
import com.selrator.trip.sensor.reading.GpsReading;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BrakingEventProcessor extends EventProcessor {
    /**
     * Readings currently flagged 2 for the open event, kept so a later push can unflag them; the
     * list also serves as the lock shared with the timer thread.
     */
    private final List<GpsReading> brakingLocations = new ArrayList<>();
    /**
     * Latest four readings, oldest at index 0; indexes 0 and 2 are the default event endpoints,
     * and indexes 1 and 3 are the endpoints for interpolated evaluations.
     */
    private final BoundedList<GpsReading> recentLocations = new BoundedList<>(4);
    private DrivingEvent2 currentEvent;
    /**
     * Newest window reading at the moment an event opened with interpolation enabled;
     * flushBrakingEvent sets it back to null.
     */
    private GpsReading pendingLocation;
    /**
     * One-shot timer started when an event opens with interpolation enabled; after 10 seconds it
     * runs flushBrakingEvent on its own thread.
     */
    private Timer timeoutTimer;
    /**
     * Taken from isBrakingEventSuppressionEnabled; when true, events stay open so later pushes can
     * update them, and interpolation is attempted.
     */
    private final boolean interpolationEnabled;
    /**
     * Rate of the last pushed event while interpolation is enabled, and 0 after every flush;
     * evaluateBrakingEvent pushes only for a rate below it, so an open event is updated only by
     * harder braking.
     */
    private double lastBrakingSpeed;
    /**
     * Stored as minus the absolute configured value, so configured values of 3 and -3 both give
     * -3; qualifying rates must be at or below it.
     */
    private final float brakingThreshold;


    public BrakingEventProcessor(Logger2 context, String sessionId) {
        super(context, sessionId);
        context.log(true, "BE_P","constructor",""+sessionId);
        interpolationEnabled = context.getConfiguration().isBrakingEventSuppressionEnabled();
        brakingThreshold = -Math.abs(this.context.getConfiguration().getBrakingThreshold());
    }

    /**
     * Opens the event on the first qualifying rate; on later ones it moves the braking flags to
     * the new readings. The parameter named speed receives the braking rate and is stored as
     * peakSpeed. The event is reported only when it opens, but its fields are rewritten on every
     * push.
     */
    private void pushBreakingEvent (double speed, boolean isInterpolatedPoint) {
        try{

            context.log(false, "BE_P", "pushBreakingEvent called");
            // Default endpoints are the oldest reading and the one two places after it.
            GpsReading startLocation = recentLocations.get(0);
            GpsReading endLocation = recentLocations.get(2);
            boolean sendEvent = currentEvent == null;
            // Create the event if it hasn't been created yet;
            if (currentEvent == null) {
                currentEvent = new DrivingEvent2();
                currentEvent.setSessionId(sessionId);
                currentEvent.setStateCode(2); // braking
                GpsReading latestLocation = recentLocations.get(3);
                // Start delay timer from 1st braking location if interpolation is enabled
                if (interpolationEnabled) {
                    pendingLocation = latestLocation;
                    startTimeoutTimer();
                }
            } else {
                // currentEvent not null, processing past enqueued locations.
                // Remove the braking flag from the previous points before flagging new ones
                for (GpsReading brakingLocation: brakingLocations)
                    brakingLocation.removeFlag(2);

                // Clear because new braking points.
                brakingLocations.clear();
            }

            // newly detected braking points
            brakingLocations.add(recentLocations.get(0));
            // Flags always go on window indexes 0 and 2, even when the endpoints come from indexes
            // 1 and 3 or the rate came from a list with synthetic readings.
            brakingLocations.add(recentLocations.get(2));

            // flag current braking event starting and ending location. (using recentLocations)
            recentLocations.get(0).addFlag(2);
            recentLocations.get(2).addFlag(2);
            context.log(false, "BE_P", "pushBreakingEvent isInterpolatedPoint : "+ isInterpolatedPoint);


            // Interpolated evaluations shift both endpoints one reading later and mark the event
            // with detection mode 101.
            if(isInterpolatedPoint){
                startLocation = recentLocations.get(1);
                endLocation = recentLocations.get(3);
                setEventEndpoints(startLocation, endLocation);
                currentEvent.setDetectionMode(101);
                context.log(false, "BE_P", "pushBreakingEvent isInterpolatedPoint -true StartLocation : " + RouteAnalyzer.formatLocation(startLocation)+" EndLocation :" + RouteAnalyzer.formatLocation(endLocation));
            }else{
                setEventEndpoints(startLocation, endLocation);
                currentEvent.setDetectionMode(0);
                context.log(false, "BE_P", "pushBreakingEvent isInterpolatedPoint- false StartLocation : " + RouteAnalyzer.formatLocation(startLocation)+" EndLocation : " + RouteAnalyzer.formatLocation(endLocation));
            }

            currentEvent.setEventCode(2);
            // Rounded braking rate, not a speed in mph.
            currentEvent.setPeakSpeed(RouteAnalyzer.round(speed));


            // keep track of last detected braking speed
            if (interpolationEnabled)
                lastBrakingSpeed = speed;

            // report the event only when it was just created
            if (sendEvent){
                // Reported only here, on creation; later updates to the same event are not
                // reported again.
                reportEvent(currentEvent);
            }

            // If interpolation is disabled, flush the event immediately
            if (!interpolationEnabled)
                flushBrakingEvent();

        } catch (Exception e) {
            context.log(true, "BE_P", "pushBreakingEvent", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Fills times, coordinates and mph speeds from the two readings. distance gets the elapsed
     * milliseconds and averageSpeed the rounded metres between the readings; e.g. readings at 1000
     * ms and 3000 ms give a distance of 2000. speedBar copies the start speed string.
     */
    private void setEventEndpoints(GpsReading startLocation, GpsReading endLocation) {
        currentEvent.setStartTime(startLocation.getSensorTime());
        currentEvent.setEndTime(endLocation.getSensorTime());

        currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());


        currentEvent.setStartCoordinates(RouteAnalyzer.formatLocation(startLocation));
        currentEvent.setEndCoordinates(RouteAnalyzer.formatLocation(endLocation));

        currentEvent.setStartSpeed(String.valueOf(startLocation.getSpeedMph()));
        currentEvent.setEndSpeed(String.valueOf(endLocation.getSpeedMph()));

        currentEvent.setSpeedBar(currentEvent.getStartSpeed());

        currentEvent.setAverageSpeed(RouteAnalyzer.round(Utils2.distanceMeters(startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(), endLocation.getLongitude())));
    }

    // Adds interpolated points between the given locations and evaluates the braking rate again
    private boolean interpolateBrakingEvent(GpsReading brakingLocationOne, GpsReading brakingLocationTwo, GpsReading brakingLocationThree, int requestType) {
        // Builds synthetic readings at the midpoint time, with speed weighted 0.58 toward the
        // earlier reading, inserts them into a copy of the window, and evaluates the list with the
        // lower braking rate. E.g. readings at 0 ms and 1000 ms with speeds 10 and 6 give a
        // reading at 500 ms with speed 5.8 + 2.52 = 8.32. Returns the evaluation result, or false
        // when an exception is caught.
        try{
            if (recentLocations != null){
                // Working copy, so the live window stays untouched; capacity 6 holds the four
                // readings plus up to two synthetic ones.
                BoundedList<GpsReading> brakingEventLocations = new BoundedList<>(6);
                brakingEventLocations.addAll(recentLocations);

                long interpolatedPoint_time;
                double interpolatedPoint_speed;
                long brakingLocationOne_time = 0;
                long brakingLocationTwo_time = 0;
                float brakingLocationOne_speed = 0;
                float brakingLocationTwo_speed= 0;
                long brakingLocationThree_time = 0;
                float brakingLocationThree_speed = 0;
                boolean result = false;
                // A null argument leaves its time and speed at 0; the caller passes null only for
                // the reading that the request type does not use.
                if (brakingLocationOne != null) {
                    brakingLocationOne_speed = brakingLocationOne.getSpeed();
                    brakingLocationOne_time = brakingLocationOne.getSensorTime();
                }
                if (brakingLocationTwo != null){
                    brakingLocationTwo_speed = brakingLocationTwo.getSpeed();
                    brakingLocationTwo_time = brakingLocationTwo.getSensorTime();
                }
                if (brakingLocationThree != null){
                    brakingLocationThree_speed = brakingLocationThree.getSpeed();
                    brakingLocationThree_time = brakingLocationThree.getSensorTime();
                }

                //Add interpolated points here.
                if(requestType == 1){

                    //interpolate and add a new position between index 0 & 1 - index 1
                    context.log(false, "BE_P", "onInterpolation"+"requestType : "+requestType);
                    // Long division truncates, so times of 1001 ms and 2000 ms give 1500.
                    interpolatedPoint_time = ((brakingLocationOne_time + brakingLocationTwo_time)/2);
                    interpolatedPoint_speed = 0.58f *  brakingLocationOne_speed + 0.42000002f * brakingLocationTwo_speed;
                    // Built from the computed time and speed only, with zeros for every other
                    // constructor argument.
                    GpsReading interpolatedPoint = new LocationData(interpolatedPoint_time, 0, 0,(float) interpolatedPoint_speed, 0,0,0);
                    context.log(false, "BE_P", "onInterpolation"+"interpolatedPoint_speed : "+interpolatedPoint.getSpeed()+"interpolatedPoint_time : "+interpolatedPoint.getSensorTime());

                    // The list is now the oldest reading, the synthetic reading, then the other
                    // three.
                    brakingEventLocations.add(1, interpolatedPoint);

                    // Snapshot of all five readings taken before the oldest is removed from the
                    // working list, which gives one set with the original first reading and one
                    // set without it.
                    BoundedList<GpsReading> copiedbrakingEventLocations = new BoundedList<>(6);
                    copiedbrakingEventLocations.addAll(brakingEventLocations);

                    //remove and calculate for the braking rates for the new and old set of readings
                    brakingEventLocations.remove(0);
                    double brakingEventOne = RouteAnalyzer.calculateBrakingRate(copiedbrakingEventLocations);
                    context.log(false, "BE_P", "onInterpolation"+"brakingEvent_one - first set : "+brakingEventOne);
                    double brakingEventTwo = RouteAnalyzer.calculateBrakingRate(brakingEventLocations);
                    context.log(false, "BE_P", "onInterpolation"+"brakingEvent_two - second set : "+brakingEventTwo);
                    // The set with the smaller, more negative rate is evaluated, and its first
                    // reading decides the 5 mph check in evaluateBrakingEvent.
                    result = evaluateBrakingEvent(brakingEventOne < brakingEventTwo ?  copiedbrakingEventLocations : brakingEventLocations,true);


                }else if (requestType == 2){

                    interpolatedPoint_time = ((brakingLocationTwo_time + brakingLocationThree_time)/2);
                    interpolatedPoint_speed = 0.58f * brakingLocationTwo_speed + 0.42000002f * brakingLocationThree_speed;
                    GpsReading interpolatedPoint = new LocationData(interpolatedPoint_time, 0, 0,(float) interpolatedPoint_speed, 0,0,0);
                    context.log(false, "BE_P", "onInterpolation"+"interpolatedPoint_speed : "+interpolatedPoint.getSpeed()+"interpolatedPoint_time : "+interpolatedPoint.getSensorTime());

                    // Inserted between window indexes 1 and 2; for this type no second set is
                    // compared.
                    brakingEventLocations.add(2, interpolatedPoint);
                    result = evaluateBrakingEvent(brakingEventLocations,true);

                }else{
                    // Reached with type 3 from processLocationUpdateInternal; both synthetic
                    // readings are inserted.
                    context.log(false, "BE_P", "onInterpolation"+"requestType : "+requestType);
                    long interpolatedPoint_time_one;
                    double interpolatedPoint_speed_one;
                    long interpolatedPoint_time_two;
                    double interpolatedPoint_speed_two;
                    double brakingEventOne;
                    double brakingEventTwo;
                    //interpolate and add a new position between index 0 & 1 - index 1
                    interpolatedPoint_time_one = ((brakingLocationOne_time + brakingLocationTwo_time)/2);
                    interpolatedPoint_speed_one = 0.58f *  brakingLocationOne_speed + 0.42000002f * brakingLocationTwo_speed;
                    GpsReading interpolatedPoint_one = new LocationData(interpolatedPoint_time_one, 0, 0,(float) interpolatedPoint_speed_one, 0,0,0);
                    context.log(false, "BE_P", "onInterpolation"+"First_interpolatedPoint_speed : "+interpolatedPoint_one.getSpeed()+"First_interpolatedPoint_time : "+interpolatedPoint_one.getSensorTime());

                    //interpolate and add a new position between index 1 & 2 - index 3
                    interpolatedPoint_time_two = ((brakingLocationTwo_time + brakingLocationThree_time)/2);
                    interpolatedPoint_speed_two = 0.58f * brakingLocationTwo_speed + 0.42000002f * brakingLocationThree_speed;
                    GpsReading interpolatedPoint_two = new LocationData(interpolatedPoint_time_two, 0, 0,(float) interpolatedPoint_speed_two, 0,0,0);
                    context.log(false, "BE_P", "onInterpolation"+"Second_interpolatedPoint_speed : "+interpolatedPoint_two.getSpeed()+"Second_interpolatedPoint_time : "+interpolatedPoint_two.getSensorTime());

                    //add both the interpolated points to the list
                    brakingEventLocations.add(1, interpolatedPoint_one);
                    // Index 3 falls after the original second reading, giving oldest, first
                    // synthetic, second, second synthetic, third, newest.
                    brakingEventLocations.add(3, interpolatedPoint_two);

                    BoundedList<GpsReading> copiedbrakingEventLocations = new BoundedList<>(6);
                    copiedbrakingEventLocations.addAll(brakingEventLocations);

                    //remove and calculate for the braking rates for the new and old set of readings
                    brakingEventLocations.remove(0);
                    brakingEventOne = RouteAnalyzer.calculateBrakingRate(copiedbrakingEventLocations);
                    context.log(false, "BE_P", "onInterpolation"+"brakingEvent_rate - first set : "+brakingEventOne);
                    brakingEventTwo = RouteAnalyzer.calculateBrakingRate(brakingEventLocations);
                    context.log(false, "BE_P", "onInterpolation"+"brakingEvent_rate - second set : "+brakingEventTwo);

                    result = evaluateBrakingEvent(brakingEventOne < brakingEventTwo ?  copiedbrakingEventLocations : brakingEventLocations,true);

                }

                return result;
            }

        }catch(Exception e){
            context.log(true,"BE_P","Interpolation","Exception: " + e.getLocalizedMessage());
        }
        return false;
    }

    /* Pushes a braking event when the braking rate of the given readings qualifies.
    Returns true when no braking event is open. */
    private boolean evaluateBrakingEvent(BoundedList <GpsReading> events, boolean isInterpolatedPoint){
        // Pushes only when all three conditions hold: the rate is at or below the threshold, the
        // first reading moves at least 5 mph, and the rate is below lastBrakingSpeed. E.g. with a
        // threshold of -3 and no open event, a rate of -4 passes because -4 <= -3 and 0 > -4; with
        // the event open at -4, a next rate of -3.5 is ignored. Returns true only when no event is
        // open afterwards.
        double rate = RouteAnalyzer.calculateBrakingRate(events);
        boolean result = false;
        GpsReading firstLocation = events.get(0);

        if (rate <= brakingThreshold
                && firstLocation.getSpeed() >= 2.2352f // 5 mph in m/s
                && lastBrakingSpeed > rate) {

            pushBreakingEvent(rate,isInterpolatedPoint);
        }
        if(currentEvent == null)
            result = true;

        return result;
    }

    /**
     * Adds the open event, if any, and resets the braking state. It runs on the timer thread or on
     * the caller's thread, hence the lock; with no open event it only resets fields.
     */
    private void flushBrakingEvent() {
        synchronized (brakingLocations) {
            lastBrakingSpeed = 0;
            brakingLocations.clear();
            if (currentEvent != null) {
                addEvent(currentEvent);
                currentEvent = null;
            }
            pendingLocation = null;
        }
    }

    /**
     * Cancels any earlier timer first, so at most one flush from this method is pending.
     */
    private void startTimeoutTimer() {
        cancelTimeoutTimer();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushBrakingEvent();
            }
        }, 10 * 1000);
    }

    /**
     * cancel discards the pending flush and ends the timer's thread; purge drops cancelled tasks
     * from its queue.
     */
    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
    }

    /**
     * Flushes the event and empties the window, so the next three readings are only buffered. A
     * pending timer is not cancelled; a later flush with no open event only resets fields.
     */
    @Override
    public void finishEvent() {
        flushBrakingEvent();
        recentLocations.clear();
    }

    @Override
    public boolean processLocationUpdateInternal(GpsReading location) {

        // Until four readings are held, nothing is evaluated and the reading counts as handled.
        recentLocations.add(location);
        if (!recentLocations.isFull())
            return true;

        synchronized (brakingLocations) {

            boolean result;

            if ((interpolationEnabled)) {

                // Check with the mandatory locations
                GpsReading mandatoryBrakingLocationOne;
                GpsReading mandatoryBrakingLocationTwo;
                GpsReading mandatoryBrakingLocationThree;
                int mandatoryRequestType;
                mandatoryBrakingLocationOne = recentLocations.get(0);
                mandatoryBrakingLocationTwo = recentLocations.get(1);
                mandatoryBrakingLocationThree = recentLocations.get(2);
                // RouteAnalyzer looks at the three oldest readings and decides whether synthetic
                // readings go after the first (1), after the second (2), or both (3); any other
                // value skips interpolation.
                mandatoryRequestType = RouteAnalyzer.getInterpolationRequestType(mandatoryBrakingLocationOne, mandatoryBrakingLocationTwo,
                        mandatoryBrakingLocationThree,context);
                context.log(false, "BE_P", "processLocationUpdateInternal interpolationReq : " + mandatoryRequestType);
                switch (mandatoryRequestType) {
                    case 1:
                        result = interpolateBrakingEvent(mandatoryBrakingLocationOne, mandatoryBrakingLocationTwo,
                                null, mandatoryRequestType);
                        break;
                    case 2:
                        result = interpolateBrakingEvent(null, mandatoryBrakingLocationTwo,
                                mandatoryBrakingLocationThree, mandatoryRequestType);
                        break;
                    case 3:
                        result = interpolateBrakingEvent(mandatoryBrakingLocationOne, mandatoryBrakingLocationTwo,
                                mandatoryBrakingLocationThree, mandatoryRequestType);
                        break;
                    default:
                    // If no interpolation is required for the points then continue with normal calculation
                    // Calculate if braking event qualifies for the super set.
                    result = evaluateBrakingEvent(recentLocations,false);
                }
            } else {
                // If no interpolation is required for the points then continue with normal calculation
                // Calculate if braking event qualifies for the super set.

                result = evaluateBrakingEvent(recentLocations,false);
            }

            // True when no braking event remains open; false while one is pending or after an
            // exception caught during interpolation.
            return result;
        }


    }
}
