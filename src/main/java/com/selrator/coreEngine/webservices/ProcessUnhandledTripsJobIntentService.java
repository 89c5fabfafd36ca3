package com.selrator.coreEngine.webservices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.selrator.sdk.api.AdSizeSpec.BannerSize;
import com.selrator.sdk.api.callback.TripCallback;
import com.selrator.coreEngine.InternalConfiguration.ConfigProvider;
import com.selrator.coreEngine.InternalConfiguration.EngineConfig;
import com.selrator.coreEngine.beans.DEMTripInfo;
import com.selrator.coreEngine.common.DebugLogger;
import com.selrator.coreEngine.common.TripReporter;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.trip.TripStore;
import com.selrator.coreEngine.trip.UnhandledTrip;
import com.selrator.coreEngine.trip.UnhandledTripManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JobIntentService that runs in background to Process the Unhandled Trips
 */
public class ProcessUnhandledTripsJobIntentService extends JobIntentService {

    private static TripCallback tripCallback;
    private static BannerSize bannerSize;
    private static final String TAG = "PUT_JIS";

    /**
     * Enqueues the JobIntentService to start, unless a trip is in progress
     *
     * @param context : context
     */
    public static void enqueue(Context context, TripCallback callback, BannerSize bannersize) {

        // Any failure while checking the engine mode or enqueueing is logged and swallowed, so
        // callers never see an exception from this method.
        try {
            // engine mode 1 means a trip is in progress
            if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1) {
                DebugLogger.log(true, TAG, "startJobIntent", "Starting ProcessUnhandledTrips JobIntentService!!!");
                tripCallback = callback;
                bannerSize = bannersize;
                // The callback and banner size are stored statically so the service instance
                // created by the system can hand them to each trip it processes; a later enqueue
                // overwrites them for any work still queued.
                enqueueWork(context, ProcessUnhandledTripsJobIntentService.class, 1111, new Intent(context, ProcessUnhandledTripsJobIntentService.class));
            } else {
                DebugLogger.log(true, TAG, "startJobIntent", "Trip In progress : so skipped the Intent call");
            }
        } catch (Exception ex) {
            DebugLogger.log(true, TAG, "startJobIntent", "Exception :" + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {

        DebugLogger.log(true, TAG, "onHandleWork", "Processing unhandled trips");
        try {

            // Without the engine manager's context nothing is processed and nothing is logged.
            if (DEMDrivingEngineManager.getContext() != null) {

                // Engine mode is checked again here because a trip may have started between
                // enqueue and the moment the system runs this work.
                if (DEMDrivingEngineManager.getInstance().getEngineMode() != 1) {

                    String DEMID = TripStore.getDemId(this);
                    // An empty or missing DEM ID means there is no owner for unhandled trips, so
                    // the work ends silently.
                    if (!TextUtils.isEmpty(DEMID)) {

                        //Fetch the unhandled trips list
                        Map<String, UnhandledTrip> unhandledTrips = UnhandledTripManager.getUnhandledTrips(DEMID);
                        List<UnhandledTrip> trips = new ArrayList<>();
                        DebugLogger.log(true, TAG, "onHandleWork", "Processing unhandled trips list " + unhandledTrips.size());
                        // Process only two trips at a time.
                        if (unhandledTrips.size() > 0) {

                            //check if we have an active trip ID stored. If so process it first.
                            String activeTripID = TripStore.getActiveTripId(this);
                            // The active trip is removed from the map after being added so the
                            // loop below cannot add it a second time.
                            if (!TextUtils.isEmpty(activeTripID) && unhandledTrips.containsKey(activeTripID)) {
                                UnhandledTrip unhandledTrip = unhandledTrips.get(activeTripID);
                                trips.add(unhandledTrip);

                                //Remove the unhandled trip from the list
                                unhandledTrips.remove(unhandledTrip.getTripId());
                            }

                            //we need to add a max of 2 trips i.e. includes active trip id and another from the list.
                            for (String tripId : unhandledTrips.keySet()) {
                                trips.add(unhandledTrips.get(tripId));
                                if (trips.size() == 2) break;
                            }

                            for (UnhandledTrip trip : trips) {

                                // Trips that report they should not be processed are still counted
                                // toward the limit of two, so they can use up a slot in this run.
                                if (trip.shouldProcess()) {
                                    processTrip(trip, DEMID);
                                }
                            }
                        }
                    }
                } else {
                    DebugLogger.log(true, TAG, "onHandleWork", "Trip In progress : so skipped the Intent call");
                }
            }

        } catch (Exception ex) {
            // Exceptions are caught so a bad trip record ends only this run rather than crashing
            // the background job.
            ex.printStackTrace();
            DebugLogger.log(true, TAG, "onHandleWork", "Exception: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Will Process the given Unhandled trip.
     *
     * @param unhandledTrip : Unhandled trip to be processed
     * @param DEMID         : The DEM ID of the Unhandled trip
     */
    private void processTrip(final UnhandledTrip unhandledTrip, final String DEMID) {

        //Create the unhandled manager and process the trips
        UnhandledTripManager unhandledTripManager = new UnhandledTripManager(this, unhandledTrip.getTripId(),
                DEMID, tripCallback, bannerSize);

        // A valid trip is reported; an invalid one is deleted only when both termination values
        // are -1, otherwise it stays stored untouched.
        DEMTripInfo tripInfo = unhandledTripManager.getTripInfo();
        if (UnhandledTripManager.isValidTrip(tripInfo)) {

            //Mark the trip as processed
            unhandledTripManager.markProcessed(true);

            EngineConfig activeConfiguration = ConfigProvider.getConfiguration(this);
            // The local copy is kept only when both storage and retention are enabled; if either
            // is off it is deleted before reporting.
            if (!activeConfiguration.isStorageEnabled() || !activeConfiguration.isRetentionEnabled()) {
                unhandledTripManager.deleteTrip(unhandledTrip.getTripId(), false);
            }

            TripReporter tripReporter = new TripReporter(this, tripInfo);
            tripReporter.report();

        } else if (tripInfo.getTerminationId() == -1
                && tripInfo.getTerminationType() == -1) {

            //Delete the trip id since its an invalid trip
            DebugLogger.debug(TAG, "processTrip",
                    "Trip with Trip ID : " + unhandledTrip.getTripId() + " is invalid. Hence deleting it!!");
            // Invalid trips are deleted with the flag set to true, unlike the false used for valid
            // trips after processing.
            unhandledTripManager.deleteTrip(unhandledTrip.getTripId(), true);
        }
    }
}
