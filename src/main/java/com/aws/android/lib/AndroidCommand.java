/*
 * Builds the app's Command configuration from JSON text: either the bundled raw resource or a file
 * downloaded from a URL chosen from preferences, manifest meta-data or a built-in default.
 * parseConfigJson turns the text into a SpriteCommand, and getValue and getKeyFromJsonObject look
 * up named entries in the parsed config. makeCommandRequest registers a request whose execute
 * downloads and parses the config and keeps the result for getCommand. The static lock,
 * canRefreshCommand and commandConfigUrl are shared by that request and by reset.
 * getDefaultGaAccount picks an account string from stored config values, or else from the app type
 * and device kind.
 */
package com.aws.android.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.requests.CommandRequest;

import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidCommand {

    /**
     * Held by the request's execute and getCommand and by reset. execute keeps it for the whole
     * download, so getCommand and reset wait until a fetch ends.
     */
    public static final Object lock = new Object();
    /**
     * Set to false just before a remote fetch. Only a fetch that yields a command, or reset, sets
     * it back to true.
     */
    public static boolean canRefreshCommand = true; // flag for fetching config async
    /**
     * Filled from the manifest meta-data or the built-in default, and only when no URL is stored
     * in preferences. reset empties it.
     */
    public static String commandConfigUrl = "";

    public static Object getLock() {
        return lock;
    }

    public static Command makeCommand(final Context context, String jsonDataString, boolean fromRemoteLoc) {
        // Same result as parseConfigJson: a command, or null when the text isn't a JSON object.
        return parseConfigJson(context, jsonDataString, fromRemoteLoc);
    }

    public static Bundle getAppMetaData(final Context context) {
        try {
            // GET_META_DATA is needed for metaData to be filled in. Any failure is logged and null
            // is returned.
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData;
        } catch (final PackageManager.NameNotFoundException e) {
            LogImpl.getLog().error("ApplicationInfo not found");
        } catch (final Exception e) {
            LogImpl.getLog().error(String.format("Failed to get ApplicationBundle (%s)", e));
        }
        return null;
    }

    public static String getCommandConfig(final Context context) {
        PreferencesManager prefManager = PreferencesManager.getInstance();
        String configUrl = null;
        // A URL stored in preferences wins. The manifest and the built-in default are checked only
        // when it is null.
        configUrl = prefManager.getConfigurationUrl(); // Check if config url defined in preference
        if (configUrl == null) {
            final Bundle metaData = AndroidCommand.getAppMetaData(context);
            if (metaData != null) {
                // If the bundle lacks this key, getString returns null. configUrl is then null,
                // and makeCommandRequest's fetch stops with the "Empty URL" error.
                AndroidCommand.commandConfigUrl = metaData.getString("WeatherBugConfig");
                LogImpl.getLog().info("Command is null, setting to value from manifest..." + AndroidCommand.commandConfigUrl);
            } else {
                // Used only when the app has no meta-data bundle at all.
                AndroidCommand.commandConfigUrl = "https://config.weather-app.example/mobile/android/v04_05_4.json";
                LogImpl.getLog().info("Command is null, setting to Default" + AndroidCommand.commandConfigUrl);
            }
            configUrl = commandConfigUrl;
        }
        return configUrl;
    }

    /**
     * The value that the config lists under name, in its "urls" or its "keys" section (each an
     * array "s" of one-member objects); null when neither has it.
     */
    public static String getValue(JSONObject config, String name) {
        // The urls section is searched before keys, so a name present in both yields its urls
        // value. A missing section, a missing "s" array or an entry that isn't an object is
        // skipped. Unlike getKeyFromJsonObject, there is no fallback URL.
        if (config == null || name == null) return null;
        for (String section : new String[]{"urls", "keys"}) {
            JSONObject part = config.optJSONObject(section);
            JSONArray entries = part != null ? part.optJSONArray("s") : null;
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null && entry.has(name)) return entry.optString(name, null);
            }
        }
        return null;
    }

    public static Command loadDefaultCommand(final Context context) {
        Command command;
        LogImpl.getLog().info("AndroidCommand.getDefaultCommand");
        InputStream isPrimary = context.getResources().openRawResource(R.raw.config_file);
        String configJson = "";
        try {
            Scanner in = new Scanner(isPrimary);
            // The "\\A" (start of input) delimiter makes next() return the whole stream as one
            // token. An empty resource throws NoSuchElementException, which leaves configJson
            // empty; parseConfigJson rejects that, so this method returns null.
            configJson = in.useDelimiter("\\A").next();
            LogImpl.getLog().info("AndroidCommand.getDefaultCommand config_file");
        } catch (NoSuchElementException e) {
            // empty resource: parse the empty string below
        }
        command = makeCommand(context, configJson, false);
        return command;
    }

    /** The analytics account of this app as installed: ad-supported or ad-free. */
    public static String getGaAccount(@NonNull final Context context) {
        // isAdSupported decides both the stored key and the built-in branch used below.
        return getDefaultGaAccount(context, AppType.isAdSupported(context));
    }

    public static String getDefaultGaAccount(@NonNull final Context context, boolean isAdEnabled)
    {
        String gaAccount ;
        boolean isTabletDevice = DeviceInfo.isTablet(context);
        // The stored key depends only on the ad flag, not on the app type or the device.
        String appType = isAdEnabled ? "GaAccountAdEnabled" : "GaAccountAdFree";

        // A non-empty value stored under that key takes precedence over every built-in account.
        gaAccount = PreferencesManager.getInstance().getCommandStorageValue(appType);
        if(!TextUtils.isEmpty(gaAccount))
            return gaAccount;

        // Built-in accounts depend on the app type and, for the main and elite apps, on tablet or
        // phone. For example, the main app with ads on a tablet gets the second value in the
        // ad-enabled branch. The elite branch ignores isAdEnabled.
        if(AppType.isMainApp(context))
        {
            if (isAdEnabled) {
                gaAccount = "UA-XXXXXXXX-54";
                if (isTabletDevice)
                    gaAccount = "UA-XXXXXXXX-74";
            } else
            {
                gaAccount = "UA-XXXXXXXX-103";
                if (isTabletDevice)
                    gaAccount = "UA-XXXXXXXX-104";
            }
        }
        else if (AppType.isElite(context))
        {
            gaAccount = "UA-XXXXXXXX-53";
            if (isTabletDevice)
                gaAccount = "UA-XXXXXXXX-75";
        }
        else if (AppType.isTsunami(context))
        {
            gaAccount = "UA-XXXXXXXX-11";
        }

        // A package that matches none of the three app types falls back to the main app's
        // ad-enabled phone account.
        if (TextUtils.isEmpty(gaAccount))
            gaAccount = "UA-XXXXXXXX-54";

        return gaAccount;
    }

    public static Command createSpriteCommand(Context context) {
        // Returns a SpriteCommand made by the no-argument constructor. context is not used.
        return new SpriteCommand();
    }

    public static void makeCommandRequest(final Context context) {
        if(LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d("AndroidCommand.makeCommandRequest");
        }
        // The request that fetches the configuration is kept by the request manager, whose next
        // command update runs it.
        DataManager.getInstance().getRequestManager().setCommandRequest(new CommandRequest() {
            // Holds the last command fetched successfully. It stays null until the first success
            // and keeps its old value after a failed fetch.
            public Command command = null;
            @Override
            public Command getCommand() {
                synchronized (AndroidCommand.getLock()) {
                    return command;
                }
            }

            @Override
            public void getData(Command command) {

            }

            @Override
            public void execute(Command command, Cache cache) throws Exception {
                synchronized (AndroidCommand.getLock()) {
                    LogImpl.getLog().info("AndroidCommand.makeCommandRequest.setCommandRequest.execute Refreshing command from remote loc");
                    // With no connection it returns silently: no error is set, and
                    // canRefreshCommand and command stay unchanged.
                    if (!WBConnectivityManager.isConnected(context)) {
                        return;
                    }
                    /*
                     * Read or create the storage file with the command name
                     */
                    Storage storage = new Storage("command.txt");

                    final String configBaseUrl = getCommandConfig(context);

                    if (configBaseUrl == null) {
                        LogImpl.getLog().error("Failed to get command URL! " + Http.getLastError());
                        setError("", "Empty URL", 1);
                        return;
                    }
                    if(LogImpl.getLog().isDebug()) {
                        LogImpl.getLog().d("AndroidCommand.makeCommandRequest url = " + configBaseUrl);
                    }
                    // After a failed download or parse, this stays false until a later success or
                    // reset.
                    canRefreshCommand = false;
                    // A null body skips parsing. A null body and unparseable JSON both end in the
                    // "Empty Command" error carrying the URL.
                    String jsonConfig = Http.getAsStringWithHandler(configBaseUrl, null);
                    LogImpl.getLog().info("AndroidCommand config from server "+jsonConfig);
                    Command newCommand = jsonConfig == null ? null : AndroidCommand.makeCommand(context, jsonConfig, true);

                    if (newCommand != null) {
                        // Only a successful parse replaces the command, so readers keep the
                        // previous one after a failure.
                        this.command = newCommand;
                        canRefreshCommand = true;
                        LogImpl.getLog().info("AndroidCommand remote command is set");
                    } else {
                        setError(configBaseUrl.toString(), "Empty Command", 6);
                    }
                }
            }

            @Override
            public void requestComplete() {

            }

        });
    }
    /**
     * Returns a SpriteCommand built from the parsed object, or null when the text isn't valid
     * JSON, the empty string included. Only remote configs set "RemoteConfig" and the update time;
     * a bundled config leaves both as they were.
     */
    public static Command parseConfigJson(final Context context, String jsonDataString, boolean fromRemoteLoc){

        LogImpl.getLog().info("AndroidCommand.processJSONConfigData");
        SpriteCommand command = null;
        JSONObject jsonObj;
        boolean JSONExceptionOccurred = false;

        try {
            jsonObj = new JSONObject(jsonDataString);
        } catch (JSONException je) {
            LogImpl.getLog().error("AndroidCommand.processJSONConfigData JSONException " + je);
            jsonObj = null;
            JSONExceptionOccurred = true;
        }

        if (!JSONExceptionOccurred){
            command = new SpriteCommand(jsonObj, context);
            LogImpl.getLog().error("AndroidCommand.processJSONConfigData Sprite config command is created, remote:" + fromRemoteLoc);
            if(fromRemoteLoc)
            {
                PreferencesManager.getInstance().setCommandStorageValue("RemoteConfig","YES");
                // elapsedRealtime counts milliseconds since boot, so the stored time only compares
                // with other elapsedRealtime readings from the same boot.
                PreferencesManager.getInstance().setLastCommandUpdateTime(SystemClock.elapsedRealtime());
            }
        }
        else
        {
            LogImpl.getLog().error("AndroidCommand.processJSONConfigData JSON processing of the config command failed - remote:"+fromRemoteLoc+jsonDataString);
        }

        return command;
    }

    /**
     * Searches the "s" entries of "urls", then of "keys", and returns the first non-null string
     * stored under requestedKey. It returns null when jsonObj is null or neither section has the
     * key.
     */
    public static String getKeyFromJsonObject(JSONObject jsonObj, String requestedKey) {

        LogImpl.getLog().error("AndroidCommand.getKeyFromJSONObject key " + requestedKey);

        if(jsonObj == null) {
            return null;
        }

        JSONObject jsonObject = null;
        boolean jsonExceptionOccurred = false;
        // Get the urls
        try {
            // A missing or non-object "urls" skips straight to the keys search, and the lightning
            // fallback along with it.
            jsonObject = jsonObj.getJSONObject("urls");
        } catch (JSONException je) {
            je.printStackTrace();
            jsonExceptionOccurred = true;
        }
        if (jsonExceptionOccurred == false) {

            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("s");
            } catch (JSONException je) {
                je.printStackTrace();
            }

            JSONObject subObject;
            // A missing "s" array leaves jsonArray null, so the loop doesn't run. Entries that
            // aren't objects are skipped.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                subObject = null;
                try {
                    subObject = jsonArray.getJSONObject(i);
                } catch (JSONException je) {

                    je.printStackTrace();
                }

                if (subObject != null && subObject.has(requestedKey)) {
                    String key = null;
                    try {
                        key = subObject.getString(requestedKey);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }

                    if (key != null) {
                        return key;
                    }
                }
            }

            // Fallback URL for GetLightningNearest
            if(requestedKey.equalsIgnoreCase("GetLightningNearest"))
            {
                // Reached only when "urls" exists but has no entry for the name. Matching ignores
                // case, so "getlightningnearest" gets this too, and the keys section is never
                // checked for that name.
                return "https://datamart.example/DataMart/Lightning/1.0/NClosestPulses";
            }
        }

        jsonExceptionOccurred = false;
        // Get the keys
        try {
            // The keys section is searched only when urls yielded nothing. If it is missing or has
            // no match, the method returns null.
            jsonObject = jsonObj.getJSONObject("keys");
        } catch (JSONException je) {
            jsonExceptionOccurred = true;
        }

        if (jsonExceptionOccurred == false) {

            JSONArray jsonArray = null;
            try {
                jsonArray = jsonObject.getJSONArray("s");
            } catch (JSONException je) {
                je.printStackTrace();
            }

            JSONObject subObject;
            for (int i = 0; jsonArray!= null && i < jsonArray.length(); i++) {
                subObject = null;
                try {
                    subObject = jsonArray.getJSONObject(i);
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                if (subObject != null && subObject.has(requestedKey)) {
                    String key = null;
                    try {
                        key = subObject.getString(requestedKey);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }

                    if (key != null) {
                        return key;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Another configuration server was chosen: the URL found for the old one is forgotten and the
     * next command fetch is allowed, so the command is loaded anew from the new server.
     */
    public static void reset(Context context) {
        // Taking the lock makes reset wait for a running fetch to finish before it clears the URL.
        synchronized (lock) {
            commandConfigUrl = "";
            canRefreshCommand = true;
        }
    }
}
