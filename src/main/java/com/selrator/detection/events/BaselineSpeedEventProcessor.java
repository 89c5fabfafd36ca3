/*
 * Detects stretches where the four-reading average speed reaches a configured baseline and turns
 * each stretch into a DrivingEvent2 with code 401. processLocationUpdateInternal pushes each
 * reading into a four-slot window, isAboveBaseline averages it and tracks the peak, and an event
 * opens on the first qualifying window and is extended by setEndValues on every later update. When
 * the average drops below the baseline, checkForAnomalousSpeedingEvent compares the peak with the
 * speed implied by metres over time, and the event is either dropped as anomalous or added and
 * reported. finishEvent closes an event still open when readings stop.
 */
package com.selrator.detection.events;

import com.selrator.receiver.Logger2;
import com.selrator.receiver.util.Utils2;
import com.selrator.trip.sensor.reading.GpsReading;

public class BaselineSpeedEventProcessor extends EventProcessor {
    /**
     * Read once from the settings at construction; compared in mph with the window average and
     * with the travelled speed.
     */
    private final float baselineSpeed;
    private DrivingEvent2 currentEvent;
    /**
     * Four latest readings, oldest at index 0; it is never cleared in this class, so once it is
     * full every later update is evaluated.
     */
    private BoundedList<GpsReading> recentLocations = new BoundedList<>(4);
    /**
     * Cleared when an event opens and set when it closes; finishEvent adds the open event only
     * while it is false.
     */
    private boolean eventSent = false;
    private float peakSpeed = 0;
    private float averageSpeed =0;
    private boolean anomalous = false;
    /**
     * Keeps its previous value when parsing the stored speedBar fails, so the comparison below
     * then reuses the last ratio.
     */
    private double corroborationRatio = 0.0;
    private double speedBar;


    public BaselineSpeedEventProcessor(Logger2 context, String sessionId) {
        super(context, sessionId);
        baselineSpeed = context.getSettings().getSettings().getSpeedLimit();
        context.log(false, "BSE_P", "baselineSpeedThreshold : "+baselineSpeed);
        context.log(false, "BSE_P", "BaseLineSpeedEventProcessor constructor", sessionId);
    }

    /**
     * Returns true when the peak stored in the event's speedBar is more than 1.1 times the
     * travelled speed; e.g. a peak of 63 mph against 37.3 mph gives 1.69 and returns true, while
     * 63 against 60 gives 1.05 and returns false.
     */
    private boolean checkForAnomalousSpeedingEvent(DrivingEvent2 currentEvent){
        try{
            // Distance holds the event's elapsed milliseconds and averageSpeed holds accumulated
            // metres, so this converts metres to miles and divides by hours; e.g. 2000 m over
            // 120000 ms gives 1.2427 / 0.0333 = about 37.3 mph.
            speedBar = (currentEvent.getAverageSpeed() / 1609.344) / (currentEvent.getDistance()/3600000.0);
            corroborationRatio = (Double.parseDouble(currentEvent.getSpeedBar()))/speedBar;
        }catch (final NumberFormatException e){
            e.printStackTrace();
            context.log(true, "BSE_P", "checkForAnomalousSpeedingEvent", "Number Format Exception during corroboration ratio calculation."+e.getLocalizedMessage());
        }
        // anomalous when the corroboration ratio exceeds 1.1
        if (corroborationRatio > 1.1f)
            return true;
        else
            return false;
    }

    /**
     * Stretches the open event to the reading at window index 2. maxSpeed and speedBar take the
     * peak, the duration runs from start to that reading, endSpeed takes the latest window
     * average, and the metres from index 1 to index 2 are added to the total. It runs once per
     * update while the window shifts by one, so successive calls sum consecutive segments.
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

            context.log(false, "BSE_P", "setEndValues()", peakSpeed + "");
        }
    }

    /**
     * Averages getSpeedMph over the full window and stores the result in averageSpeed; e.g. 60,
     * 62, 64 and 66 mph give 63, which against a baseline of 55 returns true and raises peakSpeed
     * from 0 to 63. Returns false while fewer than four readings are held.
     */
    private boolean isAboveBaseline() {
        if (recentLocations.isFull()) {
            float average = 0;
            for (GpsReading l: recentLocations)
                average += l.getSpeedMph();
            averageSpeed = average/recentLocations.size();
            if (averageSpeed >= baselineSpeed) {
                if (peakSpeed == 0 || averageSpeed > peakSpeed) {
                    peakSpeed = averageSpeed;
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void finishEvent() {
        // Adds an event that is still open to the list without reporting it, then clears the
        // reference so the next qualifying window starts a new event.
        if (currentEvent != null) {
            // send event if it hasn't been sent yet
            if (!eventSent && !anomalous) {
                addEvent(currentEvent);
                eventSent = true;
            }
            currentEvent = null;
        }
    }

    @Override
    public boolean processLocationUpdateInternal(GpsReading location) {
        try{
            recentLocations.add(location);

            if (isAboveBaseline()) {
                location.addFlag(401);
                // start event if not started yet
                if (currentEvent == null) {
                    currentEvent = new DrivingEvent2();
                    currentEvent.setSessionId(sessionId);
                    currentEvent.setEventCode(401);
                    // Start data comes from index 2, the same reading that setEndValues later
                    // uses as the end.
                    currentEvent.setStartTime(recentLocations.get(2).getSensorTime());
                    currentEvent.setStartSpeed(String.valueOf(peakSpeed));
                    // Seeds the metre total with Utils2.speedBand of index 2's accuracy;
                    // setEndValues below adds the first segment to it in this same update.
                    currentEvent.setAverageSpeed(Utils2.speedBand(recentLocations.get(2).getAccuracy()));
                    currentEvent.setDetectionMode(0);
                    currentEvent.setMaxSpeed(String.valueOf(averageSpeed));
                    currentEvent.setStartCoordinates(recentLocations.get(2).getLatitude() + "," + recentLocations.get(2).getLongitude());

                    eventSent = false;


                }
                setEndValues();
            } else if (currentEvent != null){
                setEndValues();
                if (checkForAnomalousSpeedingEvent(currentEvent)) {
                    // The ratio check alone does not drop the event; it is discarded only when the
                    // travelled speed is also under the baseline.
                    if (speedBar < baselineSpeed) {
                        // Mark event as anomalous, and drop, do nothing.
                        anomalous = true;
                        context.log(false, "BSE_P", "checkForAnomalousSpeedingEvent :true ","speeding event detected was anomalous r_corrob > 1.1"+corroborationRatio+"\n");
                        context.logMessages("checkForAnomalousSpeedingEvent :  r_corrob > 1.1, speeding event detected was anomalous"+corroborationRatio+"\n");
                    } else {
                        //If speed bar is greater that the baseline speed ; dont update with peak speed
                        if (speedBar > baselineSpeed)
                            currentEvent.setSpeedBar(String.valueOf(speedBar));
                        addEvent(currentEvent);
                        reportEvent(currentEvent);
                        context.log(false, "BSE_P", "checkForAnomalousSpeedingEvent : true ","r_corrob > 1.1 "+corroborationRatio+" speed bar greater than speed limit"+speedBar+"\n");
                        context.logMessages(new String[]{"checkForAnomalousSpeedingEvent : true ","r_corrob > 1.1 "+corroborationRatio+" speed bar greater than speed limit"+speedBar+"\n"});
                    }
                } else {
                    context.logMessages("checkForAnomalousSpeedingEvent :false :  r_corrob ratio : " + corroborationRatio +"\n");
                    addEvent(currentEvent);
                    reportEvent(currentEvent);
                }
                peakSpeed = 0;
                averageSpeed = 0;
                eventSent = true;
                //reset values
                currentEvent = null;
            }
        } catch (Exception e) {
            context.log(true, "BSE_P", "processLocationUpdateInternal", "Exception: " + e.getLocalizedMessage());
        }

        // Always true; any exception during the update is logged by the catch rather than thrown
        // to the caller.
        return true;
    }
}
