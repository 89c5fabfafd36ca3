/*
 * Keeps the trip upload mode in a preference, along with a JSON list of trips whose upload waits,
 * and answers whether a trip is old enough to upload. As shouldUploadNow reads it, mode 1 uploads
 * at once, 2 only on Wi-Fi and 3 not at all. deferUploads, holdUploads and releaseUploads switch
 * between the modes, and releaseUploads, when the list is non-empty, also clears it and flushes
 * pending data. hasTripElapsed first looks the trip up in the list; otherwise it reads the end
 * time from the trip's decrypted file, and a trip under 24 hours old is then added to the list for
 * later lookups.
 */
package com.selrator.coreEngine.upload2;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.PreferenceHelper;
import com.selrator.coreEngine.encryption.CipherFileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadModeManager {
    /**
     * Three separate monitors, each guarding only the list operation that takes it; calls holding
     * different locks may run at the same time.
     */
    private static Object removeLock = new Object();
    private static Object addLock = new Object();
    private static Object checkLock = new Object();

    public static int getUploadMode(Context context) {
        // An unset preference reads as 1, meaning immediate upload; every call writes a log entry.
        Integer uploadMode = PreferenceHelper.getPreference(context, "TripUploadMode", 1);
        Logger2.logEntry(true, "UH", "getUploadMode", "" + String.valueOf(uploadMode));
        return uploadMode.intValue();
    }

    public static boolean isUploadDue(Context context, Long lastUploadTime) {
        // A null context, a null time or a time of zero is never due.
        if (context == null || lastUploadTime == null || lastUploadTime == 0) {
            return false;
        }
        // Due when the current mode allows upload, or, regardless of mode, once 86400 seconds (one
        // day) have passed; for example, a last upload 90,000 s ago is due even in mode 3.
        boolean uploadDue = shouldUploadNow(context)
                || (((System.currentTimeMillis() - lastUploadTime) / 1000L) >= 86400L);
        return uploadDue;

    }


    /**
     * Records the trip id and its end time in the un-uploaded trip list.
     *
     * @param context this will be application context
     * @param tripId  this will be the tripId of ended trip
     * @param endTime this will be the trip end time
     */
    public static void addTripToDeferList(Context context, String tripId, long endTime) {
        synchronized (addLock) {
            try {
                JSONArray deferredObjects;
                // An empty preference starts a new array; a stored value that is not valid JSON
                // throws, which is logged and leaves the preference untouched.
                if (!PreferenceHelper.getPreference(context, "unUploadedTripList", "").isEmpty()) {
                    deferredObjects = new JSONArray(PreferenceHelper.getPreference(context, "unUploadedTripList", ""));
                } else {
                    deferredObjects = new JSONArray();
                }
                // There is no duplicate check, so adding the same trip twice stores two entries,
                // and removeTripFromList later removes both together.
                deferredObjects.put(new JSONObject().put("TRIP_ID", tripId).put("END_TIME", endTime));
                PreferenceHelper.putPreference(context, "unUploadedTripList", deferredObjects.toString());
                Logger2.logEntry(true, "UH", "addTripToDeferMode", "Deferred TripId:" + tripId);
            } catch (JSONException e) {
                Logger2.logEntry(true, "UH", "addTripToDeferMode", "Exception :" + e.getLocalizedMessage());
            }
        }
    }

    public static boolean hasTripElapsed(Context context, String tripId) {
        return hasTripElapsed(context, tripId, "");
    }

    /**
     * Returns true when the trip ended at least 24 hours ago; an empty filePath, as the
     * two-argument overload passes, means no event file is consulted.
     */
    public static boolean hasTripElapsed(Context context, String tripId, String filePath) {
        synchronized (checkLock) {
            String unUploadedObject = PreferenceHelper.getPreference(context, "unUploadedTripList", "");
            Boolean trip_elapsed = false;
            try {
                // first check in the un-uploaded list
                boolean fileFound = false;

                if (!EngineUtils.isEmpty(unUploadedObject)) {
                    JSONArray jsonArray = new JSONArray(unUploadedObject);
                    // The substring test on the serialized list is only a prefilter: an id of 12
                    // also matches 123, so the loop compares exact ids and falls back to the file
                    // when none is equal.
                    if (jsonArray.toString().contains(tripId)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objects = jsonArray.getJSONObject(i);
                            if (objects.getString("TRIP_ID").equals(tripId)) {
                                fileFound = true;
                                // END_TIME is in milliseconds; the difference is divided down to
                                // seconds before it is compared with one day. An elapsed trip is
                                // dropped from the list.
                                trip_elapsed = ((System.currentTimeMillis() - objects.getLong("END_TIME")) / 1000L >= 86400L) ? true : false;
                                if (trip_elapsed) {
                                    removeTripFromList(context, tripId);
                                }
                                if (fileFound) break;
                            }
                        }
                        if (!fileFound) {
                            trip_elapsed = isTripOrEventElapsed(context, tripId, filePath);
                        }
                    } else {
                        trip_elapsed = isTripOrEventElapsed(context, tripId, filePath);
                    }
                } else {
                    trip_elapsed = isTripOrEventElapsed(context, tripId, filePath);
                }
                return trip_elapsed;
            } catch (JSONException e) {
                Logger2.logEntry(true, "UH", "hasTripElapsed", "Exception :" + e.getLocalizedMessage());
                // A malformed list reports the trip as not elapsed.
                return false;
            }
        }
    }

    public static void deferUploads() {
        // No-op when already in mode 2, which avoids a redundant write and log.
        if (getUploadMode(DEMDrivingEngineManager.getContext()) == 2) {
            return;
        }
        PreferenceHelper.putPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", Integer.valueOf(2));
        Logger2.logEntry(true, "UH", "deferUploads", "Defer mode set");
    }

    public static void holdUploads() {
        if (getUploadMode(DEMDrivingEngineManager.getContext()) == 3) {
            return;
        }
        PreferenceHelper.putPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", Integer.valueOf(3));
        Logger2.logEntry(true, "UH", "holdUploads", "Hold mode set");
    }
    public static void removeTripFromList(Context context, String tripId) {
        synchronized (removeLock) {
            String unUploadedObject = PreferenceHelper.getPreference(context, "unUploadedTripList", "");
            JSONArray objectsToSave = new JSONArray();
            try {
                if (!TextUtils.isEmpty(unUploadedObject)) {
                    JSONArray jsonArray = new JSONArray(unUploadedObject);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objects = jsonArray.getJSONObject(i);
                        // Rebuilds the list from every entry whose id differs, so all entries for
                        // tripId are removed.
                        if (objects.getString("TRIP_ID") != null && !objects.getString("TRIP_ID").equals(tripId)) {
                            objectsToSave.put(new JSONObject().put("TRIP_ID", objects.getString("TRIP_ID")).put("END_TIME", objects.getLong("END_TIME")));
                        }
                    }
                    if (objectsToSave.length() > 0) {
                        PreferenceHelper.putPreference(context, "unUploadedTripList", objectsToSave.toString());
                        Logger2.logEntry(true, "UH", "removeTripFromList", "Updating the un-uploaded list " + objectsToSave.toString());
                    }
                }
            } catch (JSONException e) {
                Logger2.logEntry(true, "UH", "removeTripFromList", "Exception : " + e.getLocalizedMessage());
            }
        }
    }

    public static void releaseUploads() {
        try {
            // Mode 1 means nothing is waiting for release.
            if (PreferenceHelper.getPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", Integer.valueOf(1)) == 1) {
                return;
            }

            // The mode is written before the flush, so an exception during the flush, which is
            // only logged, still leaves uploads in mode 1.
            PreferenceHelper.putPreference(DEMDrivingEngineManager.getContext(), "TripUploadMode", Integer.valueOf(1));

            // Flush the exchanges list first
            String exchanges = PreferenceHelper.getPreference(DEMDrivingEngineManager.getContext(), "unUploadedTripList", "");
            // The three flush calls run only when the waiting list was non-empty, and the list is
            // removed before them.
            if (!exchanges.isEmpty()) {
                PreferenceHelper.removePreference(DEMDrivingEngineManager.getContext(), "unUploadedTripList");
                Logger2.logEntry(true, "UH", "releaseUploads", "Releasing upload of the list : unUploadedTripList");
                TripManager.uploadUnSubmittedTrips(DEMDrivingEngineManager.getContext(), DataStore.getApplicationPath(DEMDrivingEngineManager.getContext()));
                TripManager.sendCollisionPayloads(DEMDrivingEngineManager.getContext());
                TripManager.flushHfdData(DEMDrivingEngineManager.getContext());
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "UH", "releaseUploads", "Exception :" + e.getLocalizedMessage());
        }
    }


    public static boolean shouldUploadNow(Context context) {
        // True for mode 1, or for mode 2 while Wi-Fi is connected; mode 3 and any other value give
        // false. Each getUploadMode call rereads and logs the preference.
        return UploadModeManager.getUploadMode(context)
                == 1
                || (UploadModeManager.getUploadMode(context)
                != 3
                && (UploadModeManager.getUploadMode(context)
                == 2
                && EngineUtils.isWifiConnected(context)));
    }

    /**
     * Reads tripSummaryUpload.tripEnd_TS from the trip's encrypted file. If that decrypts to
     * empty, it falls back to eventSummary.eventStart_TS from the event file, and with no event
     * path it treats the trip as elapsed.
     */
    private static boolean isTripOrEventElapsed(Context context, String tripId, String eventFilePath) {
        String tripObject = TripManager.decryptFile(DataManager2.getEncryptedFile(tripId), CipherFileUtils.INSTANCE);
        String key = "tripSummaryUpload";
        String innerKey = "tripEnd_TS";
        if (EngineUtils.isEmpty(tripObject)) {
            if (EngineUtils.isEmpty(eventFilePath)) {
                return true;
            }
            tripObject = TripManager.decryptFile(eventFilePath, CipherFileUtils.INSTANCE);
            key = "eventSummary";
            innerKey = "eventStart_TS";
        }
        return checkExchangeElapsed(context, tripId, tripObject, key, innerKey, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    /**
     * Returns true unless the timestamp is found and is less than a day old, so any missing key or
     * empty content counts as elapsed. A recent trip is added to the waiting list with its parsed
     * end time, so the next hasTripElapsed answers from the list.
     */
    private static boolean checkExchangeElapsed(Context context, String tripId, String tripObject, String key, String innerKey, String datePattern) {
        if (!EngineUtils.isEmpty(tripObject)) {
            try {
                JSONObject tripFile = new JSONObject(tripObject);
                if (tripFile.has(key)) {
                    JSONObject tripSummaryObject = tripFile.getJSONObject(key);
                    if (tripSummaryObject != null) {
                        if (tripSummaryObject.has(innerKey)) {
                            String tripEndTime = tripSummaryObject.getString(innerKey);
                            if (tripEndTime != null) {
                                long endTime = EngineUtils.parseTime(tripEndTime, datePattern);
                                boolean trip_elapsed = ((long) ((System.currentTimeMillis() - endTime) / 1000L) >= 86400L) ? true : false;
                                if (!trip_elapsed) {
                                    addTripToDeferList(context, tripId, endTime);
                                }
                                return trip_elapsed;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // On a parse failure the trip's encrypted file, if present, is scheduled for
                // deletion when the JVM exits normally, and the method still reports the trip as
                // elapsed.
                Logger2.logEntry(true, "UH", "fetchExchangeData", "Exception" + e.getLocalizedMessage());
                File tripExchangeFile = new File(DataManager2.getEncryptedFile(tripId));
                if (tripExchangeFile.exists()) {
                    tripExchangeFile.deleteOnExit();
                    Logger2.logEntry(true, "UH", "appendTripEndDetailsToCollisionFile", "Collision File deleted - Filepath - " + DataManager2.getEncryptedFile(tripId));
                }
            }
        }
        return true;
    }

}
