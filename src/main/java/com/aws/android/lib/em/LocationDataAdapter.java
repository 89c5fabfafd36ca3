/*
 * Stores and reads Location records through the app's content provider and keeps them in step with
 * a remote service. Reads query AppDataProvider.LOCATIONS_URI with the shared columns projection
 * and turn each row into a Location through LocationCursorParser, whose getters find column
 * positions in a process-wide static cache filled on first use. Writes go the other way through
 * locationToContentValues, and each caller adds its own syncstatus value. The save paths post the
 * location remotely first (postLocation, retried once after a token refresh), then insert or
 * update the local row with a syncstatus chosen from whether that post succeeded. The remote
 * delete path removes the local row only after the remote request reports the delete, and most
 * failures are recorded to Crashlytics and turned into null, -1, 0 or false results instead of
 * being thrown.
 */
package com.aws.android.lib.em;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.LocationParser;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members, so the column-index cache and the Crashlytics handle are shared by
 * every caller in the process. Any method here can be called from several threads, which is why
 * the cache is a ConcurrentHashMap.
 */
public class LocationDataAdapter {
    public static final String TAG = "LocationDataAdapter";
    /**
     * Obtained once when the class is initialised; every catch block that reports a failure goes
     * through getCrashlytics() to reach this instance.
     */
    public static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Projection passed to every locations query except getNextLocationIndex. It holds _id and
     * syncstatus plus the 31 columns written by locationToContentValues. Position in this array
     * does not matter to the parser, because indexes are looked up by name; syncstatus is queried
     * but no parser getter reads it.
     */
    public static final String[] columns = { "_id", "alert_notification_active", "center_lat", "center_lon",
            "city", "city_code", "country", "display_order", "dma", "isUS", "location_id",
            "location_name", "map_layer_id", "preferredcameraid",
            "protect_location_id", "provider_id", "provider_name",
            "pulse_city_code", "state", "state_abbr", "station_id", "type", "user_defined_name", "zip_code", "station_type",
            "station_name", "syncstatus", "address_one", "address_two", "schema_version", "isstatic", "quad_key","display_composite_name" };

    // Cache of column indexes keyed by column name
    public static final ConcurrentHashMap<String, Integer> columnIndexes = new ConcurrentHashMap<String, Integer>();

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * projection used by every later query and by the parser constructor.
     */
    public static String[] getColumns() {
        return columns;
    }

    /**
     * Thin wrapper called by the LocationCursorParser constructor once for each name in columns.
     */
    public static void cacheColumnIndex(Cursor cursor, final String columnName) {
        putColumnIndex(cursor, columnName);
    }

    /**
     * Returned as a raw ConcurrentHashMap, so get() yields Object and the parser getters cast it
     * with (int), which unboxes an Integer. A name that was never cached gives null, and that
     * unboxing throws NullPointerException, which the getters' catch blocks absorb.
     */
    public static ConcurrentHashMap getColumnIndexes() {
        return columnIndexes;
    }

    public static FirebaseCrashlytics getCrashlytics() {
        return crashlytics;
    }

    /**
     * The first cursor that sees a name fixes its index for the rest of the process; later cursors
     * reuse that number without asking their own cursor. The containsKey test skips the lookup
     * once cached, and putIfAbsent keeps the first value if two threads race past that test. A
     * name absent from the cursor is stored as -1, since getColumnIndex returns -1 for unknown
     * columns.
     */
    public static void putColumnIndex(@NonNull Cursor cursor, @NonNull String columnName) {
        if (!getColumnIndexes().containsKey(columnName)) {
            getColumnIndexes().putIfAbsent(columnName, cursor.getColumnIndex(columnName));
        }
    }

    /**
     * Adapts the cursor's current row to LocationParser for the Location constructor. It neither
     * moves nor closes the cursor: callers position it with moveToNext first and close it in their
     * finally block after the Location is built. Every getter follows one pattern: look up the
     * cached index, read with the typed Cursor getter, and on any exception record to Crashlytics,
     * log, and return a default (null for strings, 0 or 0.0 for numbers, -1 for the row id, false
     * for booleans except alert notification).
     */
    public static class LocationCursorParser implements LocationParser {
        public Cursor cursor = null;

        /**
         * Caches an index for each of the 33 projection names. Because the cache is static, only
         * the first parser built in the process actually queries a cursor for each name.
         */
        public LocationCursorParser(@NonNull Cursor cursor) {
            this.cursor = cursor;
            String[] cols = getColumns();
            for (String column : cols) {
                cacheColumnIndex(cursor, column);
            }
        }

        @Override
        public long getRowId() {
            // -1 is returned when the read fails, for example when _id is missing from the cursor
            // and the cached index is -1. The value is read with getInt and widened to long.
            long value = -1;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("_id"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getRowId() Caught exception while fetching row id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to RowId");
            }
            return value;
        }

        /**
         * Reads the location_id text column, not the numeric _id; this is the id that
         * getLocationById, updateLocationValues and deleteLocationRow match on.
         */
        @Override
        public String getId() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("location_id"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getId() Caught exception while fetching id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read id");
            }
            return value;
        }

        @Override
        public String getLocationName() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("location_name"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getLocationName() Caught exception while fetching location name ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read location name");
            }
            return value;
        }

        @Override
        public double getCenterLat() {
            // A failed read yields 0.0, which callers cannot tell apart from a stored latitude of
            // exactly 0.0; the same holds for getCenterLon.
            double value = 0.0;
            try {
                value = cursor.getDouble((int) getColumnIndexes().get("center_lat"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getCenterLat() Caught exception while fetching center latitude ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read CenterLat");
            }
            return value;
        }

        @Override
        public double getCenterLon() {
            double value = 0.0;
            try {
                value = cursor.getDouble((int) getColumnIndexes().get("center_lon"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getCenterLon() Caught exception while fetching center longitude ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read CenterLon");
            }
            return value;
        }

        @Override
        public int getType() {
            // Integer.valueOf boxes the int and the assignment unboxes it again, so the result
            // equals cursor.getInt on the type column, or 0 on failure.
            int value = 0;
            try {
                value = Integer.valueOf(cursor.getInt((int) getColumnIndexes().get("type")));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getType() Caught exception while fetching type ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Location Type");
            }
            return value;
        }

        @Override
        public int getProviderId() {
            // Reads provider_id as an int; 0 on failure.
            int value = 0;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("provider_id"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getProviderId() Caught exception while fetching provided id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read provider id");
            }
            return value;
        }

        @Override
        public String getProviderName() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("provider_name"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getProviderName() Caught exception while fetching provider name ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Provider Name");
            }
            return value;
        }

        /**
         * city_code and pulse_city_code (next getter) are separate columns, each written by
         * locationToContentValues from its own Location getter.
         */
        @Override
        public String getCityCode() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("city_code"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getCityCode() Caught exception while fetching city code ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read city code");
            }
            return value;
        }

        @Override
        public String getPulseCityCode() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("pulse_city_code"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getPulseCityCode() Caught exception while fetching pulse city code ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read pulse city code");
            }
            return value;
        }

        @Override
        public String getCity() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("city"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getCity() Caught exception while fetching city ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read city");
            }
            return value;
        }

        @Override
        public String getZipCode() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("zip_code"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getZipCode() Caught exception while fetching zip code ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read zip code");
            }
            return value;
        }

        @Override
        public String getCountry() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("country"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getCountry() Caught exception while fetching country ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read country");
            }
            return value;
        }

        @Override
        public String getState() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("state"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getState() Caught exception while fetching state ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read state - " + e.getMessage());
            }
            return value;
        }

        /**
         * The username comes from the user_defined_name column.
         */
        @Override
        public String getUsername() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("user_defined_name"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getUsername() Caught exception while fetching username ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read username");
            }
            return value;
        }

        @Override
        public boolean isUs() {
            // Any nonzero stored value reads as true: 1 gives true and 0 gives false, matching the
            // 1/0 that locationToContentValues writes for isUS.
            boolean value = false;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("isUS")) == 0 ? false : true;
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-isUs() Caught exception while fetching isUS ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Isus - " + e.getMessage());
            }
            return value;
        }

        @Override
        public String getStateAbbr() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("state_abbr"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getStateAbbr() Caught exception while fetching state abbreviation ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read State Abbr");
            }
            return value;
        }

        /**
         * display_order backs the index; the same column is matched by getLocationByIndex, used to
         * sort getAllLocations, and read from the max-index query in getNextLocationIndex.
         */
        @Override
        public int getIndex() {
            int value = 0;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("display_order"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getIndex() Caught exception while fetching index ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read index - " + e.getMessage());
            }
            return value;
        }

        /**
         * map_layer_id is written from Location.getMapLayerIdUserSelected, so this getter returns
         * that user-selected value as stored.
         */
        @Override
        public String getMapLayerId() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("map_layer_id"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getMapLayerIdUserSelected() Caught exception while fetching map layer id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Map Layer Id - " + e.getMessage());
            }
            return value;
        }

        @Override
        public String getStationId() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("station_id"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getStationId() Caught exception while fetching station id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read station Station Id");
            }
            return value;
        }

        @Override
        public String getPreferredCameraId() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("preferredcameraid"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getPreferredCameraId() Caught exception while fetching preferred camera id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Preferred Camera Id - " + e.getMessage());
            }
            return value;
        }

        /**
         * protect_location_id is read as text; null on failure.
         */
        @Override
        public String getProtectLocationId() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("protect_location_id"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getProtectLocationId() Caught exception while fetching protection id ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read protect id");
            }
            return value;
        }

        @Override
        public boolean isAlertNotificationActive() {
            // Unlike the other boolean getters this defaults to true, so a failed read reports
            // alert notifications as active. A stored 0 gives false and any other integer gives
            // true.
            boolean value = true;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("alert_notification_active")) == 0 ? false : true;
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-isAlertNotificationActive() Caught exception while fetching isAlertNotificationActive ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read alert notification - " + e.getMessage());
            }
            return value;
        }

        @Override
        public int getStationType() {
            // station_type is an int column; 0 on failure.
            int value = 0;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("station_type"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getStationType() Caught exception while fetching station type ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Station type - " + e.getMessage());
            }
            return value;
        }

        @Override
        public String getStationName() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("station_name"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getStationName() Caught exception while fetching station name ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Station Name");
            }
            return value;
        }

        /**
         * address_one and address_two (next getter) map to getAddress1 and getAddress2; both
         * return null when the read fails.
         */
        @Override
        public String getAddress1() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("address_one"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getAddress1() Caught exception while fetching address1 ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Provider Name");
            }
            return value;
        }

        @Override
        public String getAddress2() {
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("address_two"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getAddress2() Caught exception while fetching address2 ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Provider Name");
            }
            return value;
        }
        @Override
        public String getSchema_version(){
            // schema_version is read as a string even though it is written from getSchema_version,
            // whatever type that returns; ContentValues.put stores it under its Java type and
            // getString converts on read.
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("schema_version"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getSchema_version() Caught exception while fetching schema version ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Provider Name");
            }
            return value;
        }

        /**
         * reads value for isstatic
         * @return boolean value
         */
        @Override
        public boolean isStatic() {
            // Nonzero means true, mirroring the 1/0 written for isstatic; false on failure.
            boolean value = false;
            try {
                value = cursor.getInt((int) getColumnIndexes().get("isstatic")) == 0 ? false : true;
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-isStatic() Caught exception while fetching isStatic ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Provider Name");
            }
            return value;
        }

        /**
         *
         * @return quad key for the location
         */
        @Override
        public String getQuad_key() {
            // quad_key is plain text; null on failure.
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("quad_key"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                        WBException.create(e, TAG + "-getQuad_key() Caught exception while fetching quad key ",
                                WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Provider Name");
            }
            return value;

        }

        @Override
        public String getDisplayCompositeName() {
            // display_composite_name is the last entry in columns; null on failure.
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("display_composite_name"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getDisplayCompositeName() Caught exception while fetching display composite name ",
                        WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read display composite name");
            }
            return value;
        }

        @Override
        public String getDma() {
            // dma is read as text; the log line includes the exception message.
            String value = null;
            try {
                value = cursor.getString((int) getColumnIndexes().get("dma"));
            } catch (Exception e) {
                getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getDma() Caught exception while fetching DMA ",
                        WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                LogImpl.getLog().error("Failed to read Dma - " + e.getMessage());
            }
            return value;
        }
    }

    /**
     * Builds the insert/update payload for every projection column except _id, which the provider
     * assigns, and syncstatus, which each caller adds. Booleans become 1 or 0 so the parser's
     * nonzero-is-true reads round-trip, e.g. isAlertNotificationActive() true is stored as 1 and
     * read back as true. A null location throws NullPointerException at the first log line.
     */
    public static ContentValues locationToContentValues(Location location) {
        LogImpl.getLog().d("Id: " + (location.getId() == null ? "null" : location.getId()));

        LogImpl.getLog().d("Location Name: " + (location.getLocationName() == null ? "null" : location.getLocationName()));

        LogImpl.getLog().d("City: " + (location.getCity() == null ? "null" : location.getCity()));

        ContentValues values = new ContentValues();
        // Alert flag as 1/0; persistLocation may have cleared it on the location before this call
        // so that a failed remote save stores 0.
        values.put("alert_notification_active", location.isAlertNotificationActive() ? 1 : 0);
        values.put("center_lat", location.getCenterLatitude());
        values.put("center_lon", location.getCenterLongitude());
        values.put("city", location.getCity());
        values.put("display_composite_name", location.getDisplayCompositeName());
        values.put("city_code", location.getCityCode());
        values.put("country", location.getCountry());
        values.put("display_order", location.getIndex());
        values.put("dma", location.getDma());
        values.put("isUS", location.isUs() ? 1 : 0);
        values.put("location_id", location.getId());
        values.put("location_name", location.getLocationName());
        values.put("map_layer_id", location.getMapLayerIdUserSelected());
        values.put("preferredcameraid", location.getPreferredCameraId());
        values.put("protect_location_id", location.getProtectLocationId());
        values.put("provider_id", location.getProviderId());
        values.put("provider_name", location.getProviderName());
        values.put("pulse_city_code", location.getPulseCityCode());
        values.put("state", location.getState());
        values.put("state_abbr", location.getStateAbbr());
        values.put("station_id", location.getStationId());
        values.put("type", location.getType());
        values.put("user_defined_name", location.getUsername());
        values.put("zip_code", location.getZipCode());
        values.put("station_type", location.getStationType());
        values.put("station_name", location.getStationName());
        values.put("address_one", location.getAddress1());
        values.put("address_two", location.getAddress2());
        values.put("quad_key", location.getQuad_key());
        values.put("schema_version", location.getSchema_version());
        values.put("isstatic", location.isStatic() ? 1 : 0);
        return values;
    }

    /**
     * Looks up one row by its numeric _id and returns the first match, or null when the cursor is
     * null, has no rows, or any step throws. The cursor is closed in finally on every path,
     * including after an exception.
     */
    public static Location getLocationByRowId(final Context context, final long rowId) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getLocation rowid");
        }

        Uri uri = AppDataProvider.LOCATIONS_URI;
        Location location = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The row id is passed as a bound selection argument in string form, so rowId 42
            // becomes the argument "42" for "_id= ?".
            cursor = cr.query(uri, columns, "_id= ?",
                    new String[] { String.valueOf(rowId) }, null);
            if (cursor != null) {
                // moveToNext moves from before-first onto the first row; the Location is built
                // from that row while the cursor is still open, because finally closes it before
                // return.
                if (cursor.moveToNext()) {
                    LocationCursorParser mLocationParser = new LocationCursorParser(cursor);
                    location = new Location(mLocationParser);
                }
            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getLocation() Caught exception while fetching location for row id " + rowId,
                            WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return location;
    }

    /**
     * Same lookup pattern keyed by location_id. saveMyLocation uses a null result here to choose
     * insert over update, and persistLocation uses it to read back the stored alert flag.
     */
    public static Location getLocationById(final Context context, final String locationId) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getLocation locid");
        }

        Location location = null;
        Cursor cursor = null;
        Uri uri = AppDataProvider.LOCATIONS_URI;
        try {

            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, columns, "location_id= ?",
                    new String[] { locationId }, null);
            if (cursor != null) {

                if (cursor.moveToNext()) {

                    LocationCursorParser mLocationParser = new LocationCursorParser(cursor);
                    location = new Location(mLocationParser);

                }
            }
        } catch (Exception e) {

            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getLocation() Caught exception while getting location for id " + locationId,
                            WBException.ErrorCode.ERROR_CODE_GET_LOCATION));
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return location;

    }

    /**
     * Returns the first row whose display_order equals index, or null. No sort order is given, so
     * if several rows share a display_order the one returned is whichever the provider yields
     * first.
     */
    public static Location getLocationByIndex(Context context, int index) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getLocationByIndex");
        }

        Location data = null;
        Cursor cursor = null;
        Uri uri = AppDataProvider.LOCATIONS_URI;

        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, columns,
                    "display_order= ?",
                    new String[] { Integer.toString(index) }, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    LocationCursorParser mLocationParser = new LocationCursorParser(cursor);
                    data = new Location(mLocationParser);
                }
            }

        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getLocationByIndex() Caught exception while fetching location by index ",
                            WBException.ErrorCode.ERROR_CODE_LOCATION_BY_INDEX));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Asks MAX_LOCATIONS_INDEX_URI with no projection or selection and adds one to the
     * display_order in the first row it returns. Example: a returned value of 4 gives 5. The
     * result stays -1 when the cursor is null or empty, or when reading throws, e.g. if the cursor
     * has no display_order column, getColumnIndex gives -1 and getInt throws.
     */
    public static int getNextLocationIndex(Context context) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getNextLocationIndex");
        }

        int nextIndex = -1;
        Cursor cursor = null;
        Uri uri = AppDataProvider.MAX_LOCATIONS_INDEX_URI;

        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // The display_order index is taken from this cursor's own projection, not
                    // from the shared cache.
                    int index = cursor.getInt(cursor.getColumnIndex("display_order"));

                    nextIndex = index + 1;
                }
            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getNextLocationIndex() Caught exception while fetching next location index ",
                            WBException.ErrorCode.ERROR_CODE_NEXT_LOCATION_INDEX));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nextIndex;
    }

    /**
     * Returns every stored location ordered by display_order. It never returns null: a null cursor
     * yields an empty list, and an exception partway through returns the locations already read
     * before the failure.
     */
    public static ArrayList<Location> getAllLocations(Context context) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getAllLocations");
        }

        ArrayList<Location> allLocations = new ArrayList<>();

        Uri uri = AppDataProvider.LOCATIONS_URI;

        Cursor cursor = null;
        try {

            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, columns, null, null,
                    "display_order");
            // The null check sits in the loop condition, so a null cursor simply skips the loop
            // rather than throwing.
            while (cursor != null && cursor.moveToNext()) {

                allLocations.add(new Location(new LocationCursorParser(cursor)));

            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getAllLocations() Caught exception while fetching locations ",
                            WBException.ErrorCode.ERROR_CODE_GET_ALL_LOCATIONS));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return allLocations;
    }

    /**
     * Returns all rows except the one whose location_id equals the fixed id string below, which
     * saveLocation also treats specially when assigning ids. Unlike getAllLocations, a null cursor
     * returns null rather than an empty list, and no sort order is requested.
     */
    public static ArrayList<Location> getSavedLocations(Context context) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getSavedLocations");
        }

        ArrayList<Location> savedLocations = new ArrayList<>();

        Uri uri = AppDataProvider.LOCATIONS_URI;

        Cursor cursor = null;
        try {

            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, columns, "location_id!= ?",
                    new String[] { "00000000-1111-0000-1111-000000000000"},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    savedLocations.add(new Location(new LocationCursorParser(cursor)));
                }

            } else {
                // Returning inside try still runs finally, where the null cursor check skips
                // close.
                return null;
            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-getSavedLocations() Caught exception while fetching saved locations ",
                            WBException.ErrorCode.ERROR_CODE_GET_ALL_LOCATIONS));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return savedLocations;

    }

    /**
     * Inserts the location locally with syncstatus 0 and no remote call, returning the new row id
     * or -1. insertLocation already catches provider errors, so this catch mainly covers failures
     * while building the values, such as a null location.
     */
    public static long addLocation(Context context, Location myLocation) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " addLocation");
        }

        long rowId = -1;
        ContentValues messageValues = locationToContentValues(myLocation);
        messageValues.put("syncstatus", 0);
        try {
            rowId = insertLocation(context, messageValues);
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, null, null));
            e.printStackTrace();
        }

        return rowId;
    }

    /**
     * Inserts raw values and turns the returned content uri into a row id with
     * ContentUris.parseId, which reads the uri's last path segment, e.g. a uri ending in /17 gives
     * 17. Returns -1 when the provider returns a null uri or anything throws.
     */
    public static long insertLocation(Context context, ContentValues values)
    {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " insertLocation");
        }

        ContentResolver cr = context.getContentResolver();
        long rowId = -1;
        try {
            Uri uri = cr.insert(AppDataProvider.LOCATIONS_URI, values);

            if (uri != null) {
                rowId = ContentUris.parseId(uri);
            }
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog()
                        .d(TAG + " insertLocation " + rowId);
            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-insertLocation() Caught exception while inserting location",
                            WBException.ErrorCode.ERROR_CODE_INSERT_LOCATION));
            e.printStackTrace();
        }

        return rowId;

    }

    /**
     * Updates every row whose location_id matches and returns the provider's row count. Both a
     * failure and no matching row give 0, so callers such as persistLocation treat 0 as not saved.
     */
    public static int updateLocationValues(Context context, String locationId, ContentValues values)
    {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " updateLocation");
        }

        int noOfRows = 0;

        ContentResolver cr = context.getContentResolver();
        try {
            noOfRows = cr.update(AppDataProvider.LOCATIONS_URI, values, "location_id=? ",
                    new String[] { locationId });
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-updateLocation() Caught exception while updating location for location id " + locationId,
                            WBException.ErrorCode.ERROR_CODE_UPDATE_LOCATION));
            e.printStackTrace();
        }

        return noOfRows;

    }

    /**
     * Overwrites the stored row with every field of the model and marks it syncstatus 0, with no
     * remote call.
     */
    public static int updateLocationFromModel(Context context, String locationId, Location myLocation) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(
                    TAG + " updateLocation "
                            + locationId);
        }
        ContentValues messageValues = locationToContentValues(myLocation);
        messageValues.put("syncstatus", 0);

        return updateLocationValues(context, locationId, messageValues);
    }

    /**
     * Deletes the location's row from the locations table.
     *
     * @return number of deleted rows, or -1 on failure
     */
    public static int deleteLocationRow(Context aContext, final Location location) {
        int noOfRows;

        // Failures here are only printed, not sent to Crashlytics, and map to -1, so callers can
        // tell a failure (-1) from no matching row (0).
        ContentResolver cr = aContext.getContentResolver();

        try {
            noOfRows = cr.delete(AppDataProvider.LOCATIONS_URI, "location_id=? ",
                    new String[] { location.getId() });
        } catch (Exception e) {
            e.printStackTrace();
            noOfRows = -1;
        }

        return noOfRows;
    }

    /**
     * Deletes remotely first and removes the local row only when the remote request reports
     * deleted. When the first attempt fails with error type 2, a token refresh is run and, if it
     * succeeds, the delete is retried once. Returns -1 when the remote delete did not happen or an
     * exception is thrown; otherwise the count from deleteLocationRow.
     */
    public static int deleteLocationFromEM(Context context, Location location) {
        int bRet = -1;
        try {
            LocationDeleteRequest locationDeleteRequest = new LocationDeleteRequest(null,
                    location);
            // hasError is read right after execute, so this path depends on execute having
            // finished its work before returning.
            locationDeleteRequest.execute(null, null);

            if (locationDeleteRequest.hasError()) {

                getCrashlytics().recordException(WBException.create(new Exception("LocationDeleteRequest has error "+locationDeleteRequest.getError()), TAG + "-deleteLocationFromEM() " +
                                "Caught exception while deleting location "
                                + location.toString(),
                        WBException.ErrorCode.ERROR_CODE_HTTP_OPERATIONS));

                int httpError = locationDeleteRequest.getErrorType();
                // Only error type 2 triggers the refresh-and-retry; any other error falls through
                // to the deleted check below.
                if (httpError == 2) {

                    RefreshTokenRequest rtr = new RefreshTokenRequest(null, null);
                    rtr.execute(null, null);
                    if (rtr.isSuccess()) {

                        locationDeleteRequest = new LocationDeleteRequest(null, location);
                        locationDeleteRequest.execute(null, null);
                    }
                }

            }
            // After a retry the variable holds the second request, so deleted reflects the latest
            // attempt.
            if (locationDeleteRequest.deleted) {
                bRet = deleteLocationRow(context, location);
            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-deleteLocationFromEM() Caught exception while deleting location from EM "
                                    + location,
                            WBException.ErrorCode.ERROR_CODE_DELETE_LOCATION_EM));
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Deletes the given locations from the locations table.
     *
     * @return always 0
     */
    public static int deleteSavedLocations(Context context, ArrayList<Location> locationsToBeDeleted)
    {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " deleteSavedLocations");
        }

        int iRet = 0;
        if (locationsToBeDeleted != null && locationsToBeDeleted.size() > 0) {

            for (Location location : locationsToBeDeleted) {
                deleteLocationRow(context, location);
            }

        }
        return iRet;
    }

    /**
     * Assigns an id if needed, posts the location remotely, and then persists it locally whatever
     * the remote outcome, letting emSuccess decide syncstatus and the alert flag in
     * persistLocation. Returns the saved location, or null when the local insert or update fails.
     */
    public static Location saveLocation(Context context, Location location, boolean isNewLocation) {

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " saveLocation");

            DebugHelper.log(
                    context,
                    TAG,
                    "saveLocation " + location.toString() + " isNewLocation "
                            + isNewLocation);

        }

        boolean emSuccess = false;
        Location toReturn = null;

        // A null id always gets a random UUID. A non-null id is replaced only for a new location
        // whose id is not the fixed string (compared ignoring case). Example: new with id "abc"
        // gets a fresh UUID; new with the fixed id keeps it; existing with id "abc" keeps "abc".
        if (location.getId() == null || (!location.getId()
                        .equalsIgnoreCase("00000000-1111-0000-1111-000000000000") && isNewLocation)) {

            location.setId(UUID.randomUUID().toString());

        }

        try {
            // An exception from postLocation leaves emSuccess false, so the location is still
            // stored locally with an unsynced status instead of being dropped.
            LocationPostRequest r = postLocation(location, isNewLocation);
            emSuccess = !r.hasError();
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-saveLocation() Caught exception while saving location "
                                    + location.toString(),
                            WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL));
            e.printStackTrace();
        }
        toReturn = persistLocation(context, location, isNewLocation, emSuccess);

        return toReturn;
    }

    /**
     * Executes one post and, when it fails with error type 2, runs a token refresh and retries
     * once if the refresh succeeds. The last request made is returned so callers check its
     * hasError; exceptions from the requests propagate to the caller.
     */
    public static LocationPostRequest postLocation(Location location, boolean isNewLocation) throws Exception {

        LocationPostRequest locationPostRequest = new LocationPostRequest(null,
                location, isNewLocation);
        locationPostRequest.execute(null, null);

        if (locationPostRequest.hasError()) {
            int errorType = locationPostRequest.getErrorType();
            if (errorType == 2) {

                RefreshTokenRequest rtr = new RefreshTokenRequest(null, null);
                rtr.execute(null, null);
                if (rtr.isSuccess()) {
                    locationPostRequest = new LocationPostRequest(null,
                            location, isNewLocation);
                    locationPostRequest.execute(null, null);
                }
            }
        }
        return locationPostRequest;
    }

    /**
     * Writes the location locally after a remote post attempt. A new location is inserted with
     * syncstatus 0 on remote success, or 1 with alerts turned off on failure. An existing location
     * is updated with syncstatus 0, or 2 with its alert flag restored from the stored row on
     * failure. Returns the same Location object, possibly with its alert flag changed, or null
     * when nothing was written.
     */
    public static Location persistLocation(Context context, Location location, boolean isNewLocation, boolean emSuccess) {
        if (isNewLocation) {
            if (!emSuccess) {
                // Cleared before locationToContentValues so the inserted row carries
                // alert_notification_active 0 when the remote save failed.
                location.setAlertNotificationActive(false);
            }
            ContentValues values = locationToContentValues(location);

            if (emSuccess) {
                values.put("syncstatus", 0);
            } else {
                location.setAlertNotificationActive(false);
                values.put("syncstatus", 1);
            }

            long rowId = insertLocation(context, values);
            // insertLocation returns -1 both on an exception and when the provider returns no
            // uri, so any value above -1 counts as inserted.
            if (rowId > -1) {
                return location;
            } else {
                getCrashlytics().recordException(
                        WBException.create(new Exception("insertLocation() returned -1"), TAG + "-saveLocation() Caught exception while saving location "
                                        + location.toString(),
                                WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL));
                return null;
            }

        } else {

            // On remote failure the in-memory alert flag is replaced with the stored one, so the
            // update does not write an alert change the server did not accept. The lookup uses the
            // DataManager context rather than the context argument, and it mutates the caller's
            // Location.
            if (!emSuccess) {
                location.setAlertNotificationActive(
                        getLocationById(DataManager.getInstance().getContext(),
                                location.getId()).isAlertNotificationActive());
            }
            ContentValues values = locationToContentValues(location);

            if (emSuccess) {
                values.put("syncstatus", 0);
            } else {
                values.put("syncstatus", 2);
            }

            // Success requires at least one updated row; if no row has this location_id, nothing
            // is written and null is returned.
            if (updateLocationValues(context, location.getId(), values) > 0) {
                return location;
            } else {
                getCrashlytics().recordException(
                        WBException.create(new Exception("updateLocation() returned 0"), TAG + "-saveLocation() Caught exception while saving location "
                                        + location.toString(),
                                WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL));
                return null;
            }

        }
    }

    /**
     * Posts with isNewLocation true but, on success, persists as an update of the existing row
     * with syncstatus 0. On remote failure nothing is written locally and null is returned,
     * because toReturn is never assigned.
     */
    public static Location saveLocationRemote(Context context, Location location) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " saveLocation");
        }

        boolean emSuccess = false;
        Location toReturn = null;

        try {
            LocationPostRequest r = postLocation(location, true);

            emSuccess = !r.hasError();
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-saveLocation() Caught exception while saving location "
                                    + location.toString(),
                            WBException.ErrorCode.ERROR_CODE_RETURN_LOCATION_NULL));
            e.printStackTrace();
        }

        return emSuccess ? persistLocation(context, location, false, emSuccess) : toReturn;
    }

    /**
     * Chooses insert or update by checking whether a row with this location's id already exists,
     * then delegates to saveLocation. Returns true when saveLocation produced a location and false
     * when it returned null or anything threw.
     */
    public static boolean saveMyLocation(Context context, Location myLocation) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " saveMyLocation");
            DebugHelper.log(context, TAG, "saveMyLocation "
                    + myLocation.toString());
        }

        boolean result = false;
        ContentValues messageValues = locationToContentValues(myLocation);
        messageValues.put("syncstatus", 0);
        try {
            // The id is read back from the values built from myLocation, which is the same value
            // as myLocation.getId().
            Location location = LocationDataAdapter.getLocationById(context,
                    messageValues.getAsString("location_id"));
            if (location == null) {
                // No stored row, so the location is saved as new, which replaces its id with a
                // random UUID unless the id is null-free and equal to the fixed string; e.g. id
                // "abc" not yet stored ends up saved under a fresh UUID.
                result = saveLocation(context, myLocation, true) == null ? false : true;
            } else {
                result = saveLocation(context, myLocation, false) == null ? false : true;
            }
        } catch (Exception e) {
            getCrashlytics().recordException(
                    WBException.create(e, TAG + "-saveMyLocation() Caught exception while saving my location "
                                    + myLocation.toString(),
                            WBException.ErrorCode.ERROR_CODE_SAVE_MY_LOCATION));
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the alert flag and tries to save it remotely and locally through saveLocationRemote.
     * Returns true when that save returned a location. On failure the previous flag is put back on
     * the object, so memory matches the untouched local row; e.g. true, asked for false, remote
     * fails: the object is back to true.
     */
    public static boolean updateAlertNotification(Location location, boolean activeState) {

        boolean noOfRows = false;
        boolean isAlertNotificationActive = location.isAlertNotificationActive();
        location.setAlertNotificationActive(activeState);
        if (saveLocationRemote(AndroidContext.getContext(), location) != null) {
            noOfRows = true;
        } else {
            location.setAlertNotificationActive(isAlertNotificationActive);
        }

        return noOfRows;
    }
}
