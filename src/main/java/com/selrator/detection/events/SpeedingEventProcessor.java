/*
 * Runs the same windowed speeding detection as BaselineSpeedEventProcessor, with three
 * differences: the limit comes from the configuration, events and flags use code 10401, and an
 * event left open at finishEvent is reported as well as added. Each reading enters a four-slot
 * window. A full window whose mph average reaches the limit opens or extends an event, and the
 * first window below the limit closes it after an anomaly check that compares the peak with the
 * travelled speed.
 */
package com.selrator.detection.events;

import com.selrator.receiver.Logger2;
import com.selrator.receiver.util.Utils2;
import com.selrator.trip.sensor.reading.GpsReading;

public class SpeedingEventProcessor extends EventProcessor {
    /**
     * Read once from the configuration; the window average and the travelled speed are compared
     * with it in mph.
     */
    private final float speedLimit;
    private DrivingEvent2 currentEvent;
    /**
     * Four latest readings, oldest at index 0; index 2 supplies start and end data, and indexes 1
     * to 2 give each distance segment.
     */
    private BoundedList<GpsReading> recentLocations = new BoundedList<>(4);
    private boolean eventSent = false;
    /**
     * Highest window average since the event opened; 0 means none yet, and it is restored to 0
     * when the event closes.
     */
    private float peakSpeed = 0;
    private float averageSpeed = 0;
    /**
     * Set when an event is dropped; while it is true, finishEvent leaves an open event out.
     */
    private boolean anomalous = false;
    private double corroborationRatio = 0.0;
    private double speedBar;

    public SpeedingEventProcessor(Logger2 context, String sessionId) {
        super(context, sessionId);
        speedLimit = context.getConfiguration().getSpeedLimit();
        context.log(false, "CSE_P", "constructor", sessionId);
    }

    /**
     * Computes speedBar and the ratio of the stored peak to it, and returns true above 1.1; e.g. a
     * peak of 70 mph against 3000 m in 180000 ms (about 37.3 mph) gives a ratio near 1.88.
     */
    private boolean checkForAnomalousSpeedingEvent(DrivingEvent2 currentEvent) {
        try {
            // Divides accumulated metres converted to miles by the elapsed milliseconds converted
            // to hours; a zero duration yields Infinity rather than an exception.
            speedBar = (currentEvent.getAverageSpeed() / 1609.344) / (currentEvent.getDistance() / 3600000.0);

            corroborationRatio = (Double.parseDouble(currentEvent.getSpeedBar())) / speedBar;

            context.log(false, "CSE_P", "checkForAnomalousSpeedingEvent", "SpeedBar :" + speedBar);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            context.log(true, "CSE_P", "checkForAnomalousSpeedingEvent", "Number Format Exception during corroboration ratio calculation." + e.getLocalizedMessage());
        }
        // anomalous when the corroboration ratio exceeds 1.1
        if (corroborationRatio > 1.1f)
            return true;
        else
            return false;
    }

    /**
     * Stretches the event to window index 2 and adds the metres from index 1 to index 2; repeated
     * once per update, it sums consecutive segments. maxSpeed and speedBar both take the peak, and
     * endSpeed takes the latest average.
     */
    private void setEndValues() {
        if (currentEvent != null) {
            currentEvent.setMaxSpeed(String.valueOf(peakSpeed));
            currentEvent.setSpeedBar(String.valueOf(peakSpeed));
            currentEvent.setEndTime(recentLocations.get(2).getSensorTime());

            currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());

            currentEvent.setEndSpeed(String.valueOf(averageSpeed));
            currentEvent.setAverageSpeed(currentEvent.getAverageSpeed() + (RouteAnalyzer.round(Utils2.distanceMeters(recentLocations.get(1).getLatitude(), recentLocations.get(1).getLongitude(), recentLocations.get(2).getLatitude(), recentLocations.get(2).getLongitude()))));

            currentEvent.setEndCoordinates(recentLocations.get(2).getLatitude() + "," + recentLocations.get(2).getLongitude());

            context.log(false, "CSE_P", "setEndValues()", peakSpeed + "");
        }
    }

    /**
     * With a full window, averages mph and keeps the peak; e.g. readings of 70, 72, 74 and 76 give
     * 73, which against a limit of 65 returns true and raises peakSpeed from 0 to 73.
     */
    private boolean isAboveLimit() {
        if (recentLocations.isFull()) {
            float average = 0;
            for (GpsReading l : recentLocations)
                average += l.getSpeedMph();
            averageSpeed = average / recentLocations.size();
            if (averageSpeed >= speedLimit) {
                if (peakSpeed == 0 || averageSpeed > peakSpeed) {
                    peakSpeed = averageSpeed;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Unlike the baseline processor, this also reports the event it adds.
     */
    @Override
    public void finishEvent() {
        if (currentEvent != null) {
            // send event if it hasn't been sent yet
            if (!eventSent && !anomalous) {
                addEvent(currentEvent);
                reportEvent(currentEvent);
                eventSent = true;
            }
            currentEvent = null;
        }
    }

    @Override
    public boolean processLocationUpdateInternal(GpsReading location) {
        try {
            recentLocations.add(location);

            if (isAboveLimit()) {
                // Flags the newest reading, the one that completed the qualifying window.
                location.addFlag(10401);
                // start event if not started yet
                if (currentEvent == null) {
                    currentEvent = new DrivingEvent2();
                    currentEvent.setSessionId(sessionId);
                    currentEvent.setEventCode(10401);
                    currentEvent.setStartTime(recentLocations.get(2).getSensorTime());
                    currentEvent.setStartSpeed(String.valueOf(peakSpeed));
                    // The metre total starts from Utils2.speedBand of index 2's accuracy, and
                    // setEndValues below adds the first segment in this same update.
                    currentEvent.setAverageSpeed(Utils2.speedBand(recentLocations.get(2).getAccuracy()));
                    currentEvent.setDetectionMode(0);
                    currentEvent.setMaxSpeed(String.valueOf(averageSpeed));
                    currentEvent.setStartCoordinates(recentLocations.get(2).getLatitude() + "," + recentLocations.get(2).getLongitude());

                    eventSent = false;

                }
                setEndValues();
            } else if (currentEvent != null) {
                // Brings the end data up to this last window, so the check sees the full duration
                // and distance.
                setEndValues();
                if (checkForAnomalousSpeedingEvent(currentEvent)) {
                    // Dropped only when the ratio check fires and the travelled speed is also
                    // under the limit; otherwise the event is kept.
                    if (speedBar < speedLimit) {
                        // Mark event as anomalous, and drop, do nothing.
                        anomalous = true;
                        context.log(false, "CSE_P", "checkForAnomalousSpeedingEvent :true ", "speeding event detected was anomalous r_corrob > 1.1" + corroborationRatio + "\n");
                        context.logMessages("checkForAnomalousSpeedingEvent :  r_corrob > 1.1, speeding event detected was anomalous" + corroborationRatio + "\n");
                    } else {
                        //If speed bar is greater that the speed limit ; dont update with peak speed
                        if (speedBar > speedLimit)
                            currentEvent.setSpeedBar(String.valueOf(speedBar));
                        addEvent(currentEvent);
                        reportEvent(currentEvent);
                        context.log(false, "CSE_P", "checkForAnomalousSpeedingEvent : true ", "r_corrob > 1.1 " + corroborationRatio + " speed bar greater than speed limit" + speedBar + "\n");
                        context.logMessages(new String[]{"checkForAnomalousSpeedingEvent : true ", "r_corrob > 1.1 " + corroborationRatio + " speed bar greater than speed limit" + speedBar + "\n"});
                    }
                } else {
                    context.logMessages("checkForAnomalousSpeedingEvent :false :  r_corrob ratio : " + corroborationRatio + "\n");
                    addEvent(currentEvent);
                    reportEvent(currentEvent);
                }
                // Closing resets the peak, so the next event starts from its own first window.
                peakSpeed = 0;
                averageSpeed = 0;
                eventSent = true;
                //reset values
                currentEvent = null;
            }
        } catch (Exception e) {
            context.log(true, "CSE_P", "processLocationUpdateInternal", "Exception: " + e.getLocalizedMessage());
        }

        // Always true; exceptions are logged in the catch.
        return true;
    }
}
