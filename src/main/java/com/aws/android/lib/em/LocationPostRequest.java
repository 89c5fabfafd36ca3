package com.aws.android.lib.em;

import android.text.TextUtils;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;

public class LocationPostRequest extends Request {

    public Location location;
    public Location savedLocation;
    /**
     * When true, execute attaches notification options to the posted body; otherwise that field is
     * written as null.
     */
    public boolean newLocation = false;
    public FirebaseCrashlytics crashlytics;

    /**
     * Raw reply text from the last post attempt; it stays empty or null when both attempts return
     * nothing.
     */
    public String responseBody;

    /**
     * Reply envelope with capitalized field names, unlike the short keys used by the location GET
     * request.
     */
    public class Response {
        @SerializedName("Result")
        public EMLocationInfo[] results;
        @SerializedName("Code")
        public String code;
        @SerializedName("SubCode")
        public String subCode;
        @SerializedName("ErrorMessage")
        public String errorMessage;
    }

    public class EMLocationInfo {
        @SerializedName("Id")
        public String id;
        @SerializedName("Name")
        public String name;
        @SerializedName("Coordinates")
        public Coordinates coordinates;
        @SerializedName("Station")
        public StationInfo station;
        @SerializedName("Address")
        public LocationAddress address;
        @SerializedName("NotificationOptions")
        public LocationNotificationOptions notificationOptions;
    }

    public class Coordinates {
        @SerializedName("Latitude")
        public String latitude;
        @SerializedName("Longitude")
        public String longitude;
    }

    public class StationInfo {
        @SerializedName("Id")
        public String id;
        @SerializedName("Name")
        public String name;
        @SerializedName("ProviderId")
        public int providerId;
        @SerializedName("Coordinates")
        public Coordinates coordinates;
    }

    public class LocationAddress {
        @SerializedName("City")
        public String city;
        @SerializedName("State")
        public String state;
        @SerializedName("Country")
        public String country;
        @SerializedName("Zip")
        public String zip;
        @SerializedName("Dma")
        public String dma;
    }

    public class LocationNotificationOptions {
        @SerializedName("IsNotificationEnabled")
        public boolean notificationEnabled;
        @SerializedName("CustomNotifications")
        public HashMap<String, String> customNotifications;
    }

    public static final String TAG = "LocationPostRequest";

    public LocationPostRequest(RequestListener requestListener, Location location, boolean newLocation) {
        super(requestListener);
        this.location = location;
        this.newLocation = newLocation;
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Holds the posted Location only after the reply lists an entry with the same id; otherwise it
     * is null.
     */
    public Location getSavedLocation() {
        return savedLocation;
    }

    @Override
    public void getData(Command request) throws Exception {

    }

    @Override
    public void execute(Command request, Cache cache) throws Exception {

        // Same URL pattern as the location GET: the configured base for this class name, a '?',
        // then the app instance id.
        String urlStr = DataManager.getManager().getCommand().get("LocationPostRequest");
        StringBuilder url = new StringBuilder(urlStr).append('?');
        String instanceIdStr = "appinstanceid=" + EntityManager.getInstanceId(DataManager.getManager().getContext());
        url.append(instanceIdStr);

        try {
            // Custom notifications go out as an empty map, so the JSON carries {} rather than
            // null.
            LocationNotificationOptions notificationOptions = new LocationNotificationOptions();
            notificationOptions.notificationEnabled = location.isAlertNotificationActive();
            notificationOptions.customNotifications = new HashMap<>();

            Coordinates coordinates = new Coordinates();
            coordinates.latitude = location.getCenterLatitudeAsString();
            coordinates.longitude = location.getCenterLongitudeAsString();
            LocationAddress address = new LocationAddress();
            address.city = location.getCity();
            address.country = location.getCountry();
            address.state = location.getState();
            address.dma = location.getDma();
            address.zip = location.getZipCode();

            StationInfo stationInfo = null;
            // A station block is built only when the location has a station id; without one,
            // Station is written as null.
            if (location.getStationId() != null) {
                stationInfo = new StationInfo();
                stationInfo.id = location.getStationId();
                stationInfo.name = location.getStationName();
                stationInfo.providerId = location.getProviderId();
            }
            EMLocationInfo locationInfo = new EMLocationInfo();
            locationInfo.id = location.getId();
            locationInfo.name = location.getUsername();
            locationInfo.address = address;
            locationInfo.coordinates = coordinates;
            if (newLocation) {
                if (LogImpl.getLog().isLogEnabled()) {
                    LogImpl.getLog().d(TAG+"isNewLocation "+newLocation+" "+location.getUsername());
                }
                locationInfo.notificationOptions = notificationOptions;
            }

            if (stationInfo != null) {
                locationInfo.station = stationInfo;
            }

            // serializeNulls keeps absent fields in the output, so a location without a station
            // posts "Station":null instead of dropping the key.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String dataToPost = gson.toJson(locationInfo);
            // The body string is handed to signing here, and the same string is posted below.
            URL signedApiURL = UrlUtils.signUrl("POST", dataToPost, new URL(url.toString()));
            String accessToken = EntityManager.getEmAccessToken(DataManager.getManager().getContext());
            if (LogImpl.getLog().isLogEnabled()) {
                DebugHelper.log(DataManager.getManager().getContext(), TAG, signedApiURL.toString());
            }

            // Try the post up to two times until a response body arrives
            int maxTries = 2;
            // Each attempt picks the plain or the OAuth post by whether the access token is empty.
            // A second attempt runs only when the first returns an empty body; for example, an
            // empty reply followed by "{...}" stops after two tries.
            for (int tries = 0; tries < maxTries; tries++) {

                if (TextUtils.isEmpty(accessToken)) {
                    responseBody = Http.postData(signedApiURL.toString(), dataToPost, "application/json");
                } else
                    responseBody = Http.postDataOAuth(signedApiURL.toString(), dataToPost, "application/json", accessToken);
                if (!TextUtils.isEmpty(responseBody))
                    break;
            }

            // If both attempts came back empty, error code 6 is set and nothing is parsed.
            if (TextUtils.isEmpty(responseBody)) {
                setError(signedApiURL.toString(), "Empty Response", 6);
                return;
            }
            // This check runs on the raw text before any Gson parsing.
            if (responseBody.contains("Authorization has been denied for this request")) {
                setError(signedApiURL.toString(), "Authorization has been denied for this request", 2);
                return;
            }

            Response response = gson.fromJson(responseBody, Response.class);
            // An error message records an error but does not return, so a matching result below
            // can still set savedLocation.
            if (response == null || !TextUtils.isEmpty(response.errorMessage)) {
                setError(signedApiURL.toString(), response.errorMessage, 6);
            }

            if (response != null && response.results != null && response.results.length > 0) {
                for (EMLocationInfo l : response.results) {
                    // Ids are compared ignoring case, and the first match ends the scan.
                    if (l.id.equalsIgnoreCase(locationInfo.id)) {
                        savedLocation = location;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // The full stack trace is rendered into a string and sent to Crashlytics together with
            // the location's text form. The exception message is then set as the request error.
            StringWriter errors = new StringWriter();
            PrintWriter pw = new PrintWriter(errors);
            e.printStackTrace(pw);
            String stackTrace = errors.toString();
            String msg = TAG + "-execute() Caught exception while saving location to EM " + location.toString() + " /n " + stackTrace;
            crashlytics.recordException(WBException.create(e, msg, WBException.ErrorCode.ERROR_CODE_SAVE_LOCATION_EM));
            e.printStackTrace();
            setError("", e.getMessage(), 6);
        }

    }

}
