/*
 * Runs the recording of one trip at a time on behalf of the driving engine. startTrip either
 * resumes the trip id stored in DataStore, processes that stored trip as unprocessed and then
 * starts a new one, or starts a new one directly; each path builds a TripManager and tells the
 * TripRecordStore to record. The record store then calls back through TripRecordingCallbacks: a
 * start callback starts the OS event processors, periodic save callbacks drain the collected
 * events into trip summaries, and the stop callback finishes, reports, uploads or deletes the trip
 * and resets the trip state. Most callbacks and the start, resume and new-trip paths hold the
 * shared lock while they touch tripManager, currentTripId and the processor map.
 */
package com.selrator.coreEngine.driving;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.coreEngine.InternalConfiguration.CollisionConfigManager;
import com.selrator.coreEngine.InternalConfiguration.DistractedDrivingConfigStore;
import com.selrator.coreEngine.InternalConfiguration.HfdConfigManager;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.collision.CollisionManager;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.datastore.TripManager;
import com.selrator.coreEngine.driving.events.BatteryEventProcessor;
import com.selrator.coreEngine.driving.events.DrivingEvent2;
import com.selrator.coreEngine.driving.events.EventProcessor;
import com.selrator.coreEngine.driving.events.PhoneCallProcessor;
import com.selrator.coreEngine.driving.events.PhoneMovementBaseProcessor;
import com.selrator.coreEngine.driving.events.PhoneMovementProcessor;
import com.selrator.coreEngine.driving.events.PhoneUsageProcessor;
import com.selrator.coreEngine.driving.events.ScreenEventProcessor;
import com.selrator.coreEngine.upload.model2.BatteryEvent;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.upload.model2.TripUpload;
import com.selrator.coreEngine.hfd.HFDManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.TripLogUploader;
import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.realtimegps.config.RealtimeGPSConfigManager;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.coreEngine.upload2.UploadModeManager;
import com.selrator.coreEngine.webservices.CollisionPayloadJobIntentService;
import com.selrator.coreEngine.webservices.TripProcessor;
import com.selrator.receiver.util.TripData;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.TripInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current trip's state in instance fields, so one instance tracks one trip at a time; an
 * empty currentTripId and a null tripManager mean no trip is active.
 */
public class TripRecordingController implements TripRecordingCallbacks {

	// fields
	private Context appContext;
	/**
	 * Taken from the engine in initialize and passed on to TripManager, TripProcessor and
	 * stopMonitors.
	 */
	private IDrivingEngineDataExchange dataExchange;
	/**
	 * May be null; every call on it is guarded by a null check and most are also gated by a bit in
	 * enabledCallbacks.
	 */
	private DEMDrivingEngineManager.EventListener eventListener;
	private DrivingEngineImpl engineManager;
	// maximum time in minutes for which trip can be resumed
	private static int maxResumeMinutes = 5;
	/**
	 * Bit mask read from the engine's phone event mask; isCallbackEnabled tests flags 1, 2, 4 and
	 * 8 against it.
	 */
	private int enabledCallbacks;
	/**
	 * Null between trips: set by createTripManager, set to null at the end of
	 * onTripRecordingStopped and when checkForTripRecovery rejects a trip.
	 */
	private TripManager tripManager;
	/**
	 * Processors keyed by slot (0 screen, 1 battery, 2 phone usage, 3 and 4 movement, 5 calls);
	 * the map object is reused across trips, and each trip's put calls replace entries by key.
	 */
	private final Map<Integer, EventProcessor> processors = new HashMap<>();
	/**
	 * Distance at which the last periodic onTripInformationSaved was sent; startNewTrip resets it
	 * to 0.
	 */
	private double lastSavedDistance = 0;
	/**
	 * Empty when no trip is active; cleared near the end of onTripRecordingStopped.
	 */
	private String currentTripId = "";
	private Object lock = new Object();
	/**
	 * Also stored in slot 5 when call detection is enabled, kept here so completeTrip can close an
	 * ongoing call.
	 */
	private PhoneCallProcessor sensorEventProcessor;
	/**
	 * Events handed in through addPendingEvent; buildTripSummary moves them into the next summary
	 * and empties this list.
	 */
	private List<EventInfo> pendingSensorEvents = new ArrayList<>();

	/**
	 * Start fix and time from the last startTrip, used when starting or resuming recording and
	 * saved by persistTripState.
	 */
	private Location lastLocation;
	private long lastTimestamp;
	private TripRecordStore recordStore;

	// constructors
	public TripRecordingController(Context appContext) {
		// All fields except the lock, processor map and buffers are filled in initialize, so the
		// instance is usable as soon as it is constructed.
		this.initialize(appContext);
	}

	@Override
	public DEMDrivingEngineManager.EventListener getEventListener() {
		return eventListener;
	}

	/**
	 * Only location and timestamp feed the start; the returned id is the one set by whichever path
	 * recoverOrStartTrip took.
	 */
	public String startTrip(Location location,
	                        long timestamp,
	                        String config,
	                        TripUpload tripUpload,
	                        boolean isResume) {
		lastLocation = location;
		lastTimestamp = timestamp;
		recoverOrStartTrip();

		return currentTripId;
	}

	/**
	 * Forwarded to the record store unchanged.
	 */
	public void updateTripCounter(int counterID, int counterUpdater) {
		recordStore.updateTripCounter(counterID, counterUpdater);
	}

	/**
	 * Reads the engine from the DEMDrivingEngineManager singleton; this must run before any trip
	 * method, since every other method relies on these fields.
	 */
	public void initialize(Context appContext) {
		this.appContext = appContext;
		this.engineManager = DEMDrivingEngineManager.getInstance().engine;
		this.dataExchange = this.engineManager.getDataExchange();
		this.eventListener = this.engineManager.findEventListener();
		this.enabledCallbacks = this.engineManager.getPhoneEventMask();
		// The record store receives this controller as its callbacks object, which is how its
		// events return here; its size limit in minutes comes from the HFD collection
		// configuration.
		this.recordStore = new TripRecordStore(appContext, this, HfdConfigManager.instance.getConfiguration(this.appContext).getHfdCollectionConfiguration().getMaxTripSizeMins());
	}

	/* callback methods */
	@Override
	public void addPendingEvent(EventInfo eventInfo) {
		pendingSensorEvents.add(eventInfo);
	}

	/**
	 * Called by the record store when recording starts: starts the event processors for the trip,
	 * logs every configuration in use, then sends a summary to the listener.
	 */
	@Override
	public void onTripRecordingStarted(TripInfo2 tripSummary,
	                                   List<LocationEvent2> samples) {
		synchronized (lock) {
			// Processors are created for this trip's id; onTripIdReady follows the same path when
			// only the id is known.
			startOSEventProcessors(tripSummary.getTripId());

			Logger2.logWithTagAndDetail("T_CNTRL", "onReceiveTripRecordingStartedCallback",
					"SDK's version code = 202009291");

			Logger2.logEntry(true, "T_CNTRL",
					"onReceiveTripRecordingStartedCallback",
					"KVer: " + tripSummary.getDekVersion());

			// Each configuration is written to the user log, giving a record of the settings in
			// force for the trip.
			EngineUtils.handleUserLog("Internal Configuration set in sdk: \n" +
											  InternalConfigManager.toDebugString(
													  InternalConfigManager
															  .getInternalConfiguration(appContext)),
									  appContext);

			EngineUtils.handleUserLog("Collision configuration set in sdk: \n" +
											  CollisionConfigManager.getCollisionConfiguration(
													  appContext),
									  appContext);

			EngineUtils.handleUserLog("RealtimeGPS configuration set in sdk: \n" +
											  RealtimeGPSConfigManager
													  .getRealtimeGPSConfiguration(appContext),
									  appContext);

			EngineUtils.handleUserLog("DistractedDriving configuration set in sdk: \n" +
											  DistractedDrivingConfigStore
													  .getDistractedDrivingConfiguration(
															  appContext),
									  appContext);

			EngineUtils.handleUserLog("HFD configuration set in sdk : \n" +
											  HfdConfigManager.instance.getConfiguration(appContext),
									  appContext);

			// Flag 1 gates the started callback here and in getTripIdFromListener.
			if (this.eventListener != null &&
					isCallbackEnabled(1)) {
				try {
					EngineUtils.handleUserLog("onTripRecordingStarted called \n" +
													  " TripID:" +
													  tripSummary.getTripId() +
													  " \nStart time:" +
													  tripSummary.getTripStartTime() +
													  " \nStart locations:" +
													  tripSummary.getStartLocation() +
													  "\n\n", appContext);

					// buildTripSummary drains pending and processor events, so the listener gets
					// everything collected so far and those events will not appear in a later
					// summary; it needs a non-null tripManager.
					this.eventListener.onTripRecordingStarted(buildTripSummary(tripSummary,
					                                                           samples));
				} catch (Exception exception) {
					Logger2.logEntry(true, "T_CNTRL", "onReceiveTripRecordingStartedCallback",
					                 "Exception : " + exception.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Handles both periodic saves and the final save; tripComplete chooses between throttled
	 * listener updates and completeTrip.
	 */
	@Override
	public void onTripInfoSaved(TripInfo2 tripSummary,
	                            List<LocationEvent2> samples,
	                            boolean tripComplete) {
		synchronized (lock) {
			Logger2.logWithTag("T_CNTRL",
			                   "onReceiveTripInfoSavedCallback called " + "isDriveCompleted = " +
					                   tripComplete + " ," + "at distance = " +
					                   (tripSummary != null ? tripSummary.getDistance() : "null"));
			try {
				if (!tripComplete) {

					// Built on every save, so collected events are drained into the trip even when
					// no callback is sent.
					TripUpload tripData = buildTripSummary(tripSummary, samples);
					if (tripData != null) {
						EngineUtils.handleUserLog(
								"==================== Trip info saved at distance = " +
										tripSummary.getDistance() +
										"========================" + "\n", appContext);
						// Example: threshold 1000, lastSavedDistance 2500; at 3400 the gap is 900,
						// so no callback; at 3600 the gap is 1100, so the callback goes out and
						// the baseline becomes 3600.
						double currentDistance = tripSummary.getDistance();
						double distanceFromLastUpdate = (currentDistance - lastSavedDistance);
						// distance covered since the last saved update reaches the configured threshold
						if (distanceFromLastUpdate >=
								ConfigurationValidator.getCurrentConfiguration()
										.getDistanceForSavingTrip()) {
							// The baseline moves whenever the threshold is reached, even if the
							// listener is absent or flag 4 is off.
							lastSavedDistance = currentDistance;
							Logger2.logEntry(true, "T_CNTRL", "onReceiveTripInfoSavedCallback"
									, "sending trip info saved callback");
							if (this.eventListener != null &&
									isCallbackEnabled(4)) {
								this.eventListener.onTripInformationSaved(tripData, false);
							}
						}

					}
				} else {
					// A complete trip skips the threshold check; completeTrip closes calls, drains
					// events and stops processors.
					completeTrip(tripSummary, samples);
				}
			} catch (Exception exception) {
				Logger2.logEntry(true, "T_CNTRL", "onReceiveTripInfoSavedCallback",
				                 "Exception : " + exception.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onTripIdReady(String tripId) {
		synchronized (lock) {
			startOSEventProcessors(tripId);
		}
	}

	/**
	 * True only when every bit of callbackFlag is set; with enabledCallbacks 5 (binary 101), flags
	 * 1 and 4 pass while 2 and 8 fail.
	 */
	@Override
	public boolean isCallbackEnabled(int callbackFlag) {
		return (enabledCallbacks & callbackFlag) == callbackFlag;
	}

	/**
	 * Requires an active trip, because tripManager is null between trips.
	 */
	@Override
	public boolean addSensorEvents(List<GpsReading> samples) {
		synchronized (lock) {
			return tripManager.writeProcessedGpsData(samples);
		}
	}

	@Override
	public IDrivingEngineDataExchange getDataExchange() {
		return dataExchange;
	}

	@Override
	public TripData getTripConfig() {
		return recordStore.getTripData();
	}

	/**
	 * Finishes the trip once recording has stopped
	 */
	@Override
	public void onTripRecordingStopped() {
		// Steps run in a fixed order: set metadata, finish the trip, report valid or invalid,
		// clear the stored id, upload, defer or delete, amend collision files, send the final info
		// callback, release the trip manager, stop monitors, then process pending trips and HFD
		// data.
		synchronized (lock) {
			try {
				// Metadata comes from the listener with underscores stripped; without a listener
				// or a trip manager none is set.
				String metaData = null;
				if (this.eventListener != null) {
					metaData =
							EngineUtils.stripUnderscores(this.eventListener.onRequestMetaData());
				} else {
					Logger2.logEntry(true, "T_CNTRL",
					                 "onReceiveTripRecordingStoppedCallback",
					                 "mEventListener == null for onRequestMetaData");
				}

				if (metaData != null && tripManager != null) {
					int length = metaData.length();

					// Caps the metadata at 4096 characters: a 5000-character string keeps its
					// first 4096, and a 100-character string is kept whole.
					metaData = metaData.substring(0, Integer.valueOf(Math.min(length,
					                                                          4096)));
					Logger2.logWithTagAndDetail("T_CNTRL",
					                            "onReceiveTripRecordingStoppedCallback",
					                            "Setting the metaData: " + metaData);
					tripManager.setMetadataInManager(metaData);
				}
			} catch (Exception exception) {
				Logger2.logWithTagAndDetail("T_CNTRL",
				                            "onReceiveTripRecordingStoppedCallback",
				                            "Exception in setting the metaData. Exception :" +
						                            exception.getLocalizedMessage());
			}

			// Starts as an empty DEMTripInfo so the log and later reads have an object even when
			// tripManager is null or finishTrip throws.
			DEMTripInfo tripData = new DEMTripInfo();
			try {
				if (tripManager != null) {
					tripData = tripManager.finishTrip(true, false);
				} else {
					Logger2.logEntry(true, "T_CNTRL",
					                 "onReceiveTripRecordingStoppedCallback",
					                 "TripManager instance is null");
				}
			} catch (Exception exception) {
				Logger2.logWithTagAndDetail("T_CNTRL",
				                            "onReceiveTripRecordingStoppedCallback",
				                            "Exception while finishing the trip. Exception :" +
						                            exception.getLocalizedMessage());
			}

			Logger2.logEntry(true, "T_CNTRL",
			                 "onReceiveTripRecordingStoppedCallback",
			                 "(" +
					                 tripData.getStartBatteryLevel() +
					                 ", " +
					                 tripData.getEndBatteryLevel() +
					                 ")" +
					                 "  " +
					                 tripData.getTripID());

			boolean isValidTrip = false;
			try {
				// Validity decides which listener callback is sent (flag 2 for valid, flag 8 for
				// invalid) and whether the trip is uploaded or deleted below.
				if (TripManager.isValidTrip(tripData)) {
					isValidTrip = true;
					if (this.eventListener != null &&
							isCallbackEnabled(2)) {
						EngineUtils.handleUserLog("onTripRecordingStopped callback called\n",
						                          this.appContext);
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 "onTripRecordingStopped callback called");
						this.eventListener.onTripRecordingStopped();
					} else if (this.eventListener == null) {
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 "mEventListener == null for onTripRecordingStopped");
					}
				} else {
					if (this.eventListener != null &&
							isCallbackEnabled(8)) {
						EngineUtils.handleUserLog("onInvalidTripRecordingStopped callback called\n"
								, this.appContext);
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 "onInvalidTripRecordingStopped callback called");
						this.eventListener.onInvalidTripRecordingStopped(EngineUtils.copyTripInfo(tripData));
					} else if (this.eventListener == null) {
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 "mEventListener == null for onInvalidTripRecordingStopped");
					}
				}
			} catch (Exception exception) {
				Logger2.logWithTagAndDetail("T_CNTRL",
				                            "onReceiveTripRecordingStoppedCallback",
				                            "Exception in sending the callback. Exception : " +
						                            exception.getLocalizedMessage());
			}

			// Cleared outside the try blocks, so the next recoverOrStartTrip finds no stored trip
			// and starts a new one, whatever happened above.
			DataStore.setTripId(appContext, "");

			try {

				if (isValidTrip) {
					// Both values are read from the internal configuration, and both must be true
					// for a valid trip to be kept for upload.
					final boolean bDEKWebServiceEnabled =
							InternalConfigManager.getInternalConfiguration(appContext)
									.getEnableWebServices();
					final boolean isTripSummaryUploadEnabled =
							InternalConfigManager.getInternalConfiguration(appContext)
									.isEnableTripSummaryUpload();

					//Logs upload
					TripLogUploader tripLogUploader =
							new TripLogUploader(appContext, EngineUtils.copyTripInfo(tripData));
					tripLogUploader.createLogFilesAsync();

					if (bDEKWebServiceEnabled && isTripSummaryUploadEnabled) {
						// When the upload mode does not allow an upload now, the trip id and its
						// parsed end time are put on the defer list instead.
						if (UploadModeManager.shouldUploadNow(appContext)) {
							EngineUtils.handleUserLog("Uploading valid Trip\n", appContext);
							Logger2.logEntry(true, "T_CNTRL",
							                 "onReceiveTripRecordingStoppedCallback",
							                 "Uploading valid Trip");
							TripManager.uploadTrip(appContext, tripManager, true);
						} else {
							UploadModeManager.addTripToDeferList(appContext, tripData.getTripID(),
							                                 EngineUtils.parseTime(tripData.getEndTime(),
							                                          "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
						}
					} else {
						// With web services or trip summary upload turned off, a valid trip is
						// deleted locally.
						if (tripManager != null) {
							tripManager.deleteTrip(tripData.getTripID(), false);
						}
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 "Deleting the trip, since " + "web services is set to :" +
								                 bDEKWebServiceEnabled +
								                 " and isTripSummaryUploadEnabled is set to : " +
								                 isTripSummaryUploadEnabled);
						EngineUtils.handleUserLog("WebService Flag or " +
												          "Trip summary upload is disabled !! " +
												          "Deleting trip. \n", appContext);
					}
				} else {
					EngineUtils.handleUserLog("Invalid Trip\n", appContext);
					if (tripManager != null) {
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 "Deleting Invalid trip -" + tripManager.getTripId());
						// Invalid trips are deleted under the trip manager's own id.
						tripManager.deleteTrip(tripManager.getTripId(), true);
					}
				}

				boolean isCollisionPayloadServiceEnabled =
						InternalConfigManager.getInternalConfiguration(appContext).isEnableCollisionHFUpload();
				if (isCollisionPayloadServiceEnabled) {
					// Runs before the collision upload so the payload files carry the trip's end
					// time and end location.
					appendTripEndDetailsToCollisionFiles(tripData);
					File[] pendingTripFiles = TripManager.getPendingTripFiles();
					if (pendingTripFiles == null || pendingTripFiles.length == 0) {
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback", "Collision" +
																 " no Collision files present to " +
																 "upload");
					} else {
						// currentTripId still holds this trip's id here; it is cleared a few steps
						// later.
						CollisionPayloadJobIntentService.uploadCollisionData(appContext,
						                                                     currentTripId);
						Logger2.logEntry(true, "T_CNTRL",
						                 "onReceiveTripRecordingStoppedCallback",
						                 pendingTripFiles.length +
						                 " Collision payload files to uplaod ");
					}
				}

				// The final info-saved callback (second argument true) goes out only for valid
				// trips with flag 4 set.
				if (this.eventListener != null &&
						isCallbackEnabled(4) &&
						isValidTrip) {
					if (tripData != null) {
						EngineUtils.handleUserLog("Trip information saved on trip completion \n",
						                          this.appContext);
						this.eventListener.onTripInformationSaved(
								EngineUtils.copyTripInfo(tripData), true);
						Logger2.logWithTagAndDetail("T_CNTRL",
						                            "onReceiveTripRecordingStoppedCallback",
						                            "onTripInformationSaved call back called on Trip End. Distance" +
								                            tripData.getDistanceCovered());
					}
				} else if (this.eventListener == null) {
					Logger2.logEntry(true, "T_CNTRL",
					                 "onReceiveTripRecordingStoppedCallback",
					                 "mEventListener == null for onTripInformationSaved");
				}

				// After this, addSensorEvents and buildTripSummary have no trip manager until a
				// new trip creates one.
				if (tripManager != null) {
					tripManager.clearTripInfo();
					tripManager = null;
				}

				// The id is kept in a local so the HFD upload below can still use it after the
				// field is cleared.
				String tripID = currentTripId;
				currentTripId = "";

				// Monitors are stopped with the termination type and id recorded when the trip was
				// finished.
				engineManager.stopMonitors(tripData.getTerminationType(),
				                            tripData.getTerminationId(),
				                            dataExchange);

				// Processes every unprocessed trip known to TripProcessor, not only this one.
				uploadPendingTrips();

				boolean isHardBreakEnabled =
						InternalConfigManager.getInternalConfiguration(appContext)
								.isEnableHFD();
				if (isHardBreakEnabled) {
					HFDManager hfdManager = HFDManager.getInstance(appContext);
					if (hfdManager != null) {
						hfdManager.uploadTrip(tripID);
						hfdManager.processPending();
					}
				}

			} catch (Exception exception) {
				Logger2.logEntry(true, "T_CNTRL",
				                 "onReceiveTripRecordingStoppedCallback",
				                 "Exception: " + exception.getLocalizedMessage());
			}
		}
	}

	@Override
	public void release() {
	}

	/**
	 * The three recording controls below are forwarded to the record store without touching this
	 * controller's state.
	 */
	public void ignoreTrip() {
		recordStore.ignoreTrip();
	}

	public void suspendRecording() {
		recordStore.suspendRecording();
	}

	public void resumeRecording() {
		recordStore.resumeRecording();
	}

	/*
	private recording methods
	*/
	private void logTripInfo(DEMTripInfo tripInfo) {
		if (tripInfo != null) {
			Logger2.logWithTagAndDetail("T_CNTRL",
			                            "printTripInfo",
			                            "tripInfo :" +
					                            tripInfo.getStartTime() +
					                            ", " +
					                            tripInfo.getStartLocation() +
					                            ", " +
					                            tripInfo.getDuration() +
					                            ", " +
					                            tripInfo.getDistanceCovered() +
					                            ", " +
					                            tripInfo.getEndTime() +
					                            ", " +
					                            tripInfo.getAverageSpeed() +
					                            ", " +
					                            tripInfo.getMaximumSpeed());
		}
	}

	/**
	 * Combines drained phone events, battery events, GPS samples, pending sensor events and the
	 * collision manager's trips and events into an upload record through tripManager.
	 */
	private TripUpload buildTripSummary(TripInfo2 tripSummary,
	                                    List<LocationEvent2> samples) {
		// Copied before clearing so that events added afterwards go into the next summary instead
		// of this one.
		List<EventInfo> currentEventInfo = new ArrayList<>(pendingSensorEvents);
		pendingSensorEvents.clear();
		return tripManager.updateTripData(tripSummary,
		                                  getPhoneEvents(),
		                                  getBatteryEvents(),
		                                  samples,
		                                  currentEventInfo,
		                                  getTripEvents(),
		                                  getTripLocations());
	}

	/**
	 * The call processor is completed first, so anything it records is drained into the final
	 * summary before the processors are stopped.
	 */
	private void completeTrip(TripInfo2 tripSummary, List<LocationEvent2> samples) {
		if (sensorEventProcessor != null) {
			sensorEventProcessor.completeCallFromTrip(getTripConfig());
		}

		buildTripSummary(tripSummary, samples);
		stopOSEventProcessors();
	}


	/**
	 * Slots 0 to 2 are always filled; slot 5 only with call detection enabled and slots 3 and 4
	 * only when a gravity sensor is available. Returns the shared field map.
	 */
	private Map<Integer, EventProcessor> createEventProcessors(String tripID, DrivingContext context) {
		//phone
		processors.put(0, new ScreenEventProcessor(context, tripID, appContext));
		processors.put(1, new BatteryEventProcessor(context, tripID, appContext));
		processors.put(2, new PhoneUsageProcessor(context, tripID, appContext));

		if (InternalConfigManager.getInternalConfiguration(appContext).isEnableCallDetection()) {
			sensorEventProcessor = new PhoneCallProcessor(context, tripID, appContext);
			// Stored in both places: the map gives it to getPhoneEvents and the field gives it to
			// completeTrip.
			processors.put(5, sensorEventProcessor);
		}

		//sensor
		if (DataStore.isGravitySensorAvailable(appContext)) {
			processors.put(3, new PhoneMovementProcessor(context, tripID, appContext));
			processors.put(4, new PhoneMovementBaseProcessor(context, tripID, appContext));
		}
		return processors;
	}

	/**
	 * For each pending collision file: decrypt it, parse the JSON, add tripEnd_TS and
	 * tripEndLocation inside eventSummary, and write it back through tripManager. Files with empty
	 * content or no eventSummary are left unchanged.
	 */
	private void appendTripEndDetailsToCollisionFiles(DEMTripInfo tripData) {
		CollisionManager recorderBase = recordStore.getCollisionManager();
		List<String> pendingFiles =
				recorderBase != null ? recorderBase.getPendingFiles() : null;
		if (pendingFiles != null) {
			for (String pendingFile : pendingFiles) {
				try {
					File file = new File(pendingFile);
					String tripEndTime = tripData.getEndTime();
					String tripEndLocation = tripData.getEndLocation();

					String fileDataString =
							TripManager.decryptFile(file.getAbsolutePath(),
							                        CipherFileUtils.INSTANCE);
					// An empty decrypted string skips the file without an error.
					if (!TextUtils.isEmpty(fileDataString)) {
						JSONObject fileDataObject = new JSONObject(fileDataString);
						if (fileDataObject.has("eventSummary")) {
							JSONObject eventSummaryObject =
									fileDataObject.getJSONObject("eventSummary");
							eventSummaryObject.put("tripEnd_TS", tripEndTime);
							eventSummaryObject.put("tripEndLocation", tripEndLocation);
							tripManager.writeTripDataToFile(fileDataObject.toString(),
							                                file.getAbsolutePath());
							Logger2.logWithTagAndDetail("T_CNTRL",
							                            "appendTripEndDetailsToCollisionFile",
							                            "Added trip end details to the collision HFD file tripEndTime: " +
							                            tripEndTime +
							                            "tripEndLocation: " +
							                            tripEndLocation);
						}
					}
				} catch (JSONException exception) {
					Logger2.logEntry(true, "T_CNTRL",
					                 "appendTripEndDetailsToCollisionFile", "JSONException" +
							                 exception.getLocalizedMessage());
					File file = new File(pendingFile);
					if (file.exists()) {
						// deleteOnExit defers the deletion until the JVM exits, so the file stays
						// on disk for the rest of this run.
						file.deleteOnExit();
						Logger2.logEntry(true, "T_CNTRL",
						                 "appendTripEndDetailsToCollisionFile",
						                 "Collision File deleted - Filepath - " + pendingFile);
					}
				}

			}
		} else {
			Logger2.logEntry(true, "T_CNTRL",
			                 "appendTripEndDetailsToCollisionFile",
			                 "Could not append trip end details as there are no collision files");
		}
	}

	/**
	 * Continues a stored trip under its old id: the GPS trail and preamble are restored into the
	 * trip manager before recording restarts with the existing trip data and the resume flag set.
	 */
	private void resumeTrip(String tripID) {
		synchronized (lock) {
			currentTripId = tripID;
			createTripManager(tripID);
			tripManager.updateTripWithGpsTrail();
			tripManager.updateTripWithPreamble();
			recordStore.startRecordingTrip(lastLocation,
			                               lastTimestamp,
			                               currentTripId,
			                               tripManager.getOrCreateTripData(),
			                               true);
			initTripManagerState();
			// DataStore already holds this id, since it came from there, so only the recording
			// state is saved here.
			persistTripState();
		}
	}

	/**
	 * Processes the interrupted trip, reports it to the listener if processing succeeded, clears
	 * the latest unprocessed marker, then starts a new trip.
	 */
	private void processUnprocessedTrip(String tripID) {
		boolean isProcessingSuccess =
				new TripProcessor(appContext).processUnprocessedTrip(tripID,
				                                                     dataExchange,
				                                                     true);
		if (isProcessingSuccess && eventListener != null) {
			Logger2.logWithTagAndDetail("T_CNTRL",
			                            "processUnprocessedTrip",
			                            "tripID : " +
					                            tripID +
					                            ", " +
					                            "mEventListener: " +
					                            eventListener);
			eventListener.onInterruptedTripFound(getTripInfo(tripID));
		} else {
			Logger2.logEntry(true, "T_CNTRL",
			                 "processUnprocessedTrip",
			                 "callback not send isProcessingSuccess = " + isProcessingSuccess);
		}
		DataStore.setLatestUnProcessTrip(appContext, "");

		// startNewTrip writes the new id over the stored trip id, which this path never cleared.
		startNewTrip();
	}

	/**
	 * A new manager is created only when none exists; an existing one is kept as it is. Exceptions
	 * are logged, so tripManager may still be null afterwards.
	 */
	private void createTripManager(String tripID) {
		try {
			String statusMsg;

			if (tripManager == null) {
				tripManager =
						new TripManager(appContext,
						                tripID,
						                DataStore.getApplicationPath(appContext));
				tripManager.getOrCreateTripData();
				tripManager.setDataExchangeListener(dataExchange);
				statusMsg = "Starting a new trip";
			} else {
				statusMsg = "Starting a new trip - failed, mTripManager is null!!";
			}
			Logger2.logEntry(true, "T_CNTRL",
			                 "createTripManager", statusMsg);
		} catch (Exception exception) {
			Logger2.logEntry(true, "T_CNTRL",
			                 "createTripManager", "Exception: " +
					                 exception.getLocalizedMessage());
		}
	}

	/**
	 * Recovers only an unterminated trip (termination id and type both -1) that ended less than
	 * maxResumeMinutes ago, in the same time zone offset, and is below the configured distance and
	 * duration limits.
	 */
	private boolean checkForTripRecovery(String tripID) {
		Logger2.logEntry(true, "T_CNTRL",
		                 "checkForTripRecovery", "CheckTripRecoveryTripId " +
				                 "started its execution!!! : _tripId : " +
				                 tripID);
		boolean shouldRecover = false;
		if (!TextUtils.isEmpty(tripID)) {
			//get trip info
			DEMTripInfo tripInfo = getTripInfo(tripID);
			logTripInfo(tripInfo);

			// check different conditions and return boolean to resume the trip
			if (tripInfo != null &&
					tripInfo.getTerminationId() == -1 &&
					tripInfo.getTerminationType() == -1) {
				// Both times are truncated to whole minutes before subtracting: an end at 10:00:59
				// and a current time of 10:05:00 give 600 and 605, a gap of 5, which fails the
				// check although about 4 minutes passed.
				if ((TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) -
						TimeUnit.MILLISECONDS.toMinutes(EngineUtils.parseTime(tripInfo.getEndTime(),
								                                                      "yyyy-MM-dd'T'HH:mm:ssZZZZZ"))) <
						maxResumeMinutes &&
						TimeZone.getDefault().getRawOffset() ==
								DataStore.getPrefTimeZoneRawOffset(appContext) &&
						(tripInfo
								 .getDistanceCovered() < ConfigurationValidator.getCurrentConfiguration()
								.getMaxTripRecordingDistance()) && (
								tripInfo
										.getDuration() <
										ConfigurationValidator.getCurrentConfiguration()
												.getMaxTripRecordingTime())) {
					Logger2.logEntry(true, "T_CNTRL",
					                 "checkForTripRecovery",
					                 "Send onTripResumeWithId  callback " + tripID);
					EngineUtils
							.handleUserLog("Send onTripResumeWithId  callback " + tripID,
							               appContext);
					shouldRecover = true;
				} else {
					Logger2.logEntry(true, "T_CNTRL",
					                 "checkForTripRecovery",
					                 "Trip recovery condition didn't " +
							                 "satisfy!!!! :" + tripID);
					// A rejected trip loses its stored id and the trip manager here; the caller
					// then processes it as an unprocessed trip. A null or terminated trip returns
					// false without this reset.
					DataStore.setTripId(appContext, "");
					tripManager = null;
				}
			}
		}

		return shouldRecover;
	}

	/**
	 * Uses a separate TripManager only to load the trip's data; the active tripManager is not
	 * touched. Returns null when the context or id is null.
	 */
	private DEMTripInfo getTripInfo(String tripID) {
		Logger2.logEntry(true, "T_CNTRL",
		                 "getTripInfoObj",
		                 "Get the DEMTripInfo object!!!");
		if ((appContext != null) && (tripID != null)) {
			return new TripManager(appContext, tripID,
			                       DataStore.getApplicationPath(appContext)).getOrCreateTripData();
		}
		Logger2.logEntry(true, "T_CNTRL",
		                 "getTripInfoObj",
		                 "Unable to get DEMTripInfo object : " + appContext + ", " + tripID);
		return null;
	}

	/**
	 * The local map is the processors field returned by createEventProcessors, so every processor
	 * in it is started, including entries left by an earlier trip.
	 */
	private void startOSEventProcessors(String tripID) {
		Logger2.logWithTagAndDetail("T_CNTRL",
		                            "startOSEventProcessors",
		                            "tripID :" +
				                            tripID);
		Map<Integer, EventProcessor> processors = createEventProcessors(tripID, engineManager);
		for (EventProcessor eventProcessor : processors.values()) {
			eventProcessor.start();
		}
	}

	/**
	 * Saves the id, start location and timestamp through the record store.
	 */
	private void persistTripState() {
		recordStore.saveState(currentTripId, lastLocation, lastTimestamp);
	}

	/**
	 * No stored id means a new trip; otherwise the stored trip is either resumed or processed
	 * before a new trip starts.
	 */
	private void recoverOrStartTrip() {
		String previousTripId = DataStore.getTripId(appContext);
		if (TextUtils.isEmpty(previousTripId)) {
			startNewTrip();
		} else {
			boolean isRecovery = checkForTripRecovery(previousTripId);
			if (isRecovery) {
				resumeTrip(previousTripId);
			} else {
				processUnprocessedTrip(previousTripId);
			}
		}
	}

	/**
	 * The listener may propose an id (null without a listener, with flag 1 off, or on an
	 * exception); the id returned by the record store is the one used from here on.
	 */
	private void startNewTrip() {
		synchronized (lock) {
			String callbackProvidedTripId = getTripIdFromListener();

			lastSavedDistance = 0;
			currentTripId = callbackProvidedTripId;

			currentTripId = recordStore.startRecordingTrip(lastLocation,
			               lastTimestamp,
			               callbackProvidedTripId,
			               null,
			               false);
			createTripManager(currentTripId);

			// Stored so that a later start can try to recover this trip if it is interrupted.
			DataStore.setTripId(appContext, currentTripId);
			initTripManagerState();
			// Sensor registration happens only for new trips; resumeTrip does not call it.
			recordStore.registerWithSensors(lastLocation);
			tripManager.updateTripWithPreamble();
			persistTripState();
		}
	}

	/**
	 * Both the new-trip and the resume path call this after the record store has started
	 * recording.
	 */
	private void initTripManagerState() {
		tripManager.initTrails();
		tripManager.initRawData();
		tripManager.initFilteredGpsData();
	}

	/**
	 * Returns null whenever the listener cannot provide an id, leaving the choice of id to the
	 * record store.
	 */
	private String getTripIdFromListener() {
		Logger2.logWithTag("T_CNTRL",
		                   "sendTripRecordingStartedCallback");
		if ((eventListener != null) &&
				isCallbackEnabled(1)) {
			try {
				return eventListener.onTripRecordingStarted();
			} catch (Exception exception) {
				Logger2.logEntry(true, "T_CNTRL",
				                 "sendTripRecordingStartedCallback",
				                 "Exception : " +
						                 exception.getLocalizedMessage());
			}
		}

		return null;
	}

	/**
	 * Null when the record store has no collision manager; the same holds for getTripLocations.
	 */
	private List<DrivingEvent2> getTripEvents() {
		List<DrivingEvent2> tripFromBase = null;
		CollisionManager coll = recordStore.getCollisionManager();
		if(coll != null) {
			tripFromBase = coll.getTrips();
		}

		return tripFromBase;
	}

	private List<EventDetail2> getTripLocations() {
		List<EventDetail2> tripLocations = null;
		CollisionManager coll = recordStore.getCollisionManager();
		if(coll != null) {
			tripLocations = coll.getCollisionEvents();
		}
		return tripLocations;
	}

	/**
	 * Drains slots 0, 2, 3, 4 and 5 in that order, clearing each list returned by getEvents once
	 * its contents are copied; battery events in slot 1 are read separately.
	 */
	private List<DrivingEvent2> getPhoneEvents() {
		List<DrivingEvent2> eventList = new ArrayList<>();
		EventProcessor phoneEventProcessor = null;
		List<DrivingEvent2> processorEvents = null;
		//getting screen events
		if (processors.containsKey(0)) {
			// Each cast matches the type that createEventProcessors stores in that slot.
			phoneEventProcessor =
					(ScreenEventProcessor) processors.get(0);
			if (phoneEventProcessor != null) {
				Logger2.logWithTagAndDetail("T_CNTRL",
				                            "getPhoneEvents", "phoneEventProcessor not null");
				processorEvents = phoneEventProcessor.getEvents();
				if (!EngineUtils.isListEmpty(processorEvents)) {
					eventList.addAll(processorEvents);
					processorEvents.clear();
				}
			} else {
				Logger2.logWithTagAndDetail("T_CNTRL",
				                            "getPhoneEvents",
				                            "phoneEventProcessor null");
			}
		}
		//getting phone usage event
		if (processors.containsKey(2)) {
			phoneEventProcessor =
					(PhoneUsageProcessor) processors.get(2);
			if (phoneEventProcessor != null) {
				processorEvents = phoneEventProcessor.getEvents();
				if (!EngineUtils.isListEmpty(processorEvents)) {
					eventList.addAll(processorEvents);
					processorEvents.clear();
				}
			}
		}

		//getting phone movement event
		if (processors.containsKey(3)) {
			phoneEventProcessor =
					(PhoneMovementProcessor) processors.get(3);
			if (phoneEventProcessor != null) {
				processorEvents = phoneEventProcessor.getEvents();
				if (!EngineUtils.isListEmpty(processorEvents)) {
					eventList.addAll(processorEvents);
					processorEvents.clear();
				}
			}
		}

		//getting phone movement base event
		if (processors.containsKey(4)) {
			phoneEventProcessor =
					(PhoneMovementBaseProcessor) processors
							.get(4);
			if (phoneEventProcessor != null) {
				processorEvents = phoneEventProcessor.getEvents();
				if (!EngineUtils.isListEmpty(processorEvents)) {
					eventList.addAll(processorEvents);
					processorEvents.clear();
				}
			}
		}

		if (processors.containsKey(5)) {
			phoneEventProcessor =
					(PhoneCallProcessor)
							processors.get(5);
			if (phoneEventProcessor != null) {
				processorEvents = phoneEventProcessor.getEvents();
				if (!EngineUtils.isListEmpty(processorEvents)) {
					eventList.addAll(processorEvents);
					processorEvents.clear();
				}
			}
		}

		//return the list
		return eventList;
	}

	/**
	 * Unlike the phone events, the battery list is returned without being cleared; returns null
	 * when slot 1 is empty.
	 */
	private List<BatteryEvent> getBatteryEvents() {
		BatteryEventProcessor phoneEventProcessor;

		//getting battery level event
		if (processors.containsKey(1)) {
			Logger2.logWithTagAndDetail("T_CNTRL",
			                            "getBatteryEvents", "batteryEventProcessor");
			phoneEventProcessor =
					(BatteryEventProcessor) processors.get(1);
			if (phoneEventProcessor != null) {
				return phoneEventProcessor.getBatteryEventInfoList();
			}
			Logger2.logWithTagAndDetail("T_CNTRL",
			                            "getBatteryEvents",
			                            "batteryEventProcessor null");
		}
		Logger2.logWithTagAndDetail("T_CNTRL",
		                            "getBatteryEvents",
		                            "BATTERY_EVENT doesn't exist");
		return null;

	}

	/**
	 * Stops every processor in the map but leaves the entries, so they are still there when the
	 * next trip puts new ones.
	 */
	private void stopOSEventProcessors() {
		Logger2.logWithTagAndDetail("T_CNTRL",
		                            "stopOSEventProcessors",
		                            "Stopping OS event Processors");
		for (EventProcessor eventProcessor : processors.values()) {
			eventProcessor.stop();
		}
	}

	/**
	 * Runs synchronously on the calling thread while onTripRecordingStopped still holds the lock.
	 */
	private void uploadPendingTrips() {
		new TripProcessor(appContext).processAllUnprocessedTrips(dataExchange);

	}

}
