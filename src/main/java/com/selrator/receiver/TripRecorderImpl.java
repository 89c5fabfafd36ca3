/*
 * Records driving trips. A start call builds a TripRecorder session with a fresh
 * TripStatusListener, registers point filters and event processors on it, and starts it under a
 * normalized trip id. Location readings pushed in go to the session's location sensor.
 * TripStatusListener receives points through onPointReady, where it accumulates a TripData
 * summary, buffers the points and flushes them through updateTripData once enough distance has
 * built up. Driving events arrive through recordEvent and are routed to SdkEventListener callbacks
 * by event code. A stop, whether requested or forced by enforceTripLimits, goes to the session
 * through recordCounts; onTripStopped makes a final flagged flush and clears recordingSession and
 * the TripManager, so the next start builds a new session.
 */
package com.selrator.receiver;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.sdk.SdkConfiguration;
import com.selrator.sdk.adapters.LogAdapter;
import com.selrator.sdk.adapters.SdkEventListener;
import com.selrator.sdk.adapters.TripFilter;
import com.selrator.config.AppSettings;
import com.selrator.config.ConfigManager;
import com.selrator.config.SettingsHolder;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SdkError;
import com.selrator.sdk.model.TripHistogram;
import com.selrator.sdk.model.TripInfo2;
import com.selrator.detection.TripManager;
import com.selrator.detection.TripRecorder;
import com.selrator.detection.events.AccelerationProcessor;
import com.selrator.detection.events.BaselineSpeedEventProcessor;
import com.selrator.detection.events.BrakingEventProcessor;
import com.selrator.detection.events.DrivingEvent2;
import com.selrator.detection.events.EventProcessor;
import com.selrator.sdk.receiver.recording.events.LocationFilter;
import com.selrator.detection.events.SpeedingEventProcessor;
import com.selrator.sdk.receiver.recording.events.StopEventProcessor;
import com.selrator.sdk.receiver.recording.events.ThresholdEventProcessor;
import com.selrator.sdk.receiver.recording.filters.AccuracyPointFilter;
import com.selrator.sdk.receiver.recording.filters.DistancePointFilter;
import com.selrator.sdk.receiver.recording.filters.LocationProcessor;
import com.selrator.sdk.receiver.recording.filters.PointFilter;
import com.selrator.sdk.receiver.recording.filters.SpeedPointFilter;
import com.selrator.sdk.receiver.recording.filters.TimePointFilter;
import com.selrator.receiver.util.StringUtils;
import com.selrator.receiver.util.TripData;
import com.selrator.receiver.util.Utils2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Implements Logger2 so that the filters, event processors, ConfigManager and TripManager built
 * here all receive this object, through which they can log, read configuration, settings and time
 * zone, and report events and errors.
 */
public class TripRecorderImpl implements Logger2 {
    /**
     * Receives raw point batches from writeProcessedGpsData and is also set as the TripManager's
     * listener at each trip start, so it has to be set before a trip is started to be wired in.
     */
    private TripFilter rawDataWriter;
    /**
     * Non-null while a trip session exists; both start methods refuse to start while it is set,
     * and onTripStopped sets it back to null.
     */
    private TripRecorder recordingSession;
    /**
     * Replaced together with recordingSession in getOrCreateRecordingSession, so it always belongs
     * to the latest session; ignoreCurrentTrip and getTripSummary read it.
     */
    private TripStatusListener tripStatusListener;
    /**
     * While this is null, log and logMessages drop all output.
     */
    private LogAdapter logger;
    private SdkEventListener eventListener;
    /**
     * The TripManager for the current trip id, created at each start and dropped in
     * releaseTripRecorder; isTripInProgress and isRecording both require it.
     */
    private TripManager tripRecorder;
    private final ConfigManager configManager;
    private SettingsHolder sensorConfigManager;
    /**
     * Returned by getTimeZone; each start overwrites it and falls back to the JVM default when
     * null is passed.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Scratch buffer filled by processedListener while processor.processLocations runs inside
     * updateTripData; it is cleared before each run and its contents copied out right after.
     */
    private final List<GpsReading> processedLocations = new ArrayList<>();

    /**
     * Adds every point the LocationProcessor keeps to processedLocations and only logs the ones it
     * skips.
     */
    private final LocationProcessor.Listener processedListener = new LocationProcessor.Listener() {
        @Override
        public void onLocation(GpsReading location) {
            processedLocations.add(location);
        }

        @Override
        public void onSkippedLocation(GpsReading location) {
            log(true, "K_CON", "processedListener onSkippedLocation", "SKIPPED POINT: location: " + location.toString());
        }
    };

    /**
     * Filters each flushed batch in updateTripData; it is built once per recorder and used for
     * every trip.
     */
    private final LocationProcessor processor = new LocationProcessor(processedListener);


    public TripRecorderImpl(){
        // Runs before any logger can be set, so with logger still null this entry is never
        // written.
        log(true, "K_CON", "constructor");
        configManager = new ConfigManager(this);
        sensorConfigManager = new SettingsHolder();
    }

    /**
     * Starts recording a new trip and returns the trip id in use.
     *
     * @param tripID
     * @param timeZone
     */
    public String startTripRecording(String tripID, TimeZone timeZone) {

        // With a session already running, the caller's tripID comes back unchanged, possibly null
        // or empty, and the running trip is left alone.
        if (recordingSession != null) {
            logMessages("Can't start trip recording when another trip is in progress. " +
                    "Trip in progress: " + tripID + "\n");
            log(false, "K_CON", "startTripRecording", "Trip is in progress, not starting another! trip_id: " + tripID);
            return tripID;
        }

        // Stays empty if an exception is thrown before an id is computed, and the empty string is
        // then returned.
        String tripIDResult = "";

        // The zone is stored before the session and the id are created, so the date formatting in
        // generateTripId, which receives this recorder, runs with the new zone already in place.
        if (timeZone == null) {
            this.timeZone = java.util.TimeZone.getDefault();
            log(false, "K_CON", "startTripRecording", "timezone passed as null, setting as default: " + this.timeZone.getDisplayName());
            logMessages("Timezone passed as null, setting default: " + this.timeZone.getDisplayName() + "\n");
        } else {
            this.timeZone = timeZone;
            log(false, "K_CON", "startTripRecording", "Time Zone: " + this.timeZone.getDisplayName());
        }

        try {
            // recordingSession was checked to be null above, so this always builds a new session
            // and a new TripStatusListener.
            recordingSession = getOrCreateRecordingSession();

            // create tripID if needed
            if (StringUtils.isEmpty(tripID)) {
                // Both branches end in fixedWidth40: a generated id starts with 40 characters,
                // while a caller's id first goes through stripNonAlphanumeric.
                tripIDResult = this.generateTripId();
                tripIDResult = Utils2.fixedWidth40(tripIDResult);
                log(true, "K_CON", "startTripRecording", "Created new trip_id:" + tripIDResult);
                logMessages("Created new Trip ID: " + tripIDResult + "\n");
            } else {
                tripIDResult = Utils2.stripNonAlphanumeric(tripID);
                tripIDResult = Utils2.fixedWidth40(tripIDResult);
            }
            log(false, "K_CON", "startTripRecording", "trip_id: " + tripIDResult);

            logMessages("Started Trip Recording with Trip ID: " + tripIDResult);

            // The TripManager is created and wired to rawDataWriter before filters, detectors and
            // startTrip, so tripRecorder is already set when the session starts delivering points.
            tripRecorder = new TripManager(tripIDResult, this);
            tripRecorder.setListener(rawDataWriter);

            // Filters and detectors are registered only on this fresh session, so each session
            // gets one set of them; startTrip comes last so they are all in place before recording
            // begins.
            registerLocationProcessors(recordingSession);
            registerEventDetectors(recordingSession, tripIDResult);
            recordingSession.startTrip(tripIDResult);
        } catch (Exception e) {
            // A failure is only logged; whatever id was computed so far is still returned.
            log(true, "K_CON", "startTripRecording()", "Exception: " + e.getLocalizedMessage());
        }
        return tripIDResult;
    }

    /**
     * Return user's time zone
     *
     * @return
     */
    @Override
    public TimeZone getTimeZone() {
        // Holds the zone chosen by the latest start call, or the JVM default before any start.
        return timeZone;
    }


    /**
     * Stops the current trip by passing the termination id and type to the session's stopTrip;
     * with no session it only logs. enforceTripLimits calls it with id 0 and type 10. Exceptions
     * from stopTrip are logged, not thrown.
     */
    @Override
    public void recordCounts(int terminationID, int terminationType) {
        try {
            if (recordingSession != null) {
                log(false, "K_CON", "stopTrip", "Trip in progress, trip Recording stopped with termination ID: " + terminationID
                        + ", & Termination Type: " + terminationType);
                logMessages("Trip stopped with termination ID: " + terminationID+ " and termination type: " + terminationType);
                recordingSession.stopTrip(terminationID, terminationType);
            } else {
                log(false, "K_CON", "stopTrip", "not stopping TripRecorder, as no trip is in progress");
            }
        } catch (Exception e) {
            log(true, "K_CON", "stopTrip(int terminationId, int terminationType)", "Exception: " + e.getLocalizedMessage());
        }
    }

    public void pushLocationUpdate(GpsReading locationData) {

        // Points reach the session's location sensor only while isRecording holds; otherwise they
        // are printed, logged and dropped.
        if (isRecording()) {
            recordingSession.getLocationSensor().processLocation(locationData);
        } else {
            System.out.println("Ignoring locationData:");
            log(true, "K_CON", "pushLocationUpdates", "Ignoring locationData: [" + locationData.toString()
                    + "], no trip in progress.");
        }
    }


    public void setEventListener(SdkEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setRawDataWriter(TripFilter rawDataWriter) {
        this.rawDataWriter = rawDataWriter;
    }

    public void setLogger(LogAdapter logger) {
        this.logger = logger;
    }

    @Override
    public void recordError(SdkError error) {
        // A null error is ignored; any other error goes to eventListener.onError.
        if(error != null) eventListener.onError(error);
    }

    /**
     * Resumes recording of a previously recorded trip.
     *
     * @param tripInfo the recovered trip
     * @param timeZone time zone to use, the default one when null
     */
    public void startTripRecordingForRecoveredTrip(TripInfo2 tripInfo, TimeZone timeZone) {
        // A null tripInfo or a null trip id falls through to the end, where an SdkError with code
        // 99 is reported through recordError.
        if (tripInfo != null && tripInfo.getTripId() != null) {
            // As in startTripRecording, a running session blocks recovery; the caller gets nothing
            // back beyond the log lines.
            if (recordingSession != null) {
                logMessages("Can't start trip recording when another trip is in progress. " +
                        "Trip in progress: " + tripInfo.getTripId() + "\n");
                log(false, "K_CON", "startTripRecording", "LOOK - Trip is in progress, not starting another! trip_id: " + tripInfo.getTripId());
                return;
            }

            if (timeZone == null) {
                this.timeZone = TimeZone.getDefault();
                log(false, "K_CON", "startTripRecordingForRecoveredTrip", "timezone passed as null, setting as default: " + this.timeZone.getDisplayName());
                logMessages("Timezone passed as null, setting default: " + this.timeZone.getDisplayName() + "\n");
            } else {
                this.timeZone = timeZone;
                log(false, "K_CON", "startTripRecordingForRecoveredTrip", "Time Zone: " + this.timeZone.getDisplayName());
            }

            log(false, "K_CON", "startTripRecordingForRecoveredTrip", "onTripRecording Resumed with tripId : " + tripInfo.getTripId());
            logMessages("onTripRecording Resumed with tripId : " + tripInfo.getTripId());
            recordingSession = getOrCreateRecordingSession();
            // The trip ID was checked above only for null. An empty ID discards the session
            // without starting it.
            if (!StringUtils.isEmpty(tripInfo.getTripId())) {
                // The recovered tripInfo is handed to the new TripManager; onPointReady rebuilds
                // the summary from trip info through buildTripSummary whenever its start location
                // is non-empty, which lets a recovered trip continue its earlier totals.
                tripRecorder = new TripManager(tripInfo.getTripId(), this);
                tripRecorder.setListener(rawDataWriter);
                tripRecorder.setTripInfo(tripInfo);
                registerLocationProcessors(recordingSession);
                registerEventDetectors(recordingSession, tripInfo.getTripId());
                if (eventListener != null) {
                    log(false, "K_CON", "startTripRecordingForRecoveredTrip", "onTripRecordingResumed call back called with data");
                    // Resumption is signalled to the listener through onMessage with the trip id,
                    // before startTrip is called.
                    eventListener.onMessage(tripInfo.getTripId());
                } else {
                    log(false, "K_CON", "startTripRecordingForRecoveredTrip", "mEventListener == null for onTripRecordingResumed(trip data)");
                }
                recordingSession.startTrip(tripInfo.getTripId());
            } else {
                recordingSession = null;
            }
            return;
        }
        SdkError error = new SdkError("ErrorTripRecovery", 99, "Trip cannot be recovered as tripInfo object is empty");
        log(false, "K_CON", "startTripRecordingForRecoveredTrip", "Trip cannot be recovered as tripInfo object is empty");
        recordError(error);
    }

    /**
     * Marks the current trip as ignored.
     *
     * @return true if the trip was marked, otherwise false
     */
    public boolean ignoreCurrentTrip() {
        // If no session has been created yet, tripStatusListener is null and the synchronized
        // statement throws NullPointerException, which the catch logs before false is returned;
        // otherwise the result comes from markTripIgnored.
        try {
            synchronized (tripStatusListener) {
                if (null != tripStatusListener) {
                    return tripStatusListener.markTripIgnored();
                }
            }
        } catch (Exception e) {
            log(true, "K_CON", "ignoreTrip", "Exception" + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Returns true if there is a trip currently in progress, otherwise false.
     *
     * @return true if there is a trip currently in progress, otherwise false.
     */
    public boolean isTripInProgress() {
        // Stricter than a session check: the TripManager must also exist and hold trip info;
        // onPointReady drops every point while this is false.
        return recordingSession != null && tripRecorder != null && tripRecorder.getTripInfo() != null;
    }

    /**
     * Returns true if a recording session with a location sensor and a trip manager exists, otherwise false.
     *
     * @return true if location updates can be recorded, otherwise false.
     */
    public boolean isRecording() {
        // Check if recording session exists
        boolean sessionExists = recordingSession != null;

        // Check if location sensor is available
        boolean sensorAvailable = false;

        // Needs the session, its location sensor and the TripManager, but unlike isTripInProgress
        // it does not look at trip info; pushLocationUpdate uses it as its gate.
        if (sessionExists) {
            sensorAvailable = recordingSession.getLocationSensor() != null;
        }

        // Check if trip recorder is available
        boolean recorderAvailable = false;

        if (sessionExists) {
            recorderAvailable = tripRecorder != null;
        }
        // The app is considered "recording" only if all above checks pass
        return sessionExists && sensorAvailable && recorderAvailable;
    }

    public TripData getTripSummary() {
        // Reads the latest session's listener; the summary is null until that listener has
        // processed its first point, and it keeps the last trip's values after a stop because the
        // listener is only replaced at the next start.
        return this.tripStatusListener.tripSummary;
    }

    /**
     * Updates the config settings for the SDK.
     *
     * @param config the new config settings to use
     * @return Updated status
     */
    public boolean updateConfig(SdkConfiguration config) {
        // Delegates to ConfigManager; its config supplies the flush distance, the trip limits and
        // the raw data switch read further down.
        return this.configManager.setConfig(config);
    }

    /**
     * Set's Settings sent by client.
     *
     * @param appSettings
     * @return
     */
    public boolean updateAppSettings(AppSettings appSettings) {
        // Delegates to SettingsHolder; onPointReady reads researchDataEnabled from these settings
        // when a session's summary is first built.
        return sensorConfigManager.setAppSettings(appSettings);
    }

    /**
     * Passes a log entry made of date, message tag, method name and messages to the logger.
     *
     * @param status               status flag handed to the logger
     * @param logLocationSensorTag
     * @param method
     * @param messages
     */
    @Override
    public void log(boolean status, String logLocationSensorTag, String method, String... messages) {
        // Builds "<time> : <tag> : <method>" and then " : <msg>\n" per message, so messages "a"
        // and "b" with method "m" give "<time> : K_CON : m : a\n : b\n"; the time uses the W3C
        // pattern with milliseconds. Nothing is written without a logger or for a null array, and
        // an empty array gives the header alone with no newline.
        if (logger != null && messages != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this));
            builder.append(" : ");
            builder.append(logLocationSensorTag);
            builder.append(" : ");
            builder.append(method);
            for (String s : messages) {
                builder.append(" : ");
                builder.append(s);
                builder.append("\n");
            }
            String finalMessage = builder.toString();
            logger.logWithStatus(status, finalMessage);
        }
    }

    /**
     * Passes the messages, one per line, to the logger.
     *
     * @param messages
     */
    @Override
    public void logMessages(String... messages) {
        // Unlike log, no time, tag or method is added and the text goes to logger.log rather than
        // logWithStatus; each message ends with its own newline, so a message already ending in
        // "\n" yields a blank line.
        if (logger != null && messages != null) {
            StringBuilder builder = new StringBuilder();

            for (String s : messages) {
                builder.append(s);
                builder.append("\n");
            }
            String finalMessage = builder.toString();
            logger.log(finalMessage);
        }
    }

    @Override
    public SdkConfiguration getConfiguration() {
        return this.configManager.getConfig();
    }
    @Override
    public AppSettings getSettings(){
        return sensorConfigManager.getAppSettings();
    }

    /**
     * Builds six event processors, each given this recorder and the trip id, and adds them to the
     * session in a fixed order: stop, acceleration, braking, threshold, speeding, baseline speed.
     * Both start paths call it once per new session.
     */
    private void registerEventDetectors(TripRecorder recordingSession, String tripID) {
        List<EventProcessor> eventProcessers = new ArrayList<>();
        eventProcessers.add(new StopEventProcessor(this, tripID));
        eventProcessers.add(new AccelerationProcessor(this, tripID));
        eventProcessers.add(new BrakingEventProcessor(this, tripID));
        eventProcessers.add(new ThresholdEventProcessor(this, tripID));
        eventProcessers.add(new SpeedingEventProcessor(this, tripID));
        eventProcessers.add(new BaselineSpeedEventProcessor(this, tripID));

        for (EventProcessor eventProcessor : eventProcessers) {
            recordingSession.addListener(eventProcessor);
        }
    }

    /**
     * Adds the four point filters to the session in a fixed order, distance, accuracy, speed and
     * time; like the event processors, they are created anew for every session.
     */
    private void registerLocationProcessors(TripRecorder recordingSession) {
        List<PointFilter> locationProcessors = new ArrayList<>();
        locationProcessors.add(new DistancePointFilter(this));
        locationProcessors.add(new AccuracyPointFilter(this));
        locationProcessors.add(new SpeedPointFilter(this));
        locationProcessors.add(new TimePointFilter(this));

        for (PointFilter processor : locationProcessors) {
            recordingSession.addFilter(processor);
        }
    }

    /**
     * @return trip id
     */
    private String generateTripId() {
        // The date is formatted as yyyy-MM-dd and its hyphens removed, giving eight digits; the
        // UUID string loses its four hyphens, giving 32 hex characters, so the id has 40
        // characters.
        String dateString = Utils2.formatTimestamp( System.currentTimeMillis() , "yyyy-MM-dd", this).replaceAll("-", "");
        return dateString + UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Reuses an existing session; otherwise it creates a new TripStatusListener and a session
     * bound to it, so each session's summary, buffers, sums and snapshot flags start fresh.
     */
    private TripRecorder getOrCreateRecordingSession() {
        if (recordingSession == null) {
            tripStatusListener = new TripStatusListener();
            recordingSession = new TripRecorder(this, tripStatusListener);
        }
        return recordingSession;
    }

    /**
     * Every event is logged first; without an eventListener nothing more happens and the detail
     * block below is not written either.
     */
    @Override
    public void recordEvent(DrivingEvent2 event) {
        log(false, "K_CON", "onEventOccurred", "Event Detected - Type: " + event.getEventCode()
                + " Value: " + event.getStartSpeed());
        if (eventListener == null) {
            log(false, "K_CON", "onEventOccurred", "mEventListener == null");
            return;
        }
        try {
            StringBuilder eventBuilder = new StringBuilder();
            eventBuilder.append("     Event Detected \n");
            // Built once; each callback receives the result of Utils2.copyEventInfo rather than
            // tripEvent itself, and tripEvent is used for the log block below.
            EventInfo tripEvent = Utils2.toTripEventInfo(event, this);
            // 1: speeding segment, 401: baseline speeding, 10401: speeding, 4: acceleration, 2: braking
            switch (event.getEventCode()) {
                // Code 1 is reported twice: an empty end coordinate string means the segment has
                // just begun and goes to onEventUpdated with duration forced to 0.0, while the
                // later report carrying end coordinates goes to onEventConfirmed.
                case 1:
                    if (StringUtils.isEmpty(event.getEndCoordinates())) {
                        log(false, "K_CON", "onEventOccurred", "start of speeding Detected");
                        tripEvent.setEventDuration(0.0);
                        eventListener.onEventUpdated(Utils2.copyEventInfo(tripEvent));
                    } else {
                        log(false, "K_CON", "onEventOccurred", "end of speeding Detected");
                        eventListener.onEventConfirmed(Utils2.copyEventInfo(tripEvent));
                    }
                    break;
                // Codes 401 and 10401 notify only once the event carries end coordinates, through
                // onEventDiscarded and onEventRejected respectively; their start reports reach no
                // callback.
                case 401:
                    if (!StringUtils.isEmpty(event.getEndCoordinates())){
                        log(false, "K_CON", "onEventOccurred", "On BaseLinespeeding Detected");
                        eventListener.onEventDiscarded(Utils2.copyEventInfo(tripEvent));
                    }
                    break;
                case 10401:
                    if (!StringUtils.isEmpty(event.getEndCoordinates())) {
                        log(false, "K_CON", "onEventOccurred", "On speeding Detected");
                        eventListener.onEventRejected(Utils2.copyEventInfo(tripEvent));
                    }
                    break;
                // Acceleration and braking reports go out unconditionally, to onEventStarted and
                // onEvent; a code not listed reaches no callback but is still logged below.
                case 4:
                    log(false, "K_CON", "onEventOccurred", "Acceleration Detected");
                    eventListener.onEventStarted(Utils2.copyEventInfo(tripEvent));

                    break;
                case 2:
                    log(false, "K_CON", "onEventOccurred", "Braking Detected");
                    eventListener.onEvent(Utils2.copyEventInfo(tripEvent));
                    break;
            }

            // Logging events information.
            if (null != tripEvent) {
                // Each detail line takes its own timestamp from the current time; numbers are
                // formatted with Locale.US, so decimals always use a dot.
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"tripID :" + tripEvent.getTripId() + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Event type: " + tripEvent.getEventType() + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Start Time: " + tripEvent.getEventStartTime() + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"End Time: " + tripEvent.getEventEndTime() + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Start Location: " + tripEvent.getEventStartLocation() + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"End Location: " + tripEvent.getEventEndLocation() + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Duration: " + String.format(Locale.US, "%f", tripEvent.getEventDuration()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"GPS Strength: " + String.format(Locale.US, "%d", tripEvent.getGpsStrength()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Sensor Type: " + String.format(Locale.US, "%d", tripEvent.getSensorDetectionMethod()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Sample Speed: " + String.format(Locale.US, "%f", tripEvent.getSampleSpeed()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Speed Change: " + String.format(Locale.US, "%f", tripEvent.getSpeedChange()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Sensor Start Reading: " + String.format(Locale.US, "%f", tripEvent.getSensorStartReading()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Sensor End Reading: " + String.format(Locale.US, "%f", tripEvent.getSensorEndReading()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Miles Driven: " + String.format(Locale.US, "%f", tripEvent.getMilesDriven()) + "\n");
                eventBuilder.append(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", this) + ":      " + 	"Event confidence: " + String.format(Locale.US, "%f", tripEvent.getEventConfidence()) + "\n");
            }
            logMessages(eventBuilder.toString());
        } catch (Exception e) {
            // Failures in conversion, callbacks or formatting are logged and not passed on to the
            // caller.
            log(true, "K_CON", "onEventOccurred", "Exception: " + e.getLocalizedMessage());
        }
    }

    private void releaseTripRecorder(){
        // Trip info is cleared before the TripManager is dropped; afterwards isTripInProgress and
        // isRecording both return false.
        tripRecorder.clearTripInfo();
        tripRecorder = null;
    }

    private void enforceTripLimits(TripData tripData, GpsReading gpsReading) {
        // The configured limit is in seconds and is converted to milliseconds, e.g. 3600 becomes
        // 3,600,000.
        int maxTimeInMilliSecs = configManager.getConfig().getMaxTripRecordingTime()*1000;
        // Two limits are checked: the distance accumulated in averageSpeed against the max
        // distance, and the time since the trip start, which is kept in endTime, against the max
        // time. E.g. with a start at sensor time 1,000,000 ms and a 3,600,000 ms limit, a point at
        // 4,600,001 ms triggers the stop.
        if( tripData.getAverageSpeed() > configManager.getConfig().getMaxTripRecordingDistance() ||
                (gpsReading.getSensorTime() - tripData.getEndTime()) > maxTimeInMilliSecs ) {
            log(false, "K_CON", "onLocationUpdate", "Stopped trip with Termination type 10" +
                    ", distanceSum is " + tripData.getAverageSpeed() +
                    ", Maximum trip recording distance: " + configManager.getConfig().getMaxTripRecordingDistance()+
                    ", Trip duration in milliseconds: " + tripData.getTripId() +
                    ", Maximum time in milliseconds: " + maxTimeInMilliSecs
            );
            // Asks the session to stop through recordCounts with id 0 and termination type 10.
            recordCounts(0, 10);
        }
    }

    private void updateTripData(TripData tripData, List<GpsReading> gpsReadings , List<DrivingEvent2> events) {
        // Order matters: the raw batch is written before filtering, then processedLocations is
        // cleared, filled by processedListener during processLocations and copied back into
        // gpsReadings, so the TripManager sees only points the processor kept. Callers pass a list
        // built for this flush, so replacing its contents leaves pendingLocations untouched.
        try {
            writeProcessedGpsData( gpsReadings );
            processedLocations.clear();
            // the processor's listener collects the kept points into processedLocations
            processor.processLocations( gpsReadings );
            gpsReadings.clear();
            gpsReadings.addAll(processedLocations);
            if (tripData != null) {
                // After the TripManager update, the trip info goes to onTripSaved; the flag is
                // true only for the flagged summary from onTripStopped and false for the periodic
                // distance flushes from onPointReady.
                tripRecorder.updateTripData( tripData, gpsReadings, events);
                TripInfo2 tripInfo = tripRecorder.getTripInfo();
                log(false, "K_CON", "onTripDataUpdate", "Distance covered before sending callback using DEKTripInfo obj: " + tripInfo.getDistance() + ","  + tripInfo.getDistance() );
                if (eventListener != null) {
                    if (tripData.isFlagged()) {
                        // Trip Saved on TripRecording Stop.
                        eventListener.onTripSaved(Utils2.copyTripInfo(tripInfo), true);
                        logMessages("Trip information saved on trip end. Total distance covered: " + tripData.getAverageSpeed() + " miles.");
                        log(true, "K_CON", "onTripDataUpdate", "onTripInformationSaved call back called on trip end. Distance: "
                                + tripData.getAverageSpeed());
                    } else {
                        eventListener.onTripSaved(Utils2.copyTripInfo(tripInfo), false);
                        log(false, "K_CON", "onTripDataUpdate", "Saving the trip at Location: " + tripInfo.getEndLocation()
                                + "summary.getTotalDistanceCovered()" + tripInfo.getDistance());
                    }
                } else {
                    log(false, "K_CON", "onTripDataUpdate", "mEventListener is null");
                }
            } else {
                log(false, "K_CON", "onTripDataUpdate", "summary is null");
            }
        } catch (Exception e) {
            // A failure anywhere in the flush is only logged; callers go on to clear their pending
            // points afterwards.
            log(true, "K_CON", "onTripDataUpdate()", "Exception: " + e.getLocalizedMessage());
        }
    }

    private void writeProcessedGpsData(List<GpsReading> gpsReadings) {
        // Writes only when raw data collection is enabled and a writer is set; an empty batch is
        // skipped without a log line, while a disabled switch or a missing writer logs.
        if (getConfiguration().isRawDataCollectionEnabled() && rawDataWriter != null ) {
            if (gpsReadings.size() > 0) {
                // The batch handed over is the one from before the point filters, because
                // updateTripData calls this first.
                boolean success = rawDataWriter.accept(gpsReadings);
                log(false, "K_CON", "onProcessedGPSData", "Sent processed GPS data to client. Task" + (success ? "successful." : "failed."));
            }
        }else{
            log(false, "K_CON", "onTripDataUpdate", "Client couldn't write processed GPS data successfully." +
                    "isRawDataEnabled :" + getConfiguration().isRawDataCollectionEnabled());
        }
    }

    /**
     * An inner class so it can reach the recorder's session, TripManager, listener and logging;
     * one instance is created per session and holds that trip's running state.
     */
    public class TripStatusListener implements TripRecorder.TripRecorderListener {

        /**
         * Sensor time at which the current stop began, or 0 while moving.
         */
        public long stoppedSince;
        /**
         * speedSum and pointCount give the running mean speed that is stored in maxAcceleration.
         */
        public float speedSum;
        public int pointCount;
        /**
         * Distance accumulated since the last flush; reset to 0 once it reaches the configured
         * threshold.
         */
        public double distanceSum;
        public TripData tripSummary;
        /**
         * Clone of tripSummary taken at the first point of a stretch below 2.75 mph and cleared
         * once speed rises again; onTripStopped uses it to roll back.
         */
        public TripData previousSummary;
        public LocationFilter locationFilter;
        /**
         * Created only when research data is enabled, over the route histogram's buckets.
         */
        public HistogramRecorder gapProcessor;

        // holds incoming gps points until the next flush
        public final List<GpsReading> pendingLocations = new ArrayList<>();

        /**
         * True when the next slow point should take a snapshot; flushPending is set when the
         * distance threshold is crossed and cleared as the flush starts.
         */
        public boolean snapshotPending = true;
        public boolean flushPending = false;

        /**
         * Only TripRecorderImpl can create instances, which it does in
         * getOrCreateRecordingSession.
         */
        private TripStatusListener() {}

        /**
         * Called by TripRecorder for each location point of the running trip.
         * @param location new locationData from TripRecorder
         *
         */
        @Override
        public void onPointReady(GpsReading location, TripRecorder recorder) {
            // Each point goes through a fixed sequence: summary setup on the first point,
            // slow-speed snapshot, histogram sample, accumulation, idle tracking, flush, then the
            // trip limit check. Any exception is logged and the rest of that point's handling is
            // skipped.
            try {
                // returns true/false based on if trip is in-progress
                if(!isTripInProgress()){
                    // Points that arrive before a TripManager with trip info exists, or after a
                    // stop, are ignored.
                    log(false, "K_CON", "onLocationUpdate","Returning as isTripInProgress: "+ isTripInProgress() );
                    return;
                }
                if (null == location) {
                    log(false, "K_CON", "onLocationUpdate", "LocationEx object is null");
                    return;
                }
                // The summary is built on the first point of each session, and that point's sensor
                // time becomes the start time of this segment.
                if (tripSummary == null) {
                    TripInfo2 tripInfo = tripRecorder.getTripInfo();
                    long tripStartTime = location.getSensorTime();
                    tripSummary = new TripData(); // Ensure summary is always created
                    previousSummary = new TripData();
                    locationFilter = new LocationFilter(TripRecorderImpl.this);

                    tripSummary.setFlagged(false);
                    // When trip is retrieved which is intercepted in the middle, all previous values gets
                    // retrieved from previous data object. All summary values are then
                    // just accumulated with new value from new gps points.
                    if (!StringUtils.isEmpty(tripInfo.getStartLocation())) {
                        // A non-empty start location marks a recovered trip; the summary is
                        // rebuilt from it and no start callback is sent here, since resumption was
                        // already signalled through onMessage.
                        log(false, "K_CON", "onLocationUpdate", "update the trip summary with the previous tripData!!!");
                        tripSummary = buildTripSummary(tripInfo);
                    } else {
                        // For a new trip the start address is this point's "lat,lng" and the start
                        // time goes into the summary's endTime, which enforceTripLimits and
                        // buildTripSummary both treat as the trip start.
                        tripSummary.setStartAddress(location.getLatitude() + "," + location.getLongitude()); // Start location
                        tripSummary.setEndTime(tripStartTime);
                        tripInfo.setStartLocation(tripSummary.getStartAddress());
                        tripInfo.setTripStartTime(Utils2.formatTimeW3C(tripSummary.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderImpl.this));
                        // Log the trip start.
                        logMessages("TRIP START DETAILS -- Start time: " + tripInfo.getTripStartTime() + ", Start location: "
                                + tripInfo.getStartLocation()); // Trip start time
                        log(false, "K_CON", "onLocationUpdate", "TripID:" + tripInfo.getTripId() + ", Start time: " +
                                tripInfo.getTripStartTime() + ", Start locations: " + tripInfo.getStartLocation());
                        // Trip started. Notify the client with a copy of the trip info.
                        if (eventListener != null) {
                            log(false, "K_CON", "onLocationUpdate", "onTripRecordingStarted call back called with data");
                            // The start is reported through onTripEnded, with the result of
                            // Utils2.copyTripInfo.
                            eventListener.onTripEnded(Utils2.copyTripInfo(tripInfo));
                        } else {
                            log(false, "K_CON", "onLocationUpdate", "mEventListener == null for onTripRecordingStarted(trip data)");
                        }
                    }
                    // Every first point of a session, new or recovered, appends its start time to
                    // the segment list, so a recovered trip gains one segment per resumption.
                    List<String> segments = tripInfo.getSegments();
                    log(false, "K_CON", "onLocationUpdate", "New trip start time " + tripStartTime);
                    segments.add(Utils2.formatTimeW3C(tripStartTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ" , TripRecorderImpl.this));
                    tripInfo.setSegments(segments); // Save new start times with list of segments.

                    // The setting is read only here, so turning research data on mid-trip has no
                    // effect until the next session.
                    if(getSettings().getSettings().researchDataEnabled) {
                        if (tripSummary.getRoute() == null) {
                            tripSummary.setRoute(new TripHistogram());
                        }
                        // this allows the same data to continue to be build upon between trip pauses
                        gapProcessor = new HistogramRecorder(TripRecorderImpl.this, tripSummary.getRoute().getTimeBuckets(), tripSummary.getRoute().getDistanceBuckets(), tripSummary.getRoute().getSpeedBuckets());
                    }
                }
                // keep a snapshot of the summary once speed drops below the limit
                if(location.getSpeedMph() < 2.75F){
                    // The snapshot is taken before this point is accumulated, so a rollback also
                    // drops the first slow point. If cloning fails, snapshotPending stays true and
                    // the next slow point retries; a point at 2.75 mph or faster discards the
                    // snapshot and rearms it.
                    if (snapshotPending) {
                        try {
                            previousSummary = (TripData) tripSummary.clone();
                            snapshotPending = false;
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            log(true, "K_CON", "onLocationUpdate", ":" + e.getLocalizedMessage());
                        }
                    }
                }else{ previousSummary = null;snapshotPending = true;}

                try {
                    if (gapProcessor != null) {
                        // Histogram failures are logged here so they cannot stop the accumulation
                        // below.
                        gapProcessor.addSample(location.getSensorTime(), location.getDistanceDelta());
                    }
                } catch (Exception e) {
                    log(true, "K_CON", "onLocationUpdate", "processGPSGapUpdate : Exception : " + e.getLocalizedMessage());
                }

                float speed = location.getSpeedMph();
                float distance = location.getDistanceDelta();

                // Accumulate trip Info Data
                if(speed < 5.0f) tripSummary.setMaxSpeed( tripSummary.getMaxSpeed() + distance);
                // averageSpeed is actually distance driven...
                tripSummary.setAverageSpeed(tripSummary.getAverageSpeed() + distance);
                // Per point, maxSpeed grows by the distance of points below 5 mph and averageSpeed
                // by every point's distance; e.g. deltas 0.1 at 3 mph and 0.2 at 30 mph add 0.1 to
                // maxSpeed and 0.3 to averageSpeed. maxBraking takes the LocationFilter's result.
                tripSummary.setMaxBraking(locationFilter.filter(location));

                // Check for idle time since last driving speed point
                if (stoppedSince > 0) { // we were stopped. count what spans we were stopped for
                    if ( speed > 0 ) { // we are not stopped anymore. push start time out by duration of stopped points
                        tripSummary.setStartTime(tripSummary.getStartTime() + (location.getSensorTime() - stoppedSince));
                        stoppedSince = 0;
                    }
                } else { // we weren't stopped before this point...but we may be now
                    if (speed <= 0) stoppedSince = location.getSensorTime();
                }
                speedSum += speed;
                pointCount = pointCount + 1;
                distanceSum += distance;
                pendingLocations.add(location);

                if (pointCount > 0) {
                    // Mean of all speeds this listener has seen, e.g. 10, 20 and 30 mph give 20;
                    // pointCount cannot be 0 here because it was just incremented.
                    tripSummary.setMaxAcceleration(speedSum/pointCount);
                }
                tripSummary.setEndAddress(location.getLatitude() + "," + location.getLongitude()); // Location end
                // durationMillis holds the latest point's sensor time and sequenceNumber its
                // receive time; markTripIgnored later formats durationMillis.
                tripSummary.setDurationMillis(location.getSensorTime());
                tripSummary.setSequenceNumber(location.getTimeReceived());
                // Check distance to see if we should perform trip update.
                if(isDistanceThresholdReached()){
                    // With a threshold of 0.5 and deltas 0.2, 0.2 and 0.15, the sum reaches 0.55
                    // on the third point, which triggers a flush and restarts the sum from 0.
                    flushPending = true;
                    distanceSum = 0;
                }

                // Flush pending points into the trip data.
                if (flushPending ) {
                    // The flush hands updateTripData a copy of pendingLocations and the session's
                    // collected events; pendingLocations is cleared afterwards whether or not the
                    // update succeeded.
                    flushPending = false;
                    log(false, "K_CON", "onLocationUpdate", "invoking updateTripData!");  // this will also get called on trip stop
                    List<GpsReading> locations = new ArrayList<>();
                    if (pendingLocations != null && pendingLocations.size() > 0) {
                        locations.addAll(pendingLocations);
                    }
                    // After this flush, enforceTripLimits may stop the trip through recordCounts
                    // with this point's sensor time.
                    updateTripData( tripSummary, locations, recordingSession.collectEvents() );

                    // clear the cache
                    pendingLocations.clear();
                }
                // Check for trip limits
                enforceTripLimits(tripSummary, location);

            } catch (Exception e) {
                log(true, "K_CON", "TripStatusChangedListenerImpl: onLocationUpdate()", "Exception: " + e.getLocalizedMessage());
            }
        }

        /**
         * Called by TripRecorder when trip recording is stopped.
         * @param terminationID the termination ID of the termination reason
         * @param terminationType the termination type indicating the type of termination reason
         * @param recorder the TripRecorder stopping the trip
         */
        @Override
        public void onTripStopped(int terminationID, int terminationType, TripRecorder recorder) {
            if (tripSummary != null) {
                // Termination types 14 and 3 restore the slow-speed snapshot, discarding what was
                // accumulated since speed last fell below 2.75 mph; other types keep the full
                // summary.
                if (previousSummary != null && (terminationType == 14 || terminationType == 3)) {
                    // use last snapshot of trip summary and discard effects of pause
                    try {
                        tripSummary = (TripData) previousSummary.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        log(true, "K_CON", "onTripStopped", "Exception " + e.getLocalizedMessage());
                    }
                }
                previousSummary = null;

                // The termination id is stored as endReason and the type as startReason; setting
                // flagged makes updateTripData report this flush as the final save.
                tripSummary.setEndReason(terminationID);
                tripSummary.setStartReason(terminationType);
                tripSummary.setFlagged(true);
                List<GpsReading> locations = new ArrayList<>();
                if (pendingLocations.size() > 0) locations.addAll( pendingLocations );
                // The remaining buffered points are flushed with the recorder's events before the
                // listener hears onReset.
                updateTripData( tripSummary, locations, recorder.collectEvents() );
                pendingLocations.clear();

                if (eventListener == null) {
                    log(false, "onTripStopped", "mEventListener == null for onTripRecordingStopped");
                } else {
                    // Notify user about the trip is stopped.
                    logMessages("Trip stopped with termination type: "+ terminationType + " and termination ID: " + terminationID);
                    log(false, "onTripStopped", "onTripRecordingStopped callback called");
                    eventListener.onReset();
                }
            } else {
                log(false, "K_CON", "onTripStopped", "Summary is null ");
                // Even when no point was ever processed, the listener still gets onReset and the
                // trip is torn down below.
                if (eventListener != null) eventListener.onReset();
            }
            // Clearing both makes isTripInProgress and isRecording false and lets the next start
            // build a new session and listener.
            releaseTripRecorder();
            recordingSession = null; // be sure this gets set to create new session for next trip
        }



        /**
         * Maps trip info onto TripData: distance into averageSpeed, average speed into
         * maxAcceleration, max speed into maxBraking, idle seconds into startTime in milliseconds
         * (e.g. 90 becomes 90,000), ignore and remove times into notes and tripType, and the
         * parsed start time into endTime. Research diagnostics JSON is parsed with Gson into the
         * route; a failure there is logged and the other fields stay set. A null tripInfo yields
         * an empty TripData.
         */
        public final TripData buildTripSummary(TripInfo2 tripInfo) {
            TripData copiedSummary = new TripData();
            try {
                if (null != tripInfo) {
                    copiedSummary.setStartAddress(tripInfo.getStartLocation()); // Start location
                    copiedSummary.setEndTime(Utils2.parseTimestamp(tripInfo.getTripStartTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderImpl.this));
                    copiedSummary.setAverageSpeed((float) tripInfo.getDistance()); // Miles driven
                    copiedSummary.setMaxAcceleration((float) tripInfo.getAverageSpeed());
                    copiedSummary.setMaxBraking((float) tripInfo.getMaxSpeed()); // MaxSpeed
                    copiedSummary.setStartTime((long) tripInfo.getIdleTime() * 1000L);
                    copiedSummary.setNotes(tripInfo.getIgnoreTime()); // Ignore time
                    copiedSummary.setTripType(tripInfo.getRemoveTime()); // Remove time
                    try {
                        String researchDataAsString = tripInfo.getResearchDiagnostics();
                        log( false, "K_CON", "updateTripSummaryForPreviousTrip", "researchDataAsString : " + researchDataAsString);
                        if(researchDataAsString != null && researchDataAsString.length() > 0) {
                            Gson gson = new Gson();
                            TripHistogram researchData = gson.fromJson(researchDataAsString, TripHistogram.class);
                            copiedSummary.setRoute(researchData);
                        }
                    } catch (Exception e) {
                        log( true, "K_CON","updateTripSummaryForPreviousTrip", "ResearchData : Exception: " + e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                log(true, "K_CON", "updateTripSummaryForPreviousTrip", "Exception: " + e.getLocalizedMessage());
            }
            return copiedSummary;
        }

        public final boolean isDistanceThresholdReached() {
            // Compared with >=, so reaching the configured distance exactly triggers a flush; the
            // threshold is read from the configuration on every point.
            return (distanceSum >= getConfiguration().getDistanceForSavingTrip() );
        }

        /**
         * Only the first call per trip succeeds: it marks the summary complete, stores the last
         * point's time as tripType and the current time as notes, the same fields buildTripSummary
         * fills from remove and ignore times. Later calls, or calls before the first point, return
         * false.
         */
        public boolean markTripIgnored() {
            if (null != tripSummary) {
                if (!tripSummary.isComplete()) {
                    tripSummary.setComplete(true);
                    tripSummary.setTripType(Utils2.formatTimeW3C(tripSummary.getDurationMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderImpl.this));
                    tripSummary.setNotes(Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", TripRecorderImpl.this));
                    log(false, "K_CON", "setTripAsIgnored", "Trip Ignore Time set to : " + Utils2.formatTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", TripRecorderImpl.this));
                    return true;
                }
            }
            return false;
        }
    }

}
