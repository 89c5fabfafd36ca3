/*
 * Static helpers for the driving engine, with no instance state. One group turns driving events
 * into DEMEventInfo and EventDetail2 records and formats or parses timestamps; every formatter
 * comes from createDateFormat with the engine default locale. A second group reads device state
 * (battery, charging, sensors, network, power, notifications, permissions, country) from Android
 * system services and publishes warnings through ErrorManager. It also stores a few results in
 * DataStore and preferences, which later calls read back as fallbacks. File helpers copy and
 * delete trees, and hideUploadedTrip renames an uploaded trip file to a hidden name before
 * deleteUploadedTrips removes hidden .json files on a background thread.
 */
package com.selrator.coreEngine.http;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigData;
import com.selrator.coreEngine.InternalConfiguration.DistractedDrivingConfigStore;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.events.DrivingEvent2;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EngineUtils {
    public static SecureRandom secureRandom = new SecureRandom();
    /**
     * Single formatter shared by every getUtcTime call. It is created once with the engine default
     * locale and keeps the JVM default time zone, so the Z field prints that zone's offset.
     */
    private static SimpleDateFormat utcDateFormat = createDefaultDateFormat("yyyy-MM-dd HH:mm:ss Z");

    /**
     * Rounds by scaling, rounding to a long and scaling back: roundTo(3.14159, 2) scales to
     * 314.159, rounds to 314 and returns 3.14. Halves round toward positive infinity, so -0.125 at
     * two places gives -12.5, rounded to -12, and returns -0.12. A negative count rounds to tens
     * and above, so roundTo(1234, -1) gives 1230. Scaled values beyond the long range are clamped
     * by Math.round.
     */
    public static double roundTo(final double value, final int decimalPlaces) {
        double transformedValue = 0;
        try {
            final double shift = Math.pow(10, decimalPlaces);
            transformedValue = Math.round(value * shift) / shift;
        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "getDecimalFormat", "Exception :" + ex.getLocalizedMessage());
            return value;
        }
        return transformedValue;
    }

    /**
     * Multiplies by the fixed factor 2.23694 and narrows to float, so 10.0 gives about 22.3694.
     * Overload resolution picks this version only for double arguments; a float argument goes to
     * the int-returning classifier below instead.
     */
    public static float classifySpeed(final double speed) {
        return (float) (speed * 2.23694);
    }

    /**
     * Buckets a value into three classes, with each boundary belonging to the lower class: above
     * 165 gives 0, above 65 up to and including 165 gives 1, and 65 or less gives 2. So 65 gives
     * 2, 66 gives 1 and 165 gives 1. A NaN fails both comparisons and lands in class 2.
     */
    public static int classifySpeed(final float mph) {
        if (mph > 165.0) {
            return 0;
        }
        if (mph > 65.0 && mph <= 165.0) {
            return 1;
        }
        return 2;
    }

    /**
     * Reads the system-wide location mode from secure settings. When the setting cannot be read,
     * the exception is logged and 0 is returned, the same value the log lists for location off, so
     * callers cannot tell a failed read from a disabled mode.
     */
    public static int getLocationMode(final Context context) {
        int locationMode = 0;
        try {
            locationMode = android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            Logger2.logWithTagAndDetail("UTS", "isGpsEnabled", "Location Mode - "+ locationMode+" \n [ LOCATION_MODE_OFF : 0, LOCATION_MODE_SENSORS_ONLY : 1, " +
                    "LOCATION_MODE_BATTERY_SAVING : 2, LOCATION_MODE_HIGH_ACCURACY : 3 ]");
        } catch (final Exception ex) {
            locationMode = 0;
            Logger2.logEntry(true, "Utils", "isGPSEnabled", "Exception :"+ex.getMessage());
        }
        return locationMode;
    }


    /**
     * Converts the battery-changed extras to a whole percentage by dividing level by scale in
     * float and truncating. Level 45 of scale 100 gives 45, and level 2 of scale 3 gives 66.67,
     * truncated to 66. A null intent is logged and yields -1, the same value returned when the
     * calculation throws.
     */
    public static int getBatteryLevelFromIntent(final Intent intent) {
        String errMsg = "";
        if (intent != null) {
            try {
                int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                return (int) ((float) batteryLevel / batteryScale * 100.0f);
            } catch (Exception ex) {
                errMsg = "Exception :" + ex.getLocalizedMessage();
            }
        } else {
            errMsg = "Intent is null";
        }

        Logger2.logEntry(true, "UTS", "getBatteryLevelFromIntent", errMsg);
        return -1;
    }

    /**
     * Parses a date string with the given pattern in the engine default locale and returns epoch
     * milliseconds. A null or empty string returns 0 without parsing. A string that does not match
     * the pattern is logged and also returns 0, so 0 doubles as the failure value. Patterns
     * without a zone field are read in the JVM default time zone.
     */
    public static long parseTime(String timeISO8601, String dateFormat) {
        long tripStartTime = 0;
        if (!TextUtils.isEmpty(timeISO8601)) {
            SimpleDateFormat parseDateFormat = createDefaultDateFormat(dateFormat);
            try {
                parseDateFormat.applyPattern(dateFormat);
                tripStartTime = parseDateFormat.parse(timeISO8601).getTime();

            } catch (Exception ex) {
                Logger2.logEntry(true, "UTS", "getTimeFromString", "Exception :" + ex.getLocalizedMessage());
            }
        }
        return tripStartTime;
    }

    /**
     * Builds a DEMEventInfo by moving fields across by position rather than by matching names.
     * Call detail and phone number become the start and end locations, call direction becomes the
     * sensor type, network type the sample speed, bearing the miles driven, and event id the trip
     * id. Times are formatted in the JVM default zone to whole seconds, and event types are
     * translated through mapEventType.
     */
    public static DEMEventInfo toEventInfo(DrivingEvent2 drivingEvent2) {
        DEMEventInfo eventInfo = new DEMEventInfo();
        // Everything runs in one try block, so the first failure stops the copy; a null or
        // non-numeric network type in Float.valueOf is the typical case. The later fields (miles
        // driven, duration, trip id) then keep their defaults, and the partly filled object is
        // still returned.
        try {
            // event type
            eventInfo.setEventType(mapEventType(drivingEvent2.getEventType()));
            // event start time
            eventInfo.setEventStartTime(formatTime(drivingEvent2.getStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            // event end time
            eventInfo.setEventEndTime(formatTime(drivingEvent2.getEndTime(),  "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));

            // event start location
            eventInfo.setEventStartLocation(drivingEvent2.getCallDetail());
            // event end location
            eventInfo.setEventEndLocation(drivingEvent2.getPhoneNumber());
            // gps strength
            eventInfo.setGpsStrength(drivingEvent2.getAccuracy());
            // sensor type
            eventInfo.setSensorType(drivingEvent2.getCallDirection());
            // sample speed
            eventInfo.setSampleSpeed(Float.valueOf(drivingEvent2.getNetworkType()));
            // miles driven
            eventInfo.setMilesDriven(drivingEvent2.getBearing());
            // Distance is divided by 1000 and stored as the event duration, so a distance of 2500
            // becomes 2.5.
            eventInfo.setEventDuration(drivingEvent2.getDistance()/1000.0);
            eventInfo.setTripID(drivingEvent2.getEventId());
        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "convertPhoneEventToTripEventInfo", "Exception: " + ex.getLocalizedMessage());
        }
        return eventInfo;
    }

    /**
     * Zone-aware variant of the conversion. It copies the same positional fields plus speed
     * change, the two sensor readings and a confidence, and writes times in the requested zone.
     * Each numeric string is parsed in its own try block, so one bad value is logged and skipped
     * without stopping the others. Empty strings leave the target field at its default.
     */
    public static DEMEventInfo toEventInfo(DrivingEvent2 drivingEvent2, String timeZoneId) {
        DEMEventInfo eventInfo = new DEMEventInfo();
        eventInfo.setEventType(mapEventType(drivingEvent2.getEventType()));
        eventInfo.setGpsStrength(drivingEvent2.getAccuracy());
        eventInfo.setSensorType(drivingEvent2.getCallDirection());

        try {
            if (!TextUtils.isEmpty(drivingEvent2.getNetworkType())) {
                eventInfo.setSampleSpeed(Float.parseFloat(drivingEvent2.getNetworkType()));
            }
        } catch (NumberFormatException ex) {
            Logger2.logEntry(true, "UTS", "convertToTripEventInfo", "Number Format Exception while fetching sampleSpeed :" + ex.getLocalizedMessage());
        }

        // The start and end location strings are parsed here as float sensor readings, while the
        // call detail and phone number further down become the start and end locations.
        try {
            if (!TextUtils.isEmpty(drivingEvent2.getStartLocation())) {
                eventInfo.setSensorStartReading(Float.parseFloat(drivingEvent2.getStartLocation()));
            }
        } catch (NumberFormatException ex) {
            Logger2.logEntry(true, "UTS", "convertToTripEventInfo", "Number Format Exception while fetching sampleStartValue :" + ex.getLocalizedMessage());
        }

        try {
            if (!TextUtils.isEmpty(drivingEvent2.getEndLocation())) {
                eventInfo.setSensorEndReading(Float.parseFloat(drivingEvent2.getEndLocation()));
            }
        } catch (NumberFormatException ex) {
            Logger2.logEntry(true, "UTS", "convertToTripEventInfo", "Number Format Exception while fetching SampleEndValue:" + ex.getLocalizedMessage());
        }

        eventInfo.setSpeedChange(drivingEvent2.getSpeed());
        eventInfo.setMilesDriven(drivingEvent2.getBearing());

        String dateFormat="";

        // Event type 201 keeps milliseconds in its timestamps; every other type is formatted to
        // whole seconds.
        if(drivingEvent2.getEventType() == 201){
            dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
        }else{
            dateFormat = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
        }

        // When the requested zone differs from the device default (compared ignoring case), times
        // are re-rendered in that zone; otherwise the plain default-zone formatter is used. In
        // both branches an end time of 0 or less counts as absent and leaves the end time unset.
        if (!TimeZone.getDefault().getID().equalsIgnoreCase(timeZoneId)) {
            eventInfo.setEventStartTime(formatTimeInZone(drivingEvent2.getStartTime(), dateFormat, timeZoneId));
            if (drivingEvent2.getEndTime() > 0) {
                eventInfo.setEventEndTime(formatTimeInZone(drivingEvent2.getEndTime(), dateFormat, timeZoneId));
            }
        } else {
            eventInfo.setEventStartTime(formatTime(drivingEvent2.getStartTime(), dateFormat));
            if (drivingEvent2.getEndTime() > 0) {
                eventInfo.setEventEndTime(formatTime(drivingEvent2.getEndTime(), dateFormat));
            }
        }


        eventInfo.setEventStartLocation(drivingEvent2.getCallDetail());
        eventInfo.setEventEndLocation(drivingEvent2.getPhoneNumber());

        eventInfo.setEventDuration(drivingEvent2.getDistance() / 1000.0);
        eventInfo.setTripID(drivingEvent2.getEventId());

        // A positive maximum magnitude is used as the confidence, and zero or negative values are
        // stored as -1; for example 0.0 becomes -1 and 2.4 stays 2.4.
        eventInfo.setEventConfidence(drivingEvent2.getMaxMagnitude() > 0 ? drivingEvent2.getMaxMagnitude() : -1);

        return eventInfo;
    }

    /**
     * Copies a trip field by field into a new object; a null source gives an empty DEMTripInfo.
     * Duration and idle time are multiplied by 1000 on the way, so a duration of 90 becomes 90000,
     * and copying that copy again gives 90000000. Every other field is passed through exactly as
     * its getter returns it.
     */
    public static DEMTripInfo copyTripInfo(DEMTripInfo tripInfo) {
        DEMTripInfo copyTripInfo = new DEMTripInfo();
        if (tripInfo != null) {
            copyTripInfo.setReferenceData(tripInfo.getReferenceData());
            copyTripInfo.setTripID(tripInfo.getTripID());
            copyTripInfo.setStartTime(tripInfo.getStartTime());
            copyTripInfo.setEndTime(tripInfo.getEndTime());
            copyTripInfo.setStartLocation(tripInfo.getStartLocation());
            copyTripInfo.setEndLocation(tripInfo.getEndLocation());
            copyTripInfo.setDistanceCovered(tripInfo.getDistanceCovered());
            copyTripInfo.setDuration(tripInfo.getDuration() * 1000.0);
            copyTripInfo.setAverageSpeed(tripInfo.getAverageSpeed());
            copyTripInfo.setMaximumSpeed(tripInfo.getMaximumSpeed());
            copyTripInfo.setIdleTime(tripInfo.getIdleTime() * 1000.0);
            copyTripInfo.setTerminationId(tripInfo.getTerminationId());
            copyTripInfo.setTerminationType(tripInfo.getTerminationType());
            copyTripInfo.setEventList(tripInfo.getEventList());
            copyTripInfo.setMileageWhileSpeeding(tripInfo.getMileageWhileSpeeding());
            copyTripInfo.setGpsTrailArray(tripInfo.getGpsTrailArray());
            copyTripInfo.setTripPreambleArray(tripInfo.getTripPreambleArray());
            copyTripInfo.setSpeedingCount(tripInfo.getSpeedingCount());
            copyTripInfo.setBrakingCount(tripInfo.getBrakingCount());
            copyTripInfo.setAccelerationCount(tripInfo.getAccelerationCount());
            copyTripInfo.setTripIgnored(tripInfo.isTripIgnored());
            copyTripInfo.setTripRemove_TS(tripInfo.getTripRemove_TS());
            copyTripInfo.setMetadata(tripInfo.getMetadata());
            copyTripInfo.setTripIgnoreTime(tripInfo.getTripIgnoreTime());
            copyTripInfo.setVersion(tripInfo.getVersion());
            copyTripInfo.setStartBatteryLevel(tripInfo.getStartBatteryLevel());
            copyTripInfo.setEndBatteryLevel(tripInfo.getEndBatteryLevel());
            copyTripInfo.setPhoneLockCount(tripInfo.getPhoneLockCount());
            copyTripInfo.setPhoneUnLockCount(tripInfo.getPhoneUnLockCount());
            copyTripInfo.setIncomingCallCount(tripInfo.getIncomingCallCount());
            copyTripInfo.setOutgoingCallCount(tripInfo.getOutgoingCallCount());
            copyTripInfo.setSegments(tripInfo.getSegments());
            copyTripInfo.setCollisionCount(tripInfo.getCollisionCount());

        }

        return copyTripInfo;
    }

    /**
     * Turns an event info into an upload record by copying its fields one to one. The event info
     * must not be null. A null payload is replaced by an empty array, so the record's event output
     * is never null.
     */
    public static EventDetail2 toPhoneEventRecord(DEMEventInfo eventInfo, float[] payload) {
        EventDetail2 phoneDrivingEventRecord = new EventDetail2();
        phoneDrivingEventRecord.setEventConfidence(eventInfo.getEventConfidence());
        phoneDrivingEventRecord.setSensorStartReading(eventInfo.getSensorStartReading());
        phoneDrivingEventRecord.setSensorEndReading(eventInfo.getSensorEndReading());
        phoneDrivingEventRecord.setTripID(eventInfo.getTripID());
        phoneDrivingEventRecord.setGpsStrength(eventInfo.getGpsStrength());
        phoneDrivingEventRecord.setSensorType(eventInfo.getSensorType());
        phoneDrivingEventRecord.setSampleSpeed(eventInfo.getSampleSpeed());
        phoneDrivingEventRecord.setSpeedChange(eventInfo.getSpeedChange());
        phoneDrivingEventRecord.setMilesDriven(eventInfo.getMilesDriven());
        phoneDrivingEventRecord.setEventStartTime(eventInfo.getEventStartTime());
        phoneDrivingEventRecord.setEventEndTime(eventInfo.getEventEndTime());
        phoneDrivingEventRecord.setEventStartLocation(eventInfo.getEventStartLocation());
        phoneDrivingEventRecord.setEventEndLocation(eventInfo.getEventEndLocation());
        phoneDrivingEventRecord.setEventDuration(eventInfo.getEventDuration());
        phoneDrivingEventRecord.setEventType(eventInfo.getEventType());
        if (payload != null) {
            phoneDrivingEventRecord.setEventOutput(payload);
        } else {
            phoneDrivingEventRecord.setEventOutput(new float[]{});
        }
        return phoneDrivingEventRecord;
    }

    /**
     * Reads a default shared preference whose type is chosen from the runtime class of the default
     * value. Boolean, Float, Long and Integer use the matching typed getter; anything else is read
     * as a string whose default is String.valueOf(defValue). The method is synchronized on the
     * class, so reads through it never overlap.
     */
    @SuppressWarnings("unchecked")
    private static synchronized <T> T getPreference(final Context context, final String key, final T defValue) {
        if (defValue instanceof Boolean) {
            return (T) Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, ((Boolean) defValue).booleanValue()));
        }
        if (defValue instanceof Float) {
            return (T) Float.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, ((Float) defValue).floatValue()));
        }
        if (defValue instanceof Long) {
            return (T) Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(key,  ((Long) defValue).longValue()));
        }
        if (defValue instanceof Integer) {
            return (T) Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getInt(key, ((Integer) defValue).intValue()));
        }
        return (T) PreferenceManager.getDefaultSharedPreferences(context).getString(key, String.valueOf(defValue));
    }

    /**
     * Maps an activity code to a lowercase label. Only 0, 1, 2, 3 and 5 have labels; every other
     * code, 4 included, gives unknown.
     */
    public static String activityName(final int detectedActivity) {
        String currentActivity = "unknown";
        switch (detectedActivity) {
            case 0: {
                currentActivity = "in_vehicle";
                break;
            }
            case 1: {
                currentActivity = "on_bicycle";
                break;
            }
            case 2: {
                currentActivity = "on_foot";
                break;
            }
            case 3: {
                currentActivity = "still";
                break;
            }
            case 5: {
                currentActivity = "tilting";
                break;
            }
        }
        return currentActivity;
    }

    /**
     * Formats epoch milliseconds with the shared formatter; DateFormat.format accepts the boxed
     * Long as a millisecond count. On failure the placeholder --- is returned, so log lines keep
     * their first column.
     */
    private static String getUtcTime(long milliSeconds) {
        String utcTime = "---";
        try {
            utcTime = utcDateFormat.format(milliSeconds);
        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "getUTCTime", "Exception :" + ex.getLocalizedMessage());
        }
        return utcTime;
    }

    /**
     * Formats epoch milliseconds with a formatter for the given pattern in the JVM default zone
     * and the engine locale. Each call builds its own formatter, so no formatter state is shared
     * between calls. An invalid pattern is logged and --- is returned.
     */
    public static String formatTime(final long miliSeconds, final String format) {
        String tripStartTime = "---";
        SimpleDateFormat dateTimeFormat = createDefaultDateFormat(format);
        try {
            dateTimeFormat.applyPattern(format);
            tripStartTime = dateTimeFormat.format(new Date(miliSeconds));
        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "getTimeW3C", "Exception :" + ex.getLocalizedMessage());
        }
        return tripStartTime;
    }

    /**
     * Renders an instant in a named zone in three steps: format it in UTC, parse that text back to
     * a Date, then format the Date again after switching the formatter's zone. The round trip
     * keeps only the precision the pattern carries. For example, 0 ms with pattern yyyy-MM-dd
     * HH:mm and zone GMT+02:00 gives 1970-01-01 02:00. If the parse fails, the result falls back
     * to formatTime in the default zone; TimeZone treats an unknown zone id as GMT.
     */
    public static String formatTimeInZone(long miliSeconds, String dateTimeFormat, String timezone) {
        Date utcTime = null;
        SimpleDateFormat sdf = createDefaultDateFormat(dateTimeFormat);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String localTime = sdf.format(new Date(miliSeconds));
        try {
            utcTime = sdf.parse(localTime);

        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "getTimeW3C", "Exception :" + ex.getLocalizedMessage());
        }
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        if (utcTime != null) {
            return sdf.format(utcTime);
        } else {
            return formatTime(miliSeconds, dateTimeFormat);
        }
    }

    /**
     * Builds one newline-terminated CSV record: formatted time, altitude, bearing, accuracy,
     * latitude, longitude and speed, in that order; anything reading these lines depends on that
     * column order.
     */
    public static String toLogLine(Location location) {
        return new StringBuilder().append(getUtcTime(location.getTime())).append(",").append(location.getAltitude())
                .append(",").append(location.getBearing()).append(",").append(location.getAccuracy()).append(",")
                .append(location.getLatitude()).append(",").append(location.getLongitude()).append(",")
                .append(location.getSpeed()).append("\n").toString();
    }

    /**
     * Formats the current time with the given pattern in the JVM default zone; an empty pattern
     * falls back to the default pattern of createDateFormat.
     */
    public static String formatNow(String format) {
        SimpleDateFormat formatter = createDefaultDateFormat(format);
        return formatter.format(new Date());
    }

    /**
     * Factory behind every formatter in this class. An empty or null pattern becomes the ISO-style
     * default with milliseconds, and a null locale becomes the engine default locale, so every
     * formatter built here uses a fixed locale rather than the device's.
     */
    public static SimpleDateFormat createDateFormat(String format, Locale locale) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
        }
        if (locale == null) {
            locale = CoreConstants.defaultLocale;
        }
        return new SimpleDateFormat(format, locale);
    }

    /**
     * Smooths a GPS trail with a simple moving average over period points and writes the averages
     * only into clones. The first period-1 outputs are unaveraged copies, and from index period-1
     * on each output is the mean of the last period raw points. The loop stops before the last
     * input element, so the output is one shorter: with period 3, latitudes 1, 2, 3, 4, 5 give 1,
     * 2, 2, 3. An empty list gives an empty list, and period must be at least 1.
     */
    public static List<DEMSignificantLocation> movingAverage(List<DEMSignificantLocation> gpsDataArray, int period) {

        double latAvg = 0.0;
        double lonAvg = 0.0;

        List<DEMSignificantLocation> maGpsDataArray = new ArrayList<>();

        /**=============================================Logic for finding the moving average of the latitude and longitude =======================================**/
        int i = 0;
        for (i = 0; i < gpsDataArray.size() - 1; i++) {
            try {
                /** get the gps array of the one element**/
                if (gpsDataArray.get(i).getLatitude() == 0.0 && gpsDataArray.get(i).getLongitude() == 0.0) {
                    /** get lat and lon from the location string**/
                    String lat_lonString = gpsDataArray.get(i).getLocation();
                    // Points whose latitude and longitude are both exactly 0.0 are filled from
                    // their lat,lon string, split at the first comma. The parsed values are
                    // written back into the input element, so later window subtractions see them.
                    // The string must contain a comma; otherwise substring throws, and because
                    // only CloneNotSupportedException is caught, that exception leaves this
                    // method.
                    int start = 0;
                    int end = lat_lonString.indexOf(",");
                    String lat = lat_lonString.substring(start, end);
                    String lon = lat_lonString.substring(end + 1, lat_lonString.length());
                    gpsDataArray.get(i).setLatitude(Double.valueOf(lat));
                    gpsDataArray.get(i).setLongitude(Double.valueOf(lon));
                }

                /** clone each GPS Data into a new object and do modification on that object**/
                DEMSignificantLocation demSignificantLocation = gpsDataArray.get(i).getClonedObject();

                // Warm-up: points before the window is full are copied through unchanged while
                // their coordinates are added to the running sums.
                if (i < period - 1) {
                    maGpsDataArray.add(demSignificantLocation);
                    latAvg += demSignificantLocation.getLatitude();
                    lonAvg += demSignificantLocation.getLongitude();
                } else if (i == period - 1) {
                    latAvg += demSignificantLocation.getLatitude();
                    lonAvg += demSignificantLocation.getLongitude();
                    double meanLat = latAvg / period;
                    double meanLon = lonAvg / period;
                    demSignificantLocation.setLatitude(meanLat);
                    demSignificantLocation.setLongitude(meanLon);
                    demSignificantLocation.setLocation(demSignificantLocation.getLatitude() + "," + demSignificantLocation.getLongitude());
                    maGpsDataArray.add(demSignificantLocation);
                } else {
                    // Slides the window by subtracting the raw point that falls out, read from the
                    // input list because only the clones carry averaged values. With period 3,
                    // index 3 subtracts index 0, so latitudes 1, 2, 3, 4 give (6 - 1 + 4) / 3 = 3.
                    latAvg -= gpsDataArray.get(i - period).getLatitude();
                    latAvg += demSignificantLocation.getLatitude();
                    lonAvg -= gpsDataArray.get(i - period).getLongitude();
                    lonAvg += demSignificantLocation.getLongitude();
                    double meanLat = latAvg / period;
                    double meanLon = lonAvg / period;
                    demSignificantLocation.setLatitude(meanLat);
                    demSignificantLocation.setLongitude(meanLon);
                    demSignificantLocation.setLocation(demSignificantLocation.getLatitude() + "," + demSignificantLocation.getLongitude());
                    maGpsDataArray.add(demSignificantLocation);

                }


            } catch (CloneNotSupportedException e) {
                Logger2.logEntry(true, "UTS", "createMovingAverage", e.getLocalizedMessage());
                // A failed clone abandons smoothing and returns the input list itself, which may
                // already have had coordinates parsed into it.
                return gpsDataArray;

            }
        }

        return maGpsDataArray;

    }

    /**
     * Publishes warning 11005 when the notification is too quiet. On Android O and later the
     * channel's importance must be at least 3, the default importance; earlier versions need the
     * notification's own priority to be at least 0, the default priority. The notification's
     * channel id must name an existing channel, since getImportance is called on the looked-up
     * channel without a null check.
     */
    public static void checkNotificationPriority(final Notification notification, final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationChannel channel = notificationManager.getNotificationChannel(notification.getChannelId());
            final int notificationPriority = channel.getImportance();
            if (notificationPriority >= 3) {
                return;
            }
            ErrorManager.getInstance().publishError(
                    new DEMError(
                            "NotificationPriorityUnacceptable",
                            11005,
                            "Warning: The Notification must be set to a priority of default or above in order to let the Driving Engine run without OS interference"
                    )
            );
            return;
        }
        final int notificationPriority = notification.priority;
        if (notificationPriority >= 0) {
            return;
        }
        ErrorManager.getInstance().publishError(
                new DEMError(
                        "NotificationPriorityUnacceptable",
                        11005,
                        "Warning: The Notification must be set to a priority of default or above in order to let the Driving Engine run without OS interference"
                )
        );
    }

    /**
     * Stores the resolved country code, which may be an empty string when no source yields one;
     * isLocaleUsa reads this stored value back as its fallback.
     */
    public static void saveDeviceLocale(Context ctx, LocationEvent2 locationEvent2) {
        String locale = resolveCountry(ctx, locationEvent2);

        DataStore.setDeviceLocale(ctx, locale);
    }

    /**
     * Deletes a file, or a directory together with all of its contents.
     *
     * @param fileOrDirectory
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) return;

        try {
            // Children are deleted first because File.delete only removes empty directories.
            // Delete results are not checked, so a file that cannot be removed stays in place
            // without any log entry.
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null && fileOrDirectory.listFiles().length > 0) {
                for (final File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            }
            fileOrDirectory.delete();
        } catch (Exception e) {
            Logger2.logEntry(true, "UTS", "deleteRecursive", "Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Copies bytes through a 1 KB buffer until read returns -1; FileOutputStream creates or
     * truncates the destination. A missing source or unwritable destination throws IOException to
     * the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }



    /**
     * Publishes a warning under the ErrorMissingSensor category with the caller's code and
     * message.
     */
    private static void reportMissingSensor(final String errorMessage, final int errorCode) {
        ErrorManager.getInstance().publishError(
                new DEMError(
                        "ErrorMissingSensor",
                        errorCode,
                        errorMessage
                )
        );
    }

    /**
     * Raw data is allowed only when developer mode and raw data collection are both enabled in the
     * current configuration.
     */
    public static boolean isRawDataAllowed() {
        return ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                && ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled();
    }

    /**
     * Wraps the keyguard check that isDeviceSecure uses on versions before M.
     */
    @SuppressWarnings("deprecation")
    private static boolean isKeyguardSecure(final KeyguardManager keyguardManager) {
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Checks a supplied battery percentage against the configured minimum for the current charging
     * state. The charging threshold applies while the battery reports charging or full; otherwise
     * the unplugged threshold applies. A level of 0 and a null context both return true before any
     * check. With an unplugged minimum of 20, a level of 15 returns false and logs the detail,
     * while 20 returns true because the comparison is inclusive.
     */
    public static boolean isBatterySafe(final Context context, final int batteryLevel) {
        if (batteryLevel == 0) {
            // A battery level of 0 is assumed safe
            Logger2.logWithTagAndDetail("UTS", "isBatterySafe ", "batteryLevel == 0, Assuming safe");
            return true;
        }

        if (null == context) {
            Logger2.logEntry(true, "UTS", "isBatterySafe ", "context == null, Assuming safe");
            return true;
        }

        boolean safe;
        String detail;
        String tag;

        if (isChargerConnected(context)) {
            safe = batteryLevel >= ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileCharging();
            detail = "UNSAFE! " +
                    "current: " + batteryLevel + ", " +
                    "getMinBatteryLevelWhileCharging:" + ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileCharging();
            tag = "isBatterySafe charger connected";
        } else {
            safe = batteryLevel >= ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileUnPlugged();
            detail = "UNSAFE! " +
                    "current: " + batteryLevel + ", " +
                    "getMinBatteryLevelWhileUnPlugged:" + ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileUnPlugged();
            tag = "isBatterySafe charger not connected";
        }
        if (!safe) {

            Logger2.logWithTagAndDetail("UTS", tag, detail
            );
        }
        return safe;
    }

    /**
     * Looks up the default sensor for accelerometer, gyroscope, pressure or gravity; any other
     * type returns false. A found sensor sets its availability flag in DataStore, but a missing
     * sensor never clears a flag set earlier. Exceptions are logged and give false, though any
     * flag already written stays written.
     */
    public static boolean isSensorAvailable(final Context context, final int sensorType, final boolean notifyUserIfNotAvailable) {
        if (context == null) {
            return false;
        }

        boolean isAvailable = false;
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                return false;
            }

            Sensor sensor;
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER: {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (sensor != null) {
                        isAvailable = true;
                        if (!DataStore.isAccelerometerSensorAvailable(context)) {
                            DataStore.setAccelerometerSensorAvailable(context, true);
                        }
                    }

                    if (!isAvailable) {
                        if (notifyUserIfNotAvailable) {
                            // The missing-accelerometer warning is published at most once. The
                            // collision-verified flag is set below whether or not a warning was
                            // sent, so a first call with notifyUserIfNotAvailable false also
                            // suppresses the warning for every later call.
                            if (!DataStore.isCollisionSupportVerified(context)) {
                                reportMissingSensor("WARNING: Accelerometer sensor is unavailable. Hence this device does not support collision event detection.", 99991);
                                Logger2.logEntry(true, "UTS", "isSensorAvailable", "collision sensor not available");
                            }
                        }
                    }
                    DataStore.setCollisionSupportVerified(context, true);
                    break;
                }

                // Gyroscope and pressure only record availability; they publish no warning and set
                // no verified flag.
                case Sensor.TYPE_GYROSCOPE: {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    if (sensor != null) {
                        isAvailable = true;
                        if (!DataStore.isGyroscopeSensorAvailable(context)) {
                            DataStore.setGyroscopeSensorAvailable(context, true);
                        }
                    }
                    break;
                }

                case Sensor.TYPE_PRESSURE: {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
                    if (sensor != null) {
                        isAvailable = true;
                        if (!DataStore.isBarometerSensorAvailable(context)) {
                            DataStore.setBarometerSensorAvailable(context, true);
                        }
                    }
                    break;
                }

                case Sensor.TYPE_GRAVITY: {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                    if (sensor != null) {
                        isAvailable = true;
                        if (!DataStore.isGravitySensorAvailable(context)) {
                            DataStore.setGravitySensorAvailable(context, true);
                        }
                    }

                    if (!isAvailable) {
                        if (notifyUserIfNotAvailable) {
                            // Same once-only rule as the accelerometer, keyed on the
                            // phone-movement-verified flag that is set right after this block.
                            if (!DataStore.isPhoneMovementSupportVerified(context)) {
                                reportMissingSensor("WARNING: Gravity sensor is unavailable. Hence this device does not support Phone Movement Event detection.", 99992);
                                Logger2.logEntry(true, "UTS", "isSensorAvailable", "gravity sensor not available");
                            }
                        }
                    }
                    DataStore.setPhoneMovementSupportVerified(context, true);
                    break;
                }
            }
        } catch (final Exception e) {
            Logger2.logEntry(true, "UTS", "isSensorAvailable", e.getLocalizedMessage());
        }

        return isAvailable;
    }

    /**
     * Checks the package manager for the GPS location feature. Unlike the accelerometer and
     * gravity checks, warning 99990 has no once-only flag and is published on every call that asks
     * for notification.
     */
    public static boolean isGpsSensorAvailable(final Context context, final boolean notifyUserIfNotAvailable) {
        if (context == null) {
            return false;
        }

        final boolean isAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        if (!isAvailable) {
            if (notifyUserIfNotAvailable) {
                reportMissingSensor("WARNING: GPS sensor is unavailable. Hence Driving Engine will be disabled", 99990);
                Logger2.logEntry(true, "UTS", "isGPSSensorAvailable", "Gps sensor not available");
            }
        }

        return isAvailable;
    }

    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Returns true only when the permission is granted; any exception from the check counts as not
     * granted.
     */
    public static boolean hasPermission(String perm, Context context) {
        try {
            return (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "hasPermission", "Exception: " + ex.getLocalizedMessage());
            return false;
        }
    }

    public static boolean isListEmpty(final List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Truncates toward zero by scaling and casting to int: 3.789 at two places gives 378.9, cast
     * to 378, returned as 3.78, and -3.789 gives -3.78. The int cast saturates at the int range,
     * so 30000000.0 at two places becomes 2147483647 and returns 21474836.47.
     */
    public static double truncateDecimal(double value, int numberOfDecimals) {
        double fact = Math.pow(10, numberOfDecimals);
        return (int) (value * fact) / fact;
    }

    /**
     * Divides by 1000 and multiplies by 0.621371, so 1609 gives 1.609 * 0.621371, about 0.9998.
     */
    public static float metersToMiles(final float meters) {
        return (meters / 1000) * 0.621371f;
    }

    /**
     * Translates engine event codes: 1 becomes 3, 2 becomes 1 and 4 becomes 2. The listed higher
     * codes pass through unchanged, and every other code, 3 included, becomes 0.
     */
    public static int mapEventType(final int eventType) {
        switch (eventType) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 4:
                return 2;
            case 101:
                return 101;
            case 102:
                return 102;
            case 201:
                return 201;
            case 10104:
                return 10104;
            case 10103:
                return 10103;
            case 103:
                return 103;
            case 105:
                return 105;
            case 106:
                return 106;
            case 10401:
                return 10401;
            default:
                return 0;
        }
    }

    /**
     * Returns the channel importance on Android O and later, but the notification's legacy
     * priority before that. The two use different scales, so callers must compare against the
     * matching threshold, as checkNotificationPriority does with 3 and 0.
     */
    public static int getNotificationImportance(Notification notification, Context context) {
        int notificationPriority;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationChannel channel = notificationManager.getNotificationChannel(notification.getChannelId());
            notificationPriority = channel.getImportance();
        } else {
            notificationPriority = notification.priority;
        }

        return notificationPriority;
    }

    /**
     * Converts to whole kilobytes by integer division, so 1500 bytes give 1. Anything under 1024
     * bytes, including a missing file whose length is 0, gives 0, and so does a null file.
     */
    public static long fileSizeKb(File file) {
        long fileSizekb = 0;
        if (file != null) {
            long sizeInbytes = file.length();
            if (sizeInbytes > 0) {
                fileSizekb = sizeInbytes / 1024;
            }
        }
        return fileSizekb;
    }

    /**
     * Fixed SDK version string that getVersionWithBuild and getVersionDigits build on.
     */
    public static String getVersionName() {
        return "3.11.0";
    }

    /**
     * Tries three sources in order and keeps the first non-empty country code: the default Locale,
     * then the context's configured locale (the first entry of the locale list on Android N and
     * later), then a reverse geocode of the event's location. A null context skips the last two
     * sources and the log. Geocoder.getFromLocation is a blocking call. Any exception is logged,
     * and the value reached so far is returned, possibly the empty string.
     */
    private static String resolveCountry(Context ctx, LocationEvent2 locationEvent2) {
        String locale = "";
        try {
            locale = Locale.getDefault().getCountry();
            if (ctx != null) {
                if (TextUtils.isEmpty(locale)) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = ctx.getResources().getConfiguration().getLocales().get(0).getCountry();
                    } else {
                        locale = ctx.getResources().getConfiguration().locale.getCountry();
                    }
                }
                if (TextUtils.isEmpty(locale) && locationEvent2 != null) {
                    Geocoder geoCoder = new Geocoder(ctx, Locale.getDefault());
                    List<Address> addressList = geoCoder.getFromLocation(locationEvent2.getLocation().getLatitude(),
                            locationEvent2.getLocation().getLongitude(), 1);
                    if (addressList != null && addressList.size() > 0) {
                        locale = addressList.get(0).getLocale().getCountry();
                    }
                }
                Logger2.logWithTagAndDetail("UTS", "getDeviceLocale", "locale :" + locale);
            }

        } catch (Exception e) {
            Logger2.logWithTagAndDetail("UTS", "getDeviceLocale", "Exception: " + e.getLocalizedMessage());
        }
        return locale;
    }

    /**
     * Creates a formatter for the pattern in the engine default locale; an empty pattern gets the
     * ISO-style default from createDateFormat.
     */
    public static SimpleDateFormat createDefaultDateFormat(String format) {
        return createDateFormat(format, CoreConstants.defaultLocale);
    }

    /**
     * copy one file or dir to another
     *
     * @param src must exist
     * @param dst need not exist
     * @throws IOException
     */
    public static void copyRecursive(File src, File dst) throws IOException {
        // The source must exist. A directory is copied as a tree through copyDirectory, which
        // calls back here for each entry; anything else is copied as a single file.
        if (src.isDirectory())
            copyDirectory(src, dst);
        else
            copyFile(src, dst);
    }

    /**
     * Sends a message to the user-facing log. It is written through Logger2 only when raw data is
     * enabled and storage is adequate, with a newline appended if missing. The local broadcast is
     * sent in every case, and carries the newline-terminated text only when the message was also
     * written. Storage is checked only after raw data is known to be enabled.
     */
    public static void handleUserLog(String logMsg, Context context) {
        try {
            if (ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled() && !hasInadequateStorage ()) {
                if (logMsg != null && !logMsg.endsWith("\n")) {
                    logMsg = logMsg + "\n";
                }
                Logger2.logMessage(logMsg);
            }
            sendLogBroadcast(logMsg, context);
        } catch (Exception ex) {
            Logger2.logWithTagAndDetail("UTS", "handleUserFriendlyLogs", "Exception: " + ex.getLocalizedMessage());
        }
    }


    /**
     * Reads the global airplane-mode setting, treating a missing value as off. If the read throws,
     * false is returned, so a failed read looks the same as airplane mode off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        boolean isAirplaneModeOn = true;
        try {
            isAirplaneModeOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception ex) {
            isAirplaneModeOn = false;
            Logger2.logEntry(true, "UTS", "isAirplaneModeOn", "Exception: " + ex.getLocalizedMessage());
        }
        return isAirplaneModeOn;
    }

    /**
     * Reads the sticky battery-changed broadcast by registering a null receiver, which returns the
     * last intent without subscribing. The percentage is level divided by scale, truncated, and
     * cached under BatteryLevel. When no intent is available, the cached value is returned, or 5
     * if nothing was ever cached.
     */
    public static int getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batteryPercentage = (int) ((float) batteryLevel / scale * 100.0f);
            PreferenceHelper.putPreference(context, "BatteryLevel", batteryPercentage);
            return batteryPercentage;
        } else {
            // Fall back to the stored battery level, or a default value of 5 if none is stored
            Logger2.logEntry(true, "UTS", "getBatteryLevel", "Fetching battery level from the preference.If null, returning a default value :5");
            return getPreference(context, "BatteryLevel", 5);
        }
    }

    /**
     * @return The version, including the build number when developer mode is enabled in the engine test app
     */
    public static String getVersionWithBuild() {
        // An underscore and a fixed build number are appended only when developer mode is on and
        // the host is the engine test app; otherwise the plain version name is returned.
        final StringBuilder builder = new StringBuilder(EngineUtils.getVersionName());
        if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled() && isEngineTestApp()) {
            builder.append("_").append(202009291);
        }
        return builder.toString();
    }

    /**
     * Removes every underscore, so a_b_c gives abc; null and empty input both give an empty
     * string.
     */
    public static String stripUnderscores(final String string) {
        if (!TextUtils.isEmpty(string)) {
            return string.replace("_", "");
        } else {
            return "";
        }
    }

    /**
     * helper for copyRecursive
     *
     * create a destination directory and call copyRecursive for every file in the src directory
     *
     * @param src must exist
     * @param dst created
     * @throws IOException
     */
    private static void copyDirectory(File src, File dst) throws IOException {
        // mkdir creates only the last path element, so the destination's parent must already
        // exist. Its result is not checked; if the directory cannot be made, the failure surfaces
        // as an IOException when the first child file is written.
        if (!dst.exists())
            dst.mkdir();

        // src.list() returns null when src is not a readable directory, and the loop would then
        // throw. Each entry is copied under the same name into the destination.
        for (String file : src.list()) {
            copyRecursive(new File(src, file), new File(dst, file));
        }
    }

    /**
     * Broadcasts the message in-process through LocalBroadcastManager under action LogMessage with
     * extra message; only receivers registered locally for that action get it.
     */
    public static void sendLogBroadcast(String logMsg, Context context) {
        try {
            Intent intent = new Intent("LogMessage");
            intent.putExtra("message", logMsg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "sendMessageBroadcast", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Hides a trip's encrypted file by renaming it to a dot-prefixed name in the environment
     * folder. After a successful rename deleteUploadedTrips is started; it removes hidden .json
     * files, so this renamed file is one of its targets. A missing source file or a failed rename
     * is logged and nothing is deleted.
     */
    public static void hideUploadedTrip(final String tripUUID) {
        Logger2.logWithTagAndDetail("UTS", "hideUploadedTripJson", "hideUploadedTripJson has been called");
        try {
            File uploadedTripJson = new File(DataManager2.getEncryptedFile(tripUUID));
            File hiddenJsonFile = new File(DataManager2.getEnvironmentFolder() + "." + tripUUID + "_encrypted.json");
            String errMsg = "File doesn't exist";
            if (uploadedTripJson.exists()) {
                if (!uploadedTripJson.renameTo(hiddenJsonFile)) {
                    errMsg = "Unable to rename the file";
                    Logger2.logEntry(true, "UTS", "hideUploadedTripJson", errMsg);

                } else {
                    deleteUploadedTrips();
                }

            } else {
                Logger2.logEntry(true, "UTS", "hideUploadedTripJson", errMsg);
            }

        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "hideUploadedTripJson", "Exception :" + ex.getLocalizedMessage());

        }
    }

    /**
     * True only when the engine's package name equals one fixed test-app package name.
     */
    public static boolean isEngineTestApp() {
        String pkgName = getEnginePackageName();
        if ("com.allstate.connectedcar.enginetest2K".equals(pkgName)) {
            return true;
        }
        return false;
    }


    /**
     * Same threshold rules as isBatterySafe, but the level comes from getBatteryLevel. It may
     * therefore be the cached value, or the fallback 5 when no battery intent is available. The
     * null-context check runs first, before the battery is read.
     */
    public static boolean isBatterySafeNow(final Context context) {
        if (null == context) {
            Logger2.logEntry(true, "UTS", "isBatterySafe ", "context == null, Assuming safe");
            return true;
        }

        final int batteryLevel = getBatteryLevel(context);
        if (batteryLevel == 0) {
            // A battery level of 0 is assumed safe
            return true;
        }

        boolean safe;
        String detail;
        String tag;
        if (isChargerConnected(context)) {
            safe = batteryLevel >= ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileCharging();
            detail = "UNSAFE! " +
                    "current: " + batteryLevel + ", " +
                    "getMinBatteryLevelWhileCharging:" + ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileCharging();
            tag = "isBatterySafe charger connected";
        } else {
            safe = batteryLevel >= ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileUnPlugged();
            detail = "UNSAFE! " +
                    "current: " + batteryLevel + ", " +
                    "getMinBatteryLevelWhileUnPlugged:" + ConfigurationValidator.getCurrentConfiguration().getMinBatteryLevelWhileUnPlugged();
            tag = "isBatterySafe charger not connected";
        }
        if (!safe) {
            Logger2.logWithTagAndDetail("UTS", tag, detail);
        }

        return safe;

    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Publishes an ErrorTripConfiguration error with code 30003, whose message puts Invalid JSON
     * in front of the caller's text, and logs the same details.
     */
    public static void publishJsonError(final String exceptionErrorMsg) {
        final String errorMessage = "Invalid JSON: " + exceptionErrorMsg;
        final DEMError error = new DEMError(
                "ErrorTripConfiguration",
                30003,
                errorMessage
        );
        ErrorManager.getInstance().publishError(error);

        Logger2.logEntry(true, "UTS", "publishJsonError", "Error Category: ErrorTripConfiguration Error Code: 30003" +
                "  Error message: " + errorMessage);
    }

    /**
     * Reports disabled notifications only on Android O and later with a non-null context; earlier
     * versions and a null context always give false.
     */
    public static boolean areNotificationsDisabled(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            if (!notificationManagerCompat.areNotificationsEnabled()) {
                // notifications disabled
                return true;
            }
        }

        return false;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * Treats the device as charging when the battery status is charging or full, whatever the plug
     * type. A missing battery intent or an exception gives false.
     */
    public static boolean isChargerConnected(Context context) {
        try {
            boolean isCharging = false;
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                if (chargePlug == BatteryManager.BATTERY_STATUS_CHARGING || chargePlug == BatteryManager.BATTERY_STATUS_FULL) {
                    isCharging = true;
                } else {
                    isCharging = false;
                }
            }
            return isCharging;
        } catch (Exception e) {
            Logger2.logWithTag("UTS", "isChargerConnected : Exception : " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Returns the availability code from GoogleApiAvailability; ConnectionResult.SUCCESS, 0, means
     * Play services are usable.
     */
    public static int getPlayServicesStatus(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /**
     * Although the Calendar is created in UTC, formatTime takes only its millisecond instant. The
     * text is therefore written in the JVM default zone with that zone's offset, and --- is
     * returned on failure.
     */
    public static String getCurrentTimeW3C() {
        String dateTime = "---";
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), CoreConstants.defaultLocale);
            dateTime = formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        } catch (Exception ex) {
            Logger2.logWithTagAndDetail("UTS", "getCurrentTimeStampInW3C", "Exception :" + ex.getLocalizedMessage());
        }
        return dateTime;
    }

    /**
     * This method checks for the location permissions according to OS version
     *
     * @return boolean (returns true if given permission requirements are met)
     */
    public static boolean hasLocationPermissions() {

        // Above Android P, from API 29 on, both background and fine location must be granted;
        // earlier versions need fine location only. Both checks use the engine manager's context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return ((hasPermission("android.permission.ACCESS_BACKGROUND_LOCATION", DEMDrivingEngineManager.getContext())) && (hasPermission("android.permission.ACCESS_FINE_LOCATION", DEMDrivingEngineManager.getContext())));

        } else {
            return ((hasPermission("android.permission.ACCESS_FINE_LOCATION", DEMDrivingEngineManager.getContext())));
        }
    }

    /**
     * True only when the active network is connected and is Wi-Fi or mobile. Other connected
     * types, a null context or any exception give false.
     */
    public static boolean isNetworkAvailable(Context ctx) {

        if (ctx != null) {
            try {
                ConnectivityManager conMgr =
                        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conMgr != null) {
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        return netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                    }
                }
            } catch (Exception ex) {
                Logger2.logEntry(true, "UTS", "isNetworkAvailable", "Exception :" + ex.getLocalizedMessage());
            }
        }
        return false;
    }

    /**
     * Returns the host app's versionName, or an empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context ctx) {
        String ver = "";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger2.logEntry(true, "UTS", "getApplicationVersion", "NameNotFoundException :" + ex.getLocalizedMessage());
        }
        return ver;
    }

    /**
     * Starts from inadequate, so unmounted external storage or an exception also reports
     * inadequate. Free space is available blocks times block size in whole megabytes, and under 50
     * counts as inadequate. For example, 10000 blocks of 4096 bytes are 40960000 bytes, or 39 MB,
     * which is inadequate.
     */
    public static boolean hasInadequateStorage() {
        boolean hasInadequateStorage = true;
        try {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                File externalStorage = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalStorage.getAbsolutePath());
                long freeSpace = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1024 / 1024;
                hasInadequateStorage = freeSpace < 50;
            } else {
                Log.d("SDK", "hasInadequateSpaceInExtStorage Media not yet mounted");
            }
        } catch (Exception ex) {
            Logger2.logWithTag("UTS", "hasInadequateSpaceInExtStorage : Exception :" + ex.getLocalizedMessage());
        }

        return hasInadequateStorage;
    }

    /**
     * Uses the package of the engine manager's context when one is set, otherwise a fixed fallback
     * package name.
     */
    public static String getEnginePackageName() {
        String packageName = "";
        if (DEMDrivingEngineManager.getContext() != null) {
            packageName = DEMDrivingEngineManager.getContext().getPackageName();
        } else {
            packageName = "com.selrator.coreEngine";
        }
        return packageName;
    }

    /**
     * Returns the host app's label, or an empty string when the context is null or the application
     * info cannot be found.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        if (context != null) {
            packageManager = context.getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logEntry(true, "UTS", "getApplicationName", "Exception: " + e.getLocalizedMessage());
            }
        }
        return (String) ((applicationInfo != null && packageManager != null) ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * Each call starts a new background thread, so the method returns before any file is deleted.
     * The thread lists .json files in the environment folder (extension matched
     * case-insensitively) and deletes only the hidden ones, such as the dot-prefixed files made by
     * hideUploadedTrip. A file that cannot be deleted is logged and scheduled with deleteOnExit.
     */
    public static void deleteUploadedTrips() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errMsg = "";
                try {
                    Logger2.logWithTagAndDetail("UTS", "deleteUploadedTrips", "deleteUploadedTrips has been called");

                    File dir = new File(DataManager2.getEnvironmentFolder());
                    if (dir.exists()) {
                        File[] tripList = dir.listFiles(new FilenameFilter() {
                            public boolean accept(File dir, String filename) {
                                return filename.toLowerCase().endsWith(".json");
                            }
                        });
                        if (tripList != null && tripList.length > 0) {
                            for (File hiddenFile : tripList) {
                                if (hiddenFile.isHidden()) {
                                    boolean isDeleted = hiddenFile.delete();
                                    if (!isDeleted) {
                                        errMsg = "Deleting " + hiddenFile.getName();
                                        Logger2.logEntry(true, "UTS", "deleteUploadedTrips", errMsg);
                                        hiddenFile.deleteOnExit();
                                    }
                                }

                            }

                        }
                    }

                } catch (Exception ex) {
                    Logger2.logEntry(true, "UTS", "deleteUploadedTrips", "Exception :" + ex.getLocalizedMessage());

                }
            }
        }).start();

    }

    /**
     * True only for a connected Wi-Fi active network; unlike isNetworkAvailable, this method needs
     * a non-null context.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads ANDROID_ID through the engine manager's context, which must be set; null is returned
     * when the setting has no value.
     */
    public static String getAndroidId() {
        String toHashAndroidId = null;
        String androidId = Settings.Secure.getString(DEMDrivingEngineManager.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            toHashAndroidId += androidId;
            return toHashAndroidId;
        }
        return null;
    }

    /**
     * Compares the time since the last stored update with the configured interval, which is read
     * in minutes and converted to milliseconds; an interval of 30 needs 30 * 60 * 1000 = 1800000
     * ms to have passed.
     */
    public static boolean hasIntervalElapsed(Context context) {
        return timeSinceLastUpload(context) >= InternalConfigManager.getInternalConfiguration(context).getNextKvmDownload() * 60 * 1000;
    }

    /**
     * Milliseconds between now and the timestamp stored in DataStore; a stored time in the future
     * gives a negative value.
     */
    public static long timeSinceLastUpload(Context context) {
        return System.currentTimeMillis() - DataStore.getLastUpdatedTime(context);
    }

    /**
     * Keeps only the digits of the version name, so 3.11.0 becomes 3110.
     */
    public static String getVersionDigits() {
        return getVersionName().replaceAll("[^0-9]", "");
    }

    /**
     * Checks whether battery saver mode is on. Only evaluated when developer mode is enabled.
     *
     * @param context
     * @return true or false
     *
     */

    public static boolean isPowerSaveModeOn(Context context) {
        // Outside developer mode this returns false without querying the power manager. In
        // developer mode the state is logged and echoed to the user log; the message already ends
        // in a newline, so handleUserLog adds none.
        if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()) {
            boolean powerSaveMode;

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            powerSaveMode = pm.isPowerSaveMode();
            Logger2.logEntry(true, "UTS", "isPowerSaveModeCheck", "Battery saver mode turned : " + powerSaveMode);
            handleUserLog("Battery saver mode turned : " + powerSaveMode + "\n", context);
            if (powerSaveMode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized on the class. When web services are enabled, a null or blank account id in the
     * client details publishes warning 60011. Nothing is thrown, so the caller continues either
     * way, and the client details object itself must be non-null.
     */
    public synchronized static void checkReferenceData(Context ctx) {
        if (InternalConfigManager.getInternalConfiguration(ctx).getEnableWebServices()) {
            if (DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getAccountId() == null || DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getAccountId().trim().length() == 0) {
                ErrorManager.getInstance().publishError(
                        new DEMError(
                                "ErrorServiceInfo",
                                60011,
                                "Warning: Reference data not set. You must set the reference data before calling startEngine()"
                        )
                );
                Logger2.logEntry(true, "UTS", "checkReferenceData", "Reference Data is empty");
            }
        }
    }

    /**
     * Resolves the country without a location, so the geocoder is never used here, and falls back
     * to the country stored by saveDeviceLocale. US and USA match ignoring case; any other value,
     * the empty string included, gives false.
     */
    public static boolean isLocaleUsa(Context ctx) {
        String deviceLocale = resolveCountry(ctx, null);
        if (TextUtils.isEmpty(deviceLocale)) {
            deviceLocale = DataStore.getDeviceLocale(ctx);
        }
        boolean isUsaLocale = false;
        if ("US".equalsIgnoreCase(deviceLocale) || "USA".equalsIgnoreCase(deviceLocale)) {
            isUsaLocale = true;
        }
        Logger2.logEntry(true, "UTS", "isLocaleUSA",
                "deviceLocale : isLocaleUSA :" + deviceLocale + ", " + isUsaLocale);
        return isUsaLocale;
    }

    /**
     * Converts the configured sample frequency to a period in microseconds, so 50 Hz gives 1 / 50
     * * 1000000 = 20000. A frequency of 0 yields infinity, which the int cast turns into
     * 2147483647.
     */
    public static int getSamplePeriodMicros(Context context) {
        return (int) (1.0F / DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context).getSampleFrequencyHz()
                * 1E06F);
    }

    /**
     * True only when web services and collision HF upload are both enabled in the internal
     * configuration.
     */
    public static boolean isCollectionEnabled(Context context) {
        InternalConfigData configuration = InternalConfigManager.getInternalConfiguration(context);
        return configuration.getEnableWebServices() && configuration.isEnableCollisionHFUpload();
    }

    /**
     * Returns the value stored under adId after passing it through CipherFileUtils.encrypt with
     * the argument 6, or null when nothing is stored.
     */
    public static String getAdId(Context ctx) {
        String adId = PreferenceHelper.getPreference(ctx, "adId", "");
        String hashedAdId = null;
        if (!TextUtils.isEmpty(adId)) {
            hashedAdId = CipherFileUtils.INSTANCE.encrypt(adId, 6);
        }
        return hashedAdId;
    }

    /**
     * Uses isDeviceSecure on Android M and later. Older versions count either the lock-pattern
     * autolock setting or a secure keyguard. A missing keyguard service or any exception gives
     * false.
     */
    public static boolean isDeviceSecure(Context context) {
        boolean isSecure = false;
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager != null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isSecure = mKeyguardManager.isDeviceSecure();
                } else {
                    isSecure = isLockPatternEnabled(context) || isKeyguardSecure(mKeyguardManager);
                }
            }

        } catch (Exception ex) {
            Logger2.logEntry(true, "UTS", "getSecurityEnabled", "Exception while Getting SecurityEnabled : " + ex.getLocalizedMessage());
        }
        return isSecure;
    }

    /**
     * Returns the app's standby bucket from UsageStatsManager on Android P and later, and -1 for a
     * null context, older versions or a missing service.
     */
    @SuppressLint("WrongConstant")
    public static int getAppStandbyBucket(Context context){
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            if(usageStatsManager != null){
                return usageStatsManager.getAppStandbyBucket();
            }
        }
        return -1;
    }

    // 0: optimisation ignored for this app, 1: optimisation applied, -1: not available
    public static int getBatteryOptimizationState(Context context){
        // The check runs for this app's own package and needs Android M or later, a non-null
        // context and a power manager service.
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(powerManager != null) {
                if(powerManager.isIgnoringBatteryOptimizations(packageName)){
                    return 0;
                }else {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Gives 1 while the device is in idle (doze) mode and 0 otherwise, and -1 for a null context,
     * versions before M or a missing power manager.
     */
    public static int getDeviceIdleState(Context context) {
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(powerManager != null){
                return (powerManager.isDeviceIdleMode()) ? 1 : 0;
            }
        }
        return -1;
    }

    /**
     * Method to find if the lock pattern option is enabled, used on older versions
     *
     * @param context Application's context
     * @return boolean, whether Lock pattern option is enabled or not
     */
    @SuppressWarnings("deprecation")
    private static boolean isLockPatternEnabled(@NonNull Context context) {
        // Fallback that isDeviceSecure uses before M. The system setting lock_pattern_autolock
        // counts as enabled only when it equals 1, and a missing setting is read as 0.
        return android.provider.Settings.System.getInt(
                context.getContentResolver(),
                "lock_pattern_autolock",
                0) == 1;
    }
}
