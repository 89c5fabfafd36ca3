/*
 * Synchronises the user's saved locations with the account profile on the server. doWork returns
 * failure unless consent is complete and both an access token and an app instance id exist;
 * otherwise it routes the input through dispatchSyncAction and handleSyncCategory to
 * syncLocations. syncLocations fetches the profile, refreshing the token and retrying once when
 * the first attempt fails with error type 2. It then stores the user info and settings and
 * reconciles the local location table with the server list. Errors are reported to the app as
 * events rather than thrown, and a location-rearranged event is sent whenever syncLocations ends.
 */
package com.aws.android.workers;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.em.LocationPostRequest;
import com.aws.android.lib.em.ProfileRequest;
import com.aws.android.lib.em.RefreshTokenRequest;
import com.aws.android.lib.event.em.EMErrorEvent;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.security.utils.TextUtils;
import com.aws.android.lib.util.WBUtils;

import java.util.ArrayList;

public class EMSyncWorker extends BaseWorker {

    public static final String logTag = "EMSyncWorker";

    public EMSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {

        super(context, params);
    }

    /**
     * Removes the given locations from local storage through LocationDataAdapter; both callers
     * pass the whole saved list, which clears it.
     */
    public final void storeLocations(Context context, ArrayList<Location> locations) {

        LocationDataAdapter.deleteSavedLocations(context, locations);
    }

    public final void dispatchSyncAction(Data inputData) {

        // Only the SYNC action leads anywhere; a missing or different action leaves everything
        // untouched, and doWork still reports success.
        String action = inputData.getString("action");

        if (!TextUtils.isEmpty(action)) {

            switch (action) {

                case "com.aws.action.elite.SYNC":

                    handleSyncCategory(inputData);
                    break;

                default:
                    break;
            }
        }
    }

    public final void handleSyncCategory(Data inputData) {

        String category = inputData.getString("com.aws.action.elite.SYNC_CATEGORY");
        boolean isInitialSync = inputData.getBoolean("com.aws.action.elite.SYNC_IS_INITIAL_SYNC", false);

        if (!TextUtils.isEmpty(category)) {

            // The LOCATIONS and ALL categories honour the initial-sync flag, while
            // LOCATIONS_DEVICES always runs a regular sync; for example, ALL with the flag set
            // takes the initial path, but LOCATIONS_DEVICES with the flag set does not.
            switch (category) {

                case "com.aws.action.elite.SYNC_CATEGORY_LOCATIONS":
                case "com.aws.action.elite.SYNC_CATEGORY_ALL":
                    syncLocations(isInitialSync);
                    break;

                case "com.aws.action.elite.SYNC_CATEGORY_LOCATIONS_DEVICES":
                    syncLocations(false);
                    break;

                default:
                    break;
            }
        }
    }

    public final void syncLocations(boolean isInitialSync) {

        ProfileRequest request = null;
        LogImpl.getInstance().d(logTag + " syncLocations isInitialSync " + isInitialSync);

        try {
            request = new ProfileRequest(getApplicationContext(), null);
            // Runs synchronously; its result decides between the error handling below and the
            // merge that follows it.
            request.execute(null, null);

            if (request.hasError()) {

                // Any error type other than 2 is reported as a failed sync and ends the sync here;
                // type 2 leads to a token refresh and one retry.
                if (request.getErrorType() != 2) {
                    Bundle eventProperties = new Bundle();
                    eventProperties.putString(EMErrorEvent.KEY_ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_sync));
                    DataManager.getInstance().getApp().sendEventWithBundle(EventType.SYNC_FAILED_EVENT, eventProperties);

                    return;
                }

                RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(null, null);
                refreshTokenRequest.execute(null, null);

                if (!refreshTokenRequest.isSuccess()) {

                    // Error type 7 from the refresh logs the user out and raises an auth error;
                    // any other refresh failure is reported as a failed sync.
                    if (refreshTokenRequest.getErrorType() == 7) {

                        if(LogImpl.getInstance().isDebugEnabled()) {
                            LogImpl.getInstance().d("Auth error. Need to logIn");
                            DebugHelper.log("Auth error. Need to logIn");
                            DebugHelper.log(request.getError());
                        }

                        EntityManager.logout(getApplicationContext());

                        Bundle eventProperties = new Bundle();
                        eventProperties.putString(EMErrorEvent.KEY_ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_auth));
                        DataManager.getInstance().getApp().sendEventWithBundle(EventType.AUTH_ERROR_EVENT, eventProperties);

                        return;
                    }

                    Bundle eventProperties = new Bundle();
                    eventProperties.putString(EMErrorEvent.KEY_ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_sync));
                    DataManager.getInstance().getApp().sendEventWithBundle(EventType.SYNC_FAILED_EVENT, eventProperties);

                    return;

                } else if (refreshTokenRequest.isSuccess()) {

                    // After a successful refresh, the profile request is rebuilt and run again; if
                    // this second attempt succeeds, control falls through to the merge below with
                    // the new request.
                    request = new ProfileRequest(getApplicationContext(), null);
                    request.execute(null, null);

                    if (request.hasError()) {

                        // On the retry, error type 2 counts as an auth error rather than
                        // triggering another refresh, so at most one refresh happens per sync.
                        if (request.getErrorType() == 2) {

                            Bundle eventProperties = new Bundle();
                            eventProperties.putString(EMErrorEvent.KEY_ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_auth));
                            DataManager.getInstance().getApp().sendEventWithBundle(EventType.AUTH_ERROR_EVENT, eventProperties);

                            return;

                        } else {

                            Bundle eventProperties = new Bundle();
                            eventProperties.putString(EMErrorEvent.KEY_ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_sync));
                            DataManager.getInstance().getApp().sendEventWithBundle(EventType.SYNC_FAILED_EVENT, eventProperties);

                            return;
                        }
                    }
                }
            }

            // Reached only with a profile request that has no error, either from the first attempt
            // or from the retry.
            EntityManager.setUserInfo(request.getUserInfo());
            EntityManager.savePreferences(getApplicationContext(), request.getSetting());

            Location[] locations = request.getLocations();

            // The local list is read once before any change, so the loops below work on the state
            // as it was at the start of this sync.
            ArrayList<Location> arrayList = LocationDataAdapter.getSavedLocations(getApplicationContext());

            // On an initial sync, server locations replace the local ones; if the server has none,
            // the local ones are uploaded instead.
            if (isInitialSync) {

                if (locations != null && locations.length > 0) {

                    // All local locations are removed first, so the server list replaces them
                    // rather than merging with them.
                    storeLocations(getApplicationContext(), arrayList);

                    for(int i = 0; i < locations.length; i++) {

                        // Each location gets its index from getNextLocationIndex at the moment it
                        // is added, in the order of the server array.
                        locations[i].setIndex(LocationDataAdapter.getNextLocationIndex(getApplicationContext()));

                        String country = locations[i].getCountry();

                        // The map layer is chosen from the country: the United States, Canada, US
                        // territories, Hawaii and Alaska get "Radar.Global", European countries
                        // get "Radar.Eu", and every other country gets "GlobalSatellite".
                        if(WBUtils.isUnitedStates(country) ||
                                WBUtils.isCanada(country) ||
                                WBUtils.isUSTerritory(country) ||
                                locations[i].isHawaii() ||
                                locations[i].isAlaska()) {

                            locations[i].setMapLayerIdUserSelected("Radar.Global");
                        }
                        else if(WBUtils.isEuropeanCountry(country)) {

                            locations[i].setMapLayerIdUserSelected("Radar.Eu");
                        }
                        else {

                            locations[i].setMapLayerIdUserSelected("GlobalSatellite");
                        }

                        if(LogImpl.getInstance().isDebugEnabled())
                            LogImpl.getInstance().d(logTag + "Add Location Set LayerId " + locations[i].getUsername() + " " + locations[i].getMapLayerIdUserSelected());

                        LocationDataAdapter.addLocation(getApplicationContext(), locations[i]);
                    }
                }
                else {

                    if(LogImpl.getInstance().isDebugEnabled())
                        LogImpl.getInstance().d(logTag + " onLogInComplete locations " + arrayList.size());

                    // With nothing on the server, every local location except the one with the
                    // fixed id below is posted to the server.
                    for (Location location : arrayList) {

                        if (!location.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000")) {

                            LocationPostRequest postRequest = new LocationPostRequest(null, location, false);
                            postRequest.execute(null, null);

                            Location newLocation = postRequest.getSavedLocation();

                            // When the post succeeds, the local row keyed by the old id is updated
                            // to the id the server returned and keeps its chosen map layer; a
                            // failed post leaves the row as it was.
                            if (newLocation != null && !postRequest.hasError()) {

                                if (newLocation != null) {

                                    final ContentValues cv = new ContentValues();
                                    cv.put("location_id", newLocation.getId());
                                    cv.put("map_layer_id", location.getMapLayerIdUserSelected());

                                    if(LogImpl.getInstance().isDebugEnabled())
                                        LogImpl.getInstance().d(logTag + "Update Location Set LayerId " + location.getUsername() + " " + location.getMapLayerIdUserSelected());

                                    LocationDataAdapter.updateLocationValues(getApplicationContext(), location.getId(), cv);
                                }
                            }
                        }
                    }
                }

            } else {

                // On a regular sync with server locations, local rows absent from the server list
                // are deleted, and then server locations are added or updated; for example, local
                // {A, B} and server {b, C} deletes A, updates B from b while keeping its index,
                // and adds C.
                if (locations != null && locations.length > 0) {

                    // Check For Removed Device Locations
                    for (Location localLocation : arrayList) {

                        boolean foundMatch = false;

                        for (int j = 0; j < locations.length; j++) {

                            // Ids are compared ignoring case, so "b" on the server matches a local
                            // "B".
                            if (localLocation.getId().equalsIgnoreCase(locations[j].getId())) {

                                foundMatch = true;
                                break;
                            }
                        }

                        if (!foundMatch) {

                            if(LogImpl.getInstance().isDebugEnabled())
                                LogImpl.getInstance().d(logTag + " Location does not exist in EM Delete " + localLocation.getUsername());

                            LocationDataAdapter.deleteLocationRow(getApplicationContext(), localLocation);
                        }
                    }

                    // Check For New or Updates
                    for (int i = 0; i < locations.length; i++) {

                        Location localLocation = LocationDataAdapter.getLocationById(getApplicationContext(), locations[i].getId());

                        // A location unknown locally is added with a fresh index and a map layer
                        // chosen by country, as on the initial path.
                        if (localLocation == null) {

                            locations[i].setIndex(LocationDataAdapter.getNextLocationIndex(getApplicationContext()));

                            String country = locations[i].getCountry();

                            if(WBUtils.isUnitedStates(country) ||
                                    WBUtils.isCanada(country) ||
                                    WBUtils.isUSTerritory(country) ||
                                    locations[i].isHawaii() ||
                                    locations[i].isAlaska()) {

                                locations[i].setMapLayerIdUserSelected("Radar.Global");
                            }
                            else if(WBUtils.isEuropeanCountry(country)) {

                                locations[i].setMapLayerIdUserSelected("Radar.Eu");
                            }
                            else {

                                locations[i].setMapLayerIdUserSelected("GlobalSatellite");
                            }

                            if(LogImpl.getInstance().isDebugEnabled())
                                LogImpl.getInstance().d(logTag + "Add Location Set LayerId " + locations[i].getUsername() + " " + locations[i].getMapLayerIdUserSelected());

                            LocationDataAdapter.addLocation(getApplicationContext(), locations[i]);

                        } else {

                            // An existing location keeps its local index, map layer and preferred
                            // camera, and its row is then written from the server copy carrying
                            // those values.
                            locations[i].setIndex(localLocation.getIndex());
                            locations[i].setMapLayerIdUserSelected(localLocation.getMapLayerIdUserSelected());
                            locations[i].setPreferredCameraId(localLocation.getPreferredCameraId());

                            if(LogImpl.getInstance().isDebugEnabled())
                                LogImpl.getInstance().d(logTag + "Update Location Set LayerId " + locations[i].getUsername() + " " + locations[i].getMapLayerIdUserSelected());

                            LocationDataAdapter.updateLocationFromModel(getApplicationContext(), locations[i].getId(), locations[i]);
                        }
                    }

                } else {

                    // With an empty or absent server list, every local location is removed.
                    storeLocations(getApplicationContext(), arrayList);
                }
            }

        } catch (Exception e) {

            // Exceptions are printed and swallowed, so doWork still reports success afterwards.
            e.printStackTrace();

        } finally {

            // Sent on every exit from the try block, including the early returns after error
            // events.
            DataManager.getInstance().getApp().sendEvent(EventType.LOCATION_REARRANGED_EVENT);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            if (LogImpl.getInstance().isDebugEnabled())
                LogImpl.getInstance().d(logTag + " doWork()");

            // Each of these three checks ends the work with failure before any request is made.
            if (!PreferencesManager.getInstance().isConsentFlowComplete()) {

                if (LogImpl.getInstance().isDebugEnabled())
                    LogImpl.getInstance().d(logTag + " Legal isAppAuthorized: false ");

                return Result.failure();
            }

            if (EntityManager.getAccessToken(DataManager.getInstance().getApp()) == null) {

                if (LogImpl.getInstance().isDebugEnabled())
                    LogImpl.getInstance().d(logTag + "EMAccessToken Is Null");

                return Result.failure();
            }

            if (EntityManager.getAppInstanceId(DataManager.getInstance().getApp()) == null) {

                if (LogImpl.getInstance().isDebugEnabled())
                    LogImpl.getInstance().d(logTag + "AppInstanceId Is Null.");

                return Result.failure();
            }

            // The input data is passed straight through; the sync runs on this worker thread and
            // finishes before the completion event is sent.
            dispatchSyncAction(getInputData());

            // Sent whenever dispatch returns, even when the action was not a sync or the sync
            // ended with an error event.
            DataManager.getInstance().getApp().sendEvent(EventType.LOCATION_DEVICE_SYNC_COMPLETE);

            return Result.success();
        }
        catch (Exception e) {

            // An exception that escapes the checks or the dispatch turns into a failure result.
            LogImpl.getInstance().d(logTag + e.getMessage());

            return Result.failure();
        }
    }
}
