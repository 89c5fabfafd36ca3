package com.aws.android.lib.em;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own data: the saved locations (LocationDataAdapter) and the client logging events
 * waiting to be sent (ClientLoggingManager), in one SQLite database. Selections come with their
 * arguments as parameters.
 */
public class AppDataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.aws.android.lib.em.AppDataProvider";
    public static final Uri LOCATIONS_URI = Uri.parse("content://" + AUTHORITY + "/locations");
    /** One row, one column "display_order": the highest display order of the saved locations. */
    public static final Uri MAX_LOCATIONS_INDEX_URI = Uri.parse("content://" + AUTHORITY + "/locations/max_index");
    public static final Uri CLIENT_LOGGING_EVENTS_URI = Uri.parse("content://" + AUTHORITY + "/client_logging_events");

    private static final String DATABASE = "appdata.db";
    private static final String LOCATIONS = "locations";
    private static final String EVENTS = "client_logging_events";

    private static final int MATCH_LOCATIONS = 1;
    private static final int MATCH_MAX_INDEX = 2;
    private static final int MATCH_EVENTS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "locations", MATCH_LOCATIONS);
        MATCHER.addURI(AUTHORITY, "locations/max_index", MATCH_MAX_INDEX);
        MATCHER.addURI(AUTHORITY, "client_logging_events", MATCH_EVENTS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DATABASE, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + LOCATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " location_id TEXT UNIQUE, alert_notification_active INTEGER, center_lat REAL, center_lon REAL,"
                        + " city TEXT, city_code TEXT, country TEXT, display_order INTEGER, dma TEXT, isUS INTEGER,"
                        + " location_name TEXT, map_layer_id TEXT, preferredcameraid TEXT, protect_location_id TEXT,"
                        + " provider_id INTEGER, provider_name TEXT, pulse_city_code TEXT, state TEXT, state_abbr TEXT,"
                        + " station_id TEXT, type INTEGER, user_defined_name TEXT, zip_code TEXT, station_type INTEGER,"
                        + " station_name TEXT, syncstatus INTEGER, address_one TEXT, address_two TEXT,"
                        + " schema_version TEXT, isstatic INTEGER, quad_key TEXT, display_composite_name TEXT)");
                db.execSQL("CREATE TABLE " + EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MATCH_LOCATIONS:
            case MATCH_MAX_INDEX:
                return LOCATIONS;
            case MATCH_EVENTS:
                return EVENTS;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (MATCHER.match(uri) == MATCH_MAX_INDEX) {
            // The whole row with the highest display order: the adapter reads its columns by
            // the indexes it caches from the locations table.
            return db.query(LOCATIONS, null, null, null, null, null, "display_order DESC", "1");
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
