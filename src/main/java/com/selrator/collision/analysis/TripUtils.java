/*
 * Static helpers for collision processing. They cover great-circle distance between fixes, unit
 * and rate conversions, and an ensemble logistic confidence that mixes frame features with the
 * distances CorroborationCalculator packs into a LocationFix. Others map a TripSummary2 into a
 * DrivingEvent2 and then into an EventOutputRecord, format and convert timestamps, and cut time
 * windows out of time-ordered accelerometer and GPS lists. The window filters stop at the first
 * reading past the end, so their input must be sorted by time.
 */
package com.selrator.collision.analysis;

import android.text.TextUtils;

import com.selrator.collision.common.DefaultLocale;
import com.selrator.collision2.CollisionConfig;
import com.selrator.collision.logging.DiagnosticLogger;
import com.selrator.collision.logging.Log2;
import com.selrator.model.DrivingEvent2;
import com.selrator.model.EventOutputRecord;
import com.selrator.model.LocationFix;
import com.selrator.model.MotionState;
import com.selrator.model.SensorFrame;
import com.selrator.model.TripSummary2;
import com.selrator.trip.sensor.reading.AccelerometerReading;
import com.selrator.trip.sensor.reading.GpsReading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility methods that get used for collision processing
 */
public class TripUtils
{



    /**
     * Computes the approximate distance in meters between two gps points
     * @param p1 The first gps point
     * @param p2 The second gps point
     * @return A distance value in meters proportional to the distance on the surface of a sphere between the points
     */
    public static double distanceBetween(GpsReading p1, GpsReading p2)
    {
        Double lat1 = p1.getLatitude();
        Double lng1 = p1.getLongitude();
        Double lat2 = p2.getLatitude();
        Double lng2 = p2.getLongitude();


        // Delegates to the pair overload with latitude first and longitude second, the order that
        // overload reads.
        return distanceBetween(new Pair2<>(lat1,lng1), new Pair2<>(lat2,lng2));

    }

    /**
     * Haversine distance on a sphere of radius 6371000 m, from degrees. Example: 1° of latitude at
     * the same longitude gives c ≈ 0.017453 rad, about 111195 m.
     */
    public static double distanceBetween(Pair2<Double, Double> p1, Pair2<Double, Double> p2)
    {
        Double lat1 = p1.first;
        Double lon1 = p1.second;
        Double lat2 = p2.first;
        Double lon2 = p2.second;

        // convert to radians
        Double dLat = toRadians(lat2-lat1);
        Double dLon = toRadians(lon2-lon1);

        Double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                   Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) *
                   Math.sin(dLon/2) * Math.sin(dLon/2);

        // atan2 of √a and √(1 − a) gives the central angle; c is in radians.
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        Double earthRadius = 6371000d;
        return earthRadius * c;
    }

    /**
     * 1 m/s ≈ 2.237 mph, so 10 m/s returns 22.37.
     */
    public static float metersPerSecondToMph(double meterPerSecond)
    {
        double mph = 2.237 * meterPerSecond;
        return (float)mph;
    }

    private static Double toRadians(Double x)
    {
        return x * Math.PI / 180;
    }

    /**
     * Returns metres per millisecond, not per second.
     */
    public static double computeRate(GpsReading p1, GpsReading p2, double distanceInMeters)
    {
        // The distance is floored at 1 m and the time at 500 ms, so a zero or negative interval
        // cannot divide by zero or flip the sign. Example: 0 m over 200 ms gives 1 / 500 = 0.002.
        distanceInMeters = Math.max(distanceInMeters, 1);
        double timeInMillis = p2.getTimeMillis() - p1.getTimeMillis();
        timeInMillis = Math.max(timeInMillis, 500);
        return distanceInMeters/timeInMillis;
    }

    /**
     * Logistic ensemble over five frame features, the MotionState heading value and four leg
     * distances from a corroboration result. Returns 0 when any of the three required arguments is
     * null; the logger may be null.
     */
    public static float computeEnsembleConfidence(MotionState motionState, LocationFix corroborationResult, CollisionConfig config, DiagnosticLogger diagnosticLogger) {
        if ( (motionState!=null) && (corroborationResult!=null) && (config!=null) ) {
            SensorFrame mCurrentFrame = motionState.getCurrentFrame();

            float EnsembleZ1 = (float) mCurrentFrame.getValues().get(DefaultLocale.FeatureKey.Z1.name());
            float EnsembleZ2 = (float) mCurrentFrame.getValues().get(DefaultLocale.FeatureKey.Z2.name());
            float EnsembleZ3 = (float) mCurrentFrame.getValues().get(DefaultLocale.FeatureKey.Z3.name());
            float EnsembleZ5 = (float) mCurrentFrame.getValues().get(DefaultLocale.FeatureKey.Z5.name());
            float EnsembleZ4 = (float) mCurrentFrame.getValues().get(DefaultLocale.FeatureKey.Z4.name());
            float EnsembleSampleSpeed = motionState.getHeading();
            // Latitude, altitude, bearing and speed of the corroboration result hold the four leg
            // distances d1–d4 that CorroborationCalculator.buildResult packs into them.
            float L2lat =  (float) corroborationResult.getLatitude();
            float L2alt =  (float) corroborationResult.getAltitude();
            float L2bearing =  (float) corroborationResult.getBearing();
            float L2speed =  (float) corroborationResult.getSpeed();
            // theta/g · (Z − g·mean) equals theta · (Z/g − mean), the same g-unit scaling as
            // ConfidenceScorer. Z5 is paired with theta4/mean4 and Z4 with theta5/mean5; Z4 stays
            // unscaled, so config slots follow this pairing.
            float fTot = (config.getEnsembleTheta0() +
                        (config.getEnsembleTheta1() /GRAVITY)* (EnsembleZ1 - (GRAVITY*config.getEnsembleMean1())) +
                        (config.getEnsembleTheta2() /GRAVITY)* (EnsembleZ2 - (GRAVITY*config.getEnsembleMean2())) +
                        (config.getEnsembleTheta3() /GRAVITY)* (EnsembleZ3 - (GRAVITY*config.getEnsembleMean3())) +
                        (config.getEnsembleTheta4() /GRAVITY)* (EnsembleZ5 - (GRAVITY*config.getEnsembleMean4())) +
                         config.getEnsembleTheta5() *             (EnsembleZ4 - config.getEnsembleMean5())  +
                         config.getEnsembleTheta6() *             (EnsembleSampleSpeed - config.getEnsembleMean6())  +
                         config.getEnsembleTheta7() *             (L2lat - config.getEnsembleMean7())  +
                         config.getEnsembleTheta8() *             (L2alt - config.getEnsembleMean8())  +
                         config.getEnsembleTheta9() *             (L2bearing - config.getEnsembleMean9())  +
                         config.getEnsembleTheta10()*             (L2speed - config.getEnsembleMean10())

                    );

            if (diagnosticLogger != null )
                diagnosticLogger.log(LOG_TAG,"computeEnsembleConfidence", "fTot = " + fTot);
            System.out.println("fTot = " + fTot);

            // fTot = 0 gives 0.5; the result lies between 0 and 1.
            float EnsembleConfidence = (float) (1/(1+Math.exp(-fTot)));   ///0 to 1

            if (diagnosticLogger != null ) {
                diagnosticLogger.log(LOG_TAG, "computeEnsembleConfidence", "l9 = " + EnsembleConfidence);
                diagnosticLogger.append("CollisionTag : l9 = "+ EnsembleConfidence+"\n");
            }
            return EnsembleConfidence;
        }
        return 0.0f;
    }

    /**
     * Above 165 returns 0, above 65 up to 165 returns 1, anything else returns 2, including NaN.
     * Example: 100 returns 1.
     */
    public static int speedBucket(float speed) {
        if(speed > 165)
            return 0;
        else if (speed > 65 && speed <=165)
            return 1;
        else
            return 2;
    }


    /**
     * Field-by-field copy; a null data array becomes an empty array, so outputs are never left
     * null here.
     */
    public static EventOutputRecord toTripEventRecord(DrivingEvent2 drivingEvent2, float[] dataArr) {
        EventOutputRecord mEventRecord = new EventOutputRecord();
        mEventRecord.setConfidence(drivingEvent2.getConfidence());
        mEventRecord.setStartSpeed(drivingEvent2.getStartSpeed());
        mEventRecord.setEndSpeed(drivingEvent2.getEndSpeed());
        mEventRecord.setLabel(drivingEvent2.getLabel());
        mEventRecord.setGpsSignalStrength(drivingEvent2.getGpsSignalStrength());
        mEventRecord.setDetectionMethod(drivingEvent2.getDetectionMethod());
        mEventRecord.setSampleSpeed(drivingEvent2.getSampleSpeed());
        mEventRecord.setSpeedChange(drivingEvent2.getSpeedChange());
        mEventRecord.setMilesDriven(drivingEvent2.getMilesDriven());
        mEventRecord.setStartTs(drivingEvent2.getStartTs());
        mEventRecord.setEndTs(drivingEvent2.getEndTs());
        mEventRecord.setStartLocation(drivingEvent2.getStartLocation());
        mEventRecord.setEndLocation(drivingEvent2.getEndLocation());
        mEventRecord.setDuration(drivingEvent2.getDuration());
        mEventRecord.setType(drivingEvent2.getType());
        if (null != dataArr) {
            mEventRecord.setOutputs(dataArr);
        } else {
            mEventRecord.setOutputs(new float[]{});
        }
        return mEventRecord;
    }

    /**
     * Copies TripSummary2 fields into DrivingEvent2 slots under different names: event count to
     * type, score to GPS signal strength, sample count to detection method, version, start address
     * and end address parsed as floats into sample, start and end speed, category into both
     * locations, max and average speed into speed change and miles driven.
     */
    public static DrivingEvent2 toTripEventInfo(TripSummary2 tripData, String iso8601String, DiagnosticLogger logger) {
        DrivingEvent2 mDrivingEvent2 = new DrivingEvent2();
        mDrivingEvent2.setType(tripData.getEventCount());
        mDrivingEvent2.setGpsSignalStrength(tripData.getScore());
        mDrivingEvent2.setDetectionMethod(tripData.getSampleCount());
        // Each parse has its own try, so one bad string leaves only that field unset and is
        // logged; empty or null strings are skipped without parsing.
        try {
            if (!TextUtils.isEmpty(tripData.getVersion())) {
                mDrivingEvent2.setSampleSpeed(Float.parseFloat(tripData.getVersion()));
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            if(null != logger){
                logger.logEvent(true,LOG_TAG, "convertToTripEventInfo", "Number Format Exception while fetching sampleSpeed :" + e.getLocalizedMessage());
            }
        }
        try {
            if (!TextUtils.isEmpty(tripData.getStartAddress())) {
                mDrivingEvent2.setStartSpeed(Float.parseFloat(tripData.getStartAddress()));
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            if(null != logger){
                logger.logEvent(true,LOG_TAG, "convertToTripEventInfo", "Number Format Exception while fetching sampleStartValue :" + e.getLocalizedMessage());
            }
        }
        try {
            if (!TextUtils.isEmpty(tripData.getEndAddress())) {
                mDrivingEvent2.setEndSpeed(Float.parseFloat(tripData.getEndAddress()));
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            if(null != logger){
                logger.logEvent(true,LOG_TAG, "convertToTripEventInfo", "Number Format Exception while fetching SampleEndValue:" + e.getLocalizedMessage());
            }
        }
        mDrivingEvent2.setStartLocation(tripData.getCategory());
        mDrivingEvent2.setEndLocation(tripData.getCategory());
        // iso8601String is used as a time zone ID. When it differs, ignoring case, from the
        // device's default zone ID, times are rendered in that zone; otherwise in the default
        // zone. The start pattern has milliseconds and the end pattern does not.
        if (!TimeZone.getDefault().getID().equalsIgnoreCase(iso8601String)) {
            mDrivingEvent2.setStartTs(convertTimeZone(tripData.getStartMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", iso8601String));
            // An end time of 0 or less leaves the end timestamp and duration unset.
            if (tripData.getEndMillis() > 0) {
                mDrivingEvent2.setEndTs(convertTimeZone(tripData.getEndMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", iso8601String));
            }
        } else {
            mDrivingEvent2.setStartTs(formatTime(tripData.getStartMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
            if (tripData.getEndMillis() > 0) {
                mDrivingEvent2.setEndTs(formatTime(tripData.getEndMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            }
        }
        mDrivingEvent2.setSpeedChange(tripData.getMaxSpeed());
        mDrivingEvent2.setMilesDriven(tripData.getAvgSpeed());
        if (tripData.getEndMillis() > 0) {
            // Duration in seconds. Example: 1000 to 61500 ms gives 60.5.
            mDrivingEvent2.setDuration((tripData.getEndMillis() - tripData.getStartMillis())/1000.0);
        }
        mDrivingEvent2.setLabel(tripData.getLabel());
        // Non-positive confidence is stored as -1.
        mDrivingEvent2.setConfidence(tripData.getConfidence()>0.0 ?tripData.getConfidence() : -1);
        return mDrivingEvent2;
    }

    /**
     * Formats in the default time zone of the JVM; any exception yields "---" instead of throwing.
     */
    public static String formatTime(long timeMillis, String pattern) {
        String formatted;
        SimpleDateFormat createFormat = createFormat(pattern);
        try {
            createFormat.applyPattern(pattern);
            formatted = createFormat.format(new Date(timeMillis));
        } catch (Exception e) {
            Log2.debug(LOG_TAG, "getTimeW3C Exception :" + e.getLocalizedMessage());
            formatted = "---";
        }

        return formatted;
    }

    /**
     * toPattern goes to TimeZone.getTimeZone, so it must be a zone ID; an unknown ID falls back to
     * GMT, as that method does. The time is formatted in UTC and parsed back, then the Date is
     * formatted in the target zone.
     */
    public static String convertTimeZone(long timeMillis, String fromPattern, String toPattern) {
        SimpleDateFormat createFormat = createFormat(fromPattern);
        createFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = createFormat.format(new Date(timeMillis));
        Date date = null;
        try {
            date = createFormat.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        createFormat.setTimeZone(TimeZone.getTimeZone(toPattern));
        if (null != date) {
            return createFormat.format(date);
        }
        // Reached only when the round-trip parse fails; the result is then in the default zone,
        // not the requested one.
        return formatTime(timeMillis, fromPattern);
    }

    public static SimpleDateFormat createFormat(String pattern) {
        return createFormat(pattern, DefaultLocale.locale);
    }

    /**
     * An empty or null pattern falls back to the millisecond ISO-style pattern, and a null locale
     * to DefaultLocale.locale.
     */
    public static SimpleDateFormat createFormat(String pattern, Locale locale) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
        }
        if (null == locale) {
            locale = DefaultLocale.locale;
        }
        return new SimpleDateFormat(pattern, locale);
    }

    /**
     * get Data from prior & post windows for algorithms **/
    public static List<AccelerometerReading> filterByTimeWindow(List<AccelerometerReading> list, long eventOffset, int preSeconds, int postSeconds) {
        List<AccelerometerReading> arrayList = new ArrayList();
        // A null or empty list returns null, not an empty list.
        if (list == null || list.size() == 0) {
            return null;
        }
        // Inclusive window around the event. Example: offset 10000 ms, 2 s before and 3 s after
        // keep readings from 8000 to 13000 ms.
        long startWindow = eventOffset - preSeconds * 1000L;
        long endWindow = eventOffset + postSeconds * 1000L;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTimeReceived() < startWindow || list.get(i).getTimeReceived() > endWindow) {
                // The loop stops at the first reading past the end, so the list must be sorted by
                // time received; earlier readings are just skipped.
                if (list.get(i).getTimeReceived() > endWindow) {
                    break;
                }
            } else {
                arrayList.add(list.get(i));
            }
        }
        return arrayList;
    }

    /**
     * Keeps GPS readings with time in [VD2 − VD1, VD2 + VD3], inclusive, stopping at the first one
     * past the end. Failures inside the try are logged and return what was collected.
     */
    public static List<GpsReading> getDecelerationWindow(List<GpsReading> listGPS, long VD1, long VD2, long VD3, DiagnosticLogger logger) {
        if (logger != null) {
            logger.log(TAG,"getDecelerationWindow", "input data size= " + listGPS.size() + " delayBeforeEvent = " + VD1 + "mems eventStartTime = " + VD2 + " delayAfterEvent = " + VD3);
        }
        List<GpsReading> arrayList = new ArrayList();
        long startWindow = VD2 - VD1;
        long endWindow = VD2 + VD3;
        try {
            if (logger != null) {
                logger.log(TAG,"getDecelerationWindow", "startWindow, endWindow =" + startWindow + "," + endWindow);
            }
            if (logger != null) {
                // With a logger and an empty list, get(0) throws inside the try, so an empty list
                // comes back through the catch.
                logger.log(TAG,"getDecelerationWindow", "data 1st time = " + listGPS.get(0).getTime() + "Last time" + listGPS.get(listGPS.size() - 1).getTime());
            }
            if (listGPS.size() > 0) {
                for (GpsReading gpsdata : listGPS) {
                    long time = gpsdata.getTime();
                    if (time < startWindow || time > endWindow) {
                        if (time > endWindow) {
                            break;
                        }
                    } else {
                        arrayList.add(gpsdata);
                        Log2.debug(LOG_TAG, "time = " + gpsdata.getTime());
                    }
                }
            }
            Log2.debug(LOG_TAG, "derived acceleration window = " + arrayList.size());
            if (logger != null) {
                logger.logEvent(true, TAG,"getDecelerationWindow", "DecelerationWindow size= " + arrayList.size());
            }
        } catch (Exception ex) {
            if (logger != null) {
                logger.logEvent(true, TAG,"getDecelerationWindow", "Exception= " + ex.getLocalizedMessage());
            }
        }
        return arrayList;
    }

    /**
     * Same inclusive window and early stop as getDecelerationWindow without the size and bounds
     * logging. A null list throws inside the try and returns an empty list.
     */
    public static List<GpsReading> getDecelerationWindowForAnomaly(List<GpsReading> listGPS, long VD1, long VD2, long VD3, DiagnosticLogger logger) {
        List<GpsReading> arrayList = new ArrayList();
        long startWindow = VD2 - VD1;
        long endWindow = VD2 + VD3;
        try {
            if (listGPS.size() > 0) {
                for (GpsReading gpsdata : listGPS) {
                    long time = gpsdata.getTime();
                    if (time < startWindow || time > endWindow) {
                        if (time > endWindow) {
                            break;
                        }
                    } else {
                        arrayList.add(gpsdata);
                    }
                }
            }
            Log2.debug(LOG_TAG, "derived acceleration window = " + arrayList.size());
        } catch (Exception ex) {
            if (logger != null) {
                logger.logEvent(true, TAG,"getDecelerationWindowForAnomaly", "Exception= " + ex.getLocalizedMessage());
            }
        }
        return arrayList;
    }

    /**
     * Rate per second from a millisecond gap; a zero gap counts as one second, while a negative
     * gap passes through and flips the sign. Example: 50 over 2000 ms gives 25.
     */
    public static double deltaRate(GpsReading p1, GpsReading p2, double deltaDist) {
        long deltaT = (long)p2.getTimeMillis() - (long)p1.getTimeMillis();
        long t=0;
        if (deltaT == 0) {
            t = 1000;
        }
        else{
                    t = deltaT;
        }
        double deltaTSec = (double)t/1000;
        return deltaDist/deltaTSec;
    }
   /**
    * Divides by 1000 and converts kilometres to miles. Example: 1609 gives about 1.0.
    */
   public  static  float kilometersToMiles(float meter) {
        return meter / 1000.0f * 0.621371f;
    }

    private static final String LOG_TAG = "CLSN_U";

    private static final String TAG = "CollisionTag " + LOG_TAG;



    /**
     * Standard gravity in m/s², used to scale the Z1, Z2, Z3 and Z5 terms of the ensemble score.
     */
    private static final float GRAVITY = 9.80665f;
}
