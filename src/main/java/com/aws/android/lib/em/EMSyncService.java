/*
 * Pulls the signed-in user's profile from EM on the IntentService worker thread and reconciles the
 * local saved-location table with it. onHandleIntent first checks consent and EntityManager's
 * access token and instance id, then maps the sync category extra to a syncLocations call with or
 * without the initial-sync flag. syncLocations fetches the profile, retrying once after a token
 * refresh when the access token is rejected. It stores the user info and settings through
 * EntityManager, then uploads, replaces or merges the local locations. Failures end as auth-error
 * or sync-failed events, and LOCATION_REARRANGED_EVENT follows every syncLocations call.
 */
package com.aws.android.lib.em;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aws.android.lib.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.event.em.EMErrorEvent;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.util.WBUtils;

import java.util.ArrayList;

/**
 * {@link IntentService} that syncs the saved locations with EM on a separate
 * handler thread.
 */
public class EMSyncService extends IntentService {


    /**
     * EXTRA_IS_INITIAL_SYNC carries the boolean read for the ALL and LOCATIONS categories, taken
     * as false when absent, and ACTION_SYNC is the only action onHandleIntent acts on.
     */
    public final static String EXTRA_IS_INITIAL_SYNC = "com.aws.action.elite.SYNC_IS_INITIAL_SYNC";
    public final static String EXTRA_IS_NEW_USER = "com.aws.action.elite.SYNC_IS_NEW_USER";
    public final static String ACTION_SYNC = "com.aws.action.elite.SYNC";
    public final static String ACTION_UPDATE_SETTINGS = "com.aws.action.elite.UPDATE_SETTINGS";
    /**
     * The string under this extra picks the sync mode and is matched case-insensitively against
     * the category constants below. A missing or unmatched value runs no sync but still lets the
     * completion event go out.
     */
    public final static String EXTRA_SYNC_CATEGORY = "com.aws.action.elite.SYNC_CATEGORY";
    public final static String EXTRA_SYNC_CATEGORY_ALL = "com.aws.action.elite.SYNC_CATEGORY_ALL";
    public final static String EXTRA_SYNC_CATEGORY_SETTINGS = "com.aws.action.elite.SYNC_CATEGORY_SETTINGS";
    public final static String EXTRA_SYNC_CATEGORY_LOCATIONS = "com.aws.action.elite.SYNC_CATEGORY_LOCATIONS";
    public final static String EXTRA_SYNC_CATEGORY_LOCATIONS_DEVICES = "com.aws.action.elite.SYNC_CATEGORY_LOCATIONS_DEVICES";

    public static final String TAG = "EMSyncService ";

    /**
     * IntentService gives its worker thread this name and handles queued intents one at a time on
     * it, so two syncs from this service never run at once.
     */
    public EMSyncService() {
        super("EMSyncService");
    }

    /**
     * Removes every given location from the local store in one call. It is used both when the EM
     * list replaces local data on initial sync and when EM returns no locations on an ongoing
     * sync.
     */
    private void deleteSavedLocationsLocal(Context context, ArrayList<Location> savedLocations) {

        LocationDataAdapter.deleteSavedLocations(context, savedLocations);
    }

    /**
     * Runs synchronously on the worker thread: each EM request is executed inline and its result
     * read right after. The flag chooses between first-login reconciliation and an ongoing merge.
     * The first uploads local locations to an empty account or replaces them with the account's;
     * in the merge the EM list is authoritative.
     */
    private void syncLocations(boolean isInitialSync) {

        LogImpl.getLog().debug(TAG + " syncLocations isInitialSync " + isInitialSync);

        try {
            Location[] locationsFromEM = null;


            // A null listener: the request is executed inline below and then polled through
            // hasError, getErrorType and the getters instead of a callback.
            ProfileRequest profileRequest = new ProfileRequest(getApplicationContext(), null);


            profileRequest.execute(null, null);


            if (profileRequest.hasError()) {

                // 2: the access token was rejected
                if (profileRequest.getErrorType() == 2) {

                    // The refresh is tried only once per sync; on success a new ProfileRequest is
                    // built and executed for the retry.
                    RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(null,
                            null);


                    refreshTokenRequest.execute(null, null);

                    if (!refreshTokenRequest.isSuccess()) {

                        // 7: the refresh token was rejected
                        if (refreshTokenRequest.getErrorType() == 7) {
                            //user should log in again.
                            if (LogImpl.getLog().isLogEnabled()) {
                                LogImpl.getLog().debug("Auth error. Need to logIn");
                                DebugHelper.log("Auth error. Need to logIn");
                                DebugHelper.log(profileRequest.getError());
                            }
                            // Logging out happens before the event is sent, so tokens and user
                            // info are already cleared when listeners handle the auth error.
                            handleAuthError();
                        } else {

                            handleErrorWhileSyncing();
                        }
                        return;
                    }
                    if (refreshTokenRequest.isSuccess()) {

                        profileRequest = new ProfileRequest(
                                getApplicationContext(), null);

                        profileRequest.execute(null, null);
                        if (profileRequest.hasError()) {
                            // A second token rejection after a successful refresh only sends the
                            // auth error. Unlike a rejected refresh token, it does not log the
                            // user out.
                            if (profileRequest.getErrorType() == 2) {
                                sendAuthError();
                            } else {
                                handleErrorWhileSyncing();
                            }
                            return;
                        }
                    }
                } else {
                    // Any profile error other than a rejected access token ends as a sync failure
                    // with no refresh attempt.
                    handleErrorWhileSyncing();
                    return;
                }
            }

            // Reached only with a successful profile, first time or after the refresh. User info
            // replaces the static EntityManager copy, and the server settings are mapped onto
            // local unit preferences before any location is touched.
            UserInfo userInfo = profileRequest.getUserInfo();
            Setting setting = profileRequest.getSetting();
            EntityManager.setUserInfo(userInfo);
            EntityManager.savePreferences(getApplicationContext(), setting);

            // May be null or empty; each branch below treats both the same way.
            locationsFromEM = profileRequest.getLocations();

            ArrayList<Location> localLocations = LocationDataAdapter
                    .getSavedLocations(getApplicationContext());
            if (isInitialSync) {
                // Initial sync onto an account with no saved locations: the device's own locations
                // are uploaded so the account takes them over.
                if (locationsFromEM == null || locationsFromEM.length <= 0) {

                    if (LogImpl.getLog().isLogEnabled()) {
                        LogImpl.getLog().debug(
                                TAG + " onLogInComplete locations "
                                        + localLocations.size());
                    }


                    for (Location tempLocation : localLocations) {

                        // send all local locations except the placeholder one to EM
                        if (tempLocation.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000") == false) {
                            // Each post runs inline. A failed post leaves that local row
                            // unchanged, and the loop moves on to the next location.
                            LocationPostRequest locationPostRequest = new LocationPostRequest(
                                    null, tempLocation, false);
                            locationPostRequest.execute(null, null);
                            Location savedLocation = locationPostRequest.getSavedLocation();
                            if (savedLocation != null
                                    && locationPostRequest.hasError() == false
                                    && savedLocation != null) {

                                ContentValues contentValues = new ContentValues();

                                // The row still keyed by its old local id receives the
                                // server-assigned id, so later merges can match it against the EM
                                // list. The user's chosen map layer is written back in the same
                                // update.
                                contentValues.put("location_id", savedLocation.getId());
                                contentValues.put("map_layer_id", tempLocation.getMapLayerIdUserSelected());

                                if (LogImpl.getLog().isLogEnabled()) {
                                    LogImpl.getLog().debug(TAG + "Update Location Set LayerId " + tempLocation.getUsername() + " " + tempLocation.getMapLayerIdUserSelected());
                                }
                                LocationDataAdapter.updateLocationValues(getApplicationContext(), tempLocation.getId(), contentValues);
                            }

                        }
                    }
                } else {
                    // The account already has locations, so local rows are dropped first. The EM
                    // list is then inserted in array order, each entry indexed by
                    // getNextLocationIndex at the moment it is added.
                    deleteSavedLocationsLocal(getApplicationContext(),
                            localLocations);
                    for (int i = 0; i < locationsFromEM.length; i++) {

                        locationsFromEM[i].setIndex(LocationDataAdapter
                                .getNextLocationIndex(getApplicationContext()));

                        //radar vs GS realtime
                        final String location_country_code = locationsFromEM[i]
                                .getCountry();
                        // Default map layer by region, first match wins: the US, Canada, Mexico,
                        // or a location flagged Hawaii or Alaska gets Radar.Global; a European
                        // country gets Radar.Eu; anything else gets GlobalSatellite. For example a
                        // Canadian location gets Radar.Global.
                        if (WBUtils.isUnitedStatesCode(location_country_code) ||
                                WBUtils.isCanada(location_country_code) ||
                                WBUtils.isMexico(location_country_code) ||
                                locationsFromEM[i].isHawaii() ||
                                locationsFromEM[i].isAlaska()) {
                            locationsFromEM[i]
                                    .setMapLayerIdUserSelected("Radar.Global");
                        } else if (WBUtils.isEuropeanCountry(location_country_code)) {
                            locationsFromEM[i]
                                    .setMapLayerIdUserSelected("Radar.Eu");

                        } else {
                            locationsFromEM[i]
                                    .setMapLayerIdUserSelected("GlobalSatellite");
                        }


                        if (LogImpl.getLog().isLogEnabled()) {
                            LogImpl.getLog().debug(TAG + "Add Location Set LayerId " + locationsFromEM[i].getUsername() + " " + locationsFromEM[i].getMapLayerIdUserSelected());
                        }

                        LocationDataAdapter.addLocation(
                                getApplicationContext(), locationsFromEM[i]);
                    }
                }
            } else {
                // Ongoing sync where EM is the source of truth. Example: local A and B against EM
                // B and C deletes A, updates B in place keeping its index, layer and camera, and
                // adds C at the next index.
                if (locationsFromEM != null && locationsFromEM.length > 0) {
                    // loop through finding if local location got deleted on EM
                    for (Location tempLocation : localLocations) {
                        // check found
                        boolean found = false;
                        // Linear, case-insensitive id search, so this pass costs the local count
                        // times the EM count in comparisons.
                        for (int i = 0; i < locationsFromEM.length; i++) {

                            if (tempLocation
                                    .getId()
                                    .equalsIgnoreCase(locationsFromEM[i].getId())) {
                                // location found in the list
                                found = true;
                                break;
                            }
                        }
                        if (found == false) {
                            // location does not exist in EM
                            // delete it from database
                            if (LogImpl.getLog().isLogEnabled()) {
                                LogImpl.getLog().debug(TAG + " Location does not exist in EM Delete " + tempLocation.getUsername());
                            }
                            LocationDataAdapter.deleteLocationRow(
                                    getApplicationContext(), tempLocation);
                        }
                    }
                    // loop through adding new locations to the DB
                    for (int i = 0; i < locationsFromEM.length; i++) {
                        // check if this EM location exist in database
                        Location existingLocation = LocationDataAdapter
                                .getLocationById(getApplicationContext(),
                                        locationsFromEM[i].getId());

                        // Local-only fields survive the update: the stored index, the user-picked
                        // map layer and the preferred camera are copied onto the EM model before
                        // it overwrites the row.
                        if (existingLocation != null) {
                            // location exists. Update the database.
                            locationsFromEM[i].setIndex(existingLocation
                                    .getIndex());
                            //retain map layer id of without updating EM
                            locationsFromEM[i].setMapLayerIdUserSelected(existingLocation.getMapLayerIdUserSelected());

                            locationsFromEM[i].setPreferredCameraId(existingLocation.getPreferredCameraId());


                            if (LogImpl.getLog().isLogEnabled()) {
                                LogImpl.getLog().debug(TAG + "Update Location Set LayerId " + locationsFromEM[i].getUsername() + " " + locationsFromEM[i].getMapLayerIdUserSelected());
                            }
                            LocationDataAdapter.updateLocationFromModel(
                                    getApplicationContext(),
                                    locationsFromEM[i].getId(),
                                    locationsFromEM[i]);

                        } else {
                            // new location
                            // add the location to the database
                            locationsFromEM[i]
                                    .setIndex(LocationDataAdapter
                                            .getNextLocationIndex(getApplicationContext()));

                            //radar vs GS realtime
                            final String location_country_code = locationsFromEM[i]
                                    .getCountry();
                            // Same region rule as the initial-sync branch. New locations get a
                            // default layer because there is no local choice to keep.
                            if (WBUtils.isUnitedStatesCode(location_country_code) ||
                                    WBUtils.isCanada(location_country_code) ||
                                    WBUtils.isMexico(location_country_code) ||
                                    locationsFromEM[i].isHawaii() ||
                                    locationsFromEM[i].isAlaska()) {
                                locationsFromEM[i]
                                        .setMapLayerIdUserSelected("Radar.Global");
                            } else if (WBUtils.isEuropeanCountry(location_country_code)) {
                                locationsFromEM[i]
                                        .setMapLayerIdUserSelected("Radar.Eu");

                            } else {
                                locationsFromEM[i]
                                        .setMapLayerIdUserSelected("GlobalSatellite");
                            }


                            if (LogImpl.getLog().isLogEnabled()) {
                                LogImpl.getLog().debug(TAG + "Add Location Set LayerId " + locationsFromEM[i].getUsername() + " " + locationsFromEM[i].getMapLayerIdUserSelected());
                            }

                            LocationDataAdapter.addLocation(
                                    getApplicationContext(), locationsFromEM[i]);
                        }

                    }
                } else {
                    // EM returned no locations, so every local saved location is removed. The
                    // initial-sync branch uploads in this case instead.
                    deleteSavedLocationsLocal(getApplicationContext(),
                            localLocations);
                }
            }

        } catch (Exception e) {
            // Any exception stops the rest of the reconciliation and leaves rows already changed
            // in place. It is only printed, so no sync-failed event is sent for it.
            e.printStackTrace();

        } finally {

            // Runs on every exit, including the early returns after auth or sync errors and after
            // exceptions.
            DataManager.getManager().getApp().sendEvent(EventType.LOCATION_REARRANGED_EVENT);
        }
    }

    /**
     * logOut clears both stored tokens, turns ads back on and replaces the in-memory user info
     * with an empty one.
     */
    private void handleAuthError() {
        EntityManager.logOut(getApplicationContext());
        sendAuthError();


    }

    private void handleErrorWhileSyncing() {
        sendSyncError();

    }

    /**
     * Both error events carry a localized message under EMErrorEvent.ERROR_MESSAGE: em_failed_auth
     * here, em_failed_sync for sync failures.
     */
    private void sendAuthError() {
        Bundle extras = new Bundle();
        extras.putString(EMErrorEvent.ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_auth));
        DataManager.getManager().getApp().sendEventWithBundle(EventType.AUTH_ERROR_EVENT, extras);
    }

    private void sendSyncError() {
        Bundle extras = new Bundle();
        extras.putString(EMErrorEvent.ERROR_MESSAGE, getApplicationContext().getString(R.string.em_failed_sync));
        DataManager.getManager().getApp().sendEventWithBundle(EventType.SYNC_FAILED_EVENT, extras);

    }

    /**
     * Called on the worker thread for each queued intent. It returns without syncing or sending
     * the completion event when the consent flow is unfinished, or when EntityManager reports no
     * access token or instance id.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        try {
            LogImpl.getLog().debug(TAG + " onHandleIntent " + intent.getAction());

            final boolean isAppAuthorized = PreferencesManager.getInstance().isConsentFlowComplete();

            if (!isAppAuthorized) {
                if (LogImpl.getLog().isLogEnabled()) {
                    LogImpl.getLog().debug(TAG + " Legal isAppAuthorized: " + isAppAuthorized + " ");
                }
                return;
            }
            //only a signed-in user with an app instance is synced
            if (EntityManager.getEmAccessToken(DataManager.getManager().getApp()) == null
                    || EntityManager.getInstanceId(DataManager.getManager().getApp()) == null) {
                return;
            }
            if (intent.getAction() != null
                    && intent.getAction().equals(ACTION_SYNC)) {
                // ALL and LOCATIONS behave the same and both honour EXTRA_IS_INITIAL_SYNC.
                // LOCATIONS_DEVICES always runs the ongoing merge.
                if (intent.getStringExtra(EXTRA_SYNC_CATEGORY) != null
                        && intent
                        .getStringExtra(EXTRA_SYNC_CATEGORY)
                        .equalsIgnoreCase(
                                EXTRA_SYNC_CATEGORY_ALL)) {
                    boolean isInitialSync = intent
                            .getBooleanExtra(
                                    EXTRA_IS_INITIAL_SYNC,
                                    false);
                    syncLocations(isInitialSync);

                } else if (intent.getStringExtra(EXTRA_SYNC_CATEGORY) != null
                        && intent.getStringExtra(
                        EXTRA_SYNC_CATEGORY)
                        .equalsIgnoreCase(
                                EXTRA_SYNC_CATEGORY_LOCATIONS_DEVICES)) {
                    syncLocations(false);


                } else if (intent.getStringExtra(EXTRA_SYNC_CATEGORY) != null
                        && intent.getStringExtra(
                        EXTRA_SYNC_CATEGORY)
                        .equalsIgnoreCase(
                                EXTRA_SYNC_CATEGORY_LOCATIONS)) {
                    boolean isInitialSync = intent
                            .getBooleanExtra(
                                    EXTRA_IS_INITIAL_SYNC,
                                    false);
                    syncLocations(isInitialSync);


                }
            }
            // Sent after an ACTION_SYNC intent that passes the checks, and also after other
            // actions or unknown categories that run nothing.
            DataManager.getManager().getApp().sendEvent(EventType.LOCATION_DEVICE_SYNC_COMPLETE);
        } catch (Exception e) {
            // An exception here, for example from a null intent, is printed and the completion
            // event is skipped.
            e.printStackTrace();
        }
    }


}
