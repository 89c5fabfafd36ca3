/*
 * Helpers for real-time GPS: one reports the device's current UTC offset, and the other reads
 * stored location rows for a time range from the database. The reader returns null rather than
 * throwing when the arguments are invalid or the query fails.
 */
package com.selrator.coreEngine.realtime;

import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.persistence.model.SDKDatabase;
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GpsPayloadUtils {
  /**
   * get TimeZone OffSet
   *
   * @return String
   */
  public static String getTimeZoneOffset() {
    // The calendar's zone does not affect the result, because SimpleDateFormat formats in the
    // default time zone. Pattern XXX therefore gives that zone's offset, such as +05:30, or Z at
    // zero offset.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
    Date currentLocalTime = cal.getTime();
    SimpleDateFormat date = new SimpleDateFormat("XXX");
    return date.format(currentLocalTime);
  }

  /**
   * fetches gps data from database
   *
   * @param startTime
   */
  public static synchronized List<LocationSensorEntity> getGpsPayload(SDKDatabase database, Long startTime, Long tillTimeStamp) {
    List<LocationSensorEntity> locationSensorEntities = null;
    // Needs a database and two positive bounds; anything else is logged and yields null, so
    // callers must handle null as well as an empty list.
    if (database != null
        && startTime > 0
        && tillTimeStamp > 0) {
      try {
        return database.getLocationDao().getLocationsBySystemTs(startTime.longValue(), tillTimeStamp.longValue());
      } catch (Exception e) {
        Logger2.logWithTagAndDetail("RTGPS_UTL", "getGPSPayload", "Exception : " + e.getLocalizedMessage());
      }
    } else Logger2.logEntry(true, "RTGPS_UTL", "getGPSPayload", "Invalid args");
    return locationSensorEntities;
  }

}
