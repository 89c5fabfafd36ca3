/*
 * Runs one trip recording over the SDK facade. startRecording records the time zone, builds and
 * configures a fresh SdkFacade and starts or resumes the trip; registerWithSensors then feeds in
 * the trigger location and subscribes to location updates. Each update is dropped if the raw
 * time-zone offset changed since start. Otherwise it is checked against the optional maximum trip
 * length, kept in the raw-data list when that list exists, recorded by the facade and, in
 * developer mode, broadcast. The class also acts as the facade's logging adapter and as its
 * file-IO adapter, handing sensor reading batches to TripRecordingCallbacks, and stopTrip
 * unsubscribes, signals the stop and resets the per-trip fields.
 */
package com.selrator.coreEngine.convert;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.config.AppSettings;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigData;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigHolder;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.TripRecordingCallbacks;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.LocationDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.receiver.util.TripData;
import com.selrator.sdk.SdkConfiguration;
import com.selrator.sdk.SdkFacade;
import com.selrator.sdk.adapters.LogAdapter;
import com.selrator.sdk.adapters.SdkEventListener;
import com.selrator.sdk.adapters.TripFilter;
import com.selrator.sdk.model.TripInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TripRecorder implements TripFilter, LogAdapter {
	private List<LocationEvent2> rawData;
	private SdkFacade recorder;
	/**
	 * Receives the stop signal, the sensor batches and the callback-bit queries; both the limit
	 * check and stopTrip use it.
	 */
	public TripRecordingCallbacks tripSink;
	private SdkEventListener kernelCallback;
	private Context context;
	private String tripId;
	/**
	 * Raw UTC offset in milliseconds, captured at startRecording; a value of 0 turns off the
	 * time-zone check in onLocationUpdate.
	 */
	private int timezoneOffset;
	/**
	 * Limit used by checkTripSize when HFD is enabled; stopTrip sets it to 0, and a limit of 0
	 * makes the first checked update stop the trip.
	 */
	private int maxTripSizeMins = 0;
	/**
	 * Time of the trigger location in milliseconds, set by registerWithSensors; trip length is
	 * measured from it.
	 */
	private long startTime = 0;
	/**
	 * Set by checkTripSize when the size limit is reached and read there as a guard, so the limit
	 * stops the trip only once; stopTrip clears it.
	 */
	private boolean timezoneChanged = false;
	private boolean developerMode = false;

	public TripRecorder(Context context, SdkEventListener kernelCallback, TripRecordingCallbacks tripSink, int maxHFDTripSize) {
		this.context = context;
		this.kernelCallback = kernelCallback;
		this.tripSink = tripSink;
		this.maxTripSizeMins = maxHFDTripSize;
		// Developer mode is read once here, so configuration changes made after construction do
		// not affect broadcasting.
		this.developerMode = DEMConfiguration.getConfiguration().isDeveloperModeEnabled();
	}

	/**
	 * Static accessors that take the instance; the anonymous location listener reads and writes
	 * this recorder's state through them.
	 */
	public static int getTimezoneOffset(TripRecorder tripRecorder) {
		return tripRecorder.timezoneOffset;
	}

	public static boolean setTimezoneChanged(TripRecorder tripRecorder, boolean changed) {
		tripRecorder.timezoneChanged = changed;
		return tripRecorder.timezoneChanged;
	}

	public static Context getContext(TripRecorder tripRecorder) {
		return tripRecorder.context;
	}

	private void startTrip(String startTime, TripInfo2 tripInfo, boolean isResuming) {
		// The time-zone ID is saved to preferences and the same ID is handed to the facade, so
		// both see the zone that was current at start.
		String timezone = TimeZone.getDefault().getID();
		DataStore.setPrefTimeZone(context, timezone);
		// A resume passes the existing trip info and leaves tripId unchanged; only a new start
		// gets a trip id back from the facade.
		if (isResuming) {
			recorder.resumeTripRecording(tripInfo, TimeZone.getTimeZone(timezone));
		} else {
			tripId = recorder.startTripRecording(startTime, TimeZone.getTimeZone(timezone));
		}
		// A new empty list is made per start when raw data is enabled; otherwise rawData keeps its
		// previous value, null on a fresh recorder, and location updates are not copied.
		if (DEMConfiguration.getConfiguration().isRawDataEnabled()) {
			rawData = new ArrayList<LocationEvent2>();
		}
		Logger2.logEntry(true, "KH", "startTrip", "Started trip recording");
		EngineUtils.handleUserLog("Started Trip Recording\n", context);
	}

	public static List<LocationEvent2> getRawData(TripRecorder tripRecorder) {
		return tripRecorder.rawData;
	}

	public static SdkFacade getRecorder(TripRecorder tripRecorder) {
		return tripRecorder.recorder;
	}

	public static boolean isTimezoneChanged(TripRecorder tripRecorder) {
		return tripRecorder.timezoneChanged;
	}

	public static long getStartTime(TripRecorder tripRecorder) {
		return tripRecorder.startTime;
	}

	public static int getMaxTripSizeMins(TripRecorder tripRecorder) {
		return tripRecorder.maxTripSizeMins;
	}

	public static boolean isDeveloperMode(TripRecorder tripRecorder) {
		return tripRecorder.developerMode;
	}

    public String startRecording(String startTime, TripInfo2 tripInfo, boolean isResuming) {
    	// The raw offset excludes daylight saving, e.g. +3600000 for a zone one hour ahead of UTC;
    	// it is both stored and later compared against in onLocationUpdate.
    	timezoneOffset = TimeZone.getDefault().getRawOffset();
		DataStore.setPrefTimeZoneRawOffset(context, timezoneOffset);
		// A new facade per call replaces any earlier one; configure, finish and getRecorderInfo
		// use whichever facade this call made, so this must run first.
		recorder = new SdkFacade();
		if (DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails() != null) {
			EngineUtils.handleUserLog(DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().describe() + "\n\n", context);
		}
		// SDK events go to the kernel callback, while logging and file IO come back to this
		// object's log methods and accept.
		recorder.setEventListener(kernelCallback);
		recorder.setLoggingAdapter(this);
		recorder.setFileIOAdapter(this);
									
		// Configuration is applied before settings, and both before the trip starts, so the trip
		// begins with them in place.
		SdkConfiguration config = ModelConverter.buildSensorConfig(DEMConfiguration.getConfiguration());
		recorder.applyConfiguration(config);
		InternalConfigData coreEngineConfigData = InternalConfigManager.getInternalConfiguration(context);
		AppSettings settings = InternalConfigHolder.getStore();
		settings.setSettings(coreEngineConfigData);
		recorder.applySettings(settings);
		startTrip(startTime, tripInfo, isResuming);
    	// After a resume, this is the id from an earlier new start on this recorder, or null if
    	// there was none.
    	return this.tripId;
    }

	public List<LocationEvent2> getRawData() {
        return rawData;
    }

	private LocationDataManager.LocationUpdateListener locationListener = new LocationDataManager.LocationUpdateListener() {

		// stops the trip once it has run for the configured maximum number of minutes
		public final void checkTripSize(long timeStamp) {
			if (!isTimezoneChanged(TripRecorder.this)) {
				// Example: a start of 1,000,000 and a timestamp of 1,540,000 give 540,000 ms,
				// which is 9.0 minutes; 9 is below a limit of 10, so recording goes on. The int
				// cast truncates, so 9.99 minutes counts as 9.
				double mins = (double) (timeStamp - getStartTime(TripRecorder.this));
				int currentTripSizeInMins = (int) (mins / 60000.0);
				// When the limit is hit, the flag is set first so later updates skip this check,
				// and then the sink is told to stop.
				if (currentTripSizeInMins >= getMaxTripSizeMins(TripRecorder.this)) {
					setTimezoneChanged(TripRecorder.this, true);
					EngineUtils.handleUserLog("checkTripSize : currentTripSizeInMins : maxTripSizeMins :" + currentTripSizeInMins + ", " + getMaxTripSizeMins(TripRecorder.this) + "\n", getContext(TripRecorder.this));
					tripSink.onTripRecordingStopped();
				}
			}
		}

		@Override
		public void onLocationUpdate(LocationEvent2 event) {
			// Updates are discarded once the current raw offset differs from the start offset,
			// e.g. a start of +3600000 and a current value of 0; a start offset of 0 skips this
			// check entirely.
			if (getTimezoneOffset(TripRecorder.this) != 0 && TimeZone.getDefault().getRawOffset() != getTimezoneOffset(TripRecorder.this)) { //TimezoneChange
				Logger2.logWithTagAndDetail("KH", "onLocationUpdate", "Timezone changed, ignoring location updates  " + event.getLocation().getLatitude() + "," + event.getLocation().getLongitude());
				return;
			}

			// The size limit applies only when the internal configuration enables HFD.
			if (InternalConfigManager.getInternalConfiguration(context ).isEnableHFD()) {
				checkTripSize(event.getTimeReceived());
			}

			// The raw copy is taken before the facade records the event, and only when startTrip
			// created the list.
			if (getRawData(TripRecorder.this) != null) {
				getRawData(TripRecorder.this).add(event);
			}

			getRecorder(TripRecorder.this).recordEvent(event);

			broadcastRawData(event);


		}

		public final void broadcastRawData(LocationEvent2 event) {
			if (isDeveloperMode(TripRecorder.this)) {
				Intent intent = new Intent();
				intent.setAction(DEMDrivingEngineManager.rawDataBroadcast);
				// The extra carries the location as one log line built by EngineUtils.
				intent.putExtra("rawData", EngineUtils.toLogLine(event.getLocation()));
				getContext(TripRecorder.this).sendBroadcast(intent);
			}
		}
	};

	public void registerWithSensors(Location trigger) {
		// startTime is set before the trigger is fed in, so the first limit check measures from
		// the trigger itself.
		this.startTime = trigger.getTime();
		DataReceiver.getInstance(context).updateLocation(trigger);
		LocationEvent2 event = new LocationEvent2(this.context, trigger, null);
		// The trigger goes through the same path as later updates, so it is filtered, checked,
		// stored and recorded; this needs startRecording to have created the facade.
		locationListener.onLocationUpdate(event);
		// Subscribing after the trigger is handled makes the trigger the first event this method
		// passes to the facade.
		DataReceiver.getInstance(context).registerLocationListener(locationListener, LocationUpdateMode.CALLBACK);
		Logger2.logWithTagAndDetail("KH", "registerWithSensors", "trip detection location = " + event.toString());
	}

	/**
	 * Delegates the callback-bit test to the sink, e.g. KernelManager asks for 16 before relaying
	 * braking; the sink must be non-null.
	 */
	public boolean isEnabled(int status) {
		return tripSink.isCallbackEnabled(status);
	}

	public void configure(int angleThreshold, int displacement) {
    	// Both values go to the facade's stopTrip(int, int), so the facade must already exist.
    	recorder.stopTrip(angleThreshold, displacement);
    }

	@Override
	public void log(String data) {
		EngineUtils.handleUserLog(data, context);
	}

	@Override
	public void logWithStatus(boolean status, String data) {
		// The data string is passed in the tag position, with empty detail fields.
		Logger2.logEntry(status, data, "", "");
	}

    @Override
	public boolean accept(List<GpsReading> readings) {
		// Reading batches go to the sink; the result is false when there is no sink.
		return this.tripSink != null ? this.tripSink.addSensorEvents(readings) : false;
	}

	/**
	 * Stops listening, has the trip finished, and clears the limit, start time and stop flag so the next trip starts
	 * fresh.
	 */
	public void stopTrip() {
		// Unsubscribing first means no further update can run checkTripSize or reach the facade
		// after the stop is signalled.
		DataReceiver.getInstance(context).unregisterLocationListener(locationListener,LocationUpdateMode.CALLBACK);
		if(null != tripSink)
		{
			tripSink.onTripRecordingStopped();
		}

		maxTripSizeMins = 0;
		startTime = 0;
		timezoneChanged = false;
    }

	public void finish() {
    	recorder.finish();
    }
	
	public TripData getRecorderInfo() {
		// Needs a facade created by startRecording.
		return recorder.getDiagnostics();
	}
}
