/*
 * Detects acceleration events from a sliding window of GPS readings. Each reading is added to
 * recentPoints, which is sized four. Once it is full, processLocationUpdateInternal either checks
 * the window directly or, when the configuration enables it, inserts one or two interpolated
 * readings and checks the stronger of the candidate windows. checkAndEmit opens or updates a
 * DrivingEvent2 with code 4 when the rate passes the threshold; the event is reported once and
 * stored through addEvent when resetState closes it. Without interpolation every event closes at
 * once; with it, the event stays open until a 10-second timer or finishEvent closes it.
 * pendingPoints serves as the lock shared by the update path and the timer thread.
 */
package com.selrator.detection.events;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.receiver.util.Utils2;
import com.selrator.sdk.model.LocationData;
import com.selrator.receiver.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AccelerationProcessor extends EventProcessor {
    private final float accelerationThreshold;
    private final List<GpsReading> pendingPoints = new ArrayList<>(); //Holds the points that need to be attached to the event
    private final BoundedList<GpsReading> recentPoints = new BoundedList<>(4); //Holds the points that need to be examined during event adding
    /**
     * Taken from the suppression setting. It selects both the interpolation path and whether an
     * event stays open for the timer.
     */
    private final boolean useInterpolation;
    /**
     * With interpolation on, this holds the rate of the last emission, and a window must exceed it
     * to emit again, so an open event is only updated by a stronger rate. It is reset to 0 when
     * the event closes.
     */
    private double lastSpeed;
    private DrivingEvent2 currentEvent; //Current acceleration event being populated

    /**
     * At most one timer is pending at a time, because scheduleTimeout cancels the previous one
     * first.
     */
    private Timer timeoutTimer;

    private GpsReading currentLocation; //Last location for the current event

    /**
     * Create a listener that will report on accelerations.
     * @param context The logger for this object to use
     * @param sessionId The session this processor belongs to
     */
    public AccelerationProcessor(Logger2 context, String sessionId) {
        super(context, sessionId);
        this.context.log(false, "AE_P", "constructor ", " " + sessionId);
        useInterpolation = context.getConfiguration().isAccelerationEventSuppressionEnabled();
        accelerationThreshold = this.context.getConfiguration().getAccelerationThreshold();
    }

    /**
     * Reads indices 0 to 3 of recentPoints itself, not of the interpolated window that was
     * checked. The first emission creates the event with state code 2 and reports it; later
     * emissions change that same reported object in place.
     */
    private void emitAccelerationEvent(double accelerationRate,boolean isInterpolatedPoint) {
        try {
            GpsReading rStart = recentPoints.get(0);
            GpsReading rEnd = recentPoints.get(2);
            boolean first = false;
            if (currentEvent == null) {
                currentEvent = new DrivingEvent2();
                currentEvent.setSessionId(this.sessionId);
                currentEvent.setStateCode(2);
                first = true;
                GpsReading trailingEnd = recentPoints.get(3);
                // The close timer starts only when the event opens, so later updates do not push
                // the 10-second close further out.
                if (useInterpolation) {
                    currentLocation = trailingEnd;
                    scheduleTimeout();
                }
            } else {
                // Only the latest pair of attached readings keeps flag 4, because the previous
                // pair loses it before the new pair is added.
                for (GpsReading r : pendingPoints) {
                    r.removeFlag(4);
                }
                pendingPoints.clear();
            }
            pendingPoints.add(recentPoints.get(0));
            pendingPoints.add(recentPoints.get(2));
            recentPoints.get(0).addFlag(4);
            recentPoints.get(2).addFlag(4);

            context.log(false, "AE_P", "pushAccelerationEvent isInterpolatedPoint : "+isInterpolatedPoint);
            // Interpolated windows take the event span from readings 1 and 3 with detection mode
            // 101; direct windows use readings 0 and 2 with mode 0.
            if (isInterpolatedPoint) {
                GpsReading trueStartLocation = recentPoints.get(1);
                GpsReading trueEndLocation = recentPoints.get(3);
                fillEventPoints(trueStartLocation, trueEndLocation);
                currentEvent.setDetectionMode(101);
                context.log(false, "AE_P", "pushAccelerationEventisInterpolatedPoint -" + "trueStartLocation :" + RouteAnalyzer.formatCoordinates(trueStartLocation)
                        + " EndLocation :" + RouteAnalyzer.formatCoordinates(trueEndLocation));

            } else {
                GpsReading falseStartLocation = rStart;
                GpsReading falseEndLocation = rEnd;
                fillEventPoints(falseStartLocation, falseEndLocation);
                currentEvent.setDetectionMode(0);
                context.log(false, "AE_P", "pushAccelerationEventisInterpolatedPoint-" + " falseStartLocation :" + RouteAnalyzer.formatCoordinates(falseStartLocation)
                        + " EndLocation :" + RouteAnalyzer.formatCoordinates(falseEndLocation));
            }
            currentEvent.setEventCode(4);
            currentEvent.setPeakSpeed(RouteAnalyzer.round(accelerationRate));

            // Only the interpolation path remembers the rate, because without it the event is
            // closed just below and lastSpeed is reset to 0.
            if (useInterpolation) {
                lastSpeed = accelerationRate;
            }

            if (first) {
                reportEvent(currentEvent);
            }

            if (!useInterpolation) {
                resetState();
            }
        } catch (Exception e) {
            context.log(true, "AE_P", "pushAccelerationEvent", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Copies the times, coordinates and mph speeds of the two readings into currentEvent; the
     * speed bar repeats the start speed string.
     */
    private void fillEventPoints(GpsReading iStart, GpsReading iEnd){
        currentEvent.setStartTime(iStart.getSensorTime());
        currentEvent.setEndTime(iEnd.getSensorTime());
        currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());
        currentEvent.setStartCoordinates(RouteAnalyzer.formatCoordinates(iStart));
        currentEvent.setEndCoordinates(RouteAnalyzer.formatCoordinates(iEnd));
        currentEvent.setStartSpeed(String.valueOf(iStart.getSpeedMph()));
        currentEvent.setEndSpeed(String.valueOf(iEnd.getSpeedMph()));
        currentEvent.setSpeedBar(currentEvent.getStartSpeed());
        currentEvent.setAverageSpeed(RouteAnalyzer.round(Utils2.distanceMeters(iStart.getLatitude(), iStart.getLongitude(),
                iEnd.getLatitude(), iEnd.getLongitude())));
    }


    /**
     * Entry point for the timer thread. It closes the open event under the same lock that location
     * processing holds.
     */
    public static void flushEvent(AccelerationProcessor listener) {
        listener.resetState();
    }
    /**
     * This method request the data in the recent point list to be interpolated into an additional point
     * @param firstLoc,secondLoc,thirdLoc The different GPS location that will be used for interpolation
     * @param requiredInterpolationMode which points get an interpolated neighbour (1, 2 or both)
     * @return true if no acceleration event is open after the check
     */
    private boolean interpolatePoints(GpsReading firstLoc, GpsReading secondLoc, GpsReading thirdLoc,int requiredInterpolationMode) {
        // A null argument contributes time 0 and speed 0, which the caller avoids by passing only
        // the readings that the chosen mode needs.
        try {
            BoundedList<GpsReading> interpolatedPoints;
            if (recentPoints != null) {
                interpolatedPoints = new BoundedList<>(6);
                interpolatedPoints.addAll(recentPoints);
            } else {
                return false;
            }
            long firstLocationSensorTime = 0;
            float firstLocationSpeed = 0;
            long secondLocationSensorTime = 0;
            float secondLocationSpeed = 0;
            long thirdLocationSensorTime = 0;
            float thirdLocationSpeed = 0;

            if (firstLoc != null) {
                firstLocationSensorTime = firstLoc.getSensorTime();
                firstLocationSpeed = firstLoc.getSpeed();
            }
            if (secondLoc != null) {
                secondLocationSensorTime = secondLoc.getSensorTime();
                secondLocationSpeed = secondLoc.getSpeed();
            }
            if (thirdLoc != null) {
                thirdLocationSensorTime = thirdLoc.getSensorTime();
                thirdLocationSpeed = thirdLoc.getSpeed();
            }


            long interpolatedPoint_time;
            float interpolatedPoint_speed;
            GpsReading interpolatedGpsPoint;
            // Mode 1 inserts a reading between readings 0 and 1, with zero coordinates, the mean
            // of their times, and 0.58 of the first speed plus 0.42 of the second. Example: times
            // 1000 and 2000 with speeds 10 and 20 give time 1500 and speed 5.8 + 8.4 = 14.2.
            if (requiredInterpolationMode == 1) {
                context.log(false, "AE_P","onInterpolationrequestType : " + requiredInterpolationMode);
                interpolatedPoint_time = (firstLocationSensorTime + secondLocationSensorTime) / 2;
                interpolatedPoint_speed = (0.58f * firstLocationSpeed) + ((1 - 0.58f) * secondLocationSpeed);
                interpolatedGpsPoint = new LocationData(interpolatedPoint_time, 0.0, 0.0, interpolatedPoint_speed,
                        0, 0, 0.0);
                context.log(false, "AE_P","onInterpolation " + "interpolatedPoint_speed  " + interpolatedGpsPoint.getSpeed()
                        +"  interpolatedPoint_speed  "+interpolatedGpsPoint.getSensorTime());
                interpolatedPoints.add(1, interpolatedGpsPoint);

                // The copy is taken before p0 is removed, so two windows are compared: p0, i, p1,
                // p2, p3 and i, p1, p2, p3. The one with the higher rate is checked.
                BoundedList<GpsReading> mFirstSetInterpolatedPoints = new BoundedList<>(6);
                mFirstSetInterpolatedPoints.addAll(interpolatedPoints);
                interpolatedPoints.remove(0);

                double accelerateRateInterpolatedPoints = RouteAnalyzer.calculateAccelerationRate(mFirstSetInterpolatedPoints);
                context.log(false, "AE_P","onInterpolation accelerate_rate - first set : " + accelerateRateInterpolatedPoints);

                double accelerateRate = RouteAnalyzer.calculateAccelerationRate(interpolatedPoints);
                context.log(false, "AE_P","onInterpolation accelerate_rate -  second set : "+ accelerateRate);

                if(accelerateRateInterpolatedPoints > accelerateRate){
                    return checkAndEmit(mFirstSetInterpolatedPoints, true);
                }else return checkAndEmit(interpolatedPoints, true);


            } else if (requiredInterpolationMode == 2) {
                context.log(false, "AE_P", "onInterpolationrequestType," + requiredInterpolationMode);
                // Mode 2 inserts the midpoint of readings 1 and 2 at index 2, giving p0, p1, i,
                // p2, p3, and checks that single window.
                interpolatedPoint_time = (secondLocationSensorTime + thirdLocationSensorTime) / 2;
                interpolatedPoint_speed = (0.58f * secondLocationSpeed) + ((1 - 0.58f) * thirdLocationSpeed);
                interpolatedGpsPoint = new LocationData(interpolatedPoint_time, 0.0, 0.0, interpolatedPoint_speed,
                        0, 0, 0.0);
                context.log(false, "AE_P","onInterpolation " + "interpolatedPoint_speed : " + interpolatedGpsPoint.getSpeed()
                        +"  interpolatedPoint_time : "+interpolatedGpsPoint.getSensorTime());
                interpolatedPoints.add(2, interpolatedGpsPoint);

                return checkAndEmit(interpolatedPoints, true);

            } else {
                context.log(false, "AE_P", "onInterpolationrequestType : " + requiredInterpolationMode);
                // Any other mode, which here is 3, inserts both midpoints. The second insert at
                // index 3 lands after p1 because i1 has already shifted it, giving p0, i1, p1, i2,
                // p2, p3.
                interpolatedPoint_time = (firstLocationSensorTime + secondLocationSensorTime) / 2;
                interpolatedPoint_speed = (0.58f * firstLocationSpeed) + ((1 - 0.58f) * secondLocationSpeed);
                interpolatedGpsPoint = new LocationData(interpolatedPoint_time, 0.0, 0.0, interpolatedPoint_speed,
                        0, 0, 0.0);
                context.log(false, "AE_P","onInterpolation First_interpolatedPoint_speed:" + interpolatedGpsPoint.getSpeed()
                        + "First_interpolatedPoint_time : " + interpolatedGpsPoint.getSensorTime());
                interpolatedPoints.add(1, interpolatedGpsPoint);

                interpolatedPoint_time = (secondLocationSensorTime + thirdLocationSensorTime) / 2;
                interpolatedPoint_speed = (0.58f * secondLocationSpeed) + ((1 - 0.58f) * thirdLocationSpeed);
                interpolatedGpsPoint = new LocationData(interpolatedPoint_time, 0.0, 0.0, interpolatedPoint_speed,
                        0, 0, 0.0);
                context.log(false, "AE_P","onInterpolation Second_interpolatedPoint_speed:" + interpolatedGpsPoint.getSpeed()
                        + "Second_interpolatedPoint_time : " + interpolatedGpsPoint.getSensorTime());
                interpolatedPoints.add(3, interpolatedGpsPoint);

                // As in mode 1, the six-point window is compared with the same window without p0.
                BoundedList<GpsReading> mFirstSetInterpolatedPoints = new BoundedList<>(6);
                mFirstSetInterpolatedPoints.addAll(interpolatedPoints);
                interpolatedPoints.remove(0);

                double accelerateRateInterpolatedPoints = RouteAnalyzer.calculateAccelerationRate(mFirstSetInterpolatedPoints);
                context.log(false, "AE_P","onInterpolation accelerate_rate - first set : " + accelerateRateInterpolatedPoints);

                double accelerateRate = RouteAnalyzer.calculateAccelerationRate(interpolatedPoints);
                context.log(false, "AE_P","onInterpolation accelerate_rate - second set : "+ accelerateRate);

                if(accelerateRateInterpolatedPoints > accelerateRate){
                    return checkAndEmit(mFirstSetInterpolatedPoints, true);
                }else return checkAndEmit(interpolatedPoints, true);

            }

        } catch (Exception e) {
            context.log(true, "AE_P","Interpolation", "Exception : "+e.getLocalizedMessage());
        }
        // Reached only after an exception, reporting false.
        return false;
    }

    /**
     * Emits when three conditions hold: the rate reaches the threshold, the reading at index 2 of
     * this window has speed at least 2.2352, and the rate beats lastSpeed. Which reading sits at
     * index 2 depends on the window; in mode 1's window that keeps p0, for example, it is p1.
     * Returns true when no event is open afterwards, which without interpolation is every time,
     * since emitting closes the event.
     */
    private boolean checkAndEmit(BoundedList<GpsReading> points, boolean isInterpolatedPoint) {
        double accelerationRate = RouteAnalyzer.calculateAccelerationRate(points);
        GpsReading previous = points.get(2);
        if (accelerationRate >= accelerationThreshold && previous.getSpeed() >= 2.2352F && lastSpeed < accelerationRate) {
            emitAccelerationEvent(accelerationRate,isInterpolatedPoint);

        }
        return (currentEvent == null);
    }

    /**
     * Closes the open event by handing it to addEvent and clears the attached points without
     * removing their flag 4. With no event open it only resets the fields, so a late timer does
     * nothing more.
     */
    private void resetState() {
        synchronized (pendingPoints) {
            lastSpeed = 0;
            pendingPoints.clear();
            if (currentEvent != null) {
                addEvent(currentEvent);
                currentEvent = null;
            }
            currentLocation = null;
        }
    }

    /**
     * Runs flushEvent on the Timer's own thread 10 seconds after scheduling.
     */
    private void scheduleTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                flushEvent(AccelerationProcessor.this);
            }
        }, 10*1000);// flush the open event after 10 seconds
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
    }



    /**
     * Closes any open event and empties the window, so the next check needs four new readings.
     */
    @Override
    public void finishEvent() {
        resetState();
        recentPoints.clear();
    }

    /**
     * Returns true while fewer than four readings are held, since no check runs then. The add
     * happens outside the lock, while the mode choice and any emission run inside it so the timer
     * cannot close the event midway.
     */
    @Override
    public boolean processLocationUpdateInternal(GpsReading location) {
        recentPoints.add(location);

        if (recentPoints.isFull()) {
            boolean returnVale;
            synchronized (pendingPoints) {
                if (useInterpolation) {
                    GpsReading firstLoc = recentPoints.get(0);
                    GpsReading secondLoc = recentPoints.get(1);
                    GpsReading thirdLoc = recentPoints.get(2);

                    // RouteAnalyzer chooses from the first three readings: 1, 2 and 3 pick an
                    // interpolation mode, and any other value falls back to the plain window.
                    int requiredInterpolationMode = RouteAnalyzer.getInterpolationRequest(firstLoc, secondLoc ,thirdLoc, context);
                    context.log(false, "AE_P", "processLocationUpdateInternal interpolationReq" + requiredInterpolationMode);

                    boolean eventStatus = false;
                    switch (requiredInterpolationMode) {
                        case 2:
                            // Each mode passes only the readings its midpoints need, with null for
                            // the rest.
                            eventStatus = interpolatePoints(null, secondLoc, thirdLoc, requiredInterpolationMode);
                            break;
                        case 1:
                            eventStatus = interpolatePoints(firstLoc, secondLoc, null,requiredInterpolationMode);
                            break;
                        case 3:
                            eventStatus = interpolatePoints(firstLoc, secondLoc, thirdLoc, requiredInterpolationMode);
                            break;
                        default:
                            eventStatus = checkAndEmit(recentPoints, false);
                    }
                    returnVale = eventStatus;
                } else {
                    returnVale = checkAndEmit(recentPoints, false);
                }
            }
            return returnVale;
        }
        return true;
    }

}
