/*
 * Registers this app installation with a remote service and, when that succeeds, stores the
 * returned app instance id and re-posts every saved location. execute builds an AppInstanceInfo
 * from the constructor's install GUID and push token, device and locale details, vendor ids and
 * attribution values. It serializes this with Gson and posts it to a signed URL from config key
 * "RegisterAppInstance", then parses the reply into Response. A "200" code with an "aid" value is
 * stored under a static lock shared by all instances. Failures are sent as client-log events typed
 * "infrastructure" or "application". The nested classes only shape the request and reply JSON.
 */
package com.aws.android.app.pas;


import android.content.ContentValues;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.lib.Constants;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.AppInstanceIdRegistrationEvent;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.em.LocationPostRequest;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.kochava.base.Tracker;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The work happens in execute; getData has an empty body, so running this request through getData
 * sends nothing.
 */
public class RegisterAppInstance extends Request {

    /**
     * Keeps the GUID and push token that execute copies into the payload, and takes the shared
     * PreferencesManager that execute later uses for the vendor and Kochava checks.
     */
    public RegisterAppInstance(RequestListener requestListener, String installGuid, boolean flag, String pushToken) {
        super(requestListener);

        this.installGuid = installGuid;
        this.pushToken = pushToken;
        preferences = PreferencesManager.getInstance();
    }

    @Override
    public void getData(Command command) throws Exception {

    }

    @Override
    public void execute(Command command, Cache cache) throws Exception
    {
        DataManager dm = DataManager.getInstance();
        WBApplication application = dm.getApplication();

        // A missing config entry makes new URL(uri) below throw, and that exception leaves execute
        // before any request is sent.
        String uri = dm.getConfig().get("RegisterAppInstance");

        String registrationCountry = EntityManager.getInstallCountry(application);
        boolean tablet = DeviceInfo.isTablet(application);

        AppInfo app = new AppInfo();
        // The app id is a fixed string, so every build reports the same id whatever package it is
        // installed as.
        app.id = "com.aws.android.elite";
        app.version = WBUtils.getAppVersion(application);

        AppInstanceInfo ai = new AppInstanceInfo();
        ai.app = app;
        ai.cultureInfo = WBUtils.getCultureInfo();
        ai.installGuid = installGuid;
        ai.os = new OsInfo();
        ai.pushToken = pushToken;
        ai.installCountry = registrationCountry;
        ai.formFactor = tablet ? "tablet" : "phone";

        // When no advertising id is stored, Constants.nullUuid is sent instead, so the Google
        // entry and the Firebase entry below are present in every payload.
        String advertisIdGoogle = PreferenceManager.getDefaultSharedPreferences(application)
                .getString("adid", Constants.nullUuid);
        ai.vendors.add(new Vendor("Google",advertisIdGoogle));


        String firebaseInstanceId = PreferenceManager.getDefaultSharedPreferences(application)
                .getString("FIREBASE_INSTANCE_ID", Constants.nullUuid);
        ai.vendors.add(new Vendor("Firebase",firebaseInstanceId));

        // The "arity" vendor is added only when the user has opted in and a non-empty user id is
        // stored.
        if(preferences.isArityOptedIn() && ! TextUtils.isEmpty(preferences.getArityUserId())){
            ai.vendors.add(new Vendor("arity",preferences.getArityUserId()));
        }

        // When Kochava is disabled, no Kochava vendor is added and the attribution list stays
        // empty, so it serializes as an empty array.
        if(preferences.isKochavaEnabled()){
            String kochavaId = Tracker.getDeviceId();
            if (!android.text.TextUtils.isEmpty(kochavaId)) {
                ai.vendors.add(new Vendor("kochava", kochavaId));
            }

            String attribution = Tracker.getAttribution();
            if (!android.text.TextUtils.isEmpty(attribution)) {
                try {
                    if (LogImpl.getInstance().isDebugEnabled())
                        LogImpl.getInstance().d("RegisterAppInstance" + attribution);
                    JSONObject strippedAttributionData = new JSONObject(attribution);

                    // optString returns an empty string for a missing key, so the defaults below
                    // apply. For example, {"network":"x"} yields campaign "organic", network "x"
                    // and no site entry.
                    String campDefault = strippedAttributionData.optString("campaign");
                    String netDefault = strippedAttributionData.optString("network");
                    String siteDefault = strippedAttributionData.optString("site");

                    // development builds report an internal attribution instead of the real one
                    if (DeviceInfo.isDebugBuild(application)) {
                        ai.attributions.add(new Attribute("campaign", "development"));
                        ai.attributions.add(new Attribute("network", "internal"));
                    } else {
                        ai.attributions.add(new Attribute("campaign", TextUtils.isEmpty(campDefault) ? "organic" : campDefault));
                        ai.attributions.add(new Attribute("network", TextUtils.isEmpty(netDefault) ? "google-play" : netDefault));
                    }
                    if (!android.text.TextUtils.isEmpty(siteDefault))
                        ai.attributions.add(new Attribute("site", siteDefault));

                    if (LogImpl.getInstance().isDebugEnabled())
                        LogImpl.getInstance().d("RegisterAppInstanceKochava Campaign:" + campDefault + " Network: " + netDefault + " Site:" + siteDefault);
                } catch (Exception jsex) {
                    if (LogImpl.getInstance().isDebugEnabled())
                        LogImpl.getInstance().d("RegisterAppInstance Exception During Attribution Parsing: " + jsex.getMessage());
                }
            } else {
                // defaults when no install ref available
                ai.attributions.add(new Attribute("campaign", "undefined"));
                ai.attributions.add(new Attribute("network", "undefined"));
            }
        }

        Gson gson = new Gson();
        // Gson writes the SerializedName keys and, with its default settings, leaves out null
        // fields. A null push token therefore produces no "pushToken" key.
        String data = gson.toJson(ai);

        // Makes at most two attempts and stops early on the first non-null reply. The URL is
        // signed again from the same body on each attempt.
        for (int i=0; i<2; i++)
        {
            URL url = new URL(uri);
            url = UrlUtils.signUrl("POST", data, url);

            String path = url.toString();
            responseBody = Http.postData(path, data, "application/json");
            if (responseBody != null)
                break;
        }

        // Both attempts returned null, so the whole payload is logged as an infrastructure failure
        // and nothing is stored.
        if (responseBody == null) {
            AppInstanceIdRegistrationEvent appInstanceIdRegistrationEvent = new AppInstanceIdRegistrationEvent();
            appInstanceIdRegistrationEvent.setErrorType("infrastructure");
            appInstanceIdRegistrationEvent.setPayload(data);
            appInstanceIdRegistrationEvent.setStatus("false");
            ClientLoggingHelper.logEvent(application,appInstanceIdRegistrationEvent);
        }

        if (responseBody != null)
        {
            if (LogImpl.getInstance().isDebugEnabled())
                LogImpl.getInstance().d("RegisterAppInstance " + responseBody);

            // Gson returns null for an empty body, which the check below treats as a failure. A
            // body that is not JSON throws out of execute instead.
            Response response = gson.fromJson(responseBody, Response.class);

            // Success needs a parsed reply, a result object, code "200" and a non-null id. Any
            // other outcome takes the application-error branch.
            if (response != null && response.result != null && "200".equals(response.code) && response.result.appInstanceId != null)
            {
                // registrationLock is static, so concurrent registrations in any instance cannot
                // both see "no id yet". The success event is logged only the first time an id is
                // stored; later calls just overwrite the id.
                synchronized (registrationLock)
                {
                    if(!EntityManager.hasAppInstanceId(application)) {
                        AppInstanceIdRegistrationEvent appInstanceIdRegistrationEvent = new AppInstanceIdRegistrationEvent();
                        appInstanceIdRegistrationEvent.setStatus("true");
                        ClientLoggingHelper.logEvent(application, appInstanceIdRegistrationEvent);
                    }

                    EntityManager.setAppInstanceId(application, response.result.appInstanceId);
                }

                // Saved locations are posted one after another on this same thread, after the id
                // is stored.
                ArrayList<Location> locations = LocationDataAdapter.getSavedLocations(application);
                if (LogImpl.getInstance().isDebugEnabled())
                {
                    LogImpl.getInstance().d("RegisterAppInstance savedLocations " + locations.size());
                    DebugHelper.log(application, "RegisterAppInstance", " savedLocations " + locations.size());
                }

                for (Location location : locations)
                {
                    // Post locations to EM
                    if (LogImpl.getInstance().isDebugEnabled())
                    {
                        LogImpl.getInstance().d("RegisterAppInstancePosted " + location.getDisplayName());
                        DebugHelper.log(application, "RegisterAppInstance", "Posted " + location.getDisplayName());
                    }

                    // The post request runs directly with no listener, so its outcome is read back
                    // from the request object right after execute returns.
                    LocationPostRequest locationPostRequest = new LocationPostRequest(null, location, false);
                    locationPostRequest.execute(null, null);

                    Location savedLocation = locationPostRequest.getSavedLocation();
                    // Update the stored location once it has been posted successfully
                    if (savedLocation != null && !locationPostRequest.hasError()
                            && savedLocation != null)
                    {
                        // On success, the local row keyed by the location's own id gets the
                        // server's location id and the user-selected map layer. A failed post
                        // leaves the row unchanged, and the loop moves on.
                        ContentValues values = new ContentValues();
                        values.put("location_id", savedLocation.getId());
                        values.put("map_layer_id", location.getMapLayerIdUserSelected());
                        LocationDataAdapter.updateLocationValues(application, location.getId(), values);
                    }
                }
            }
            else {
                // log an error because the response wasn't 200 or had no app instance id
                AppInstanceIdRegistrationEvent appInstanceIdRegistrationEvent = new AppInstanceIdRegistrationEvent();
                appInstanceIdRegistrationEvent.setErrorType("application");
                // The recorded code is the reply body's "c" field, not the HTTP status. It is null
                // when the body parsed to nothing.
                appInstanceIdRegistrationEvent.setHttpCode(response != null ? response.code : null);
                appInstanceIdRegistrationEvent.setPayload(data);
                appInstanceIdRegistrationEvent.setStatus("false");
                ClientLoggingHelper.logEvent(application,appInstanceIdRegistrationEvent);
            }
        }
    }

    /**
     * One key/value pair in the payload's "attribution" array.
     */
    public class Attribute {
        @SerializedName("key")
        public String key;

        @SerializedName("value")
        public String value;

        public Attribute(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public class Vendor {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        /**
         * Arguments come as (name, id), but the JSON keys are "id" and "name", so swapping them at
         * a call site changes the payload without any error.
         */
        public Vendor(String name, String id) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Fields are set when the object is built; type is always "android" and version is the SDK
     * level as a string, e.g. "33".
     */
    public class OsInfo {
        @SerializedName("type")
        public String type = "android";

        @SerializedName("version")
        public String version = Integer.toString(Build.VERSION.SDK_INT);
    }

    public class AppInfo {
        @SerializedName("id")
        public String id;

        @SerializedName("version")
        public String version;
    }

    /**
     * The request body; execute fills its fields one by one before serialization.
     */
    public class AppInstanceInfo {
        @SerializedName("installGuid")
        public String installGuid;

        @SerializedName("pushToken")
        public String pushToken;

        @SerializedName("app")
        public AppInfo app;

        @SerializedName("os")
        public OsInfo os;

        @SerializedName("cultureInfo")
        public String cultureInfo;

        @SerializedName("installCountry")
        public String installCountry;

        @SerializedName("formFactor")
        public String formFactor;

        @SerializedName("attribution")
        public ArrayList<Attribute> attributions;

        @SerializedName("vendors")
        public ArrayList<Vendor> vendors;

        /**
         * Both lists are created up front so execute can add to them directly; a list left empty
         * serializes as [].
         */
        public AppInstanceInfo() {
            attributions = new ArrayList<>();
            vendors = new ArrayList<>();
        }
    }

    /**
     * Holds the reply's app instance id, read from the short key "aid".
     */
    public class Result {
        @SerializedName("aid")
        public String appInstanceId;
    }

    /**
     * Reply envelope with short JSON keys. code is compared as the string "200", not as a number.
     */
    public class Response {
        @SerializedName("r")
        public Result result;

        @SerializedName("c")
        public String code;

        @SerializedName("sc")
        public String subCode;

        @SerializedName("e")
        public String errorMessage;
    }

    public String installGuid;
    public String pushToken;
    /**
     * Shared by every RegisterAppInstance so the stored-id check and set happen as one step across
     * threads.
     */
    public static Object registrationLock = new Object();
    public PreferencesManager preferences;



    /**
     * Holds the last reply body. It stays null when both posts fail, and it is public so callers
     * can read it after execute.
     */
    public String responseBody = null;
}
