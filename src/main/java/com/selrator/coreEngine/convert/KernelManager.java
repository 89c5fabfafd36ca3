/*
 * Sits between the SDK and the trip callbacks. It builds a TripRecorder that registers this object
 * as the SDK's event listener, and forwards start, configure, sensor-registration and finish calls
 * to that recorder. Event relays pass a converted copy of each event to the callbacks' event
 * listener; most of them fire only when a callback bit, tested through the recorder, is set, and
 * most also queue the original event as pending. Exceptions from the listener are logged rather
 * than thrown. A reset stops the trip in the recorder and then stops DrivingEngineService.
 */
package com.selrator.coreEngine.convert;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.selrator.coreEngine.driving.TripRecordingCallbacks;
import com.selrator.coreEngine.driving.DrivingEngineService;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.mock.MockTripManager;
import com.selrator.sdk.adapters.SdkEventListener;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SdkError;
import com.selrator.sdk.model.TripInfo2;

public class KernelManager implements SdkEventListener {
	private Context context;
	private TripRecorder recorder;
	private TripRecordingCallbacks tripListener;

    public KernelManager(Context context, TripRecordingCallbacks tripListener, int maxTripSize) {
    	this.context = context;
    	// Passing this as the SDK event listener is what routes the recorder's SDK events back
    	// into the on... methods below.
    	this.recorder = new TripRecorder(this.context, this, tripListener, maxTripSize);
    	this.tripListener = tripListener;
    }

	private void stopDrivingService() {
		Logger2.logEntry(true, "KM", "onStop", "called");
		// The mock trip manager is switched off before the service is stopped.
		MockTripManager.getInstance().setActive(false);
		Intent intent = new Intent(context, DrivingEngineService.class);
		context.stopService(intent);
	}

    public TripRecorder getRecorder() {
    	return this.recorder;
    }

    /**
     * Delegates to TripRecorder.startRecording, which builds a new SDK facade; call it before
     * configure, registerWithSensors or finishRecording, which all use that facade.
     */
    public String startRecording(String startTime, TripInfo2 tripInfo, boolean isResuming) {
    	Logger2.logWithTagAndDetail("KM", "onStart", "KernelManager onStart called!");
    	return this.recorder.startRecording(startTime, tripInfo, isResuming);
    }
    
    public void configure(int angleThreshold, int displacement) {
    	this.recorder.configure(angleThreshold, displacement);
    }
    
    public void registerWithSensors(Location trigger) {
    	Logger2.logWithTagAndDetail("KM", "onStart", "KernelManager registerWithSensors called!");
    	this.recorder.registerWithSensors(trigger);
    }
    
    @Override
	public void onError(SdkError error) {
		// Only logs the error code; nothing is forwarded, and the log call runs only when a
		// callbacks object with an event listener is present.
		if (this.tripListener != null && this.tripListener.getEventListener() != null) {
			try {

				Logger2.logEntry(true, "KM", "onErrorOccurred : ", error.getErrorCode() + "");
			} catch (Exception exception) {
				Logger2.logEntry(true, "KM", "onError", "Exception : "+exception.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onEvent(EventInfo event) {
		Logger2.logEntry(true, "KM", "onBrakingDetected", "");
		// Bit 16 of the callbacks' enabled set gates the braking relay; the event is passed on
		// converted, then queued in its original form.
		if (this.tripListener != null && this.tripListener.getEventListener() != null
				&& this.recorder.isEnabled(16)) {
			try {

				this.tripListener.getEventListener().onBrakingDetected(ModelConverter.toDemEventInfo(event));
				this.tripListener.addPendingEvent(event);
			} catch (Exception exception) {
				Logger2.logEntry(true, "KM", "onBrakingDetected", "Exception : "+exception.getLocalizedMessage());
			}
		}
	}

    
	/**
	 * Relays to onTripRecordingStarted with the raw events collected so far, which are null when raw
	 * data is off.
	 */
	@Override
	public void onTripEnded(TripInfo2 info) {
		Logger2.logEntry(true, "KM", "onTripRecordingStarted", "");
		if (this.tripListener != null) {
			this.tripListener.onTripRecordingStarted(info, this.recorder.getRawData());
		}
	}

	@Override
	public void onTripSaved(TripInfo2 info, boolean isSplitTrip) {
		Logger2.logEntry(true, "KM", "onTripInformationSaved", "");
    	if (this.tripListener != null) {
			// Hands over the same raw events as on trip end, plus the split flag from the SDK.
			this.tripListener.onTripInfoSaved(info, this.recorder.getRawData(), isSplitTrip);
		}
	}

	@Override
	public void onMessage(String message) {
		Logger2.logEntry(true, "KM", "onTripRecordingResumed", "");
		if (this.tripListener != null && this.tripListener.getEventListener() != null) {
			try {
				// The same message is reported as a resumed recording and then handed over as the
				// ready trip id.
				this.tripListener.getEventListener().onTripRecordingResumed(message);
				this.tripListener.onTripIdReady(message);
			} catch (Exception exception) {
				Logger2.logEntry(true, "KM", "onTripRecordingResumed", "Exception : "+exception.getLocalizedMessage());
			}
		}
	}

	public void finishRecording() {
    	this.recorder.finish();
    }

	@Override
	public void onEventStarted(EventInfo event) {
		Logger2.logEntry(true, "KM", "onAccelerationDetected", "");
		// Same pattern as onEvent, but gated by bit 32 and reported as acceleration.
		if (this.tripListener != null && this.tripListener.getEventListener() != null
				&& this.recorder.isEnabled(32)) {
			try {

				this.tripListener.getEventListener().onAccelerationDetected(ModelConverter.toDemEventInfo(event));
				this.tripListener.addPendingEvent(event);
			} catch (Exception exception) {
				Logger2.logEntry(true, "KM", "onAccelerationDetected", "Exception : "+exception.getLocalizedMessage());
			}
		}
	}

    public void release() {
    	Logger2.logEntry(true, "KM", "onDestroy", "OnDestroy Called !!!!!");
    	// Clears the recorder reference; no method that reaches the recorder may be called after
    	// this.
    	this.recorder = null;
    }


	@Override
	public void onEventUpdated(EventInfo event) {
		Logger2.logEntry(true, "KM", "onStartOfSpeedingDetected", "");
		// Gated by bit 128; unlike the other gated relays, this one does not queue the event as
		// pending.
		if (this.tripListener != null && this.tripListener.getEventListener() != null
				&& this.recorder.isEnabled(128)) {
			try {

				this.tripListener.getEventListener().onStartOfSpeedingDetected(ModelConverter.toDemEventInfo(event));
			} catch (Exception exception) {
				Logger2.logEntry(true, "KM", "onStartOfSpeedingDetected", "Exception : "+exception.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onReset() {
		Logger2.logEntry(true, "KM", "onTripRecordingStopped", "");
		// stopTrip is wrapped so that a failure in it is only logged, and the driving service is
		// still stopped afterwards.
		try {
    		this.recorder.stopTrip();
		} catch (Exception exception) {
			Logger2.logEntry(true, "KM", "onTripRecordingStopped", "Exception : "+exception.getLocalizedMessage());
		}
		stopDrivingService();
	}


	@Override
	public void onEventConfirmed(EventInfo event) {
		Logger2.logEntry(true, "KM", "onEndOfSpeedingDetected", "");
		// Gated by bit 256 and reported as end of speeding, with the event queued as pending.
		if (this.tripListener != null && this.tripListener.getEventListener() != null
				&& this.recorder.isEnabled(256)) {
			try {

				this.tripListener.getEventListener().onEndOfSpeedingDetected(ModelConverter.toDemEventInfo(event));
				this.tripListener.addPendingEvent(event);
			} catch (Exception exception) {
				Logger2.logEntry(true, "KM", "onEndOfSpeedingDetected", "Exception : "+exception.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onEventRejected(EventInfo event) {
		Logger2.logEntry(true, "KM", "onSpeedingDetected", "");
		try {
			// Not gated by any callback bit; the null checks sit inside the try, so an exception
			// from them or from the relay is logged.
			if (this.tripListener != null && this.tripListener.getEventListener() != null) {

				this.tripListener.getEventListener().onSpeedingDetected(ModelConverter.toDemEventInfo(event));
				this.tripListener.addPendingEvent(event);
			}
		} catch (Exception exception) {
			Logger2.logEntry(true, "KM", "onSpeedingDetected", "Exception : "+exception.getLocalizedMessage());
		}
	}

	@Override
	public void onEventDiscarded(EventInfo event) {
		Logger2.logEntry(true, "KM", "onBaseLineSpeedingDetected", "");
		// Only queues the event as pending; no event-listener callback is made for it.
		this.tripListener.addPendingEvent(event);
	}
}
