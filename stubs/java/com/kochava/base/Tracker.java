// Stand-in for the Kochava attribution SDK (not served). The attribution service is not rebuilt:
// the tracker keeps its configuration, push token and events on the device and sends nothing, so
// no attribution ever arrives.
package com.kochava.base;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Tracker {

    public interface AttributionUpdateListener {
        void onAttributionUpdated(String attribution);
    }

    public static final class IdentityLink {
        final Map<String, String> values = new LinkedHashMap<>();

        public IdentityLink add(String key, String value) {
            values.put(key, value);
            return this;
        }
    }

    public static final class Configuration {
        final Context context;
        String appGuid;
        int logLevel;
        IdentityLink identityLink;
        AttributionUpdateListener attributionUpdateListener;

        public Configuration(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Configuration setIdentityLink(IdentityLink identityLink) {
            this.identityLink = identityLink;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.attributionUpdateListener = listener;
            return this;
        }
    }

    public static final class Event {
        final int eventType;
        Bundle payload;

        public Event(int eventType) {
            this.eventType = eventType;
        }

        public Event setPayload(Bundle payload) {
            this.payload = payload;
            return this;
        }
    }

    private static final String PREFS = "kochava_stand_in";
    private static Configuration configuration;
    private static String deviceId = "";
    private static String pushToken;
    private static boolean sleep;
    private static final List<Event> events = new ArrayList<>();

    private Tracker() {
    }

    /** Keeps the configuration; the device id is made once per install, as the SDK does. */
    public static synchronized void configure(Configuration config) {
        if (config == null || config.appGuid == null || config.appGuid.isEmpty()) return;
        configuration = config;
        android.content.SharedPreferences prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = "KA" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
    }

    /** Empty until configure ran. */
    public static synchronized String getDeviceId() {
        return deviceId;
    }

    /** No attribution service: empty. */
    public static String getAttribution() {
        return "";
    }

    public static synchronized void addPushToken(String token) {
        if (configuration != null) pushToken = token;
    }

    public static synchronized void removePushToken(String token) {
        if (token != null && token.equals(pushToken)) pushToken = null;
    }

    public static synchronized void setSleep(boolean asleep) {
        sleep = asleep;
    }

    /** Kept while configured and awake; nothing is sent. */
    public static synchronized void sendEvent(Event event) {
        if (configuration != null && !sleep && event != null) events.add(event);
    }
}
