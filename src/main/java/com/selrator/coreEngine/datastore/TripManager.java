/*
 * Keeps one trip's data record (a TripUpload) in memory, builds it from an encrypted JSON trip
 * file or creates a new one, and rewrites that file each time updates are committed.
 * updateTripData folds in each batch of trip statistics, trail points, events and battery events,
 * appends trail and battery lines to their own encrypted side files, and writes raw location rows
 * to CSV files when raw data is enabled. finishTrip fills the trail from its side file, and
 * commit(true, …) wraps the record in a TripSummaryPayload with device, feature, configuration and
 * research details; finishTrip then deletes the side files. The static methods scan stored trip
 * files and queue uploads once configuration flags, permissions, the recovery window and trip
 * validity allow it. Instance state (the cached record, per-trip paths and a lazily loaded time
 * zone id) is shared by every method, and clearTripInfo drops all of it.
 */
package com.selrator.coreEngine.datastore;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigData;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.convert.ModelConverter;
import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingPermissions;
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange;
import com.selrator.coreEngine.driving.events.DrivingEvent2;
import com.selrator.coreEngine.hfd.HFDManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ExecutorRegistry;
import com.selrator.coreEngine.http.LogFileWriter;
import com.selrator.coreEngine.http.LogSessionManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.TripDataRounder;
import com.selrator.coreEngine.http.TripFiles;
import com.selrator.coreEngine.mock.DataRecorder;
import com.selrator.coreEngine.upload.model2.BatteryEvent;
import com.selrator.coreEngine.upload.model2.DeviceProgram;
import com.selrator.coreEngine.upload.model2.TripSummaryMetaData;
import com.selrator.coreEngine.upload.model2.ClientDetails;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.upload.model2.FeatureSupport;
import com.selrator.coreEngine.upload.model2.PermissionStateEntry;
import com.selrator.coreEngine.upload.model2.ResearchData;
import com.selrator.coreEngine.upload.model2.TripSummaryPayload;
import com.selrator.coreEngine.upload.model2.TripUpload;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.coreEngine.upload2.UploadModeManager;
import com.selrator.coreEngine.webservices.CollisionPayloadJobIntentService;
import com.selrator.coreEngine.webservices.TripUploadJobIntentService;
import com.selrator.json.JsonUtils;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SignificantLocation2;
import com.selrator.sdk.model.TripInfo2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TripManager class is responsible for fetching existing decrypted trip data,
 * decrypting the trip file, writing to trip file, and initiating the trip
 * uploads.
 */
public class TripManager {
  /**
   * Cached trip record. It stays null until getOrCreateTripData loads or creates it, and it is not
   * read from disk again until clearTripInfo resets it; commit returns without writing while it is
   * null.
   */
  private TripUpload tripInfo;
  /**
   * Preferred time zone id, loaded from DataStore the first time applyTripUpdate, addEvents or
   * addTripTrails needs it. It is used to format trail timestamps and to convert driving events.
   */
  private String timeZoneId;
  /**
   * Assigned only through setDataExchangeListener; commit hands it the final trip JSON at the end
   * of a trip stop flow.
   */
  private IDrivingEngineDataExchange dataExchangeListener;
  /**
   * Set only by initFilteredGpsData when raw data is enabled; writeProcessedGps writes to this
   * path.
   */
  private String filteredGpsFilePath;
  /**
   * Set only by initRawData when raw data is enabled; appendRawData writes to this path.
   */
  private String rawDataFilePath;
  /**
   * Minimum gap in milliseconds between trail points kept in the geoPoint array.
   * toLocationJsonArray overwrites it from the configured trail frequency in seconds on every
   * call, so a frequency of 15 gives 15000.
   */
  private long gpsTrailIntervalMs = 15000L;
  /**
   * Pending writer for the trip summary file. writeDataAndSendDataExchangeCallback only starts a
   * new write while this is null, and the completion listener sets it back to null.
   */
  private LogFileWriter tripWriter = null;
  private LogFileWriter.WriteListener writeCallback = null;
  /**
   * Collision details from the latest updateTripData call that passed a non-null list; each such
   * call replaces the whole set. commit appends them to the event details only when collision
   * detection is enabled.
   */
  private Set<EventDetail2> collisionEvents = new HashSet<>();
  private final Context context;
  private String tripId;
  private String tripFilePath;
  private String gpsTrailFilePath;
  private String preambleFilePath;
  private String unencryptedFilePath;
  /**
   * Read once from the configuration at construction, so later changes to the raw data switch do
   * not affect this instance.
   */
  private boolean rawDataEnabled;

  /**
   * Builds a manager for a trip file already on disk, as submitTripFile does. The tracked file
   * itself becomes the trip file path, and the trail, preamble and unencrypted paths are derived
   * from it.
   */
  public TripManager(Context context, TrackedFile tripFile) {
    this.context = context;
    this.tripId = tripFile.getName();
    this.tripFilePath = tripFile.getFile().getAbsolutePath();
    this.gpsTrailFilePath = DataManager2.getTripTrailsFile(tripFile);
    this.preambleFilePath = DataManager2.getResearchGpsFile(tripFile.getName());
    this.unencryptedFilePath = DataManager2.getUnencryptedTripFile(tripFile);
    rawDataEnabled = DEMConfiguration.getConfiguration().isRawDataEnabled();
    Logger2.logWithTagAndDetail("TM", "TripManager constructor",
        "TripFile : " + tripFile);
  }

  /**
   * Builds a manager from a trip id. The encrypted and unencrypted trip paths come from the id,
   * and the trail file is placed under the given app path.
   */
  public TripManager(Context context, String tripId, String filePath) {
    this.context = context;
    this.tripId = tripId;
    this.tripFilePath = DataManager2.getEncryptedFile(tripId);
    this.gpsTrailFilePath = DataManager2.getTrailsFile(tripId, filePath);
    this.preambleFilePath = DataManager2.getResearchGpsFile(tripId);
    this.unencryptedFilePath = DataManager2.getUnencryptedFile(tripId);
    rawDataEnabled = DEMConfiguration.getConfiguration().isRawDataEnabled();
    Logger2.logWithTagAndDetail("TM", "TripManager constructor",
        "TripID : " + tripId + ",App path : " + filePath + ", mDataExchangeListener:" + dataExchangeListener);
  }

  /**
   * Clones the record and rounds its values on the clone, so the caller's object keeps its full
   * precision. If cloning or rounding throws, the unrounded original is returned; a null argument
   * returns null.
   */
  private TripUpload copyTripInfo(TripUpload tripInfo) {
    if (tripInfo != null) {
      try {
        TripUpload tripInfoClone = (TripUpload) tripInfo.clone();
        TripDataRounder.roundTripUpload(tripInfoClone);
        return tripInfoClone;
      } catch (Exception e) {
        Logger2.logEntry(true, "TM", "getTripInfoForPayload",
            "Exception :" + e.getLocalizedMessage());
      }
    }
    return tripInfo;
  }

  /**
   * Appends one CSV row whose 20 columns line up, in order, with rawDataHeader; a field added here
   * must be added there in the same position. Each timestamp is written twice, once formatted with
   * milliseconds and zone offset and once as raw epoch milliseconds. The return value is the whole
   * builder text, not just this row; callers ignore it and read the shared builder.
   */
  private String appendGpsPoint(long timestamp, long timeReceived,
                                float rawSpeed, float speedInMph, double altitude,
                                float course, float horizontalAccuracy,
                                double latitude, double longitude,
                                long elapsedRealtimeNanos,
                                float batteryLevel,
                                StringBuilder stringBuilder) {
    // The charging state is read when the row is written, not taken from the sample, so every row
    // in one batch gets the same value.
    String chargingStatus = "Unplugged";
    if (EngineUtils.isChargerConnected(context)) {
      chargingStatus = "Plugged";
    }
    stringBuilder.append(this.tripId);
    stringBuilder.append(',');
    stringBuilder.append(EngineUtils.formatTime(timestamp,
        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
    stringBuilder.append(',');
    stringBuilder.append(timestamp);
    stringBuilder.append(',');
    stringBuilder.append(EngineUtils.
        formatTime(timeReceived, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));
    stringBuilder.append(',');
    stringBuilder.append(timeReceived);
    stringBuilder.append(',');
    stringBuilder.append(altitude);
    stringBuilder.append(',');
    stringBuilder.append(course);
    stringBuilder.append(',');
    stringBuilder.append(horizontalAccuracy);
    stringBuilder.append(',');
    stringBuilder.append(latitude);
    stringBuilder.append(',');
    stringBuilder.append(longitude);
    stringBuilder.append(',');
    stringBuilder.append(rawSpeed);
    stringBuilder.append(',');
    stringBuilder.append(speedInMph);
    stringBuilder.append(',');
    // These three single-space fields fill the verticalAccuracy, timestampSpeedUnder20MPH and
    // timestampTripStop columns.
    stringBuilder.append(" ");
    stringBuilder.append(',');
    stringBuilder.append(" ");
    stringBuilder.append(',');
    stringBuilder.append(" ");
    stringBuilder.append(',');
    stringBuilder.append(chargingStatus);
    stringBuilder.append(',');
    stringBuilder.append(batteryLevel);
    stringBuilder.append(',');
    // The constants "N" and "1" fill the ignoredStatusFlag and nLocations columns on every row.
    stringBuilder.append("N");
    stringBuilder.append(',');
    stringBuilder.append("1");
    stringBuilder.append(',');
    stringBuilder.append(elapsedRealtimeNanos);
    stringBuilder.append('\n');
    return stringBuilder.toString();
  }

  /**
   * Decrypts a whole file into memory and returns its UTF-8 text with outer whitespace trimmed.
   * The result is null when the file does not exist or any step of reading fails. On failure the
   * file is marked for deletion when the VM exits, so content that cannot be decrypted is dropped,
   * not retried.
   */
  public static String decryptFile(String filePath, CipherFileUtils cipher) {
    File dataFile = new File(filePath);
    ByteArrayOutputStream outputStream = null;
    CipherInputStream cipherInputStream = null;
    String hashContent = null;
    if (dataFile.exists()) {
      try {
        // The cipher mode 1 used here is the same one writeTripDataToFile passes when writing trip
        // files.
        cipherInputStream = cipher.openInputStream(dataFile, 1);
        outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int letter;
        // Reads up to 1024 bytes per pass until read returns -1 at end of stream; each pass writes
        // only the count actually read.
        while ((letter = cipherInputStream.read(buf, 0, buf.length)) != -1) {
          outputStream.write(buf, 0, letter);
        }
        outputStream.flush();
        byte[] tripByteData = outputStream.toByteArray();
        hashContent = new String(tripByteData, "UTF-8").trim();
      } catch (Exception e) {
        Logger2.logEntry(true, "TM", "fetchDecryptedData",
            "Exception " + e.getLocalizedMessage());
        if (dataFile.exists()) {
          dataFile.deleteOnExit();
        }
        Logger2.logEntry(true, "TM", "fetchDecryptedData",
            "Deleting file - Filepath -  " + filePath);
      } finally {

        // Each stream is closed in its own try, so a failure closing the cipher stream still lets
        // the byte stream close.
        if (cipherInputStream != null) {
          try {
            cipherInputStream.close();
          } catch (IOException ioException) {
            Logger2.logEntry(true, "TM", "fetchTripData",
                "IOException handling CipherInputStream :" + ioException.getLocalizedMessage());
          }
        }
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException ioException) {
            Logger2.logEntry(true, "TM", "fetchTripData",
                "IOException handling ByteArrayOutputStream :" + ioException.getLocalizedMessage());
          }
        }
      }
    }
    return hashContent;
  }

  /**
   * Starts the collision upload only when the engine mode is not 1, no collision upload is already
   * running, collection is enabled, and the collision context folder holds at least one file.
   */
  public static void sendCollisionPayloads(Context context) {
    if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1
        && !CollisionPayloadJobIntentService.inProgress
        && EngineUtils.isCollectionEnabled(context)) {
      File[] tripFiles = TripManager.getPendingTripFiles();
      // getPendingTripFiles returns null when the folder is missing, and listFiles can also return
      // null, so both checks are needed before reading the length.
      if (tripFiles != null && tripFiles.length != 0) {
        CollisionPayloadJobIntentService.uploadCollisionData(context, "");
      }
    }
  }

  public static void uploadTripFile(Context context, TrackedFile tripFile) {
    submitTripFile(context, tripFile);
  }

  /**
   * Static synchronized, so calls from every manager and thread are serialized on the class lock.
   * After the permission and configuration checks it reads the stored summary and holds back trips
   * still inside the recovery window. It deletes trips that have no trail or fail the minimum
   * distance and duration checks, stamps device and upload details, rewrites the trip file with
   * the stamped JSON and queues the upload job. When web services are disabled it returns without
   * logging.
   */
  public static synchronized void uploadTrip(Context context,
                                             TripManager tripMgr,
                                             boolean isTripManuallyUploaded) {
    if (DrivingPermissions.arePermissionsDenied(false)) {
      return;
    }
    if ((InternalConfigManager.getInternalConfiguration(context).getEnableWebServices())) {
      if (!InternalConfigManager.getInternalConfiguration(context).isEnableTripSummaryUpload()) {
        Logger2.logEntry(true, "TM", "uploadTrip",
            "Trip can't be uploaded as the TripSummaryUpload flag is set to false");
        EngineUtils.handleUserLog(
            "Trip can't be uploaded as the TripSummaryUpload flag is set to false\n",
            context);
        return;
      }

      // Reads this manager's trip file. The result is null when permissions are denied or the file
      // is missing or not valid JSON, and then nothing else happens.
      TripSummaryPayload tripSummaryPayload = tripMgr.fetchTripSummary();
      if (null != tripSummaryPayload) {
        TripSummaryMetaData tripSummaryMetaData = tripSummaryPayload.getTripSummaryMetaData();
        if (tripSummaryMetaData != null) {
          // Overwrites the stored message type, which commit may have left as an empty string or
          // as MB-DE-MSG0002.
          tripSummaryMetaData.setMessageTypeId("MB-DE-MSG0001");
        }
        TripUpload tripInfo = tripSummaryPayload.getTripSummaryUpload();
        if (tripInfo != null) {
          try {
            Logger2.logEntry(true, "TM", "uploadTrip",
                "tripInfo.getTerminationId() : tripInfo.getTerminationType() : " +
                    tripInfo.getTerminationId() + ", " +
                    tripInfo.getTerminationType());
            // The check compares whole minutes since the epoch, not exact elapsed time. For
            // example, if a trip ended at 10:02:50 and this runs at 10:07:10, the minute values
            // differ by 5, which is not below 5, so the upload goes ahead after only 4 minutes 20
            // seconds.
            if ((tripInfo.getTerminationId() == -1)
                && (tripInfo.getTerminationType() == -1)) {
              // A trip that ended less than five minutes ago may still be recovered.
              if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
                  - TimeUnit.MILLISECONDS
                  .toMinutes(EngineUtils
                      .parseTime(tripInfo.getEndTime(),
                          "yyyy-MM-dd'T'HH:mm:ssZZZZZ")) < 5) {
                Logger2.logEntry(true, "TM", "uploadTrip",
                    "Trip can't be uploaded. Since, it is eligible for trip recovery!!! :" +
                        tripInfo.getTripID());
                return;
              }
            }
            // A trip with no trail points is deleted, along with its unencrypted copy, and is not
            // uploaded.
            if (tripInfo.getGpsTrailArray() == null ||
                tripInfo.getGpsTrailArray().isEmpty()) {
              tripMgr.deleteTrip(tripInfo.getTripID(), true);
              Logger2.logEntry(true, "TM", "uploadTrip",
                  "Deleting the trip, returning and not uploading, as Gps Trails are missing for Trip :" +
                      tripInfo.getTripID());
              return;
            }
            // Uses the same minimum distance and duration as isValidTrip, but an equal value
            // passes. deleteTrip removes the trip, trail and preamble files through this manager's
            // own paths whatever id it is passed.
            if (isTripInvalid(tripInfo)) {
              tripMgr.deleteTrip(tripMgr.getTripId(), true);
              Logger2.logEntry(true, "TM", "uploadTrip",
                  "Deleting invalid trip, returning and not uploading, :" +
                      tripInfo.getTripID());
              return;
            }
            // Underscores are stripped from the app version, device model and OS version here,
            // replacing the unstripped values that commit stored.
            tripInfo.setMobileAppVersion(EngineUtils.stripUnderscores(EngineUtils.getAppVersionName(context)));
            tripInfo.setMobileAppDevice(EngineUtils.stripUnderscores(EngineUtils.getDeviceModel()));
            tripInfo.setMobileOsVersion(EngineUtils.stripUnderscores(EngineUtils.getOsVersion()));
            tripInfo.setTripUploadTs(EngineUtils.getCurrentTimeW3C());
            // Falls back to the account id of the current client details when the stored reference
            // data is null or empty.
            if (tripInfo.getReferenceData() == null
                || tripInfo.getReferenceData().length() == 0) {
              tripInfo.setReferenceData
                  (DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getAccountId());
              Logger2.logWithTagAndDetail("TM", "uploadTrip",
                  "Fetching blank or null, picking saved ReferenceData from DataStore : " +
                      tripInfo.getReferenceData());
            }
            // Replaces any stored device program list with a list holding a single
            // DeviceProgram(1).
            List<DeviceProgram> devicePrograms = new ArrayList<>();
            devicePrograms.add(new DeviceProgram(1));
            tripInfo.setDeviceProgram(devicePrograms);
            tripInfo.setTotalTripMiles(tripInfo.getDistanceCovered());
            tripInfo.setNetworkTime("");
            // The event count is recomputed as the sum of eight counters. For example, braking 2,
            // acceleration 1, speeding 3 and all others 0 give 6.
            tripInfo.setEventCount(tripInfo.getBrakingCount()
                + tripInfo.getAccelerationCount() + tripInfo.getSpeedingCount() +
                tripInfo.getPhoneLockCount()
                + tripInfo.getPhoneUnLockCount() + tripInfo.getCollisionCount() +
                tripInfo.getOutgoingCallCount()
                + tripInfo.getIncomingCallCount());
            // This serializer passes the Exposed annotation to the exclusion strategy, while
            // commit passes Hidden, so the upload JSON and the committed JSON are not built under
            // the same field rules.
            Gson gson = new GsonBuilder().disableHtmlEscaping()
                .setExclusionStrategies(new JsonUtils.
                    AnnotationExclusionStrategy(null, JsonUtils.Exposed.class)).
                    create();
            String finalJsonToUpload = gson.toJson(tripSummaryPayload);
            Logger2.logWithTag("TM", "uploadTrip : final trip summary for upload : "
                + finalJsonToUpload);
            // The trip file is rewritten with the final payload before the job is queued, so the
            // file holds the stamped JSON when the upload job runs.
            tripMgr.writeTripDataToFile(finalJsonToUpload, tripMgr.tripFilePath);
            TripUploadJobIntentService.enqueueTripUpload(context, tripInfo.getTripID(), isTripManuallyUploaded);
          } catch (Exception e) {
            Logger2.logEntry(true, "TM", "uploadTrip",
                "Exception: " + e.getLocalizedMessage());
          }
        } else {
          if (tripMgr != null) {
            Logger2.logEntry(true, "TM", "uploadTrip",
                "tripInfo null - not uploading tripId:" + tripMgr.getTripId());
          } else {
            Logger2.logEntry(true, "TM", "uploadTrip",
                "tripInfo null - not uploading, mgr also null");
          }
        }
      }
    }
  }

  /**
   * Returns at once if a trip upload job is running, web services or trip summary upload are
   * disabled, or the engine mode is 1. Otherwise it scans the folder on a new background thread
   * and uploads there.
   */
  public static void uploadUnSubmittedTrips(final Context context, final String tripsFolderPath) {
    Logger2.logEntry(true, "TM", "uploadUnSubmittedTripsAsync", "");
    if (TripUploadJobIntentService.inProgress) {
      return;
    }
    InternalConfigData internalConfigData =
        InternalConfigManager.getInternalConfiguration(context);
    if (!(internalConfigData.getEnableWebServices())) {
      return;
    }
    if (!(internalConfigData.isEnableTripSummaryUpload())) {
      return;
    }
    if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
      return;
    }
    // A new thread is started on each call; uploads inside it run one after another, and
    // uploadTrip's class lock serializes them with uploads from other threads.
    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {
        Logger2.logWithTagAndDetail("TM", "uploadUnSubmittedTripsAsync", "");
        Map<String, TrackedFile> tripFileMap = TripFiles.getTripFiles(tripsFolderPath);
        for (TrackedFile tripFile : tripFileMap.values()) {
          // Only files whose isEnabled is false are uploaded. They are sent at once when
          // shouldUploadNow allows it, and otherwise only once hasTripElapsed reports true for
          // that trip name.
          if (!tripFile.isEnabled()) {
            if (UploadModeManager.shouldUploadNow(context)) {
              Logger2.logEntry(true, "TM", "uploadUnSubmittedTripsSync", "Normal upload");
              uploadTripFile(context, tripFile);
            } else if (UploadModeManager.hasTripElapsed(context, tripFile.getName())) {
              uploadTripFile(context, tripFile);
            }
          }
        }
      }
    });
    thread.start();
  }

  /**
   * Creates a fresh manager for each file, so nothing cached from another trip reaches the upload.
   */
  private static synchronized void submitTripFile(Context context, TrackedFile tripFile) {
    TripManager tripManager = new TripManager(context, tripFile);
    uploadTrip(context, tripManager, false);
  }

  /**
   * Copies one batch of trip statistics onto the cached record, loading or creating it first.
   * Nothing is written to disk here; the changes persist on the next commit.
   */
  private void applyTripUpdate(TripInfo2 tripInfo2) {
    TripUpload tripInfo = getOrCreateTripData();

    if (tripInfo == null) {
      Logger2.logEntry(true, "TM", "updateTripData",
          "Returning without saving," + "tripData being null");
      return;
    }

    if (timeZoneId == null) {
      timeZoneId = DataStore.getPrefTimeZone(context);
    }

    Logger2.logWithTagAndDetail("TM", "updateTripData",
        "Updating trip object");

    // Reference data is replaced with the current account id on every update, whatever the record
    // held before.
    tripInfo.setReferenceData(DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getAccountId());
    tripInfo.setStartLocation(tripInfo2.getStartLocation());
    tripInfo.setEndLocation(tripInfo2.getEndLocation());
    tripInfo.setStartTime(tripInfo2.getTripStartTime());
    tripInfo.setEndTime(tripInfo2.getTripEndTime());
    // The start battery level is set only while it is still 0.0, so it keeps the first reading,
    // and a real reading of exactly 0 is replaced on the next update. The level is divided by 100,
    // so 85 is stored as 0.85.
    if (tripInfo.getStartBatteryLevel() == 0.0f) {
      tripInfo.setStartBatteryLevel(((float) EngineUtils.getBatteryLevel(context)) / 100);
    }
    // The end battery level is replaced on every update, so after the last update it holds the
    // latest reading.
    tripInfo.setEndBatteryLevel(((float) EngineUtils.getBatteryLevel(context)) / 100);
    tripInfo.setDistanceCovered(tripInfo2.getDistance());
    // The duration stays in seconds, as the minimum and maximum trip times it is checked against;
    // EngineUtils.copyTripInfo hands it to the app in milliseconds. Idle time is multiplied by 1000.
    tripInfo.setDuration(tripInfo2.getDuration());
    tripInfo.setAverageSpeed(tripInfo2.getAverageSpeed());
    tripInfo.setMaximumSpeed(tripInfo2.getMaxSpeed());
    tripInfo.setTerminationId(tripInfo2.getTerminationId());
    tripInfo.setTerminationType(tripInfo2.getTerminationType());
    // Example: an idle time of 12 is stored as 12000.0.
    tripInfo.setIdleTime(tripInfo2.getIdleTime() * 1000.0D);
    tripInfo.setMileageWhileSpeeding(tripInfo2.getMileageWhileSpeeding());
    tripInfo.setSpeedingCount(tripInfo2.getSpeedingCount());
    tripInfo.setBrakingCount(tripInfo2.getBrakingCount());
    tripInfo.setAccelerationCount(tripInfo2.getAccelerationCount());
    tripInfo.setSegments(tripInfo2.getSegments());
    tripInfo.setTripIgnored(tripInfo2.isTripRejected());
    tripInfo.setTripRemove_TS(tripInfo2.getRemoveTime());
    tripInfo.setTripIgnoreTime(tripInfo2.getIgnoreTime());
    // Research diagnostics are replaced only when the update carries them, so an earlier value
    // survives an update without them.
    if (tripInfo2.getResearchDiagnostics() != null) {
      tripInfo.setResearchDiagnostics(tripInfo2.getResearchDiagnostics());
    }

    Logger2.logEntry(false, "TM", "updateTripDataInternal",
        "getResearchData : " + tripInfo2.getResearchDiagnostics());
  }

  /**
   * Tallies event types 101, 102, 201, 105 and 106 into five local counters and adds them to the
   * record's running totals. Other types are appended to the event list but not counted here;
   * braking, acceleration and speeding counts come from applyTripUpdate. Example: a batch with two
   * type-101 events and one type-201 event raises the phone lock count by 2 and the collision
   * count by 1.
   */
  private void countEvents(List<DEMEventInfo> eventList, List<EventDetail2> eventDetailInfoList) {
    TripUpload tripInfo = getOrCreateTripData();
    int phoneLockCount = 0;
    int phoneUnLockCount = 0;
    int collisionCount = 0;
    int incomingCallCount = 0;
    int outgoingCallCount = 0;

    for (DEMEventInfo demEventInfo : eventList) {
      if (demEventInfo.getEventType() == 101) {
        phoneLockCount += 1;
      } else if (demEventInfo.getEventType() == 102) {
        phoneUnLockCount += 1;
      } else if (demEventInfo.getEventType() == 201) {
        collisionCount += 1;
      } else if (demEventInfo.getEventType() == 105) {
        incomingCallCount += 1;
      } else if (demEventInfo.getEventType() == 106) {
        outgoingCallCount += 1;
      }
    }
    if (tripInfo != null) {
      // Events and details are appended to what the record already holds, so each batch adds to
      // earlier ones.
      tripInfo.getEventList().addAll(eventList);
      tripInfo.getEventDetails().addAll(eventDetailInfoList);
      tripInfo.setPhoneLockCount(tripInfo.getPhoneLockCount() + phoneLockCount);
      tripInfo.setPhoneUnLockCount(tripInfo.getPhoneUnLockCount() + phoneUnLockCount);
      tripInfo.setCollisionCount(tripInfo.getCollisionCount() + collisionCount);
      tripInfo.setIncomingCallCount(tripInfo.getIncomingCallCount() + incomingCallCount);
      tripInfo.setOutgoingCallCount(tripInfo.getOutgoingCallCount() + outgoingCallCount);
    } else {
      Logger2.logEntry(true, "TM", "calculateEventCount",
          "Unable to update," + "tripData being null");
    }
  }

  /**
   * Returns early only when all three lists are null or empty. ModelConverter.splitEvents turns
   * eventInfoList into an event list and a detail list; the driving and local events are then
   * converted with the trip's time zone and added to the event list before counting.
   */
  private void addEvents(List<EventInfo> eventInfoList, List<DrivingEvent2> drivingEvents,
                         List<DrivingEvent2> localEvents) {
    if ((eventInfoList == null || eventInfoList.size() <= 0) &&
        (drivingEvents == null || drivingEvents.size() <= 0) &&
        (localEvents == null || localEvents.size() <= 0)
    ) {
      Logger2.logEntry(true, "TM", "addEvents",
          "events object is null or empty!!!");
      return;
    }
    Pair<List<DEMEventInfo>, List<EventDetail2>> tripEventPair =
        ModelConverter.splitEvents(eventInfoList);

    List<DrivingEvent2> events = new ArrayList<DrivingEvent2>();

    Logger2.logWithTagAndDetail("TM", "addEvents",
        "Adding Event Details to DEMTripInfo object ");

    if (timeZoneId == null) {
      timeZoneId = DataStore.getPrefTimeZone(context);
    }

    try {
      if (drivingEvents != null && drivingEvents.size() > 0) {
        events.addAll(drivingEvents);
      }
      // Local events are added whenever the list is non-null, even when it is empty.
      if (localEvents != null) {
        events.addAll(localEvents);
      }

      for (DrivingEvent2 event : events) {
        tripEventPair.first.add(EngineUtils.toEventInfo(event, timeZoneId));
      }

      countEvents(tripEventPair.first, tripEventPair.second);
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "addEvents",
          "Fetch event Exception: " + e.getLocalizedMessage());
    }
  }

  /**
   * Serializes the cached record and writes it to the encrypted trip file. When isFinish is false
   * it writes the bare record with totals and collisions refreshed. When isFinish is true it first
   * filters events, attaches sampled trail arrays, battery events, device, configuration and
   * research data, and wraps everything in a TripSummaryPayload. isTripStopFlow allows the data
   * exchange callback, and isUpdate picks which research records are collected.
   */
  private void commit(boolean isFinish, boolean isTripStopFlow, boolean isUpdate) {
    Logger2.logEntry(true, "TM", "commit", "isFinishing: " + isFinish);

    TripUpload tripInfo = this.tripInfo;

    if (tripInfo == null) {
      Logger2.logWithTagAndDetail("TM", "commit", "isFinishing: " +
          isFinish + "trip data found to be null");
      return;
    }

    if (isFinish) {
      String ver = EngineUtils.getVersionName();
      tripInfo.setVersion(ver);
      tripInfo.setAdId(EngineUtils.getAdId(context));
      Logger2.logEntry(true, "TM", "commit", "DE_V : " + ver);

      Logger2.logWithTagAndDetail("TM", "commit", "startBatteryLevel set to : "
          + tripInfo.getStartBatteryLevel() + "endBatteryLevel set to : "
          + tripInfo.getEndBatteryLevel());
    }

    // On finish, the loop reads the original list and removes from a copy, so removals do not
    // disturb the iteration.
    List<DEMEventInfo> eventInfoList = tripInfo.getEventList();
    if (isFinish) {
      if (eventInfoList != null && eventInfoList.size() > 0) {
        List<DEMEventInfo> eventInfoListNew = new ArrayList<DEMEventInfo>();
        eventInfoListNew.addAll(eventInfoList);

        long tripEndTime = EngineUtils.parseTime(tripInfo.getEndTime(),
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ");

        // Events of these types that end after the trip are dropped; all other
        // events except collisions are added to the event details.
        for (DEMEventInfo newEventInfo : eventInfoList) {
          // Example with a trip end of 10:00:00: a type-101 event ending at 10:00:30 lowers the
          // phone lock count by 1 and is removed with no detail added. Types 10104, 10103 and 103
          // are dropped without changing any counter. A kept event of one of the listed types
          // becomes a detail, and type 201 stays in the list with no detail.
          if (((newEventInfo.getEventType() == 101) ||
              (newEventInfo.getEventType() == 102) ||
              (newEventInfo.getEventType() == 10104) ||
              (newEventInfo.getEventType() == 10103) ||
              (newEventInfo.getEventType() == 103) ||
              (newEventInfo.getEventType() == 105) ||
              (newEventInfo.getEventType() == 106))) {
            long eventEndTime = EngineUtils.parseTime(newEventInfo.getEventEndTime(),
                "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            if (eventEndTime > tripEndTime) {
              if (newEventInfo.getEventType() == 101) {
                tripInfo.setPhoneLockCount(tripInfo.getPhoneLockCount() - 1);
              }

              if (newEventInfo.getEventType() == 102) {
                tripInfo.setPhoneUnLockCount(tripInfo.getPhoneUnLockCount() - 1);
              }

              if (newEventInfo.getEventType() == 105) {
                tripInfo.setIncomingCallCount(tripInfo.getIncomingCallCount() - 1);
              }

              if (newEventInfo.getEventType() == 106) {
                tripInfo.setOutgoingCallCount(tripInfo.getOutgoingCallCount() - 1);
              }
              eventInfoListNew.remove(newEventInfo);
              continue;
            }
          } else if (newEventInfo.getEventType() == 201) {
            // Collision details are not built from the event list; they come from collisionEvents
            // further down.
            continue;
          }

          EventDetail2 eventDetailInfo =
              EngineUtils.toPhoneEventRecord(newEventInfo, null);
          tripInfo.getEventDetails().add(eventDetailInfo);
        }
        tripInfo.setEventList(eventInfoListNew);
      }
    }

    Gson gson = new GsonBuilder().disableHtmlEscaping()
        .setExclusionStrategies(new JsonUtils.
            AnnotationExclusionStrategy(null, JsonUtils.Hidden.class)).
            create();
    String finalJsonToUpload = gson.toJson(tripInfo);
    // The trail arrays come from the in-memory record, which finishTrip fills from the trail file
    // before calling commit.
    List<DEMSignificantLocation> geoPointList = tripInfo.getGpsTrailArray();
    List<DEMSignificantLocation> preambleGeoPointList = tripInfo.getTripPreambleArray();
    String tripJsonWithPoints = finalJsonToUpload;
    JSONArray pointsArray = null;
    JSONArray preamblePointsArray = null;
    // Only on finish are geoPoint and tripPreamble replaced by sampled arrays. An empty list
    // yields null, and org.json's put with a null value removes that key instead of storing an
    // empty array.
    if (isFinish) {
      try {
        JSONObject jsonObject = new JSONObject(finalJsonToUpload);
        pointsArray = toLocationJsonArray(geoPointList);
        preamblePointsArray = toLocationJsonArray(preambleGeoPointList);
        jsonObject.put("geoPoint", pointsArray);
        jsonObject.put("tripPreamble", preamblePointsArray);
        tripJsonWithPoints = jsonObject.toString();
        Logger2.logWithTagAndDetail("TM", "commit", "isFinishing: " +
            isFinish + ", trip data found");
      } catch (JSONException e) {
        Logger2.logWithTagAndDetail("TM", "commit", "JSONException :" + e.getLocalizedMessage());
      }
    }


    try {
      // Rebuilds a TripUpload from the JSON text. Everything below changes this rebuilt object,
      // while the counters read further down still come from the cached record.
      TripUpload modifiedTripInfo = JsonUtils.fromJson2(TripUpload.class, tripJsonWithPoints);
      Logger2.logWithTagAndDetail("TM", "commit", "Creating DEMTripInfoEx object");

      if (isFinish) {
        // Battery events stamped after the trip end are dropped. If the battery file is missing or
        // empty, the record's battery events are left as serialized.
        List<BatteryEvent> batteryEvents = getBatteryEventsFromFile(context);
        if (batteryEvents != null && batteryEvents.size() > 0) {
          List<BatteryEvent> batteryEventListNew = new ArrayList<BatteryEvent>(batteryEvents);

          long tripEndTime = EngineUtils.parseTime(tripInfo.getEndTime(),
              "yyyy-MM-dd'T'HH:mm:ssZZZZZ");

          for (BatteryEvent newEventInfo : batteryEvents) {
            long eventEndTime = EngineUtils.parseTime(newEventInfo.getTimeStamp(),
                "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
            if (eventEndTime > tripEndTime) {
              batteryEventListNew.remove(newEventInfo);
            }
          }

          modifiedTripInfo.setBatteryEvents(batteryEventListNew);
        }

        /* Setting trip related details in Trip Summary Payload. */
        modifiedTripInfo.setFeatureSupport(buildTripHeader(context));
        modifiedTripInfo.setMobileAppVersion(EngineUtils.getAppVersionName(context));
        modifiedTripInfo.setMobileAppDevice(EngineUtils.getDeviceModel());
        modifiedTripInfo.setMobileOsVersion(EngineUtils.getOsVersion());
        modifiedTripInfo.setLocale(DataStore.getDeviceLocale(context));
        // Stores the consolidated API timestamp as a string reference to the remote configuration.
        modifiedTripInfo.setRemoteConfigRef(String.valueOf(DataStore.getConsolidatedApiTimeStamp(context)));
        // Only configuration values that differ from a newly constructed DEMConfiguration are
        // included.
        modifiedTripInfo.setConfig(getChangedConfigValues());

        if (modifiedTripInfo.getReferenceData() == null
            || modifiedTripInfo.getReferenceData().length() == 0) {
          modifiedTripInfo.setReferenceData(
              DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getAccountId());
          Logger2.logWithTagAndDetail("TM", "commit",
              "Fetching blank or null, picking saved ReferenceData from DataStore : " +
                  modifiedTripInfo.getReferenceData());
        }
        List<DeviceProgram> devicePrograms = new ArrayList<>();
        devicePrograms.add(new DeviceProgram(1));
        modifiedTripInfo.setDeviceProgram(devicePrograms);
        modifiedTripInfo.setNetworkTime("");
      }


      // On finish the count is taken after the out-of-trip events above were subtracted from the
      // cached record's counters.
      modifiedTripInfo.setTotalTripMiles(modifiedTripInfo.getDistanceCovered());
      modifiedTripInfo.setEventCount(tripInfo.getBrakingCount()
          + tripInfo.getAccelerationCount() + tripInfo.getSpeedingCount() +
          tripInfo.getPhoneLockCount()
          + tripInfo.getPhoneUnLockCount() + tripInfo.getCollisionCount() +
          tripInfo.getOutgoingCallCount()
          + tripInfo.getIncomingCallCount());

      if (InternalConfigManager.getInternalConfiguration(context).isEnableCollisionDetection()) {
        if (null != collisionEvents && collisionEvents.size() > 0) {
          Logger2.logWithTagAndDetail("TM", "commit() - Add Collision",
              "Collision Event List Size  : " + collisionEvents.size());
          List<EventDetail2> phoneEventRecordList = modifiedTripInfo.getEventDetails();
          if (phoneEventRecordList != null) {
            phoneEventRecordList.addAll(collisionEvents);
          }
        }
      } else {
        Logger2.logWithTagAndDetail("TM", "commit() - Add Collision",
            " Collision: Collision Detection is disabled");
      }

      // Research data is built only on finish with research enabled. A valid trip gets all records
      // collected, or only unprocessed ones when isUpdate is true, encrypted with mode 2. A trip
      // below the minimums instead rotates the log session.
      if (isFinish && null != context
          && InternalConfigManager.getInternalConfiguration(context).getResearchDataEnabled()) {
        if (isValidTrip(tripInfo)) {
          ResearchData researchData = new ResearchData();
          String researchTripId = modifiedTripInfo.getTripID();
          if (!EngineUtils.isEmpty(researchTripId)) {
            researchData.setTripId(researchTripId);
          }

          researchData.setResearch(!isUpdate
              ? LogSessionManager.collectRecords(context)
              : LogSessionManager.collectUnprocessed(context));

          String finalResearchData = gson.toJson(researchData);
          Logger2.logEntry(false, "TM", "commit()", "finalResearchData : " + finalResearchData);
          try {

            String encryptedResearchData =
                CipherFileUtils.INSTANCE.encrypt(finalResearchData, 2);
            modifiedTripInfo.setResearchDiagnostics(encryptedResearchData);
          } catch (Exception e) {
            Logger2.logEntry(true, "TM", "commit()", "Encryption Exception!!!");
          }
        } else {
          LogSessionManager.rotateSession(context);
        }

      }


      try {
        if (isFinish) {
          // From here on the rounded clone is used. Its event list is emptied and then set to
          // null, so events reach the summary only as event details.
          modifiedTripInfo = copyTripInfo(modifiedTripInfo);

          /* Clearing the event list in trip payload, as they are part of trip summary payload.
           * */
          modifiedTripInfo.getEventList().clear();
          modifiedTripInfo.setEventList(null);

          InternalConfigData internalConfig =
              InternalConfigManager.getInternalConfiguration(context);
          // The message code stays empty unless web services are on (MB-DE-MSG0001), and data
          // exchange being on overrides it with MB-DE-MSG0002.
          String messageCode = "";
          if (internalConfig.getEnableWebServices()) {
            messageCode = "MB-DE-MSG0001";
          }

          if (internalConfig.isEnableDataExchange()) {
            messageCode = "MB-DE-MSG0002";
          }

          /* Preparing Trip Summary Payload for upload. */
          TripSummaryMetaData tripSummaryMetaData;
          // The metadata takes the secondary key and user id from the client details, or empty
          // strings when there are none, plus the current epoch milliseconds.
          ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
          if (clientDetails != null) {
            tripSummaryMetaData = new TripSummaryMetaData(clientDetails.getSecondaryKey(),
                clientDetails.getUserId(), String.valueOf(System.currentTimeMillis()), messageCode);
          } else {
            tripSummaryMetaData = new TripSummaryMetaData("",
                "", String.valueOf(System.currentTimeMillis()), messageCode);
          }

          TripSummaryPayload tripSummaryPayload = new TripSummaryPayload();
          tripSummaryPayload.setTripSummaryMetaData(tripSummaryMetaData);

          tripSummaryPayload.setTripSummaryUpload(modifiedTripInfo);

          finalJsonToUpload = gson.toJson(tripSummaryPayload);

          try {
            JSONObject finalTripJsonObject = new JSONObject(finalJsonToUpload);
            // If the serialized payload has no tripSummaryUpload key, commit returns here without
            // writing, so the trip file keeps its previous content.
            if (!finalTripJsonObject.has("tripSummaryUpload")) {
              return;
            }
            JSONObject tripSummaryObject = finalTripJsonObject.getJSONObject("tripSummaryUpload");

            if (tripSummaryObject.has("eventDetailsInfo")) {
              tripSummaryObject.remove("eventDetailsInfo");
            }
            finalJsonToUpload = finalTripJsonObject.toString();
          } catch (JSONException e) {
            // On a JSON error the unmodified payload text stays in finalJsonToUpload and is still
            // written below.
            Logger2.logWithTag("TM", "");
          }
        } else {
          // An intermediate commit stores the bare record with no summary wrapper; fetchTripData
          // and fetchTripSummary accept both shapes.
          finalJsonToUpload = gson.toJson(modifiedTripInfo);
        }

        // pointsArray is non-null only on finish with a non-empty trail. The rounded arrays
        // replace the unrounded ones written into the summary.
        if (pointsArray != null) {
          JSONObject finalTripJsonObject = new JSONObject(finalJsonToUpload);
          finalTripJsonObject.getJSONObject("tripSummaryUpload")
              .put("geoPoint", TripDataRounder.roundTripLocations(pointsArray));
          finalTripJsonObject.getJSONObject("tripSummaryUpload")
              .put("tripPreamble", TripDataRounder.roundTripLocations(preamblePointsArray));
          finalJsonToUpload = finalTripJsonObject.toString();
        }
      } catch (Exception e) {
        Logger2.logEntry(true, "TM", "commit",
            "Exception while preparing the finalJsonToUpload, Exception :" + e.getLocalizedMessage());
      }

      // The callback runs only in a stop flow (finishTrip passes its isSmallTripOn flag here), for
      // a trip that meets the minimums, and with data exchange enabled. The listener receives the
      // final JSON, the trip id, 1 and -1.0f.
      if (isTripStopFlow && isValidTrip(tripInfo)) {
        Logger2.logWithTagAndDetail("TM", "commit",
            "mDataExchangeListener != null, sending the onReceiveDataExchange callback");
        if (InternalConfigManager.getInternalConfiguration(context).isEnableDataExchange()) {
          if (dataExchangeListener != null) {
            dataExchangeListener.onReceiveDataExchange(new JSONObject(finalJsonToUpload), tripId,
                1, -1.0f);
          } else {
            Logger2.logWithTagAndDetail("TM", "commit",
                "isTripStopFlow: " + isTripStopFlow + ", mDataExchangeListener:" + dataExchangeListener +
                    ", isDataExchangeEnabled:"
                    + InternalConfigManager.getInternalConfiguration(context).isEnableDataExchange());
          }

          // In developer mode with raw data enabled, the final JSON is also written once to the
          // per-trip summary file.
          if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
              && ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled()) {
            writeDataAndSendDataExchangeCallback(finalJsonToUpload, tripInfo.getTripID());
          }
        }
      } else {
        Logger2.logWithTagAndDetail("TM", "commit",
            "isTripStopFlow: " + isTripStopFlow + ", mDataExchangeListener:" + dataExchangeListener);
      }

    } catch (Exception e) {
      Logger2.logWithTagAndDetail("TM", "commit", "Exception :" + e.getLocalizedMessage());
    }

    Logger2.logWithTagAndDetail("TM", "commit", "Writing the Trip JSON to the encrypted file");
    // The trip file is replaced, not appended to, so it holds only the latest commit.
    writeTripDataToFile(finalJsonToUpload, tripFilePath);

    if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
        && ConfigurationValidator.getCurrentConfiguration().isRawDataEnabled()) {
      Logger2.logWithTagAndDetail("TM", "commit", "Writing the Trip JSON to the unencrypted file");
      writeTripDataUnencrypted(unencryptedFilePath, finalJsonToUpload);
    }
  }

  /**
   * Checks whether the trip meets the configured minimum distance and duration.
   */
  public static boolean isValidTrip(DEMTripInfo tripInfo) {
    // Both minimums are inclusive. For example, with a minimum distance of 1.0 and a minimum
    // duration of 60, a trip of exactly 1.0 and 60 is valid. A null record is not valid.
    if (null != tripInfo) {
      if (tripInfo.getDistanceCovered() >= ConfigurationValidator.getCurrentConfiguration().getMinimumTripDistance() &&
          tripInfo.getDuration() >= ConfigurationValidator.getCurrentConfiguration().getMinimumTripDuration()) {
        return true;
      }
      Logger2.logEntry(true, "TM", "isValidTrip", "Trip is VALID: false,  getDistanceCovered():"
          + tripInfo.getDistanceCovered() + ", getDuration(): " + tripInfo.getDuration());
    } else {
      Logger2.logEntry(true, "TM", "isValidTrip", "Trip is INVALID, mTripData null");
    }
    return false;
  }

  public static void flushHfdData(Context mContext) {
    // HFD data is processed only with a network connection, an engine mode other than 1 and HFD
    // enabled in the internal configuration.
    if (!EngineUtils.isNetworkAvailable(mContext)) {
      return;
    }
    if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1 ||
        !(InternalConfigManager.getInternalConfiguration(mContext).isEnableHFD())) {
      return;
    }

    HFDManager hfdManager = HFDManager.getInstance(mContext);
    if (null != hfdManager) {
      hfdManager.processPending();
    }
  }

  /**
   * Reads encrypted trip file and returns the decrypted data.
   *
   * @return Strings representing decryptedData.
   */
  public String readDecryptedTripFile(String tripFilePath) {
    // Reads the path it is given, not necessarily this manager's trip file. The result is null
    // when that file is missing or cannot be read.
    return decryptFile(tripFilePath, CipherFileUtils.INSTANCE);
  }

  /**
   * Sets the data exchange listener.
   *
   * @param listener listener receiving the data exchange callbacks.
   */
  public void setDataExchangeListener(IDrivingEngineDataExchange listener) {
    // A null listener is ignored, so an existing listener cannot be cleared through this setter.
    if (listener != null) {
      dataExchangeListener = listener;
    }
  }

  /**
   * Returns trip id.
   *
   * @return trip id.
   */
  public String getTripId() {
    return tripId;
  }

  /**
   * Returns the files in the collision context folder.
   */
  public static File[] getPendingTripFiles() {

    // The result is null when the folder is missing or is not a directory, and listFiles also
    // returns null on an I/O error, so callers must check for null.
    String folderPath = DataManager2.getCollisionContextFolder();
    File folder = new File(folderPath);
    if (folder.exists() && folder.isDirectory()) {
      File[] tripFiles = folder.listFiles();

      return tripFiles;
    }
    return null;
  }

  /**
   * Renames the given file to a hidden file in the collision context folder and deletes it.
   *
   * @param filePath : trip file path
   */
  public void hideAndDeleteCollisionData(File filePath) {
    // Renames the file to a dot-prefixed name and deletes it only if the renamed file reports
    // itself hidden. If the rename fails, the original is deleted directly. A failed delete falls
    // back to deletion when the VM exits.
    Logger2.logWithTagAndDetail("TM", "hideAndDeleteCollisionData",
        "hideAndDeleteCollisionData has " +
            "been called");
    try {
      File originalFile = new File(filePath.getAbsolutePath());
      File newFile = new File(DataManager2.getCollisionContextFolder() + "." +
          filePath.getName());

      if (originalFile.exists()) {
        boolean success = originalFile.renameTo(newFile);

        if (success) {
          if (newFile.isHidden()) {
            if (!newFile.delete()) {
              newFile.deleteOnExit();
            }
          }
        } else {
          if (!originalFile.delete()) {
            originalFile.deleteOnExit();
          }
          Logger2.logWithTagAndDetail("TM", "hideAndDeleteCollisionData", "Unable to rename the" +
              " file");
        }
      } else {
        Logger2.logWithTagAndDetail("TM", "hideAndDeleteCollisionData", "File doesn't exist");
      }
    } catch (Exception e) {
      Logger2.logWithTagAndDetail("TM", "hideAndDeleteCollisionData",
          "Exception :" + e.getLocalizedMessage());
    }
  }

  /**
   * Finds the corresponding trip data file and deletes it, along with the trail,
   * preamble and battery event files.
   *
   * @param tripId trip id
   * @param initializeReversedTripData also deletes the unencrypted trip file if true
   */
  public void deleteTrip(String tripId, boolean initializeReversedTripData) {

    // Nothing is removed unless the trip file exists, so the side files of a trip whose main file
    // is already gone are left in place. The trail and preamble paths come from this instance,
    // while the battery and unencrypted paths are rebuilt from the tripId argument.
    File file = new File(tripFilePath);
    Logger2.logEntry(true, "TM", "deleteTrip", "" + tripFilePath);
    if (file.exists()) {
      if (!file.delete()) {
        file.deleteOnExit();
      }

      File trialFile = new File(gpsTrailFilePath);
      if (trialFile.exists()) {
        if (!trialFile.delete()) {
          trialFile.deleteOnExit();
        }
      }

      File preambleHistoryFile = new File(preambleFilePath);
      if (preambleHistoryFile.exists()) {
        if (!preambleHistoryFile.delete()) {
          preambleHistoryFile.deleteOnExit();
        }
      }

      File batteryFile = new File(DataManager2.getBatteryEventInfoFile(context, tripId));
      if (batteryFile.exists()) {
        if (!batteryFile.delete()) {
          batteryFile.deleteOnExit();
        }
      } else {
        Logger2.logEntry(true, "TM", "deleteTrip", "battery events file doesn't exist " + tripId);
      }

      if (initializeReversedTripData) {
        File preambleFile = new File(DataManager2.getUnencryptedFile(tripId));
        if (preambleFile.exists()) {
          if (!preambleFile.delete()) {
            preambleFile.deleteOnExit();
          }
        }
      }
    }
  }

  /**
   * Creates and writes to an encrypted trip file, given tripData.
   *
   * @param tripData     String representing tripData.
   * @param tripFilePath path of the file to write.
   * @return true if created successfully, else returns false.
   */
  public boolean writeTripDataToFile(String tripData, String tripFilePath) {
    // Creates missing parent folders and the file, then writes through a cipher stream opened with
    // append set to false, so earlier content is replaced. The result is false if any step throws;
    // a failure while closing is only logged and does not change it.
    boolean isSuccess = true;
    File file = new File(tripFilePath);
    CipherOutputStream cipherOutputStream = null;
    try {

      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }

      if (!file.exists()) {
        file.createNewFile();
      }
      cipherOutputStream = CipherFileUtils.INSTANCE.openOutputStream(
          file, false, 1);
      // getBytes uses the platform default charset, which on Android is UTF-8, matching the UTF-8
      // decoding in decryptFile.
      cipherOutputStream.write(tripData.getBytes());
    } catch (Exception e) {
      isSuccess = false;
      Logger2.logEntry(true, "TM", "writeTripDataToFile",
          "Exception :" + e.getLocalizedMessage());
    } finally {
      if (cipherOutputStream != null) {
        try {
          cipherOutputStream.close();
        } catch (IOException ioException) {
          Logger2.logEntry(true, "TM", "writeTripDataToFile",
              "IOException :" + ioException.getLocalizedMessage());
        }
      }
    }
    return isSuccess;
  }

  /**
   * Writes rows to the filtered GPS file, whose path initFilteredGpsData must set first. The
   * reading's timestamp fills both timestamp columns, elapsed nanos and battery level are written
   * as 0, and the speedInMPH column gets the classifySpeed result. The result is true once a
   * non-empty batch has been handed to the writer.
   */
  public boolean writeProcessedGpsData(List<GpsReading> gpsReadings) {
    boolean dataWritten = false;
    if (!rawDataEnabled) {
      return dataWritten;
    }

    if (gpsReadings == null || gpsReadings.isEmpty()) {
      return dataWritten;
    }

    try {
      StringBuilder stringBuilder = new StringBuilder();
      for (GpsReading gpsReading : gpsReadings) {
        appendGpsPoint(gpsReading.getTimestamp(),
            gpsReading.getTimestamp(),
            gpsReading.getSpeed(),
            EngineUtils.classifySpeed((double) gpsReading.getSpeed()),
            gpsReading.getAltitude(),
            gpsReading.getBearing(),
            gpsReading.getAccuracy(),
            gpsReading.getLatitude(),
            gpsReading.getLongitude(),
            0,
            0.0f,
            stringBuilder);
      }

      String processedGps = stringBuilder.toString();

      if (!processedGps.isEmpty()) {
        writeProcessedGps(processedGps);
        dataWritten = true;
      }

    } catch (Exception e) {
      Logger2.logWithTagAndDetail("TM", "writeProcessedGpsData",
          "Error writing processed GPS file.");
    }
    return dataWritten;
  }

  /**
   * this method is for clearing Trip Data
   */

  public void clearTripInfo() {
    // Drops the cached record and every per-trip path, so this instance cannot read or write trip
    // files afterward; create a new manager for further work. It also clears the shared
    // LogFileWriter.instances collection, which affects every writer, not just this trip's.
    try {
      Logger2.logEntry(true, "TM", "clearTripInfo", "clearTripInfo has been called");
      if (tripInfo != null) {
        tripInfo.setGpsTrailArray(null);
        tripInfo.setTripPreambleArray(null);
        tripInfo.setEventList(null);
        tripInfo = null;
      }


      timeZoneId = null;
      tripId = null;
      tripFilePath = null;
      gpsTrailFilePath = null;
      preambleFilePath = null;
      unencryptedFilePath = null;

      if (LogFileWriter.instances != null) {
        LogFileWriter.instances.clear();
      }

    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "clearTripInfo",
          "Exception: " + e.getLocalizedMessage());
    }
  }

  /**
   * Allows setting the metadata in the tripinfo at the current time in the trip
   */
  public void setMetadataInManager(String metaData) {
    // Sets metadata only on a record that is already loaded and does not load one. The value is
    // not on disk until the next commit.
    if (tripInfo != null) {
      tripInfo.setMetadata(metaData);
      Logger2.logWithTagAndDetail("TM", "setMetadataInManager", "" + metaData);
    } else {
      Logger2.logWithTagAndDetail("TM", "setMetadataInManager",
          " Unable to set as tripData is null : " + metaData);
    }
  }

  /**
   * Parses lines in the form latitude,longitude,level,charging,timestamp written by
   * addBatteryEventInfo; the first two fields are rejoined as the location. A line with too few
   * fields or a bad number stops the read, and the events parsed so far are still returned. The
   * list is empty, not null, when the file is missing.
   */
  public List<BatteryEvent> getBatteryEventsFromFile(Context context) {
    List<BatteryEvent> eventList = new ArrayList<>();
    BufferedReader bufferedReader = null;
    CipherInputStream cipherInputStream = null;
    try {
      File batteryFile = new File(DataManager2.getBatteryEventInfoFile(context, tripId));
      if (batteryFile.exists()) {
        // Cipher mode 9 matches the one appendToBatteryInfoFile writes with.
        cipherInputStream = CipherFileUtils.INSTANCE.openInputStream(
            batteryFile, 9);
        bufferedReader =
            new BufferedReader(new InputStreamReader(cipherInputStream));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          if (!TextUtils.isEmpty(line)) {
            String[] info = line.split(",");
            BatteryEvent event = new BatteryEvent();
            event.setEventLocation(info[0] + "," + info[1]);
            event.setBatteryLevel(Float.parseFloat(info[2]));
            event.setCharging(Boolean.parseBoolean(info[3]));
            event.setTimeStamp(info[4]);
            eventList.add(event);
          }
        }
      } else {
        Logger2.logEntry(true, "TM", "getBatteryEventsFromFile", "File does not exist");
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "getBatteryEventsFromFile",
          "Exception while decrypting the battery event file :" + e.getLocalizedMessage());
    } finally {
      if (cipherInputStream != null) {
        try {
          cipherInputStream.close();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "getBatteryEventsFromFile",
              "IOException handling CipherInputStream : " + e.getLocalizedMessage());
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "getBatteryEventsFromFile",
              "IOException handling BufferedReader : " + e.getLocalizedMessage());
        }
      }
    }
    Logger2.logWithTagAndDetail("TM", "getBatteryEventsFromFile", "Event List : " + eventList);
    return eventList;
  }

  /**
   * Creates the trail file and the preamble file. When the preamble file is newly created, the
   * hidden research GPS file is renamed onto it to become the preamble; when the preamble file
   * already exists, the hidden file is discarded.
   */
  public void initTrails() {
    try {
      Logger2.logWithTagAndDetail("TM", "initTrails",
          "Creating GPS Trails Data File in the required format");
      File file = new File(gpsTrailFilePath);
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }

      if (!file.exists()) {
        file.createNewFile();
      }

      File temp = new File(DataManager2.getHiddenResearchGpsFile());
      File preambleFile = new File(preambleFilePath);
      if (!preambleFile.getParentFile().exists()) {
        preambleFile.getParentFile().mkdirs();
      }

      if (!preambleFile.exists()) {
        preambleFile.createNewFile();
        boolean success = temp.renameTo(preambleFile);
        if (success) {
          if (!temp.delete()) {
            temp.deleteOnExit();
          }
        }
      } else {
        if (!temp.delete()) {
          temp.deleteOnExit();
        }
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "initTrails", "Exception: " + e.getLocalizedMessage());
    }
  }

  public void writeProcessedGps(String processedGps) {
    // Writes through a LogFileWriter bound to the processed GPS executor, with append set to true.
    LogFileWriter writer = LogFileWriter.getInstance(filteredGpsFilePath,
        ExecutorRegistry.getProcessedGpsRawDataExecutor());
    writer.write(processedGps, true);
  }

  public void appendRawData(String gpsData) {
    LogFileWriter writer = LogFileWriter.getInstance(rawDataFilePath, ExecutorRegistry.getRawDataExecutor());
    writer.write(gpsData, true);
  }

  /**
   * Commits the current trip data to the encrypted trip file without finishing the trip.
   */
  public void commitIntermediate() {
    // An intermediate commit does not filter events, attach trail arrays, build research data or
    // run the data exchange callback.
    commit(false, false, false);
  }

  /**
   * Reads the trip summary payload from the encrypted trip file.
   */
  public TripSummaryPayload fetchTripSummary() {
    // Both branches parse the same text: toString only re-serializes the parsed object. The result
    // is null when permissions are denied or the file is missing. A JSON error marks the trip file
    // for deletion when the VM exits.
    if (DrivingPermissions.arePermissionsDenied(false)) {
      Logger2.logWithTagAndDetail("TM", "fetchExchangeData", "Returning null DemTripInfo, permissions denied");
      return null;
    }
    TripSummaryPayload tripSummaryPayload = null;

    String hashContent = readDecryptedTripFile(tripFilePath);
    if (hashContent != null) {
      try {
        JSONObject jsonObject = new JSONObject(hashContent);
        String jsonString;
        if (jsonObject.has("tripSummaryUpload")) {
          jsonString = jsonObject.toString();
        } else {
          jsonString = hashContent;
        }
        tripSummaryPayload = JsonUtils.fromJson2(TripSummaryPayload.class, jsonString);
        return tripSummaryPayload;
      } catch (JSONException e) {
        Logger2.logEntry(true, "TM", "fetchExchangeData",
            "Exception" + e.getLocalizedMessage());
        File dataFile = new File(tripFilePath);
        if (dataFile.exists()) {
          dataFile.deleteOnExit();
        }
        Logger2.logEntry(true, "TM", "fetchExchangeData",
            "Trip File deleted - Filepath - " + tripFilePath);
      }
    } else {
      Logger2.logEntry(true, "TM", "fetchExchangeData",
          "Unable to find tripData file, returning null tripData");
    }
    return tripSummaryPayload;
  }

  /**
   * Adds the gps trails stored in the trail file to the current trip, used for trip recovery.
   */
  public void updateTripWithGpsTrail() {
    // Appends every point in the trail file after the points the record already holds, and does
    // nothing until a record is loaded.
    if (this.tripInfo != null) {
      List<DEMSignificantLocation> gpsTrailList = tripInfo.getGpsTrailArray();
      List<DEMSignificantLocation> tmpGpsTrailList = getTrailsFromFile(this.gpsTrailFilePath);
      if (tmpGpsTrailList != null && tmpGpsTrailList.size() > 0) {
        gpsTrailList.addAll(tmpGpsTrailList);
      }
      Logger2.logEntry(true, "TM", "updatedTripInfoWithGPSTrail",
          "For trip recovery gpsTrailList size after fetching it from file : " +
              gpsTrailList.size());
      tripInfo.setGpsTrailArray(gpsTrailList);
    }
  }

  public void updateTripWithPreamble() {
    if (this.tripInfo != null) {
      List<DEMSignificantLocation> researchTrailList = tripInfo.getTripPreambleArray();
      // The preamble is read from file only while the in-memory preamble is empty, so repeated
      // calls do not add it twice.
      if (researchTrailList.size() == 0) {
        List<DEMSignificantLocation> tmpResearchTrailList =
            getTrailsFromFile(this.preambleFilePath);
        if (tmpResearchTrailList != null && tmpResearchTrailList.size() > 0) {
          researchTrailList.addAll(tmpResearchTrailList);
        }
        Logger2.logEntry(true, "TM", "updatedTripInfoWithResearchTrail",
            "Updated researchTrailList size after fetching it from file : " + researchTrailList.size());
        tripInfo.setTripPreambleArray(researchTrailList);
      }
    }
  }

  /**
   * Initialise Raw Data
   */
  public void initRawData() {
    try {
      Logger2.logWithTagAndDetail("TM", "initRawData",
          "Creating Raw Data File in the required format");
      if (!rawDataEnabled) {
        Logger2.logWithTagAndDetail("TM", "initRawData", "Raw Data switch not enabled. Not " +
            "creating Raw Data File.");
        return;
      }

      // The path is set only when raw data is enabled, so appendRawData has a path only after this
      // has run with the switch on.
      rawDataFilePath = DataManager2.getRawDataPath(tripId);
      File file = new File(rawDataFilePath);
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }
      if (!file.exists()) {
        // The header is written only when the file is newly created, so reopening an existing raw
        // file does not add a second header row.
        if (file.createNewFile()) {
          appendRawData(rawDataHeader());
        }
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "initRawData", "Exception: " + e.getLocalizedMessage());
    }
  }

  /**
   * Writes the passed location events to the raw data file and clears the list.
   *
   * @param events location events
   */
  private void writeRawData(List<LocationEvent2> events) {
    // Turns each location event into one CSV row, passes each event to DataRecorder, and appends
    // the batch to the raw file. The caller's list is cleared after a successful write and left as
    // it is if an exception occurs.
    if (!rawDataEnabled) {
      return;
    }

    try {
      if (events == null || events.isEmpty()) {
        return;
      }
      StringBuilder stringBuilder = new StringBuilder();
      Logger2.logWithTagAndDetail("TM", "writeRawData",
          "Setting Location Details to DEMTripInfo Object");
      for (LocationEvent2 newLocation : events) {
        Location location = newLocation.getLocation();
        appendGpsPoint(location.getTime(),
            newLocation.getTimeReceived(),
            location.getSpeed(),
            newLocation.getSpeedMph(),
            location.getAltitude(),
            location.getBearing(),
            location.getAccuracy(),
            location.getLatitude(),
            location.getLongitude(),
            location.getElapsedRealtimeNanos(),
            newLocation.getBatteryLevel(),
            stringBuilder);

        DataRecorder.record(newLocation);
      }
      String rawData = stringBuilder.toString();
      if (!rawData.isEmpty()) {
        appendRawData(rawData);
      }
      events.clear();
    } catch (Exception e) {
      Logger2.logWithTagAndDetail("TM", "writeRawData", "Error writing raw GPS file.");
    }
  }

  /**
   * Samples the trail by time and serializes each kept point with Gson. Example with a 15000 ms
   * gap: points at 100000, 105000, 116000, 131000 and 140000 ms keep 100000, 116000 and 131000
   * (gaps of at least 15000 from the last kept point), and then 140000 is added as the last point,
   * giving 4 entries.
   */
  private JSONArray toLocationJsonArray(List<DEMSignificantLocation> significantLocations) {

    // Returns null rather than an empty array. commit uses a null pointsArray to skip the
    // rounding and re-insertion of geoPoint later on.
    if (significantLocations == null || significantLocations.size() <= 0) {
      return null;
    }

    JSONArray jsonArray = new JSONArray();

    String geopointString = "";
    Logger2.logWithTagAndDetail("TM", "fetchFilteredGeopoints",
        "Adding the GPS trials here");
    Gson gson = new Gson();
    try {
      gpsTrailIntervalMs = InternalConfigManager.getInternalConfiguration(context).getGpsTrailFrequency() * 1000;
      // A trail frequency of zero or below keeps every point.
      if (gpsTrailIntervalMs > 0) {
        long prevPointTime = 0;
        for (DEMSignificantLocation eachLocation : significantLocations) {
          long currentPointTime = eachLocation.getTime();
          if (currentPointTime - prevPointTime >= gpsTrailIntervalMs) {
            geopointString = gson.toJson(eachLocation);
            jsonArray.put(new JSONObject(geopointString));
            prevPointTime = currentPointTime;
          }
        }
        // The last point is always included.
        String lastpointString =
            gson.toJson(significantLocations.get(significantLocations.size() - 1));
        // The last point is compared with the last kept point by their JSON text, so it is added
        // only when it was not already the last one kept.
        if (!geopointString.equalsIgnoreCase(lastpointString)) {
          jsonArray.put(new JSONObject(lastpointString));
        }
      } else {
        for (DEMSignificantLocation eachLocation : significantLocations) {
          geopointString = gson.
              toJson(eachLocation);
          jsonArray.put(new JSONObject(geopointString));
        }

      }
    } catch (JSONException e) {
      Logger2.logEntry(true, "TM", "fetchFilteredGeopoints",
          "JSONException :" + e.getLocalizedMessage());
    }

    return jsonArray;
  }

  /**
   * Replaces the plain-text copy of the trip JSON. commit calls it only in developer mode with raw
   * data enabled.
   */
  private void writeTripDataUnencrypted(String filePath, String tripData) {
    File file = new File(filePath);
    FileOutputStream outputStream = null;
    try {
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }
      if (!file.exists()) {
        file.createNewFile();
      }
      outputStream = new FileOutputStream(file);
      outputStream.write(tripData.getBytes());
    } catch (IOException e) {
      Logger2.logEntry(true, "TM", "writeTripDataToFileWithoutEncryption",
          "IOException :" + e.getLocalizedMessage());
    } finally {
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "writeTripDataToFileWithoutEncryption",
              "IOException handling FileOutputStream:" + e.getLocalizedMessage());
        }
      }
    }
  }

  /**
   * Compares each setting of the current configuration with a newly constructed DEMConfiguration
   * and records only the ones that differ, under short keys. The object is empty when nothing
   * differs; an exception stops the comparisons, but keys already added are kept.
   */
  private JsonObject getChangedConfigValues() {
    DEMConfiguration defaultConfig = new DEMConfiguration();
    JsonObject jsonObject = new JsonObject();
    DEMConfiguration setConfig = DEMConfiguration.getConfiguration();
    try {
      if (setConfig.getMaximumPermittedSpeed() !=
          defaultConfig.getMaximumPermittedSpeed()) {
        jsonObject.addProperty("maxPermSpeed",
            setConfig.getMaximumPermittedSpeed());
      }
      if (setConfig.getAutoStopSpeed() != defaultConfig.getAutoStopSpeed()) {
        jsonObject.addProperty("autoStopSpeed",
            setConfig.getAutoStopSpeed());
      }
      if (setConfig.getSpeedLimit() != defaultConfig.getSpeedLimit()) {
        jsonObject.addProperty("speedLimit", setConfig.getSpeedLimit());
      }
      if (setConfig.getMinSpeedToBeginTrip() !=
          defaultConfig.getMinSpeedToBeginTrip()) {
        jsonObject.addProperty("minSpeedToBegin",
            setConfig.getMinSpeedToBeginTrip());
      }
      if (setConfig.getAutoStopDuration() !=
          defaultConfig.getAutoStopDuration()) {
        jsonObject.addProperty("autoStopDur",
            setConfig.getAutoStopDuration());
      }
      if (setConfig.getMaxTripRecordingTime() !=
          defaultConfig.getMaxTripRecordingTime()) {
        jsonObject.addProperty("maxTripTime",
            setConfig.getMaxTripRecordingTime());
      }
      if (setConfig.getMinBatteryLevelWhileCharging() !=
          defaultConfig.getMinBatteryLevelWhileCharging()) {
        jsonObject.addProperty("minBatteryCharging",
            setConfig.getMinBatteryLevelWhileCharging());
      }
      if (setConfig.getMinBatteryLevelWhileUnPlugged() !=
          defaultConfig.getMinBatteryLevelWhileUnPlugged()) {
        jsonObject.addProperty("minBatteryUnplugged",
            setConfig.getMinBatteryLevelWhileUnPlugged());
      }
      if (setConfig.getDistanceForSavingTrip() !=
          defaultConfig.getDistanceForSavingTrip()) {
        jsonObject.addProperty("disSavingTrip",
            setConfig.getDistanceForSavingTrip());
      }
      if (setConfig.getMaxTripRecordingDistance() !=
          defaultConfig.getMaxTripRecordingDistance()) {
        jsonObject.addProperty("maxTripDis",
            setConfig.getMaxTripRecordingDistance());
      }
      if (setConfig.getBrakingThreshold() !=
          defaultConfig.getBrakingThreshold()) {
        jsonObject.addProperty("brakingThresh",
            setConfig.getBrakingThreshold());
      }
      if (setConfig.getAccelerationThreshold() !=
          defaultConfig.getAccelerationThreshold()) {
        jsonObject.addProperty("accThresh",
            setConfig.getAccelerationThreshold());
      }
      if (setConfig.isRawDataEnabled() !=
          defaultConfig.isRawDataEnabled()) {
        jsonObject.addProperty("enableRawData",
            setConfig.isRawDataEnabled());
      }
      if (setConfig.IsLoggingEnabled() !=
          defaultConfig.IsLoggingEnabled()) {
        jsonObject.addProperty("logs",
            setConfig.IsLoggingEnabled());
      }
      if (setConfig.isCaptureFineLocation() !=
          defaultConfig.isCaptureFineLocation()) {
        jsonObject.addProperty("capFineLoc",
            setConfig.isCaptureFineLocation());
      }
      if (setConfig.isDeveloperModeEnabled() !=
          defaultConfig.isDeveloperModeEnabled()) {
        jsonObject.addProperty("enableDevMode",
            setConfig.isDeveloperModeEnabled());
      }
      if (setConfig.getMinimumTripDistance() !=
          defaultConfig.getMinimumTripDistance()) {
        jsonObject.addProperty("minTripDis",
            setConfig.getMinimumTripDistance());
      }
      if (setConfig.getAirplaneModeDuration() !=
          defaultConfig.getAirplaneModeDuration()) {
        jsonObject.addProperty("airplaneDur",
            setConfig.getAirplaneModeDuration());
      }
      if (setConfig.getMinimumTripDuration() !=
          defaultConfig.getMinimumTripDuration()) {
        jsonObject.addProperty("minTripRecTime",
            setConfig.getMinimumTripDuration());
      }
      if (setConfig.isBrakingEventSuppressionEnabled() !=
          defaultConfig.isBrakingEventSuppressionEnabled()) {
        jsonObject.addProperty("isBrakingSupp",
            setConfig.isBrakingEventSuppressionEnabled());
      }
      if (setConfig.isAccelerationEventSuppressionEnabled() !=
          defaultConfig.isAccelerationEventSuppressionEnabled()) {
        jsonObject.addProperty("isAccSupp",
            setConfig.isAccelerationEventSuppressionEnabled());
      }
      if (setConfig.getGpsWarningThresholdValue() !=
          defaultConfig.getGpsWarningThresholdValue()) {
        jsonObject.addProperty("gpsWarnThresh",
            setConfig.getGpsWarningThresholdValue());
      }
      if (setConfig.getPhoneUsageTimeWindow() !=
          defaultConfig.getPhoneUsageTimeWindow()) {
        jsonObject.addProperty("phoneUsageTimeWin",
            setConfig.getPhoneUsageTimeWindow());
      }
      if (setConfig.getPhoneMovementTimeWindow() !=
          defaultConfig.getPhoneMovementTimeWindow()) {
        jsonObject.addProperty("phoneMoveTimeWin",
            setConfig.getPhoneMovementTimeWindow());
      }
      if (setConfig.getMinSpeedWindow() !=
          defaultConfig.getMinSpeedWindow()) {
        jsonObject.addProperty("minSpeedWin",
            setConfig.getMinSpeedWindow());
      }
      if (setConfig.getAngleChangeThreshold() !=
          defaultConfig.getAngleChangeThreshold()) {
        jsonObject.addProperty("angleThreshCust",
            setConfig.getAngleChangeThreshold());
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "getChangedDEMConfigurationValues",
          "Exception" + e.getLocalizedMessage());
    }
    return jsonObject;
  }

  /**
   * Each capability flag is stored as 1 or 0, and the phone state permission history is attached.
   */
  private static FeatureSupport buildTripHeader(Context context) {
    FeatureSupport featureSupport = new FeatureSupport();
    int isScreenLocked = EngineUtils.isDeviceSecure(context) ? 1 : 0;
    featureSupport.setSecurityEnabled(isScreenLocked);
    int isAccelerometerAvailable = DataStore.isAccelerometerSensorAvailable(context) ? 1 : 0;
    featureSupport.setAccel(isAccelerometerAvailable);
    int isGravityAvailable = DataStore.isGravitySensorAvailable(context) ? 1 : 0;
    featureSupport.setGravity(isGravityAvailable);
    int isGyroAvailable = DataStore.isGyroscopeSensorAvailable(context) ? 1 : 0;
    featureSupport.setGyro(isGyroAvailable);
    int isBaroAvailable = DataStore.isBarometerSensorAvailable(context) ? 1 : 0;
    featureSupport.setBaro(isBaroAvailable);

    List<PermissionStateEntry> states = getSensorStates(context);
    featureSupport.setPhoneStatePermissions(states);
    return featureSupport;
  }

  /**
   * Appends encrypted text to the trip's battery file using cipher mode 9, the same mode
   * getBatteryEventsFromFile reads with.
   */
  private void appendToBatteryInfoFile(String content, String tripId) {
    Logger2.logWithTagAndDetail("TM", "appendToBatteryInfoFile", "Method is called");
    File batteryFile = new File(DataManager2.getBatteryEventInfoFile(context, tripId));
    CipherOutputStream cipherOutputStream = null;
    try {
      cipherOutputStream = CipherFileUtils.INSTANCE.
          openOutputStream(batteryFile, true, 9);
      PrintWriter output = new PrintWriter(cipherOutputStream);
      output.print(content);
      output.close();
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "appendToBatteryInfoFile",
          "Exception while encrypting battery info : " + e.getLocalizedMessage());
    } finally {
      if (cipherOutputStream != null) {
        try {
          cipherOutputStream.flush();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "appendToBatteryInfoFile",
              "IOException handling CipherOutputStream : " + e.getLocalizedMessage());
        }
      }
    }
  }

  /**
   * Each event becomes one line: location, level, charging flag and timestamp. The location
   * already holds "latitude,longitude", so a location of "1.0,2.0", level 0.5, not charging and
   * timestamp S give "1.0,2.0,0.5,false,S", the five fields getBatteryEventsFromFile expects.
   */
  private void addBatteryEventInfo(List<BatteryEvent> batteryEventList) {
    Logger2.logEntry(true, "TM", "addBatteryEventInfo", "Method has been called");
    try {
      if (batteryEventList != null && batteryEventList.size() > 0) {
        StringBuilder stringBuilder = new StringBuilder();
        for (BatteryEvent batteryEvent : batteryEventList) {
          stringBuilder.append(batteryEvent.getEventLocation());
          stringBuilder.append(',');
          stringBuilder.append(batteryEvent.getBatteryLevel());
          stringBuilder.append(',');
          stringBuilder.append(batteryEvent.isCharging());
          stringBuilder.append(',');
          stringBuilder.append(batteryEvent.getTimeStamp());
          stringBuilder.append('\n');
        }
        String batteryEventDataString = stringBuilder.toString();
        if (batteryEventDataString.length() > 0) {
          appendToBatteryInfoFile(batteryEventDataString, getTripId());
        }
      } else {
        Logger2.logEntry(true, "TM", "addBatteryEventInfo", "BatteryEventInfo list empty ");
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "addBatteryEventInfo",
          "Exception : " + e.getLocalizedMessage());
    }
  }

  /**
   * Build permission state data.
   *
   * @param context Context.
   * @return array of PermissionState.
   */
  private static List<PermissionStateEntry> getSensorStates
  (Context context) {
    // Each stored entry has the form "state,timestamp"; for example "2,5000" gives state 2 and
    // timestamp 5000. A malformed entry throws out of buildTripHeader into commit's outer catch.
    // The order of the result follows the set's iteration order.
    Set<String> existingList =
        DataStore.getPhoneStatePermission(context);
    List<PermissionStateEntry> stateList = new ArrayList<>();

    for (String s : existingList) {
      String[] values = s.split(",");
      PermissionStateEntry state = new PermissionStateEntry();
      state.setPermState(Integer.parseInt(values[0]));
      state.setTimestamp(Long.parseLong(values[1]));
      stateList.add(state);
    }
    return stateList;
  }

  /**
   * Appends encrypted text to the trail file using cipher mode 8, the same mode getTrailsFromFile
   * reads with.
   */
  private void appendToGpsTrailsFile(String content) {
    File trialFile = new File(gpsTrailFilePath);
    CipherOutputStream cipherOutputStream = null;
    try {
      cipherOutputStream = (CipherFileUtils.INSTANCE.
          openOutputStream(trialFile, true, 8));
      PrintWriter output = new PrintWriter(cipherOutputStream);
      output.print(content);
      output.close();
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "appendToGpsTrialsFile",
          "Exception :" + e.getLocalizedMessage());
    } finally {
      if (cipherOutputStream != null) {
        try {
          cipherOutputStream.flush();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "appendToGpsTrialsFile",
              "IOException handling CipherOutputStream : " + e.getLocalizedMessage());
        }
      }
    }
  }

  /**
   * adds the locations passed to the trip details object.
   *
   * @param locations locations of the trip
   */
  private void addTripTrails(List<SignificantLocation2> locations) {
    // Treats locations as the whole trail so far and converts only the entries past the number
    // already in the record. For example, with 10 points stored and 14 passed in, indices 10 to 13
    // are added to the record and appended to the trail file; a list no longer than the stored one
    // adds nothing.
    if (locations.isEmpty()) {
      Logger2.logEntry(true, "TM", "addTripTrails", "DEKLocations list if empty!!");
      return;
    }

    if (TextUtils.isEmpty(timeZoneId)) {
      timeZoneId = DataStore.getPrefTimeZone(context);
    }

    Logger2.logWithTagAndDetail("TM", "addTripTrials", "addTripTrials has been called");

    StringBuilder stringBuilder = new StringBuilder();

    List<DEMSignificantLocation> gpsTrailArray = tripInfo.getGpsTrailArray();
    for (int i = gpsTrailArray.size(); i < locations.size(); i++) {
      SignificantLocation2 newLocation = locations.get(i);
      DEMSignificantLocation location =
          new DEMSignificantLocation();

      boolean isTimeZone = false;
      TimeZone tz = TimeZone.getDefault();
      // When the device's default zone matches the preferred zone, the time is formatted in the
      // device zone; otherwise it is formatted explicitly in the preferred zone.
      if (tz.getID().equalsIgnoreCase(timeZoneId)) {
        isTimeZone = true;
      }
      String locationTimeStamp;
      long t = newLocation.getTime();
      if (isTimeZone) {
        locationTimeStamp =
            EngineUtils.formatTime(t, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
      } else {
        locationTimeStamp =
            EngineUtils.
                formatTimeInZone(t, "yyyy-MM-dd'T'HH:mm:ssZZZZZ", timeZoneId);
      }

      location.setTimeStamp(locationTimeStamp);
      location.setTime(newLocation.getTime());
      location.setLocation(newLocation.getLatitude() + "," + newLocation.getLongitude());
      location.setLatitude(newLocation.getLatitude());
      location.setLongitude(newLocation.getLongitude());
      location.setSpeed(newLocation.getSpeed());
      location.setAccuracy(newLocation.getAccuracy());
      location.setAltitude(newLocation.getAltitude());
      location.setBearing(newLocation.getBearing());
      gpsTrailArray.add(location);

      // Each file line holds seven fields: time, latitude, longitude, speed, accuracy, altitude
      // and bearing, which is the layout getTrailsFromFile parses.
      stringBuilder.append(newLocation.getTime());
      stringBuilder.append(',');
      stringBuilder.append(newLocation.getLatitude());
      stringBuilder.append(',');
      stringBuilder.append(newLocation.getLongitude());
      stringBuilder.append(',');
      stringBuilder.append(newLocation.getSpeed());
      stringBuilder.append(',');
      stringBuilder.append(newLocation.getAccuracy());
      stringBuilder.append(',');
      stringBuilder.append(newLocation.getAltitude());
      stringBuilder.append(',');
      stringBuilder.append(newLocation.getBearing());
      stringBuilder.append('\n');
    }

    String gpsTrailString = stringBuilder.toString();
    if (gpsTrailString.length() > 0) {
      appendToGpsTrailsFile(gpsTrailString);
    }

    Logger2.logWithTagAndDetail("TM", "addTripTrials", "Setting Location Details to DEMTripInfo " +
        "Object");
  }

  /**
   * Returns true only for a non-null record that falls below either minimum. A null record is not
   * invalid here, whereas isValidTrip returns false for null.
   */
  private static boolean isTripInvalid(TripUpload tripInfo) {
    boolean isTripInvalid = false;
    if ((tripInfo != null)
        && (tripInfo.getDistanceCovered() <
        ConfigurationValidator.getCurrentConfiguration().getMinimumTripDistance()
        || tripInfo.getDuration() <
        ConfigurationValidator.getCurrentConfiguration().getMinimumTripDuration())) {

      isTripInvalid = true;
    }

    Logger2.logEntry(true, "TM", "isTripInvalid", "Trip is Invalid: " + isTripInvalid);
    return isTripInvalid;
  }

  public void initFilteredGpsData() {
    try {
      Logger2.logWithTagAndDetail("TM", "initFilteredGPSRawData",
          "Creating processed GPS Data File in the required format");
      if (!rawDataEnabled) {
        Logger2.logWithTagAndDetail("TM", "initFilteredGPSRawData", "Raw Data switch not enabled. Not " +
            "creating Raw Data File.");
        return;
      }

      // As in initRawData, the path is set only with raw data enabled, and the header is written
      // only to a newly created file.
      filteredGpsFilePath = DataManager2.getFilteredGpsFile(tripId);
      File file = new File(filteredGpsFilePath);
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }
      if (!file.exists()) {
        if (file.createNewFile()) {
          writeProcessedGps(rawDataHeader());
        }
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "initRawData", "Exception: " + e.getLocalizedMessage());
    }
  }

  /**
   * Writes the summary to the per-trip summary file only if that file does not exist and no
   * earlier write is pending. The listener detaches itself and clears tripWriter when the write
   * completes.
   */
  private void writeDataAndSendDataExchangeCallback(String details, String tripId) {
    Logger2.logWithTagAndDetail("TM", "writeDataAndSendDataExchangeCallback", "trip ID :" + tripId);
    try {
      String mDataExchangePath = DataManager2.getTripSummaryFile(tripId);
      writeCallback = new LogFileWriter.WriteListener() {
        @Override
        public void onWriteComplete(boolean appended) {
          tripWriter.removeListener(writeCallback);
          tripWriter = null;
        }
      };

      if (!(new File(mDataExchangePath)).exists()) {
        if (tripWriter == null) {

          tripWriter = LogFileWriter.getInstance(mDataExchangePath,
              ExecutorRegistry.getDataExchangeExecutor());

          tripWriter.addListener(writeCallback);
          tripWriter.write(details, false);
        }
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "writeDataAndSendDataExchangeCallback", "Exception : " + e.getLocalizedMessage());
    }
  }

  /**
   * Column names for both raw CSV files; their order must match the fields appendGpsPoint writes.
   */
  private String rawDataHeader() {
    return "tripID" + ',' +
        "timestamp" + ',' +
        "timestampEpoch" + ',' +
        "timeReceived" + ',' +
        "timeReceivedEpoch" + ',' +
        "altitude" + ',' +
        "course" + ',' +
        "horizontalAccuracy" + ',' +
        "latitude" + ',' +
        "longitude" + ',' +
        "rawSpeed" + ',' +
        "speedInMPH" + ',' +
        "verticalAccuracy" + ',' +
        "timestampSpeedUnder20MPH" + ',' +
        "timestampTripStop" + ',' +
        "chargedStatus" + ',' +
        "batterylevel" + ',' +
        "ignoredStatusFlag" + ',' +
        "nLocations" + ',' +
        "elapseRealTimeNanos" + '\n';
  }

  /**
   * Finishes the trip data by updating the same in the fetched unencrypted trip
   * data object and writes the unencrypted trip data to the encrypted file.
   *
   * @return finish TripUpload object.
   */
  public DEMTripInfo finishTrip(boolean isSmallTripOn, boolean isUpdate) {
    // Finishes the trip: loads or creates the record, fills a missing reference id, loads the
    // trail from file, commits the summary and deletes the side files. The return value is the
    // cached record that commit changed, with filtered events and adjusted counters, not the
    // payload written to disk. A null return means no record could be loaded or created.
    Logger2.logEntry(true, "TM", "finishTrip", " finishTrip has been called");
    TripUpload tripData = getOrCreateTripData();

    if (tripData == null) {
      Logger2.logEntry(true, "TM", "finishTrip", "Unable to finishTrip, tripData being null");
      return null;
    }
    if (tripData.getReferenceData() == null
        || tripData.getReferenceData().length() == 0) {
      tripData.setReferenceData(
          DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getAccountId());
      Logger2.logWithTagAndDetail("TM", "finishTrip", "Fetching blank or null, picking saved " +
          "ReferenceData from DataStore : " + tripData.getReferenceData());
    }
    try {
      List<DEMSignificantLocation> gpsTrailArray = tripData.getGpsTrailArray();
      // The trail is read from file only when the record holds no points, so points already in
      // memory are not doubled.
      if (gpsTrailArray.size() == 0) {
        if (null != gpsTrailFilePath && gpsTrailFilePath.length() > 0) {
          Logger2.logWithTagAndDetail("TM", "finishTrip", "gpsTrailList has values, so adding. " +
              "TripTrailPath is:" + gpsTrailFilePath);
          List<DEMSignificantLocation> gpstails = getTrailsFromFile(gpsTrailFilePath);
          // getTrailsFromFile returns an empty list, not null, when the file is missing or empty.
          gpsTrailArray.addAll(gpstails);
        } else {
          Logger2.logEntry(true, "TM", "finishTrip", "gpsTrailList empty");
        }
      } else {
        Logger2.logEntry(true, "TM", "finishTrip", "gpsTrailList empty");
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "finishTrip",
          "Exception :" + e.getLocalizedMessage());
    }
    // Everything commit writes depends on the trail array being filled first: toLocationJsonArray
    // returns null for an empty list, and a summary with no geoPoint is later deleted by
    // uploadTrip instead of uploaded.
    commit(true, isSmallTripOn, isUpdate);

    try {
      // The trail, preamble and battery files are deleted only after commit has folded their
      // contents into the trip file; doing this earlier would lose the points and battery events.
      if (null != gpsTrailFilePath && gpsTrailFilePath.length() > 0) {
        File file = new File(gpsTrailFilePath);
        if (file.exists()) {
          if (!file.delete()) {
            file.deleteOnExit();
            Logger2.logEntry(true, "TM", "finishTrip",
                "Deleted the trials file after processing");
          }
        } else {
          Logger2.logEntry(true, "TM", "finishTrip",
              "trial file doesn't exist");
        }
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "finishTrip",
          " Exception : " + e.getLocalizedMessage());
    }

    try {
      if (null != preambleFilePath && preambleFilePath.length() > 0) {
        File file = new File(preambleFilePath);
        if (file.exists()) {
          if (!file.delete()) {
            file.deleteOnExit();
          }
        }
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "finishTrip",
          " Exception : " + e.getLocalizedMessage());
    }

    try {
      // The battery file path is built from this manager's trip id.
      File batteryEventListFile = new File(DataManager2.getBatteryEventInfoFile(context, tripId));
      if (batteryEventListFile.exists()) {
        Logger2.logEntry(true, "TM", "finishTrip",
            "Deleting the battery events file  after processing - " + tripId);
        if (!batteryEventListFile.delete()) {
          batteryEventListFile.deleteOnExit();
        }
      } else {
        Logger2.logEntry(true, "TM", "finishTrip",
            "battery events file doesn't exist " + tripId);
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "finishTrip + " + tripId,
          " Exception : " + e.getLocalizedMessage());
    }
    Logger2.logWithTagAndDetail("TM", "finishTrip",
        " Trip trail path : " + gpsTrailFilePath);

    return tripData;
  }

  /**
   * Fetches the trip data from the encrypted file, or creates new trip data
   * if none is found.
   *
   * @return TripData-unencrypted tripdata.
   */
  public TripUpload getOrCreateTripData() {
    // Loads the record once and then reuses it. If no readable trip file exists, createTripData
    // makes a new record and writes it to disk at once, so the result is never null.
    if (tripInfo == null) {
      tripInfo = fetchTripData(true);
      Logger2.logEntry(true, "TM", "fetchOrCreateTripData",
          "fetchOrCreateTripData has been called, " + "returning existing object");
      if (tripInfo == null) {
        Logger2.logEntry(true, "TM", "fetchOrCreateTripData",
            "fetchOrCreateTripData has been called, " + "returning newly created object");
        tripInfo = createTripData();
      }
    }

    return tripInfo;
  }

  /**
   * Updates the trip data with the passed trip info, trails, events, battery events
   * and location events, and commits it.
   *
   * @param tripInfo1           trip info
   * @param eventList           driving events
   * @param batteryEventList    battery events
   * @param locationList        location events
   * @param eventInfoList       events
   * @param localEvent          trip local events
   * @param eventDetailInfoList collision event details
   * @return the updated trip data.
   */
  public TripUpload updateTripData(TripInfo2 tripInfo1,
                                   List<DrivingEvent2> eventList,
                                   List<BatteryEvent> batteryEventList,
                                   List<LocationEvent2> locationList,
                                   List<EventInfo> eventInfoList,
                                   List<DrivingEvent2> localEvent,
                                   List<EventDetail2> eventDetailInfoList) {
    // Applies one update batch in order: statistics, trail points, collision details, events,
    // battery events, an intermediate commit, then raw location rows. An exception stops the
    // remaining steps, including the commit, but changes already made stay in memory until the
    // next commit. The cached record is returned.
    Logger2.logEntry(true, "TM", "updateTripData", "updateTripData has been called");
    try {
      applyTripUpdate(tripInfo1);
      // addTripTrails reads the record through the tripInfo field, which applyTripUpdate has just
      // loaded.
      addTripTrails(tripInfo1.getGpsTrails());
      if (null != eventDetailInfoList) {
        // Collision details are replaced before commitIntermediate reads them, so the commit sees
        // only this batch's collisions.
        collisionEvents.clear();
        collisionEvents.addAll(eventDetailInfoList);
      }
      addEvents(eventInfoList, eventList, localEvent);
      addBatteryEventInfo(batteryEventList);
      commitIntermediate();
      writeRawData(locationList);
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "updateTripData",
          "Exception :" + e.getLocalizedMessage());
    }
    return tripInfo;
  }

  /**
   * Fetch trip data from the encryped file.
   *
   * @param extended - boolean, tripdata returned will be extended if set to
   *                 true.
   * @return fetched tripData object or null, if unable to find tripData.
   */
  public TripUpload fetchTripData(boolean extended) {
    // Accepts both file shapes: a summary wrapper, whose tripSummaryUpload object is unwrapped,
    // and the bare record from intermediate commits. With extended false the text is only parsed
    // and null is returned. Any parse exception marks the trip file for deletion when the VM
    // exits.
    TripUpload tripInfo = null;

    if (DrivingPermissions.arePermissionsDenied(false)) {
      Logger2.logWithTagAndDetail("TM", "fetchTripData", "Returning null DemTripInfo, permissions " +
          "denied");
      return null;
    }
    Logger2.logWithTagAndDetail("TM", "fetchTripData ", "isExtended :" + extended);


    String hashContent = readDecryptedTripFile(tripFilePath);
    if (hashContent != null) {
      String jsonString = null;
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject(hashContent);
        if (jsonObject.has("tripSummaryUpload")) {
          JSONObject summaryObject = jsonObject.getJSONObject("tripSummaryUpload");
          jsonString = summaryObject.toString();
        } else {
          jsonString = hashContent;
        }
        if (extended) {
          tripInfo = JsonUtils.fromJson2(TripUpload.class,
              jsonString);
        }
      } catch (Exception e) {
        Logger2.logEntry(true, "TM", "fetchTripData",
            "Exception" + e.getLocalizedMessage());
        File dataFile = new File(tripFilePath);
        if (dataFile.exists()) {
          dataFile.deleteOnExit();
        }
        Logger2.logEntry(true, "TM", "fetchExchangeData",
            "Trip File deleted - Filepath - " + tripFilePath);
      }
    } else {
      Logger2.logEntry(true, "TM", "fetchTripData",
          "Unable to find tripData file, returning null tripData");
    }

    return tripInfo;
  }

  /**
   * Reads the gps trails stored in the given encrypted trail file.
   *
   * @param filePath trail file path
   */
  private List<DEMSignificantLocation> getTrailsFromFile(String filePath) {
    // Parses seven-field lines into locations, formatting each time in the device zone or the
    // preferred zone as addTripTrails does. A malformed line stops the read, and the points parsed
    // so far are returned. The list is never null.
    Logger2.logWithTagAndDetail("TM", "getTrailsFromFile", "filePath: " + filePath);

    List<DEMSignificantLocation> locationList = new ArrayList<>();
    String timeZoneID = DataStore.getPrefTimeZone(context);
    File file = new File(filePath);
    BufferedReader bufferedReader = null;
    CipherInputStream cipherInputStream = null;
    try {
      if (file.exists() && file.length() > 0) {
        cipherInputStream = CipherFileUtils.INSTANCE.
            openInputStream(file, 8);

        if (cipherInputStream != null) {
          bufferedReader =
              new BufferedReader(new InputStreamReader(cipherInputStream));
          String line;
          while ((line = bufferedReader.readLine()) != null) {
            if (!TextUtils.isEmpty(line)) {
              String[] data = line.split(",");
              DEMSignificantLocation location = new DEMSignificantLocation();

              long timeStamp = Long.parseLong(data[0]);

              String locationTimeStamp;
              boolean isTimeZone = false;
              TimeZone tz = TimeZone.getDefault();
              if (tz.getID().equalsIgnoreCase(timeZoneID)) {
                isTimeZone = true;
              }
              if (isTimeZone) {
                locationTimeStamp = EngineUtils.formatTime(timeStamp,
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
              } else {
                locationTimeStamp = EngineUtils.formatTimeInZone(timeStamp,
                    "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                    timeZoneID);
              }
              location.setTimeStamp(locationTimeStamp);
              location.setTime(timeStamp);
              double latitude = Double.parseDouble(data[1]);
              double longitude = Double.parseDouble(data[2]);
              location.setLocation(latitude + "," + longitude);
              location.setLatitude(latitude);
              location.setLongitude(longitude);
              location.setSpeed(Float.parseFloat(data[3]));
              location.setAccuracy(Float.parseFloat(data[4]));
              location.setAltitude(Double.parseDouble(data[5]));
              location.setBearing(Double.parseDouble(data[6]));
              locationList.add(location);
            }
          }
        }

      } else {
        Logger2.logEntry(true, "TM", "getGpsTrailsFromFile",
            "trial file doesn't exist or file is empty");
      }
    } catch (Exception e) {
      Logger2.logEntry(true, "TM", "getGpsTrailsFromFile",
          "Exception while decrypting the gpsTrails : " + e.getLocalizedMessage());
    } finally {
      if (cipherInputStream != null) {
        try {
          cipherInputStream.close();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "getGpsTrailsFromFile",
              "IOException handling CipherInputStream : " + e.getLocalizedMessage());
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          Logger2.logEntry(true, "TM", "getGpsTrailsFromFile",
              "IOException handling BufferedReader : " + e.getLocalizedMessage());
        }
      }
    }
    return locationList;
  }

  /**
   * The new record holds only the trip id. It is written at once, so the trip file exists even
   * before the first commit.
   */
  private TripUpload createTripData() {
    Logger2.logEntry(true, "TM", "createTripData", "createTripData has been called, "
        + "with tripId:" + tripId);
    TripUpload tripUpload = new TripUpload();
    tripUpload.setTripID(tripId);
    writeTripDataToFile(JsonUtils.toJson2(tripUpload), tripFilePath);

    return tripUpload;
  }

}
