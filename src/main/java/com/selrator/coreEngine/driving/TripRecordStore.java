package com.selrator.coreEngine.driving;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager;
import com.selrator.coreEngine.collision.CollisionManager;
import com.selrator.coreEngine.convert.KernelManager;
import com.selrator.coreEngine.convert.ModelConverter;
import com.selrator.coreEngine.convert.TripRecorder;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.upload.model2.TripUpload;
import com.selrator.receiver.util.TripData;
import com.selrator.sdk.model.TripInfo2;

/**
 * The recording side of one trip for TripRecordingController: the trip recorder (KernelManager,
 * which feeds locations to the SDK kernel and reports back through TripRecordingCallbacks) and,
 * when the configuration enables it, the collision detection that runs beside it.
 */
public class TripRecordStore {
    private final Context context;
    private final TripRecordingCallbacks callbacks;
    private final KernelManager kernel;
    private CollisionManager collisionManager;

    public TripRecordStore(Context context, TripRecordingCallbacks callbacks, int maxTripSizeMins) {
        this.context = context;
        this.callbacks = callbacks;
        this.kernel = new KernelManager(context, callbacks, maxTripSizeMins);
    }

    /**
     * Starts (or, with isResume, resumes from tripData and registers with the sensors) recording at
     * the detection location and returns the id the recorder uses: the given one, cleaned, or a new one when none is given.
     */
    public String startRecordingTrip(Location location, long timestamp, String tripId,
                                     TripUpload tripData, boolean isResume) {
        TripInfo2 tripInfo = isResume && tripData != null ? ModelConverter.toTripInfo(tripData) : null;
        String recordedTripId = kernel.startRecording(tripId, tripInfo, isResume);
        if (isResume) {
            registerWithSensors(location);
        }
        startCollisionDetection();
        Logger2.logWithTagAndDetail("T_STORE", "startRecordingTrip", "trip " + recordedTripId + " at " + timestamp);
        return TextUtils.isEmpty(recordedTripId) ? tripId : recordedTripId;
    }

    /**
     * Feeds the detection location and then the location stream to the recorder; a new trip calls
     * it once its trip manager exists, as the recorder's first update reports the trip started.
     */
    public void registerWithSensors(Location location) {
        if (location != null) {
            kernel.registerWithSensors(location);
        }
    }

    /** Stops the trip in progress with the given termination id and type. */
    public void updateTripCounter(int terminationId, int terminationType) {
        stopCollisionDetection();
        kernel.configure(terminationId, terminationType);
    }

    /** Drops the trip in progress (the SDK facade's ignoreCurrentTrip). */
    public void ignoreTrip() {
        stopCollisionDetection();
        TripRecorder.getRecorder(kernel.getRecorder()).ignoreCurrentTrip();
    }

    public TripData getTripData() {
        return kernel.getRecorder().getRecorderInfo();
    }

    public CollisionManager getCollisionManager() {
        return collisionManager;
    }

    public void suspendRecording() {
        stopCollisionDetection();
    }

    public void resumeRecording() {
        startCollisionDetection();
    }

    /** Keeps the id of the trip in progress, so a restarted engine can resume it. */
    public void saveState(String tripId, Location location, long timestamp) {
        DataStore.setTripId(context, tripId);
    }

    private void startCollisionDetection() {
        if (!InternalConfigManager.getInternalConfiguration(context).isEnableCollisionDetection()) {
            return;
        }
        if (collisionManager == null) {
            collisionManager = new CollisionManager(context, callbacks);
        }
        if (!collisionManager.isDetecting()) {
            collisionManager.startCollisionDetection(DEMDrivingEngineManager.getCredentials().getUserId());
        }
    }

    private void stopCollisionDetection() {
        if (collisionManager != null && collisionManager.isDetecting()) {
            collisionManager.stopCollisionDetection();
        }
    }
}
