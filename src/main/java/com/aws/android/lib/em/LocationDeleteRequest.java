/*
 * Deletes one saved location on EM with a signed HTTP DELETE and reports the outcome through the
 * public deleted flag and setError. execute builds the URL from the command value under
 * LocationDeleteRequest, the location id and the app instance id, then signs it with UrlUtils. It
 * sends the stored access token when there is one. Empty and authorization-denied responses become
 * request errors; a JSON body is judged by its c status and e message, and failures are recorded
 * in Crashlytics with the token reduced to present or none.
 */
package com.aws.android.lib.em;

import android.text.TextUtils;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class LocationDeleteRequest extends Request {
    public static final String TAG = "LocationDeleteRequest";

    public Location location;
    /**
     * Set true on a 200 status and also when EM says the id is not found, so an already-removed
     * location counts as deleted; it stays false on every other path.
     */
    public boolean deleted = false;
    public FirebaseCrashlytics crashlytics = FirebaseCrashlytics
            .getInstance();


    public LocationDeleteRequest(RequestListener listener, Location location) {
        super(listener);
        this.location = location;
    }


    /**
     * Left empty: all work happens in execute, which does not call this.
     */
    @Override
    public void getData(Command command) throws Exception {

    }

    @Override
    public void execute(Command command, Cache cache) throws Exception {


        String domain = DataManager.getManager().getCommand().get("LocationDeleteRequest");


        StringBuilder url = new StringBuilder(domain);


        try {
            StringBuilder sb = url
                    .append("/" + location.getId());
            sb.append('?');
            // The final form is the domain, then /id, then ?appinstanceid= and the instance id.
            sb.append("appinstanceid" + "=" + EntityManager.getInstanceId(DataManager.getManager().getApp()));

            URL postUrl = UrlUtils.signUrl("DELETE", "",
                    new URL(sb.toString()));
            String emAccessToken = EntityManager
                    .getEmAccessToken(DataManager.getManager().getApp());


            String response;

            // With no stored token the DELETE is sent without one; otherwise the token is passed
            // to deleteDataOAuth.
            if (TextUtils.isEmpty(emAccessToken)) {


                response = Http.deleteData(postUrl.toString(),
                        "", "application/json");
            } else {


                response = Http.deleteDataOAuth(postUrl.toString(),
                        "", "application/json", emAccessToken);
            }

            if (LogImpl.getLog().isLogEnabled()) {
                LogImpl.getLog().debug(TAG + " Response : " + response);
            }
            // Both checks run before any JSON parsing, and both return without touching deleted.
            if (TextUtils.isEmpty(response)) {

                setError(postUrl.toString(), "Empty Response",
                        6);
                return;
            }
            // A plain substring match on the raw body, so it works even when the denial is not
            // JSON.
            if (response
                    .contains("Authorization has been denied for this request")) {

                setError(postUrl.toString(),
                        "Authorization has been denied for this request",
                        2);
                return;

            }

            try {

                JSONObject jsonObject = new JSONObject(response);

                // getString throws when a key is missing, so a body lacking either e or c goes to
                // the parse-failure branch below and leaves deleted false.
                String error = jsonObject.getString("e");

                String statusCode = jsonObject
                        .getString("c");
                boolean isError = false;
                if (statusCode != null
                        && !statusCode.equalsIgnoreCase("200")) {
                    // error
                    isError = true;
                }
                if (isError) {

                    /* Already Deleted */
                    if(error.contains("No location found for Id")){
                        deleted = true;
                    }

                    // Recorded to Crashlytics even when the not-found case has already set
                    // deleted.
                    Exception exception = new Exception(error);
                    crashlytics.recordException(WBException.wrap(exception,
                            TAG
                                    + "-execute() Caught exception while deleting location from EM "
                                    + location + ", EM Access Token : " + describeToken(EntityManager.getEmAccessToken(
                                    AndroidContext.getContext())),
                            WBException.ErrorCode.ERROR_CODE_DELETE_LOCATION_EM));

                } else {
                    /* DELETE was successful */
                    deleted = true;
                }
            } catch (Exception e) {

                /* Json is invalid */
                crashlytics.recordException(WBException.wrap(e, TAG
                                + "-execute() Caught exception while deleting location to EM " + location.toString() + ", EM Access Token : " + describeToken(EntityManager.getEmAccessToken(
                                AndroidContext.getContext())) + "\nFailed to parse JSON : " + response,
                        WBException.ErrorCode.ERROR_CODE_UPDATE_LOCATION_EM));
                e.printStackTrace();
                return;
            }

        } catch (Exception e) {

            // Covers URL building, signing and HTTP failures. These are only recorded and printed;
            // setError is not called and deleted stays false.
            crashlytics.recordException(WBException.wrap(e, TAG
                            + "-execute() Caught exception while deleting location from EM " + location + ", EM Access Token : " + describeToken(EntityManager.getEmAccessToken(
                            AndroidContext.getContext())),
                    WBException.ErrorCode.ERROR_CODE_DELETE_LOCATION_EM));
            e.printStackTrace();
        }


    }

    // tells only whether a token is set, so the token never reaches the crash reports
    private static String describeToken(String token) {
        return TextUtils.isEmpty(token) ? "none" : "present";
    }

}
