/*
 * Tracks phone calls during a drive. A phone-state receiver maps each telephony state to 0 idle, 1
 * ringing or 2 off-hook and feeds it to setCallState. setCallState opens a DrivingEvent2 when the
 * call goes off-hook, and closes, stores and reports it on return to idle. While a call is
 * off-hook, gyroscope readings pass through a TimeDelayGate into a HandsFreeDetector, whose
 * verdict sets the call's direction code when the call ends. pushEvent tells a connect from a
 * disconnect by the call state at the moment of the push, which is why setCallState updates
 * callState only after pushing.
 */
package com.selrator.coreEngine.driving.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.phonehandling.PhoneHandlingState;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.coreEngine.sensors.SensorManager2.Listener;
import com.selrator.receiver.util.TripData;
import com.selrator.trip.sensor.reading.VectorReading;
import com.selrator.trip.timing.TimeDelayGate;

import java.util.HashSet;
import java.util.Set;

/**
 * Call processor for phone call connected and disconnection event.
 */

public class PhoneCallProcessor extends EventProcessor {
    private static final String LOG_TAG = "PhoneCallTag: CE_PROC"; //$NON-NLS-1$
    private TimeDelayGate gyroSampler;
    /**
     * Kept across calls: when a call ends without a start location, the bearing gets the value
     * this last held (0 at first).
     */
    private float distanceMeters = 0.0F;
    /**
     * Most recent location from the base-class listener, used for the start and end coordinates,
     * the accuracy and the speed class.
     */
    private LocationEvent2 lastLocation;
    /**
     * The call in progress; set at off-hook and cleared by pushEvent's disconnect branch or by
     * stopListening.
     */
    private DrivingEvent2 currentCall;
    /**
     * Makes checkPermissionState do its work once per start; stopListening resets it.
     */
    private boolean permissionChecked = false;
    /**
     * Where the current call began; cleared at call end, so a later call never measures from it.
     */
    private LocationEvent2 callStartLocation;
    // Telephone event states: 0 idle, 1 ringing, 2 off-hook
    private int callState = 0;
    /**
     * Set by the first reading that passes the gate and cleared only by stopListening, so it
     * records whether any reading arrived since processing started, not only during this call.
     */
    private boolean gyroActive = false;
    private HandsFreeDetector handsFreeDetector = null;

    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {

            try {
                // Broadcasts are ignored unless the engine reports mode 1.
                if (null != intent && null != intent.getAction() && engine.getEngineMode() == 1) {
                    checkPermissionState(context);
                    // A missing extras bundle throws here; the catch below logs it and the
                    // broadcast is dropped.
                    String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                    if (!TextUtils.isEmpty(state)) {
                        // A non-empty state matching none of the three constants leaves event at 0
                        // and is handled as idle.
                        int event = 0;
                        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                            event = 1;
                            EngineUtils.handleUserLog("CALL_STATE_RINGING \n", PhoneCallProcessor.this.context);
                            Logger2.logEntry(true, LOG_TAG, "callEventReceiver :", "CALL_STATE_RINGING!!!!");
                        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                            event = 0;
                            // Gyroscope updates only run while a call is off-hook; idle stops them.
                            DataReceiver.getInstance(PhoneCallProcessor.this.context).unregisterGyroscopeListener(gyroListener);
                            EngineUtils.handleUserLog("CALL_STATE_DISCONNECTED \n", PhoneCallProcessor.this.context);
                            Logger2.logEntry(true, LOG_TAG, "callEventReceiver :", "CALL_STATE_DISCONNECTED!!!!");
                        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                            event = 2;
                            EngineUtils.handleUserLog("EXTRA_STATE_OFFHOOK \n", PhoneCallProcessor.this.context);
                            // Readings start only once the call is off-hook; gyroStopListener or
                            // the next idle broadcast stops them.
                            DataReceiver.getInstance(PhoneCallProcessor.this.context).registerGyroscopeListener(gyroListener, 40 * 1000);
                            EngineUtils.handleUserLog("Gyroscope data requested for Phone call!!!", PhoneCallProcessor.this.context);
                            Logger2.logEntry(true, LOG_TAG, "callEventReceiver :", "CALL_STATE_PLACED & requested for Gyroscope data!!!!");
                        }
                        setCallState(event);
                    }
                }
            } catch (Exception e) {
                Logger2.logEntry(true, LOG_TAG, "callEventReceiver", e.getLocalizedMessage());
            }
        }
    };

    // Listen to gyro data
    private Listener<VectorReading> gyroListener = new Listener<VectorReading>() {
        @Override
        public void onData(VectorReading gyroData) {
            if (gyroSampler != null && gyroData != null) {
                // The gate is asked with each reading's timestamp and drops the readings it
                // blocks, thinning the stream before it reaches the detector.
                if (!gyroSampler.shouldBlock(gyroData.getTimestamp())) {
                    if (!gyroActive) {
                        gyroActive = true;
                        Logger2.logEntry(true, LOG_TAG, "mGyroDataListener onUpdate", "1 GyroScope data received = " + gyroData.toString());
                    }
                    handsFreeDetector.processGyroUpdate(gyroData);
                }
            }
        }
    };

    //Hands Free Gyro listener
    private HandsFreeDetector.HandsFreeListener gyroStopListener = new HandsFreeDetector.HandsFreeListener() {
        @Override
        public void onThresholdReached() {
            Logger2.logEntry(true, LOG_TAG, "mStopGyroDataProcessing stopProcessing", "Stop Gyro updates as Max threshold satisfied!!!");
            // Once the peak reaches the threshold the verdict cannot change before the next reset,
            // so further readings are not needed.
            DataReceiver.getInstance(context).unregisterGyroscopeListener(gyroListener);
        }
    };

    public PhoneCallProcessor(DrivingContext engine, String sessionId, Context context) {

        super(engine, sessionId, context);
        handsFreeDetector = new HandsFreeDetector(context);
        gyroSampler = new TimeDelayGate(2E07);
    }

    private void setCallState(int state) {

        // A repeated broadcast of the same state is ignored, so a call is opened or closed only
        // once.
        if (callState == state) {
            return;
        }

        if (state == 0) {
            EngineUtils.handleUserLog("CALL_STATE_IDLE \n", context);
            // Only a call that went off-hook is closed; a ring that ends unanswered (1 then 0)
            // produces no event.
            if (null != currentCall && callState == 2) {
                endCallEvent(null);
                addEvent(currentCall);
                pushEvent(currentCall);
            }
        } else if (state == 2) {
            // Each call starts with a clear hands-free detector; the previous call's peak was
            // read when that call ended.
            handsFreeDetector.reset();
            beginCallEvent();
            // 105: incoming call connected, 106: outgoing call connected
            currentCall.setEventType(callState == 1 ? 105 : 106);
            pushEvent(currentCall);
        }
        // Updated after the pushes above, so during a connect push callState is still 0 or 1 and
        // during an end push it is still 2, which is how pushEvent chooses the callback.
        callState = state;
    }

    private void checkPermissionState(Context context) {
        if (!permissionChecked) {
            int permissionState = -1;
            Set<String> phoneStatePermission;
            phoneStatePermission = DataStore.getPhoneStatePermission(context);

            // Each stored entry is "state,timestamp". permissionState ends as the state of the
            // last entry iterated, and stays -1 for an empty set. A non-numeric state throws, and
            // the caller's catch drops the broadcast.
            for (String eachPermission : phoneStatePermission) {
                String[] perm = eachPermission.split(",");
                permissionState = Integer.parseInt(perm[0]);
            }

            // Any state other than 1, including the -1 from an empty set, adds an entry with state
            // 1 and the current time next to the existing ones.
            if (permissionState != 1) {
                Set<String> updatePermission = new HashSet<>();
                updatePermission.add("" + 1 + "," + System.currentTimeMillis());
                Logger2.logEntry(true, LOG_TAG, "callEventReceiver",
                        "Switch in the" + " permission state" + System.currentTimeMillis());
                updatePermission.addAll(phoneStatePermission);
                DataStore.setPhoneStatePermission(this.context, updatePermission);
            }

            permissionChecked = true;
        }
    }

    /**
     * Completes an ongoing call using the given trip data for its end values.
     */
    public void completeCallFromTrip(TripData tripData) {
        // An empty phoneNumber marks a call that endCallEvent has not filled in, or one that ended
        // without any location.
        if (callState == 2 && null != currentCall && (TextUtils.isEmpty(currentCall.getPhoneNumber()))) {
            // Trip data supplies the end values; callState stays 2, so pushEvent takes its
            // disconnect branch.
            endCallEvent(tripData);
            addEvent(currentCall);
            pushEvent(currentCall);
        }
    }

    @Override
    public void pushEvent(DrivingEvent2 event) {
        DEMEventInfo demEventInfo = EngineUtils.toEventInfo(event);

        PhoneHandlingState instance = PhoneHandlingState.getInstance();
        // Without a registered listener nothing is reported and currentCall is not cleared here.
        if (instance.getListener() != null) {
            if (event.getEventType() == 105) {
                // With the same event type, a push while the call is still off-hook (2) is its end,
                // with or without a location; any other is its connect.
                if (callState != 2 && instance.hasFlag(16)) {
                    Logger2.logEntry(true, LOG_TAG, "pushEvent", "Incoming Call Connected");
                    instance.getListener().onIncomingCallConnected(demEventInfo);
                } else if (callState == 2 && instance.hasFlag(32)) {
                    Logger2.logEntry(true, "CE_PROC", "pushEvent", "Incoming call disconnected");
                    Logger2.logEntry(true, LOG_TAG, "pushEvent", "Incoming call disconnected");
                    instance.getListener().onIncomingCallDisconnected(demEventInfo);
                    // Clearing currentCall stops a later idle broadcast or completeCallFromTrip
                    // from ending the same call again.
                    currentCall = null;
                }
            }
            if (event.getEventType() == 106) {
                if (callState != 2 && instance.hasFlag(64)) {
                    Logger2.logEntry(true, LOG_TAG, "pushEvent", "Outgoing Call connected");
                    instance.getListener().onOutgoingCallPlaced(demEventInfo);
                } else if (callState == 2 && instance.hasFlag(128)) {
                    Logger2.logEntry(true, "CE_PROC", "pushEvent", "Outgoing Call disconnected");
                    Logger2.logEntry(true, LOG_TAG, "pushEvent", "Outgoing Call disconnected");
                    instance.getListener().onOutgoingCallDisconnected(demEventInfo);
                    currentCall = null;
                }
            }
        }

    }

    @Override
    public void onLocationUpdate(LocationEvent2 location) {
        lastLocation = location;
    }

    @Override
    public boolean isLocationFiltered() {
        return false;
    }

    @Override
    public void stopListening() {
        // The detector and the gate are created only in the constructor, so once this clears them
        // the gyroscope path stays inert on this instance.
        context.unregisterReceiver(phoneStateReceiver);
        DataReceiver.getInstance(context).unregisterGyroscopeListener(gyroListener);
        permissionChecked = false;
        handsFreeDetector = null;
        gyroActive = false;
        clearEvents();
        gyroSampler = null;
        currentCall = null;
    }

    @Override
    public void startProcessing() {
        String msg;

        if (context != null) {
            IntentFilter callPhonestate = new IntentFilter();
            callPhonestate.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            context.registerReceiver(phoneStateReceiver, callPhonestate);
            msg = "Registered"; //$NON-NLS-1$

            //Add Gyro stop listener
            handsFreeDetector.setListener(gyroStopListener);
        } else {
            msg = "mContext null - not registering"; //$NON-NLS-1$
        }

        Logger2.logEntry(true, LOG_TAG, "startProcessing", msg); //$NON-NLS-1$
    }

    private void endCallEvent(TripData tripData) {

        if (null != tripData) {
            // With trip data, the end time takes the trip's duration value and the phone number
            // takes its end address, instead of the clock and coordinates used below.
            currentCall.setEndTime(tripData.getDurationMillis());
            currentCall.setPhoneNumber(tripData.getEndAddress());
        } else {
            currentCall.setEndTime(System.currentTimeMillis());
            if (null != lastLocation) {
                currentCall.setPhoneNumber(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
            }
        }
        // On the clock path, a start of 1000 and an end of 61000 give 60000, the call length in
        // milliseconds.
        currentCall.setDistance(Math.abs(currentCall.getEndTime() - currentCall.getStartTime()));
        currentCall.setStartLocation("");
        currentCall.setEndLocation("");
        currentCall.setSpeed(0);

        Logger2.logEntry(true, LOG_TAG, "setEndValues : ", "isHandsFreeCall(mContext) : " +
                handsFreeDetector.isHandsFreeCall(context));

        // -1 when no reading has passed the gate since processing started; otherwise 10 if the
        // peak stayed below the threshold and 11 if it reached it.
        currentCall.setCallDirection(gyroActive ? handsFreeDetector.isHandsFreeCall(context) ? 10 : 11 : -1);

        if (null != lastLocation) {
            currentCall.setAccuracy(EngineUtils.classifySpeed(lastLocation.getLocation().getAccuracy()));
            currentCall.setNetworkType(String.valueOf(EngineUtils.classifySpeed((double) lastLocation.getLocation().getSpeed())));
            if (callStartLocation != null) {
                // distanceTo returns meters, which are converted to miles for the bearing field
                // below.
                distanceMeters = lastLocation.getLocation().distanceTo(callStartLocation.getLocation());
            }
            currentCall.setBearing(EngineUtils.metersToMiles(distanceMeters));
            // Clearing this means the next call measures only from its own start location.
            callStartLocation = null;
        }
    }

    private void beginCallEvent() {
        currentCall = new DrivingEvent2();
        currentCall.setEventId(sessionId);
        currentCall.setStartTime(System.currentTimeMillis());
        // The end time starts equal to the start time and is overwritten when the call ends.
        currentCall.setEndTime(System.currentTimeMillis());
        if (null != lastLocation) {
            // Start coordinates go into callDetail; endCallEvent later puts the end coordinates
            // into phoneNumber.
            currentCall.setCallDetail(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
            currentCall.setAccuracy(EngineUtils.classifySpeed(lastLocation.getLocation().getAccuracy()));
            currentCall.setNetworkType(String.valueOf(EngineUtils.classifySpeed((double) lastLocation.getLocation().getSpeed())));
            // Without a location at the start, callStartLocation stays null and no new distance is
            // measured at the end.
            callStartLocation = lastLocation;
        }
    }
}
