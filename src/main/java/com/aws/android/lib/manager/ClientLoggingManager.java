/*
 * Stores client logging events as JSON strings in a content-provider table and later uploads them.
 * insertEvent adds one row. sendAndDeleteAllEventsToServer reads every row in _id order through
 * getAllEventsFromPreviousSession, which splits them into size-capped JSONArray batches. Each
 * batch is wrapped with version and device metadata, posted with ClientLoggingRequest, and its _id
 * range is deleted only when the post succeeds. Column indexes are cached in a static map shared
 * by all calls, and most failures are recorded in Crashlytics instead of thrown.
 */
package com.aws.android.lib.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.Debug;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.request.ClientLoggingRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClientLoggingManager is used to manage events that requires a client logging task.
 * <p>
 * Events are saved in a local DB, sent to the server in batches, and deleted from the DB
 * once a batch has been sent successfully.
 */
public class ClientLoggingManager {


    public static final String TAG = ClientLoggingManager.class.getSimpleName();
    //Firebase Crashlytics
    public static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    /**
     * The column list for event queries, and also the list of columns whose cursor indexes get
     * cached.
     */
    public static final String[] PROJECTION = {
            "_id",
            "event"
    };
    /**
     * Maps a column name to its cursor index. It is filled from the first non-empty query and
     * reused for every later cursor, so PROJECTION's columns must keep the same positions.
     */
    public static final ConcurrentHashMap<String, Integer> COLUMN_INDEXES = new ConcurrentHashMap<>();


    /**
     * Two threads may both look up the index, but putIfAbsent keeps only the first value stored.
     */
    public static void cacheColumnIndex(@NonNull Cursor cursor, @NonNull String column) {
        if (!COLUMN_INDEXES.containsKey(column)) {
            COLUMN_INDEXES.putIfAbsent(column, cursor.getColumnIndex(column));
        }
    }

    /**
     * Insert an event
     *
     * @param context Used to access the content resolver.
     * @param event   Event to insert
     * @return the ID associated with the inserted event, -1 if the event could not be inserted.
     */
    public static long insertEvent(@NonNull Context context, @NonNull String event) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " insertEvent " + event);
        }
        // Stays -1 when the provider returns no URI or the insert throws.
        long id = -1;
        ContentValues cv = new ContentValues();
        cv.put("event", event);
        ContentResolver cr = context.getContentResolver();
        try {
            Uri uri;
            uri = cr.insert(AppDataProvider.CLIENT_LOGGING_EVENTS_URI, cv);
            if (null != uri) {
                // The new row id is read from the last path segment of the returned URI.
                id = (ContentUris.parseId(uri));
            }
            LogImpl.getLog().d(TAG + " insertEvent " + id);
        } catch (Exception e) {
            crashlytics.recordException(WBException.create(e, TAG + "-insertEvent() Caught exception while inserting event", WBException.ErrorCode.ERROR_CODE_INSERT_EVENT));
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Delete all events.
     *
     * @param context Used to access the content resolver.
     * @return number of events deleted
     */
    public static int deleteAllEvents(Context context) {
        int numberOfEvents = 0;
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " deleteAllEvents");
        }
        ContentResolver cr = context.getContentResolver();
        try {
            // A null selection with null arguments asks the provider to delete every row in the
            // table.
            numberOfEvents = cr.delete(AppDataProvider.CLIENT_LOGGING_EVENTS_URI, null, null);
        } catch (Exception e) {
            crashlytics.recordException(WBException.create(e, TAG + "-deleteAllEvents() Caught exception while deleting events", WBException.ErrorCode.ERROR_CODE_DELETE_EVENTS));
            e.printStackTrace();
        }
        return numberOfEvents;
    }

    /**
     * Delete events based on row ID range.
     *
     * @param context    Used to access the content resolver.
     * @param beginRowId starting row ID.
     * @param endRowId   ending row ID
     * @return number of events deleted
     */
    public static int deleteEvents(@NonNull Context context, long beginRowId, long endRowId) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " deleteEvents beginRowId:" + beginRowId + ", endRowId:" + endRowId);
        }
        int numberOfEvents = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            String[] selectionArgs = {String.valueOf(beginRowId), String.valueOf(endRowId)};
            // Both bounds are inclusive, so passing the same id twice deletes just that row, as
            // the unparsable-row cleanup below does.
            String selection = "_id>=? AND _id<=?";
            numberOfEvents = cr.delete(AppDataProvider.CLIENT_LOGGING_EVENTS_URI, selection, selectionArgs);
        } catch (Exception e) {
            crashlytics.recordException(WBException.create(e, TAG + "-deleteEvents() Caught exception while deleting events", WBException.ErrorCode.ERROR_CODE_DELETE_EVENTS));
            e.printStackTrace();
        }
        return numberOfEvents;
    }

    /**
     * Return all events from previous session
     *
     * @param context                  Used to access the content resolver.
     * @param clientLoggingPayloadSize maximum size of a batch in bytes
     * @return arraylist of events in batches smaller than the payload size (4KB in debug mode).
     */
    @NonNull
    public static ArrayList<JSONArray> getAllEventsFromPreviousSession(Context context, int clientLoggingPayloadSize) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " getAllEventsFromPreviousSession()");
        }
        ArrayList<JSONArray> eventsJsonList = new ArrayList<>();
        Cursor cursor = null;
        Uri uri = AppDataProvider.CLIENT_LOGGING_EVENTS_URI;
        try {
            ContentResolver cr = context.getContentResolver();
            // Ascending _id order makes each batch a rising id range, which the upload step relies
            // on when it deletes from the first id through the last.
            cursor = cr.query(uri, PROJECTION, null, null, "_id ASC");
            if (null != cursor && cursor.getCount() > 0) {
                JSONArray jsonArrayEvents = new JSONArray();
                long allEventsBytes = 0, currentEventBytes = 0, payLoadSize;

                // Filled only while the cache is completely empty; later calls reuse the stored
                // indexes.
                if (COLUMN_INDEXES.isEmpty()) {
                    for (String columnName : PROJECTION) {
                        cacheColumnIndex(cursor, columnName);
                    }
                }
                int eventColIndex = COLUMN_INDEXES.get("event");
                int idColIndex = COLUMN_INDEXES.get("_id");
                while (cursor.moveToNext()) {
                    JSONObject jsonObjEvent;
                    try {
                        jsonObjEvent = new JSONObject(cursor.getString(eventColIndex));
                    } catch (JSONException e) {
                        // A row that cannot be parsed can never be sent, so it is removed.
                        long badId = cursor.getLong(idColIndex);
                        deleteEvents(context, badId, badId);
                        continue;
                    }
                    // The row id is added to the event itself so that each batch carries the ids
                    // needed to delete it after upload; this also adds to the measured size.
                    jsonObjEvent.put("id", cursor.getLong(idColIndex));
                    // Size is the byte length of the JSON text in the platform default charset.
                    currentEventBytes = jsonObjEvent.toString().getBytes().length;
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(TAG + "-all event bytes:" + allEventsBytes + ", current event bytes:" + currentEventBytes);
                    }
                    allEventsBytes += currentEventBytes;
                    // In debug mode the cap is 4096 bytes whatever the caller passes.
                    payLoadSize = Debug.getInstance(context).isEnabled() ? 4096L : (long) clientLoggingPayloadSize;
                    //make batches of json objects, if the payload limit is reached.
                    if (allEventsBytes < payLoadSize) {
                        jsonArrayEvents.put(jsonObjEvent);
                    } else {
                        if (LogImpl.getLog().isDebugEnabled()) {
                            LogImpl.getLog().d(TAG + "-payload threshold reached. Initializing new event array");
                        }
                        // The current batch is empty only when the very first event already
                        // reaches the cap; that event then goes alone into the next batch instead.
                        if (jsonArrayEvents.length() > 0) {
                            eventsJsonList.add(jsonArrayEvents);
                        }
                        jsonArrayEvents = new JSONArray();
                        jsonArrayEvents.put(jsonObjEvent);
                        allEventsBytes = currentEventBytes;
                    }
                }
                // The last batch is always added, so a cursor whose rows all failed to parse
                // yields a list holding one empty array.
                eventsJsonList.add(jsonArrayEvents);
            }
        } catch (Exception e) {
            crashlytics.recordException(WBException.create(e, TAG + "-getAllEventsFromPreviousSession() Caught exception while fetching events ", WBException.ErrorCode.ERROR_CODE_GET_ALL_EVENTS));
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            LogImpl.getLog().d(TAG + " OutOfMemoryError");
        } finally {
            // Closing in finally releases the cursor on every path, including the error paths
            // above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventsJsonList;
    }

    /**
     * Send all events to server and then delete the particular events.
     *
     * @param context     Used to access the content resolver.
     * @param payloadSize maximum size of a batch in bytes
     */
    public static void sendAndDeleteAllEventsToServer(@NonNull Context context, int payloadSize) {
        ArrayList<JSONArray> eventsJsonList = getAllEventsFromPreviousSession(context, payloadSize);
        LogImpl.getLog().d(TAG + "-sendAndDeleteAllEventToServer: payloadSize " + payloadSize);
        // An empty list or an empty first batch means nothing to send; the latter is the
        // all-rows-unparsable case.
        if (!eventsJsonList.isEmpty() && eventsJsonList.get(0).length() != 0) {
            try {
                String appInstanceId = EntityManager.getInstanceId(context);
                String appVersion = null;
                String appId = null;
                try {
                    // Version and package name are optional metadata; if the lookup fails they
                    // stay null and are left out of every batch.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVersion = packageInfo.versionName;
                    appId = packageInfo.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                JSONObject finalJsonObj;
                JSONObject metadata;
                for (int i = 0; i < eventsJsonList.size(); i++) {
                    finalJsonObj = new JSONObject();
                    finalJsonObj.put("events", eventsJsonList.get(i));
                    finalJsonObj.put("$version", "2.0.0");
                    metadata = new JSONObject();
                    metadata.put("formFactor", DeviceInfo.isTablet(context) ? "tablet" : "phone");
                    metadata.put("os", "android");
                    metadata.put("osVersion", Build.VERSION.RELEASE);
                    // ts is the time each batch is built for sending, not when its events were
                    // recorded.
                    metadata.put("ts", Calendar.getInstance().getTimeInMillis());
                    metadata.put("appInstanceId", appInstanceId);
                    if (null != appVersion) metadata.put("appVersion", appVersion);
                    if (null != appId) metadata.put("appId", appId);
                    finalJsonObj.put("metadata", metadata);
                    // First and last ids give the inclusive range to delete; optLong returns 0 if
                    // an event has no id.
                    long firstEventId = eventsJsonList.get(i).getJSONObject(0).optLong("id");
                    long lastEventId = eventsJsonList.get(i).getJSONObject(eventsJsonList.get(i).length() - 1).optLong("id");
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(TAG + " client logging json body:" + finalJsonObj.toString());
                    }
                    ClientLoggingRequest req = new ClientLoggingRequest(null, finalJsonObj);
                    req.execute(null, null);
                    // Only a batch whose request reports success is deleted, so failed batches
                    // stay in the table and are read again on the next call.
                    if (req.isSuccessful()) {
                        //delete the sent events
                        deleteEvents(context, firstEventId, lastEventId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                crashlytics.recordException(WBException.create(e, TAG + "ClientLoggingManager Error while posting events", WBException.ErrorCode.ERROR_CODE_POST_EVENTS));
            }
        } else {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + "-sendAndDeleteAllEventToServer: No events found.");
            }
        }
    }
}
