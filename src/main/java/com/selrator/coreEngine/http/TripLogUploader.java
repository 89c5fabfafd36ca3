/*
 * Turns a finished trip into a per-trip raw data folder, zips it and uploads every trip id queued
 * for upload. createLogFilesAsync runs the pipeline on a new thread, and
 * createLogFilesForZipAndUpload first checks the trip against the configured minimum distance and
 * duration. Only when developer mode and raw data are both enabled does it write the app info CSV,
 * copy the trip JSON, and move the core engine, user friendly and mock files into the trip folder.
 * It then zips on a second thread; invalid trips instead lose their mock files and raw folder. The
 * shared state is the context and tripData fields, DataManager2's folders and DataStore's list of
 * trips not yet uploaded.
 */
package com.selrator.coreEngine.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.DataStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the log files of a finished trip, zips them and triggers the raw data upload.
 */
public class TripLogUploader {
    /**
     * Used for system services, stored preferences, the queued upload list and the log broadcast,
     * including from the zip thread.
     */
    private final Context context;
    /**
     * May be null; createLogFilesForZipAndUpload checks this and only logs when it is null.
     */
    private final DEMTripInfo tripData;

    public TripLogUploader(Context context, DEMTripInfo demTripInfo) {
        tripData = demTripInfo;
        this.context = context;
    }


    /**
     * Builds a plain text block for one event: a label line chosen from the numeric event type,
     * then one line per field, each prefixed with the current time. For example, type 2 gives
     * "Acceleration Event" followed by the field lines; a code with no case, such as 4, gives
     * "Unknown Event".
     */
    private String buildEventLogText(DEMEventInfo eventData) {
        StringBuilder sb = new StringBuilder();
        switch (eventData.getEventType()) {
            case 1:
                sb.append("Braking Event\n");
                break;
            case 2:
                sb.append("Acceleration Event\n");
                break;
            case 3:
                sb.append("Speeding Event\n");
                break;
            case 201:
                sb.append("Collision Event\n");
                break;
            case 101:
                sb.append("Phone Locked Event\n");
                break;
            case 102:
                sb.append("Phone Unlocked Event\n");
                break;
            case 10103:
                sb.append("Phone Movement Event\n");
                break;
            case 103:
                sb.append("Phone Movement Baseline Event\n");
                break;

            case 105:
                sb.append("Incoming call Event\n");
                break;
            case 106:
                sb.append("Outgoing call Event\n");
                break;
            case 10104:
                sb.append("Phone Usage Event\n");
                break;
            case 10401:
                sb.append("Custom Speeding Event\n");
                break;
            default:
                sb.append("Unknown Event\n");
                break;

        }
        // The prefix is the time this text is built, not the event time; the event's own start and
        // end times are appended raw. Unlike the lines below, this one has no four-space indent
        // before its label.
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("tripID :")
                .append(eventData.getTripID())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Event type: ")
                .append(eventData.getEventType())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Start Time: ")
                .append(eventData.getEventStartTime())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    End Time: ")
                .append(eventData.getEventEndTime())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Start Location: ")
                .append(eventData.getEventStartLocation())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    End Location: ")
                .append(eventData.getEventEndLocation())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Duration: ")
                .append(eventData.getEventDuration())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    GPS Strength: ")
                .append(eventData.getGpsStrength())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Sensor Type: ")
                .append(eventData.getSensorType())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Sample Speed: ")
                .append(eventData.getSampleSpeed())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Speed Change: ")
                .append(eventData.getSpeedChange())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Sensor Start Reading: ")
                .append(eventData.getSensorStartReading())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Sensor End Reading: ")
                .append(eventData.getSensorEndReading())
                .append("\n");
        sb.append(EngineUtils.formatNow("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Miles Driven: ")
                .append(eventData.getMilesDriven())
                .append("\n");
        // The whole block is logged here as well as returned, so each event appears in the log
        // once per buildTripSummary call.
        Logger2.logWithTagAndDetail("T_LGR", "getEventLog",  " " + sb.toString());
        return sb.toString();
    }

    /**
     * Entry point: each call starts its own thread, so the caller never blocks on file work, and
     * any exception from the pipeline is only logged, never rethrown.
     */
    public void createLogFilesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    createLogFilesForZipAndUpload();
                } catch (Exception e) {
                    Logger2.logEntry(true, "T_LGR", "createLogFilesForZipAndUploadAsync", "Exception :" + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * Returns an empty string for a null trip; otherwise returns the trip's fields, then each
     * event from buildEventLogText in list order, framed by begin and end marker lines.
     */
    private String buildTripSummary(DEMTripInfo mTripData) {

        StringBuilder sb = new StringBuilder();
        if (mTripData == null) {
            return "";
        }
        sb.append("*** Begin Trip Summary ***\n");
        // Each line starts with the current time when the summary is built, followed by the raw
        // trip value.
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    ")
                .append("tripID :")
                .append(mTripData.getTripID())
                .append("\n");

        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Start Time: ")
                .append(mTripData.getStartTime())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    End Time: ")
                .append(mTripData.getEndTime())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Start Battery: ")
                .append(mTripData.getStartBatteryLevel())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    End Battery: ")
                .append(mTripData.getEndBatteryLevel())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Start Location: ")
                .append(mTripData.getStartLocation())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    End Location: ")
                .append(mTripData.getEndLocation())
                .append("\n");

        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Idle Time: ")
                .append(mTripData.getIdleTime())
                .append("\n");

        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Distance: ")
                .append(mTripData.getDistanceCovered())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Duration: ")
                .append(mTripData.getDuration())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Average Speed: ")
                .append(mTripData.getAverageSpeed())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Termination ID: ")
                .append(mTripData.getTerminationId())
                .append("\n");

        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Termination Type: ")
                .append(mTripData.getTerminationType())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Max. Speed: ")
                .append(mTripData.getMaximumSpeed())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    Miles Speeding: ")
                .append(mTripData.getMileageWhileSpeeding())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    # Speeding Events: ")
                .append(mTripData.getSpeedingCount())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    # Braking Events: ")
                .append(mTripData.getBrakingCount())
                .append("\n");
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                .append("    # Acceleration Events: ")
                .append(mTripData.getAccelerationCount())
                .append("\n");

        // Ignored trips get two extra lines, the status and the ignore time; other trips get
        // neither.
        if (mTripData.isTripIgnored()) {
            sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append("    # Trip Ignore Status: ")
                    .append("Ignored")
                    .append("\n");
            sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .append("    # Trip Ignore Time: ")
                    .append(mTripData.getTripIgnoreTime())
                    .append("\n");
        }
        // Event blocks sit between the trip fields and the end marker, so the summary grows by one
        // block per event in getEventList.
        for (DEMEventInfo data : mTripData.getEventList()) {
            sb.append(buildEventLogText(data));

        }
        sb.append(EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")).append("*** End Trip Summary *** \n\n");

        return sb.toString();
    }

    /**
     * Runs on the thread from createLogFilesAsync. An IOException from copying the trip JSON
     * propagates out of here. That skips the tech log, user friendly log, mock copy, zip and
     * broadcast that follow it.
     */
    private void createLogFilesForZipAndUpload() throws IOException {
        if (tripData != null) {
            boolean isTripValid = true;
            // A trip is valid only if both the distance and the duration reach their configured
            // minimums. For example, with a minimum distance of 0.5 a trip of 0.3 is invalid,
            // whatever its duration.
            if (!(tripData.getDistanceCovered() >= ConfigurationValidator.getCurrentConfiguration().getMinimumTripDistance()) || !(tripData.getDuration() >= ConfigurationValidator.getCurrentConfiguration().getMinimumTripDuration())) {
                isTripValid = false;
                Logger2.logEntry(true, "T_LGR", "createLogFilesForZipAndUpload", "Trip is Invalid: mTripData.getDistanceCovered():" + tripData.getDistanceCovered() + ", mTripData.getDuration(): " + tripData.getDuration());
            } else {
                Logger2.logEntry(true, "T_LGR", "createLogFilesForZipAndUpload", "Trip is a valid trip");
            }
            // File creation needs both developer mode and raw data enabled; without them only the
            // broadcast below runs.
            if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled() && ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled()) {
                String toastText = "";
                // Returning here also skips the summary broadcast at the end, so a device low on
                // storage sends nothing.
                if (EngineUtils.hasInadequateStorage()) {
                    return;
                }
                if (isTripValid) {
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "Creating zip for upload for Trip ID : " + tripData.getTripID());

                    // The app file is written first; it is the only step here that writes into the
                    // trip folder path without creating its parent folder itself.
                    createAppLogFile(tripData);
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "App log file created");

                    // This step creates the trip folder if needed and copies the trip JSON into
                    // it.
                    copyTripSummaryFileToRawDataFolder(tripData.getTripID());
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "remoteConfigRef: " + DataStore.getConsolidatedApiTimeStamp(context));
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "TripSummaryFile Copied To RawDataFolder");

                    createTechLogFile(tripData.getTripID());
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "Tech log file copied");

                    // The summary is logged just before copyUserFriendlyLogFile moves the user
                    // friendly log file, as the log line that follows records.
                    Logger2.logMessage(buildTripSummary(tripData));
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "TripSummary added to user friendly");

                    copyUserFriendlyLogFile(tripData.getTripID());
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "Userfriendly file copied");

                    copyMockData(tripData.getTripID());
                    Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", "Mock files copied");
                    // Zipping starts on another thread, so this method returns and broadcasts
                    // before the zip exists; every file must already be in the trip folder at this
                    // point.
                    zipTripDataForFTPUpload(tripData.getTripID());

                    toastText = "Created zip for upload";

                } else {
                    // For an invalid trip, pending mock files are discarded so they are not copied
                    // into a later trip's folder.
                    deleteMockFiles();
                    deleteRawDataFiles(tripData.getTripID());
                    toastText = "No files created for upload - invalid trip!";
                }

                Logger2.logWithTagAndDetail("T_LGR", "createLogFilesForZipAndUpload", toastText);
            }
            // Runs for every non-null trip that gets past the storage check, valid or not and
            // whatever the developer flags.
            EngineUtils.sendLogBroadcast(buildTripSummary(tripData), context);
        } else
            Logger2.logEntry(true, "T_LGR", "createLogFilesForZipAndUpload", "Trip is INVALID, mTripData null");

    }

    /**
     * Writes a two-line CSV into the trip folder: a header row and one row of build number,
     * manufacturer, OS release, carrier and fixed algorithm values.
     */
    private void createAppLogFile(DEMTripInfo tripSummary) {
        String tripID = tripSummary.getTripID();
        String listItem = DataManager2.getRawDataFolder() + File.separator + tripID + File.separator + tripID + "_App.txt";
        StringBuilder sb = new StringBuilder();

        String carrierName;
        // Any exception while reading the carrier, such as a missing telephony service, is logged
        // and the carrier becomes "No Carrier", so the file is still written.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = manager.getNetworkOperatorName();
        } catch (Exception e) {
            carrierName = "No Carrier";
            Logger2.logEntry(true, "T_LGR", "createAppLogFile", "Exception :" + e.getLocalizedMessage());
        }
        String buildNo = DataStore.getBuildNumber(context);
        String phoneType = Build.MANUFACTURER;

        String osVersion = Build.VERSION.RELEASE;
        String carrier = carrierName;
        String algorithmType = "ALTERNATE";

        String algorithmVersion = "1.0";
        String sampleDuration = "1";
        sb.append("buildNo,phoneType,osVersion,carrier,algorithmType,algorithmVersion,sampleDuration\n");
        sb.append(buildNo)
                .append(",")
                .append(phoneType)
                .append(",")
                .append(osVersion)
                .append(",")
                .append(carrier)
                .append(",")
                .append(algorithmType)
                .append(",")
                .append(algorithmVersion)
                .append(",")
                .append(sampleDuration);

        // The writer is obtained for this trip's "_App.txt" path under the trip folder.
        LogFileWriter techLogFileWriter = LogFileWriter.getInstance(listItem);
        techLogFileWriter.write(sb.toString(), true);

    }

    /**
     * Runs only when developer mode and logging are both enabled, a different flag pair from the
     * caller's raw data check.
     */
    private void createTechLogFile(String tripID) {
        if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled() && ConfigurationValidator.getCurrentConfiguration().IsLoggingEnabled()) {
            File loggerFile = new File(DataManager2.getCoreEngineLogFile());
            // The core engine log file is renamed into the trip folder as
            // "<tripID>_CoreEngineLogs.txt", so it leaves its usual location; nothing is moved if
            // it does not exist yet.
            if (loggerFile.exists()) {
                File tripCoreEngineFile = new File(DataManager2.getRawDataFolder() + tripID + File.separator + tripID + "_CoreEngineLogs" + ".txt");
                loggerFile.renameTo(tripCoreEngineFile);
            }

            // Reads the stored most recent response, defaulting to an empty string, and only logs
            // it; it is not written into the trip folder.
            String recentEApiResponse = PrivatePreferenceHelper.getPrivatePreference(context, "eapi_response_pref_file", "recentEApiResponse", "");
            Logger2.logWithTagAndDetail("T_LGR", "createTechLogFile", "EAPI Response result : " + recentEApiResponse);
        }
    }

    /**
     * Moves every entry of the mock folder into the trip folder. Each new name is the trip id
     * joined to the file's name, so a mock file "gps.csv" for trip "T9" becomes
     * "<rawDataFolder>T9/T9gps.csv".
     */
    private void copyMockData(String tripId) {
        Logger2.logWithTagAndDetail("T_LGR", "copyMockDataFromMockFiles", tripId);
        File mockFolder = new File(DataManager2.getMockFolder());
        StringBuilder newFilePathPrefix = new StringBuilder();
        newFilePathPrefix.append(DataManager2.getRawDataFolder()).append(tripId).append(File.separator).append(tripId);
        // listFiles returns null for a missing folder or one that cannot be read; both that case
        // and an empty folder skip the loop.
        File[] listItems = mockFolder.listFiles();
        if (mockFolder.exists() && listItems != null && listItems.length > 0) {
            for (File listItem : listItems) {
                try {
                    // The source entry is deleted only after its copy succeeds; a failed copy is
                    // logged, and that entry stays while the loop continues with the rest.
                    EngineUtils.copyRecursive(listItem, new File(newFilePathPrefix + listItem.getName()));
                    EngineUtils.deleteRecursive(listItem);
                } catch (IOException e) {
                    Logger2.logEntry(true, "T_LGR", "copyMockDataFromMockFiles", "File copying unsuccessful. IOException :" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Deletes each entry of the mock folder but keeps the folder itself. A failure on one entry is
     * logged and the rest are still tried.
     */
    private void deleteMockFiles() {
        File mockFolder = new File(DataManager2.getMockFolder());
        File[] listItems = mockFolder.listFiles();
        if (mockFolder.exists() && listItems != null && listItems.length > 0) {
            for (File listItem : listItems) {
                try {

                    EngineUtils.deleteRecursive(listItem);
                } catch (Exception e) {
                    Logger2.logEntry(true, "T_LGR", "deleteMockFiles", "File deleting unsuccessful. IOException :" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Zips the trip folder to "<folder>.zip" on a new thread and queues the trip for upload. The
     * folder is deleted after zipping, leaving only the zip. If web services are enabled and a
     * network is available, it then uploads every queued trip, not just this one.
     */
    private void zipTripDataForFTPUpload(final String tripId) {
        final String folderPath = DataManager2.getRawDataPath(tripId);
        final String zipPath = folderPath + ".zip";
        Thread zipTripDataForFTPUploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If zipping throws, the catch below only logs it; the trip is not queued and
                    // its folder is kept.
                    ZipUtils.zipFolder(folderPath, zipPath);
                    // Queuing happens before the upload attempt, so the trip stays recorded even
                    // when upload is skipped for lack of network.
                    DataStore.addUnUploadedTripToList(context, tripId);
                    Logger2.logWithTagAndDetail("T_LGR", "zipTripDataForFTPUpload", "Deleting Trip (tripId) folder after zipping " + tripId + "\n");
                    EngineUtils.handleUserLog("Deleting TripInfo folder after zipping  for trip: " + tripId + "\n", context);
                    EngineUtils.deleteRecursive(new File(folderPath));

                    boolean isWebServiceEnabled = InternalConfigManager.getInternalConfiguration(context).getEnableWebServices();
                    boolean networkAvailable = EngineUtils.isNetworkAvailable(context);
                    Logger2.logWithTagAndDetail("T_LGR", "zipTripDataForFTPUpload", "isWebServiceEnabled :tripId : networkAvailable : " + isWebServiceEnabled + ", " + tripId + ", " + networkAvailable);
                    if (isWebServiceEnabled && networkAvailable) {
                        String unUploadedTripList = DataStore.getUnUploadedTripList(context);
                        Logger2.logWithTagAndDetail("T_LGR", "zipTripDataForFTPUpload", "unUploadedTripList : " + unUploadedTripList);
                        // An empty list means nothing is queued; this includes the case where the
                        // call above did not add the trip.
                        if (unUploadedTripList.length() > 0) {
                            RawDataUploader rawDataUploader = new RawDataUploader();
                            // A list with commas is split into ids, and each id is trimmed before
                            // use. For example, "T1, T2" uploads "T1" and then "T2"; a list with
                            // no comma is treated as a single id.
                            if (unUploadedTripList.contains(",")) {
                                List<String> items = Arrays.asList(unUploadedTripList.split(","));
                                for (String listItem : items) {
                                    // Entries that EngineUtils.isEmpty rejects are skipped rather
                                    // than sent as an upload with no id.
                                    if (EngineUtils.isEmpty(listItem)) {
                                        continue;
                                    }
                                    listItem = listItem.trim();
                                    uploadTripZip(context, rawDataUploader, listItem);
                                }
                            } else {
                                uploadTripZip(context, rawDataUploader, unUploadedTripList);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.logWithTagAndDetail("T_LGR", "zipTripDataForFTPUpload run()", "Exception for : tripID :" + tripId + " : Exception: " + e.getMessage());
                }
            }
        });
        zipTripDataForFTPUploadThread.start();


    }

    /**
     * Builds the zip path from the raw data folder and the id, which must match where
     * zipTripDataForFTPUpload wrote that trip's zip, then hands it to the uploader.
     */
    private void uploadTripZip(Context context, RawDataUploader rawDataUploader, String tripID) {
        Logger2.logWithTagAndDetail("T_LGR", "triggerUpload", "_tripId : " + tripID);
        String zipLocalPath = DataManager2.getRawDataFolder() + tripID + ".zip";
        rawDataUploader.uploadRawData(context, tripID, zipLocalPath);

    }

    /**
     * Copies the unencrypted trip JSON to "<tripID>.json" inside the trip's raw data folder,
     * creating the folder and an empty target first. If the source is missing, that empty file is
     * left and the miss is only logged.
     */
    private void copyTripSummaryFileToRawDataFolder(final String tripID) throws IOException {
        String oldPath = DataManager2.getUnencryptedFile(tripID);
        File oldLocation = new File(oldPath);
        File newLocation = new File(DataManager2.getRawDataPath(tripID) + File.separator + tripID + ".json");

        if (!newLocation.getParentFile().exists()) {
            newLocation.getParentFile().mkdirs();
        }
        if (!newLocation.exists()) {
            newLocation.createNewFile();
        }
        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
            // Opening with append false overwrites any earlier copy rather than adding to it.
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
            try {
                // Copies in 8192-byte chunks until read returns -1 at end of file, writing only
                // the bytes each read returned.
                byte[] buff = new byte[8192];
                int numChars;
                while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch (IOException ex) {
                // A copy failure is rethrown with both paths in the message, which ends the
                // caller's pipeline.
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                // The writer is closed first so its buffered bytes are flushed to the target. A
                // close failure is only logged, and if the writer's close throws, the reader is
                // not closed.
                try {
                    writer.close();
                    reader.close();
                } catch (IOException ex) {
                    Logger2.logWithTagAndDetail("T_LGR", "copyTripSummaryFileToRawDataFolder", "Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
                }
            }
        } else {
            Logger2.logWithTagAndDetail("T_LGR", "copyTripSummaryFileToRawDataFolder", "Old location does not exist when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
        }
    }

    /**
     * Repeats the caller's developer mode and raw data check. It renames the user friendly log
     * into the trip folder as "<tripId>_UserFriendlyLogs.txt", and only if that log exists.
     */
    private void copyUserFriendlyLogFile(String tripId) {
        if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled() && ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled()) {
            File loggerFile = new File(DataManager2.getUserFriendlyLogFile());
            if (loggerFile.exists()) {
                File tripUserFriendlyFile = new File(DataManager2.getRawDataFolder() + tripId + File.separator + tripId + "_UserFriendlyLogs" + ".txt");

                loggerFile.renameTo(tripUserFriendlyFile);
            }
        }
    }

    /**
     * Removes the trip's whole raw data folder, but only when its GPS file exists; otherwise the
     * folder is left and the absence is logged. Any exception is logged and not rethrown.
     */
    private void deleteRawDataFiles(String tripID) {
        try {
            File csvFile = new File(DataManager2.getGpsFile(tripID));
            if (csvFile.exists()) {
                EngineUtils.deleteRecursive(new File(DataManager2.getRawDataPath(tripID)));
            } else {
                Logger2.logWithTagAndDetail("T_LGR", "deleteRawDataFiles", "GPS file doesn't exist for : " + tripID);
            }

        } catch (Exception e) {
            Logger2.logWithTagAndDetail("T_LGR", "deleteRawDataFiles", "Exception :" + e.getLocalizedMessage());
        }

    }
}
