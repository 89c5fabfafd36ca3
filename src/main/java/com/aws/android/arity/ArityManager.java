/*
 * Connects React Native promises and callbacks to the driving-data SDK. A lazily built singleton
 * starts the SDK through WBArityProvider when it is constructed, then handles opt-in and opt-out,
 * trip and score queries, trip relabeling, mock trips and shutdown. Enrollment state is kept in
 * PreferencesManager as the user id, device id and enrollment token, and changes to it are
 * followed by a vendor opt event and a PAS registration sync. Listener results are posted through
 * the dispatcher handler before a promise is settled. A failed query is retried once, using shared
 * counters. Results go back as Gson JSON strings.
 */
package com.aws.android.arity;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.appex.ArityApp;
import com.selrator.appex.ArityNotInitializedException;
import com.selrator.appex.core.api.registration.ArityInitializationFailure;
import com.selrator.appex.core.api.score.Score;
import com.selrator.appex.core.api.trips.DriverPassengerMode;
import com.selrator.appex.core.api.trips.TripInfo;
import com.selrator.appex.core.api.trips.TripIntelInfo;
import com.selrator.appex.core.api.trips.TripUpdateProperties;
import com.selrator.appex.core.api.trips.VehicleMode;
import com.selrator.appex.data.ArityMockConfig;
import com.aws.android.ad.AdManager;
import com.aws.android.app.pas.PASManager;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.clog.VendorOptEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.PermissionUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArityManager {

    public static final String TAG = ArityManager.class.getSimpleName();
    /**
     * Singleton field, set on first use by getInstance.
     */
    public static ArityManager instance;
    public Context context;
    /**
     * Filled from the SDK in the opt-in success callback; userId is also refreshed on the enrolled
     * failure path.
     */
    public String userId, deviceId;

    /**
     * Retry budgets shared by every in-flight trip query or score query. A failure while the count
     * is 0 earns one re-issue, and the count goes back to 0 on any result or after the second
     * failure.
     */
    public int queryRetryCount = 0, scoreRetryCount = 0;

    /**
     * Calls initSdk right away, so the first getInstance call also starts the SDK and registers
     * its exception listener.
     */
    public ArityManager() {
        context = WBApplication.getInstance();
        initSdk();
    }

    /**
     * All three checks must pass. They are evaluated in order and stop at the first false: ad
     * eligibility, then the preference flag, then a user located in the United States.
     */
    public static boolean isArityEligible(Context context) {

        return AdManager.isAdEligible(context) && PreferencesManager.getInstance().isArityEnabled() &&
                WBUtils.isUserInUnitedStates();
    }

    /**
     * Runs once the provider has opted the user out (the SDK finishes its opt-out on its own).
     * Enrolled users get an opt-out event for the stored id, and their id is reset to "0" before
     * PAS is synced. The token is always cleared.
     */
    private void handleOptOut(boolean isEnrolledInArity, Promise promise) {
        String TAG1 = TAG + " Arity Opt-Out successful";
        LogImpl.getLog().d(TAG1);
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        if (isEnrolledInArity) {
            // isPause=true logs optIn 0 for the id still stored. It must run before the id is
            // overwritten with "0" on the next line.
            logVendorOptIn(context, preferencesManager.getArityUserId(), true);
            preferencesManager.setArityUserId("0");
            syncPasStatus(context);
        }
        // With an empty token, ArityNoListenerReceiver no longer restarts the SDK, and arityOptOut
        // takes its no-token branch.
        PreferencesManager.getInstance().setArityEnrollmentToken("");
        if (promise != null) {
            promise.resolve(true);
        }
    }

    /**
     * Callback for the temporary opt-in that arityOptOut starts when the SDK is not initialized.
     * response[0] is the single Boolean that arityOptIn passes to callback.invoke. True retries
     * the opt-out now that the SDK is up. False clears the token, resolves true and syncs PAS
     * without any SDK opt-out.
     */
    private void handleOptOutConfirmation(Promise promise, boolean isEnrolledInArity, Object[] response) {
        if ((Boolean) response[0]) {
            arityOptOut(promise, isEnrolledInArity);
        } else {
            PreferencesManager.getInstance().setArityEnrollmentToken("");
            if (promise != null) {
                promise.resolve(true);
            }
            syncPasStatus(context);
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The class lock ensures only one instance is built, and the constructor's SDK start runs
     * inside the lock.
     */
    public static ArityManager getInstance() {
        synchronized (ArityManager.class) {
            if (instance == null) {
                instance = new ArityManager();
            }
        }
        return instance;
    }

    /**
     * Because since and pageNumber are both 0, queryTrips routes this to queryAllTrips, and the
     * until value (now plus one day) is not passed on that path.
     */
    public void getTripsSummary(final Promise promise) {
        String TAG1 = TAG + " getTripsSummary";
        LogImpl.getLog().d(TAG1);
        queryTrips(0, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), 0, promise);
    }

    /**
     * All three grants are needed. This gates both startArity and the opt-in path of arityOptIn.
     */
    public boolean hasRequiredPermissions() {
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        boolean isLocationEnabled = permissionUtil.hasLocationPermission(context);
        boolean isBackgroundLocationEnabled = permissionUtil.hasBackgroundLocationPermission(context);
        boolean isActivityRecognitionEnabled = permissionUtil.hasActivityRecognitionPermission(context);

        return isLocationEnabled && isBackgroundLocationEnabled && isActivityRecognitionEnabled;
    }

    /**
     * Declared final because the constructor calls it. The exception listener is attached only if
     * the provider already returns an SDK instance at this point.
     */
    public final void initSdk() {
        WBArityProvider.getInstance().initWithContext(context);
        registerExceptionHandler();
    }

    /**
     * A missing or uninitialized SDK resolves false rather than rejecting.
     */
    public void isSdkInitialized(final Promise promise) {
        ArityApp arity = fetchArityApp();
        promise.resolve(arity != null && arity.isInitialized());
    }

    /**
     * The opt value is inverted from isPause: true logs 0 and false logs 1. A null or empty userId
     * logs nothing.
     */
    public final void logVendorOptIn(Context context, String userId, boolean isPause) {
        if (!TextUtils.isEmpty(userId)) {
            VendorOptEvent vendorOptEvent = new VendorOptEvent();
            vendorOptEvent.setVendor("arity");
            vendorOptEvent.setOptIn(isPause ? 0 : 1);
            vendorOptEvent.setUserId(userId);
            ClientLoggingHelper.logEvent(context, vendorOptEvent);
        }
    }

    /**
     * The promise may be null. An uninitialized SDK rejects at once, while listener outcomes
     * always resolve and never reject: trip JSON, or the status-400 JSON after a null result or a
     * second failure.
     */
    public final void queryTrips(long since, long until, int pageNumber, final Promise promise) {
        String TAG1 = TAG + " queryTrips";
        LogImpl.getLog().d(TAG1 + " since " + since);
        LogImpl.getLog().d(TAG1 + " until " + until);
        LogImpl.getLog().d(TAG1 + " pageNumber " + pageNumber);
        try {
            ArityApp arity = fetchArityApp();
            if (arity != null && arity.isInitialized()) {
                ArityApp.QueryListener<TripIntelInfo> tripsInfoQuery = new ArityApp.QueryListener<TripIntelInfo>() {

                    private void resolveEmpty(Promise promise) {
                        if (promise != null) {
                            promise.resolve(tripsToJson(null));
                        }
                    }

                    private void resolveTrips(TripIntelInfo trip, Promise promise) {
                        LogImpl.getLog().d(getTag() + " queryTrips onResult Trips Size: " + trip.getTrips().size());
                        if (promise != null) {
                            promise.resolve(tripsToJson(trip));
                        }
                    }

                    @Override
                    public void onResult(final TripIntelInfo trip2) {
                        // Resetting here lets the next failed query get its own retry.
                        queryRetryCount = 0;
                        // A null result resolves with the status 400 JSON.
                        if (trip2 != null) {
                            postToMainHandler(() -> resolveTrips(trip2, promise));
                        } else {
                            postToMainHandler(() -> resolveEmpty(promise));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Worked case: the first failure sees count 0, raises it to 1 and
                        // re-issues the same query with this same listener. A second failure sees
                        // 1, resets to 0 and resolves with status 400.
                        if (queryRetryCount < 1) {
                            LogImpl.getLog().d(getTag() + " queryTrips retry " + queryRetryCount);
                            queryRetryCount++;
                            // Uses the same routing as the first call, so the retry repeats
                            // exactly the original request.
                            if (since == 0 && pageNumber == 0) {
                                LogImpl.getLog().d(getTag() + " query All Trips ");
                                arity.queryAllTrips(this);
                            } else {
                                arity.queryTrips(since, until, pageNumber, this);
                            }
                        } else {
                            queryRetryCount = 0;
                            LogImpl.getLog().d(getTag() + " queryTrips onFailure Exception: " + e.getMessage());
                            postToMainHandler(() -> resolveEmpty(promise));
                        }
                    }
                };
                // since 0 together with pageNumber 0 means all trips. For example, getTrips("",
                // "", "") gives since 0 and page 0 and lands here. since 5000 or page 2 goes to
                // the ranged query with until.
                if (since == 0 && pageNumber == 0) {
                    LogImpl.getLog().d(TAG + " query All Trips ");
                    arity.queryAllTrips(tripsInfoQuery);
                } else {
                    arity.queryTrips(since, until, pageNumber, tripsInfoQuery);
                }
            } else {
                if (promise != null) {
                    promise.reject(new Exception("Arity SDK not initialized"));
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " queryTrips Exception: " + e.getMessage());
            if (promise != null) {
                promise.reject(e);
            }
        }
    }

    /**
     * Re-registers this app instance with PAS using the current push token. All enrollment changes
     * end up here.
     */
    public final void syncPasStatus(Context context) {
        PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(context), false);
    }

    public final void registerExceptionHandler() {
        ArityApp arity = fetchArityApp();
        if (arity != null) {
            // SDK exceptions are only logged and never surfaced to callers.
            arity.registerExceptionListener(arityException -> {
                LogImpl.getLog().d(ArityManager.TAG + "Arity SDK Exception: " + arityException.getMessage());
            });
        }
    }

    /**
     * Replays the accelerometer, gravity, location and motion recordings bundled as raw resources.
     * Does nothing when the SDK is absent or not initialized. isFastMock is passed straight to the
     * builder.
     */
    public void runMockTrip(Context context, boolean isFastMock) {
        String TAG1 = TAG + " runMockTrip: ";
        LogImpl.getLog().d(TAG1 + isFastMock);
        ArityApp arity = fetchArityApp();
        if (arity != null) {
            if (arity.isInitialized()) {
                ArityMockConfig arityMockConfig = new ArityMockConfig.Builder(context)
                        .addAccelerometerFileFromResources(R.raw.accelerometer)
                        .addGravityFileFromResources(R.raw.gravity)
                        .addLocationFileFromResources(R.raw.location)
                        .addMotionFileFromResources(R.raw.motion)
                        .setFastMock(isFastMock)
                        .build();

                arity.startMockTrip(arityMockConfig);
            }
        }
    }

    /**
     * If the dispatcher is null the runnable is dropped, so any promise settled inside it stays
     * pending.
     */
    public final void postToMainHandler(Runnable runnable) {
        if (DataManager.getInstance().getDispatcher() != null) {
            DataManager.getInstance().getDispatcher().getHandler().post(runnable);
        }
    }

    public void shutdownArity() {
        String TAG1 = TAG + " shutdown";
        ArityApp arityApp = fetchArityApp();
        if (arityApp != null) {
            try {
                // The completion callback only logs. Exceptions thrown while starting the shutdown
                // are caught and logged.
                arityApp.shutdown(() -> LogImpl.getLog().d(ArityManager.TAG + " onArityShutdownCompleted "));
            } catch (Exception exception) {
                LogImpl.getLog().d(TAG1 + " Exception " + exception.getMessage());
            }
        }
    }

    /**
     * Needs a non-empty token and all permissions. An existing SDK instance that is not running is
     * restarted. With no instance at all, it goes through optInWithToken with no promise and
     * isEnrolledInArity false, so on success only the token is stored, not the ids.
     */
    public void startArity(String enrolmentToken) {

        if (!TextUtils.isEmpty(enrolmentToken)) {

            boolean isLocationEnabled = hasRequiredPermissions();
            if (isLocationEnabled) {
                String TAG1 = TAG + " startArity called for: ";
                LogImpl.getLog().d(TAG1 + "enrolmentToken: <redacted>");
                ArityApp arityApp = fetchArityApp();
                try {
                    if (arityApp != null) {
                        if (!arityApp.isRunning()) {
                            arityApp.restart();
                        } else {
                            LogImpl.getLog().d(TAG + " SDK is runnning. ");
                        }
                    } else {
                        optInWithToken(enrolmentToken, null, false);
                    }
                } catch (Exception ee) {
                    LogImpl.getLog().d(TAG + " startArity " + ee.getMessage());
                }
            }
        }
    }

    /**
     * vehicleMode and driverMode must be exact enum constant names. An unknown name makes valueOf
     * throw IllegalArgumentException, which the outer catch turns into a rejection. An empty
     * tripId or an uninitialized SDK rejects with "Can't Update Trip".
     */
    public void updateTrip(String tripId, String vehicleMode, String driverMode, Promise promise) {
        String TAG1 = TAG + " updateTrip:";
        LogImpl.getLog().d(TAG1 + " tripId " + tripId + " vehicleMode "
                + vehicleMode + " driverMode " + driverMode);
        try {
            ArityApp arity = fetchArityApp();
            if (arity != null && arity.isInitialized() && !TextUtils.isEmpty(tripId)) {
                TripUpdateProperties.Builder tripUpdateProperties = new TripUpdateProperties.Builder()
                        .setTripId(tripId);
                // The driver block runs second, so when both labels are given its AUTOMOBILE
                // replaces whatever vehicleMode set.
                if (!TextUtils.isEmpty(vehicleMode)) {
                    tripUpdateProperties.setUserLabeledVehicleMode(VehicleMode.valueOf(vehicleMode));
                }
                if (!TextUtils.isEmpty(driverMode)) {
                    // A driver/passenger label also marks the trip as an automobile trip.
                    tripUpdateProperties.setUserLabeledVehicleMode(VehicleMode.AUTOMOBILE);
                    tripUpdateProperties.setUserLabeledDriverPassengerMode(
                            DriverPassengerMode.valueOf(driverMode));
                }
                // Both outcomes are posted through the handler before the promise is settled.
                arity.updateTrip(tripUpdateProperties.build(), new ArityApp.UpdateListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogImpl.getLog().d(getTag() + " updateTrip onFailure: " + e.getMessage());
                        postToMainHandler(() -> {
                            if (promise != null) {
                                promise.reject(e);
                            }
                        });

                    }

                    @Override
                    public void onSuccess() {
                        LogImpl.getLog().d(getTag() + " updateTrip onSuccess: ");
                        postToMainHandler(() -> {
                            if (promise != null) {
                                promise.resolve(true);
                            }
                        });
                    }
                });
            } else {
                if (promise != null) {
                    promise.reject(new Exception("Can't Update Trip"));
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " updateTrip Exception: " + e.getMessage());
            if (promise != null) {
                promise.reject(e);
            }
        }
    }

    /**
     * Has four outcomes. An already initialized SDK resolves true. An empty token resolves false.
     * Missing permissions give false. Otherwise the SDK opt-in runs and its listener reports the
     * result. In the first two branches the callback is never invoked, which arityOptOut relies on
     * by calling this only when the SDK is uninitialized and a token exists.
     */
    public final void arityOptIn(final String enrolmentToken, final Promise resolve, final Callback callback,
                            final boolean isEnrolledInArity) {
        final Boolean isSuccess = true;
        final Boolean isFail = false;
        String TAG1 = TAG + " arityOptInCall: ";
        LogImpl.getLog().d(TAG1 + "enrolmentToken: <redacted>");
        ArityApp arity = fetchArityApp();
        if (arity != null && arity.isInitialized()) {
            LogImpl.getLog().d(TAG1 + "Arity SDK is already initialized ");
            if (resolve != null) {
                resolve.resolve(isSuccess);
            }
        } else if (TextUtils.isEmpty(enrolmentToken)) {
            LogImpl.getLog().d(TAG1 + "enrolmentToken is empty ");
            if (resolve != null) {
                resolve.resolve(isFail);
            }
        } else {
            // Set on the provider before optIn so that the success or failure result reaches this
            // listener.
            ArityApp.InitializationCallback arityInitializationListener = new ArityApp.InitializationCallback() {
                @Override
                public void onArityInitializationSuccess(ArityApp arityApp, ArityApp.InitializationType type) {
                    android.util.Log.i(ArityManager.getTag(), " arityOptInCall: onArityInitializationSuccess " +
                            "Arity SDK Initialized Successfully ");
                    // The ids are always fetched, but they are written to preferences, logged and
                    // synced only for enrolled users.
                    userId = arityApp.fetchCurrentUserId();
                    deviceId = arityApp.fetchCurrentDeviceId();
                    if (isEnrolledInArity) {
                        PreferencesManager preferencesManager = PreferencesManager.getInstance();
                        preferencesManager.setArityUserId(userId);
                        preferencesManager.setArityDeviceId(deviceId);
                        logVendorOptIn(context, userId, false);
                        syncPasStatus(context);
                    }
                    // The token is saved on every success, enrolled or not, so a later startArity
                    // or opt-out can reuse it.
                    PreferencesManager.getInstance().setArityEnrollmentToken(enrolmentToken);
                    // The promise is settled on the dispatcher handler, while the callback runs
                    // directly on the listener's thread.
                    postToMainHandler(() -> {
                        if (resolve != null) {
                            resolve.resolve(isSuccess);
                        }
                    });
                    if (callback != null) {
                        callback.invoke(isSuccess);
                    }
                }

                @Override
                public void onArityInitializationSuccess(ArityApp arityApp) {

                }

                @Override
                public void onArityInitializationFailure(ArityInitializationFailure arityInitializationFailure) {
                    LogImpl.getLog().d(getTag() + " arityOptInCall: onArityInitializationFailure "
                            + arityInitializationFailure.getMessage());
                    postToMainHandler(() -> {
                        if (resolve != null) {
                            resolve.resolve(isFail);
                        }
                    });
                    if (callback != null) {
                        callback.invoke(isFail);
                    }

                    // Even after a failed initialization, an enrolled user's id is still recorded
                    // if the SDK can report a non-empty one.
                    if (isEnrolledInArity) {
                        try {
                            ArityApp arity1 = fetchArityApp();
                            if (arity1 != null) {
                                userId = arity1.fetchCurrentUserId();
                                if (!TextUtils.isEmpty(userId)) {
                                    PreferencesManager.getInstance().setArityUserId(userId);
                                    logVendorOptIn(context, userId, false);
                                    syncPasStatus(context);
                                }
                            }
                        } catch (Exception e) {
                            LogImpl.getLog().d(getTag() + " arityOptInCall: onArityInitializationFailure Exception "
                                    + e.getMessage());
                        }
                    }
                }
            };
            boolean isLocationEnabled = hasRequiredPermissions();
            if (isLocationEnabled) {
                try {
                    WBArityProvider arityProvider = WBArityProvider.getInstance();
                    arityProvider.setInitializationCallback(arityInitializationListener);
                    arityProvider.optIn();
                } catch (Exception exception) {
                    arityInitializationListener.onArityInitializationFailure(
                            new ArityInitializationFailure());
                }
            } else {
                LogImpl.getLog().d(TAG1 + "Please check Permissions");
                // Missing permissions mean no opt-in: the promise and the callback both get false.
                if (resolve != null) {
                    resolve.resolve(isFail);
                }
                if (callback != null) {
                    callback.invoke(isFail);
                }
            }
        }
    }

    /**
     * If the preference flag is off, it resolves false without touching the SDK. No callback is
     * passed on.
     */
    public void optInWithToken(final String enrolmentToken, final Promise resolve,
                               final boolean isEnrolledInArity) {
        LogImpl.getLog().d(TAG + " arityOptInCall enrollmentToken: <redacted>");
        if (PreferencesManager.getInstance().isArityEnabled()) {
            arityOptIn(enrolmentToken, resolve, null, isEnrolledInArity);
        } else if (resolve != null) {
            resolve.resolve(false);
        }
    }

    /**
     * Three paths. An initialized SDK stops the trip, unregisters the status trip listener, opts
     * out through the provider and clears state. An uninitialized SDK with a stored token is first
     * opted in with isEnrolledInArity false, so preferences stay untouched, and then
     * handleOptOutConfirmation continues. With no token, it just resolves true.
     */
    public void arityOptOut(final Promise resolve, final boolean isEnrolledInArity) {
        String TAG1 = TAG + " arityOptOutCall";
        LogImpl.getLog().d(TAG1);
        ArityApp arity = fetchArityApp();
        if (arity != null && arity.isInitialized()) {
            try {
                arity.stopTrip();
                ArityStatusManager arityStatusManager = ArityStatusManager.getInstance(context);
                arity.unregisterDrivingEvents(arityStatusManager.getTripEventListener());
                WBArityProvider.getInstance().optOut();
                handleOptOut(isEnrolledInArity, resolve);
            } catch (Exception exception) {
                LogImpl.getLog().d(TAG1 + " Exception: " + exception.getMessage());
                if (resolve != null) {
                    resolve.resolve(true);
                }
            }
        } else {
            String enrollmentToken = PreferencesManager.getInstance().getArityEnrollmentToken();
            if (!TextUtils.isEmpty(enrollmentToken)) {
                arityOptIn(enrollmentToken, null, response -> handleOptOutConfirmation(resolve,
                                isEnrolledInArity, response),
                        false);
            } else if (resolve != null) {
                resolve.resolve(true);
            }
        }
    }

    /**
     * Returns null when the provider throws ArityNotInitializedException. Every caller checks for
     * null.
     */
    public final ArityApp fetchArityApp() {
        ArityApp arity = null;
        try {
            arity = WBArityProvider.getInstance().arity();
        } catch (ArityNotInitializedException ignored) {
        }
        return arity;
    }

    /**
     * Same pattern as queryTrips: it rejects only when the SDK is missing or a call throws, and
     * otherwise always resolves.
     */
    public void getDrivingScore(final Promise promise) {
        String TAG1 = TAG + " getDrivingScore ";
        LogImpl.getLog().d(TAG1);
        try {
            final ArityApp arity = fetchArityApp();
            if (arity != null && arity.isInitialized()) {
                arity.queryScore(new ArityApp.QueryListener<Score>() {

                    private void resolveNull(Promise promise) {
                        if (promise != null) {
                            promise.resolve(scoreToJson(null));
                        }
                    }

                    private void resolveScore(Promise promise, Score score) {
                        if (promise != null) {
                            promise.resolve(scoreToJson(score));
                        }
                    }

                    @Override
                    public void onResult(Score score) {
                        LogImpl.getLog().d(getTag() + " getDrivingScore onResult ");
                        scoreRetryCount = 0;
                        if (score != null) {
                            LogImpl.getLog().d(getTag() + " getDrivingScore onResult Score: " + score.getScore());
                            postToMainHandler(() -> resolveScore(promise, score));

                        } else {
                            // A null score resolves with data, not status 400. With the mock flag
                            // on, it is the mock JSON; otherwise a default DrivingScore is
                            // serialized with its field defaults.
                            if (PreferencesManager.getInstance().isMockArityEnabled()) {
                                postToMainHandler(() -> {
                                    if (promise != null) {
                                        promise.resolve(MockDataHelper.buildMockDrivingScoreJson());
                                    }
                                });
                            } else {
                                postToMainHandler(() -> {
                                    if (promise != null) {
                                        promise.resolve(new Gson().toJson(new DrivingScore()));
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // One retry: a count of 0 re-queries with this listener. The next failure
                        // resets the count and resolves with the status-400 JSON.
                        if (scoreRetryCount < 1) {
                            LogImpl.getLog().d(getTag() + " Score API Retry " + scoreRetryCount);
                            scoreRetryCount++;
                            arity.queryScore(this);
                        } else {
                            scoreRetryCount = 0;
                            LogImpl.getLog().d(getTag() + " getDrivingScore onFailure Exception: " +
                                    e.getMessage());
                            postToMainHandler(() -> resolveNull(promise));
                        }
                    }
                });
            } else {
                if (promise != null) {
                    promise.reject(new Exception("Arity SDK not initialized"));
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " getDrivingScore Exception: " + e.getMessage());
            if (promise != null) {
                promise.reject(e);
            }
        }
    }

    /**
     * Copies each score field into a DrivingScore. Time values are taken through getTime() and
     * total distance is converted to miles. A null score becomes {"status":400}.
     */
    public String scoreToJson(Score score) {
        if (score != null) {
            Gson gson = new Gson();
            DrivingScore drivingScore = new DrivingScore();
            drivingScore.score = score.getScore();
            drivingScore.brakingScore = score.getBrakingScore();
            drivingScore.distractedDrivingScore = score.getDistractedDrivingScore();
            drivingScore.earliestActiveTime = score.getEarliestActiveTime().getTime();
            drivingScore.latestActiveTime = score.getLatestActiveTime().getTime();
            drivingScore.observedDays = score.getObservedDays();
            drivingScore.speedingScore = score.getSpeedingScore();
            drivingScore.timeOfCalculation = score.getTimeOfCalculation().getTime();
            drivingScore.tripCount = score.getTripCount();
            drivingScore.totalDistance = score.getTotalDistance().toMiles();
            return gson.toJson(drivingScore);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", 400);
            return jsonObject.toString();
        }
    }

    /**
     * A null input gives {"status":400}, and an empty trip list gives "[]". Per trip, speeds are
     * in km/h and duration in seconds. Distance is stored in km twice (distance and distanceKms)
     * plus miles, so 10 km gives 10.0, 10.0 and about 6.21. The user-label and vehicle-mode enum
     * names are lower-cased, but driverPassengerPrediction keeps its original case.
     */
    public final String tripsToJson(TripIntelInfo tripIntelInfo) {
        Gson gson = new Gson();
        List<Arity> arityList = new ArrayList<>();
        String tripInfoJson = null;
        if (tripIntelInfo != null) {
            List<TripInfo> list = tripIntelInfo.getTrips();
            for (TripInfo t : list) {
                Arity arity = new Arity();
                arity.id = t.getId();
                arity.averageSpeed = t.getAverageSpeed().toKilometersPerHour();
                arity.driverPassengerPrediction = t.getDriverPassengerPrediction().name();
                arity.duration = t.getDuration().toSeconds();
                arity.endTime = t.getEndTime();
                arity.extremeBrakingCount = t.getExtremeBrakingCount();
                arity.grade = t.getGrade();
                arity.hardBrakingCount = t.getHardBrakingCount();
                arity.maxSpeed = t.getMaxSpeed().toKilometersPerHour();
                arity.memberDeviceId = t.getMemberDeviceId();
                arity.rejectCode = t.getRejectCode();
                arity.rejectReason = t.getRejectReason();
                arity.speedingCount = t.getSpeedingCount();
                arity.startTime = t.getStartTime();
                arity.distance = t.getTotalDistance().toKilometers();
                arity.distanceKms = t.getTotalDistance().toKilometers();
                arity.distanceMiles = t.getTotalDistance().toMiles();
                arity.userLabeledDriverPassenger = t.getUserLabeledDriverPassenger().name().toLowerCase();
                arity.userLabeledVehicleMode = t.getUserLabeledVehicleMode().name().toLowerCase();
                arity.vehicleModePrediction = t.getVehicleModePrediction().name().toLowerCase();
                Arity.Location startLocation = new Arity.Location();
                startLocation.lat = t.getStartLocation().getLatitude();
                startLocation.lng = t.getStartLocation().getLongitude();
                arity.startLocation = startLocation;
                Arity.Location endLocation = new Arity.Location();
                endLocation.lat = t.getEndLocation().getLatitude();
                endLocation.lng = t.getEndLocation().getLongitude();
                arity.endLocation = endLocation;
                arityList.add(arity);
            }
            tripInfoJson = gson.toJson(arityList);
            LogImpl.getLog().d(TAG + " getTripInfoJson  " + tripInfoJson);
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", 400);
            return jsonObject.toString();
        }
        return tripInfoJson;
    }

    /**
     * Empty strings default to since 0, until now and page 0. For example, ("5000", "", "") calls
     * queryTrips(5000, now, 0). A non-numeric value throws NumberFormatException, which becomes a
     * rejection.
     */
    public void getTrips(final String _since, final String _until, final String _pageNumber,
                         final Promise promise) {
        String TAG1 = TAG + " getTrips";
        LogImpl.getLog().d(TAG1 + " since " + _since);
        LogImpl.getLog().d(TAG1 + " until " + _until);
        LogImpl.getLog().d(TAG1 + " pageNumber " + _pageNumber);
        try {
            long since = !TextUtils.isEmpty(_since) ? Long.parseLong(_since) : 0;
            long until = !TextUtils.isEmpty(_until) ? Long.parseLong(_until) : System.currentTimeMillis();
            int pageNumber = !TextUtils.isEmpty(_pageNumber) ? Integer.parseInt(_pageNumber) : 0;
            queryTrips(since, until, pageNumber, promise);

        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " getTrips Exception: " + e.getMessage());
            if (promise != null) {
                promise.reject(e);
            }
        }
    }


}
