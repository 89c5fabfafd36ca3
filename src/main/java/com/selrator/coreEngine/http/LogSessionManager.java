/*
 * Records diagnostic data about drive detection in DataStore and later turns it into LogEntry
 * lists for upload. Public setters save notification priorities, a notification timestamp and
 * battery snapshots. flushSession, rotateSession and finalizeSession move the current detection
 * record into one of three stored string sets (pending, false detection, invalid), with those
 * saved values appended. collectRecords and collectUnprocessed drain the sets. Appended
 * notification and battery values are cleared as they are read, so a saved value is not repeated
 * in a later record. Most public methods return early unless the context is non-null and the
 * internal configuration enables research.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.upload.model2.LogEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogSessionManager {
    /**
     * The session name and id stay in memory until the next flushSession writes them into the
     * current detection record; "" and -1 mean that no session is held.
     */
    private static String logSession = "";
    private static int sessionId = -1;

    private static void clearSessionParams() {
        sessionId = -1;
        logSession = "";
    }

    /**
     * Only the first call after a flush takes effect: once logSession is non-empty, later ids and
     * names are ignored until flushSession resets them.
     */
    public static void setSessionParams(int id, String currentSession) {
        if (EngineUtils.isEmpty(logSession)) {
            sessionId = id;
            logSession = currentSession;
        }
    }

    /**
     * Adds data, with any saved notification priorities and battery snapshots appended, to the
     * unprocessed set; because it is a set, an identical string already present is not stored
     * twice.
     */
    public static void addPendingRecord(Context context, String data) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        Set<String> unprocessedTripInfoList = DataStore.getUnprocessedTripInfoList(context);
        // A new set is filled with the stored entries and written back whole, so the set returned
        // by DataStore is not modified in place.
        Set<String> updateUnproTripInfoList = new HashSet<>();
        if (null != unprocessedTripInfoList) {
            updateUnproTripInfoList.clear();
            updateUnproTripInfoList.addAll(unprocessedTripInfoList);
        }

        // Passing an empty string means only the saved detect and start snapshots are appended,
        // with no fresh snapshot.
        updateUnproTripInfoList.add(data + notificationData(context) + batteryAndBgProcessData(context, ""));

        DataStore.setUnprocessedTripInfoList(context, updateUnproTripInfoList);
    }

    /**
     * Saves the notification priority seen at detection; notificationData emits nothing unless
     * this value is set.
     */
    public static void saveTag(Context context, String notifPriorityLevel) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        DataStore.setNotifiPriorityAtDetection(context, notifPriorityLevel);
    }

    /**
     * Saves the priority at recording; it is appended only after a detection priority, as the
     * second field.
     */
    public static void saveLabel(Context context, String notifPriorityLevel) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        DataStore.setNotifiPriorityAtRecording(context, notifPriorityLevel);
    }

    /**
     * Has no research check of its own; its one caller, finalizeSession, checks before calling it.
     */
    private static void addFinalRecord(Context context, String data) {
        Set<String> invalidTripInfoList = DataStore.getInvalidTripInfoList(context);
        Set<String> updateInvalidTripInfoList = new HashSet<>();
        if (null != invalidTripInfoList) {
            updateInvalidTripInfoList.clear();
            updateInvalidTripInfoList.addAll(invalidTripInfoList);
        }

        // Java evaluates the inner call first, so a fresh "[bucket,optimization,idle]" snapshot is
        // always taken. It is appended only when a detect snapshot was saved, after that snapshot
        // and the start snapshot.
        updateInvalidTripInfoList.add(data + notificationData(context) + batteryAndBgProcessData(context, batteryAndBgProcessData(context)));

        DataStore.setInvalidTripInfoList(context, updateInvalidTripInfoList);
    }

    /**
     * Appends data unchanged to the false detection set; the caller builds the full string,
     * suffixes included.
     */
    private static void addRecord(Context context, String data) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }

        Set<String> diagnosticsTripInfoList = DataStore.getFalseDriveDetectionInfoList(context);
        Set<String> updateDiagnosticsTripInfoList = new HashSet<>();

        if (null != diagnosticsTripInfoList) {
            updateDiagnosticsTripInfoList.clear();
            updateDiagnosticsTripInfoList.addAll(diagnosticsTripInfoList);
        }

        updateDiagnosticsTripInfoList.add(data);
        DataStore.setFalseDriveDetectionInfoList(context, updateDiagnosticsTripInfoList);
    }

    public static String getSessionData(Context context) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return "";
        }
        // Returns the last reason written by appendSessionEntry; "" is returned when research is
        // off.
        return DataStore.getFalseDriveDetectionReason(context);
    }

    /**
     * Starts a new current detection record. Any record still open is first moved to the pending
     * set, which also consumes the saved notification and battery values. The new record is then
     * written with the current time and the session name and id, and those in-memory params are
     * reset. Last, a fresh snapshot is saved as the detect state for the new record; saving it
     * last keeps addPendingRecord from consuming it.
     */
    public static void flushSession(Context context) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        String unprocessTrip = DataStore.getCurrentDriveDetectionInfo(context);
        if (!TextUtils.isEmpty(unprocessTrip)) {
            addPendingRecord(context, unprocessTrip);
        }
        DataStore.setCurrentDriveDetectionInfo(context, System.currentTimeMillis(), logSession, sessionId);
        clearSessionParams();
        DataStore.setBatteryStateOnTripDetect(context, batteryAndBgProcessData(context));
    }

    public static void saveTimestamp(Context context, long time) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }

        // The saved time is the base for elapsedSeconds, so entries appended later carry the
        // seconds since this time.
        DataStore.setNotificationAliveTime(context, time);
    }

    public static void appendSessionEntry(Context context, String entry) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        // This replaces the stored reason rather than adding to it. For example, entry "stop"
        // 12,700 ms after saveTimestamp gives "stop,12", because the division truncates.
        String lastEvent = entry + "," + elapsedSeconds(context);
        DataStore.setFalseDriveDetectionReason(context, lastEvent);
    }

    /**
     * Closes the current record as a false detection. "detectionInfo,reason" plus the notification
     * and saved battery suffixes goes into the false detection set; the record and reason are then
     * cleared so collectRecords will not report them again.
     */
    public static void rotateSession(Context context) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }

        String driveDetectionInfo = DataStore.getCurrentDriveDetectionInfo(context);
        String logInfo = DataStore.getFalseDriveDetectionReason(context);
        addRecord(context, driveDetectionInfo + "," + logInfo + notificationData(context) + batteryAndBgProcessData(context, ""));

        DataStore.clearCurrentDriveDetectionInfo(context);
        DataStore.setFalseDriveDetectionReason(context, "");
    }

    public static void finalizeSession(Context context) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        String driveDetectionInfo = DataStore.getCurrentDriveDetectionInfo(context);
        String tripStopReason = DataStore.getTripStopReason(context);

        // An empty stop reason is written as "-1", so a record "X" with no reason becomes "X,-1"
        // before the suffixes are added.
        addFinalRecord(context, driveDetectionInfo + "," + (TextUtils.isEmpty(tripStopReason) ? "-1" : tripStopReason));

        DataStore.clearCurrentDriveDetectionInfo(context);
        DataStore.setTripStopReason(context, "");
    }

    public static void saveLastEvent(Context context) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return;
        }
        DataStore.setBatteryStateOnTripStart(context, batteryAndBgProcessData(context));
    }

    /**
     * When the current record fails hasValidSession, this returns an empty list and leaves the
     * false detection and invalid sets for a later call. Otherwise each set is drained in turn
     * into entries whose type is the enum ordinal, so reordering LogEntryType changes the numbers
     * sent.
     */
    public static List<LogEntry> collectRecords(Context context) {
        List<LogEntry> entries = new ArrayList<>();
        if (!hasValidSession(context)) {
            return entries;
        }

        Set<String> diagnosticsTripInfoList = DataStore.getFalseDriveDetectionInfoList(context);
        for (String info : diagnosticsTripInfoList) {
            LogEntry entry = new LogEntry();
            entry.setEntryType(CoreConstants.LogEntryType.tp_false.ordinal());
            entry.setPayload(info);
            entries.add(entry);
        }
        // Each set is cleared right after it is read, so its records are handed over only once; a
        // caller that drops the list loses them.
        DataStore.clearFalseDriveDetectionInfoList(context);

        Set<String> invalidTripInfoList = DataStore.getInvalidTripInfoList(context);
        for (String info : invalidTripInfoList) {
            LogEntry entry = new LogEntry();
            entry.setEntryType(CoreConstants.LogEntryType.tp_inval.ordinal());
            entry.setPayload(info);
            entries.add(entry);
        }
        DataStore.clearInvalidTripInfoList(context);

        // The open record, with notification and battery suffixes that include a fresh snapshot,
        // becomes one tp_val entry; the record and the stop reason are then cleared.
        String session = DataStore.getCurrentDriveDetectionInfo(context)
                + notificationData(context)
                + batteryAndBgProcessData(context, batteryAndBgProcessData(context));

        if (!TextUtils.isEmpty(session)) {
            LogEntry entry = new LogEntry();
            entry.setEntryType(CoreConstants.LogEntryType.tp_val.ordinal());
            entry.setPayload(session);
            entries.add(entry);
        }

        DataStore.clearCurrentDriveDetectionInfo(context);
        DataStore.setTripStopReason(context, "");

        return entries;
    }

    /**
     * Drains the pending set filled by addPendingRecord into tp_unprocessed entries; unlike
     * collectRecords, it makes no research or session check.
     */
    public static List<LogEntry> collectUnprocessed(Context context) {
        List<LogEntry> entries = new ArrayList<>();

        Set<String> unprocessedTripInfoList = DataStore.getUnprocessedTripInfoList(context);
        for (String info : unprocessedTripInfoList) {
            LogEntry entry = new LogEntry();
            entry.setEntryType(CoreConstants.LogEntryType.tp_unprocessed.ordinal());
            entry.setPayload(info);
            entries.add(entry);
        }
        DataStore.clearUnprocessedTripInfoList(context);
        return entries;
    }

    // battery and background process state saved at trip detect and trip start; clears both once read.
    private static String batteryAndBgProcessData(Context context, String data) {
        StringBuilder bgProcessInfo = new StringBuilder("");
        String onTripDetectState = DataStore.getBatteryStateOnTripDetect(context);
        // Nothing is added or cleared unless a detect snapshot exists. For example, detect "[a]",
        // start "" and data "[b]" give ",[a],[b]", and both stored snapshots are then emptied.
        if (!EngineUtils.isEmpty(onTripDetectState)) {
            bgProcessInfo.append("," + onTripDetectState);

            String onTripStartState = DataStore.getBatteryStateOnTripStart(context);
            if (!EngineUtils.isEmpty(onTripStartState)) {
                bgProcessInfo.append("," + onTripStartState);
            }
            if (!EngineUtils.isEmpty(data)) {
                bgProcessInfo.append("," + data);
            }
            DataStore.setBatteryStateOnTripDetect(context, "");
            DataStore.setBatteryStateOnTripStart(context, "");
        }

        return bgProcessInfo.toString();
    }

    // seconds elapsed since the saved notification alive time
    private static long elapsedSeconds(Context context) {
        if (context == null || !InternalConfigManager.getInternalConfiguration(context).isEnableResearch()) {
            return 0;
        }
        // Integer division drops the fraction, so 1,999 ms counts as 1 second.
        return (System.currentTimeMillis() - DataStore.getNotificationAliveTime(context)) / 1000;
    }

    // priority level attached to notification channel
    private static String notificationData(Context context) {
        StringBuilder notificationData = new StringBuilder();

        String notifPriorityAtDetection = DataStore.getNotifiPriorityAtDetection(context);
        // The recording priority is read and cleared only when a detection priority is present; a
        // recording priority stored alone stays for a later record.
        if (!EngineUtils.isEmpty(notifPriorityAtDetection)) {
            notificationData.append("," + notifPriorityAtDetection);

            String notifPriorityAtRecording = DataStore.getNotifiPriorityAtRecording(context);
            if (!EngineUtils.isEmpty(notifPriorityAtRecording)) {
                notificationData.append("," + notifPriorityAtRecording);
                DataStore.setNotifiPriorityAtRecording(context, "");
            }
            DataStore.setNotifiPriorityAtDetection(context, "");
        }

        return notificationData.toString();
    }

    // app standby bucket, battery optimization state, device idle state
    private static String batteryAndBgProcessData(Context context) {
        String batteryProcessInfo = EngineUtils.getAppStandbyBucket(context) + "," +
                EngineUtils.getBatteryOptimizationState(context) + "," +
                EngineUtils.getDeviceIdleState(context);
        // The brackets keep the three comma-separated fields grouped when the snapshot is embedded
        // in comma-joined records.
        return "[" + batteryProcessInfo + "]";
    }

    /**
     * A record is valid when its first comma-separated field is non-empty. "1700,abc" passes and
     * ",abc" fails; ",,," also fails, because split drops trailing empty strings and returns an
     * empty array. On failure the record and the stop reason are cleared.
     */
    private static boolean hasValidSession(Context context) {
        String session = DataStore.getCurrentDriveDetectionInfo(context);
        if (!EngineUtils.isEmpty(session)) {
            String[] splitSession = session.split(",");
            if (splitSession != null && splitSession.length > 0 && !EngineUtils.isEmpty(splitSession[0])) {
                return true;
            }
        }

        DataStore.clearCurrentDriveDetectionInfo(context);
        DataStore.setTripStopReason(context, "");
        return false;
    }
}
