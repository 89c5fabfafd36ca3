/*
 * Persists the mobile-data-service and push registration state in a named Storage section, one
 * string key per setting. Each getter reads its key and substitutes a default when the key is
 * absent or, for numeric values, when the stored text does not parse, so callers get a usable
 * value instead of an exception. Numbers and timestamps are written as decimal strings and parsed
 * back on read, while booleans go through the Storage boolean overloads. Host and port resolve in
 * three tiers: an explicit value, then a stored default, then a built-in constant.
 */
package com.aws.me.lib.request.mde;

import com.aws.android.lib.device.Storage;

public class ProtectDataStorage extends Storage {

    /**
     * Values returned by isRegisteredWithBlackBerryPushService; NOT_SET is also what it returns
     * when nothing usable is stored.
     */
    public static final int REGISTER_BLACKBBERY_NOT_SET = 0;
    public static final int REGISTER_BLACKBERRY_NO = 1;
    public static final int REGISTER_BLACKBERRY_YES = 2;

    private static final String KEY_LAST_MDE_MESSAGE = "KEY_LAST_MDE_MESSAGE";

    private static final String KEY_MDE_REGISTRATION = "KEY_MDE_REGISTRATION";
    private static final String KEY_MDE_ACTIVE = "KEY_MDE_ACTIVE";
    private static final String KEY_MDE_HOST = "KEY_MDE_HOST";
    private static final String KEY_MDE_PORT = "KEY_MDE_PORT";
    private static final String KEY_DEFAULT_MDE_HOST = "KEY_DEFAULT_MDE_HOST";
    private static final String KEY_DEFAULT_MDE_PORT = "KEY_DEFAULT_MDE_PORT";
    private static final String KEY_KEEP_ALERTS = "KEY_KEEP_ALERTS";
    private static final String KEY_MDE_REGISTRATION_URL = "KEY_MDE_REGISTRATION_URL";
    private static final String KEY_SYNC_WITH_MDE_TIME = "KEY_SYNC_WITH_MDE_TIME";
    private static final String KEY_PROTECT_SERVICE_ACTIVE = "KEY_PROTECT_SERVICE_ACTIVE";
    private static final String KEY_MDE_SERVICE_USER_SETTING = "KEY_MDE_SERVICE_USER_SETTING";
    private static final String KEY_MDE_REGISTRATION_PHONE_NUMBER = "KEY_MDE_REGISTRATION_PHONE_NUMBER";
    private static final String KEY_MDE_REGISTRATION_TIME = "KEY_MDE_REGISTRATION_TIME";
    private static final String KEY_PUSH_SERVER_REGISTRATION_URL_USED = "KEY_PUSH_SERVER_REGISTRATION_URL_USED";

    private static final String KEY_UNDER_THREAT = "KEY_UNDER_THREAT";
    private static final String KEY_BLACKBERRY_PUSH_REGISTRATION = "KEY_BLACKBERRY_PUSH_REGISTRATION";

    /**
     * Stored codes for the under-threat flag: YES is 0, so isUnderThreat reports true only when
     * the stored text parses to 0.
     */
    public static final int YES = 0;
    public static final int NO = 1;

    ProtectDataStorage() {
        super("com.aws.me.lib.request.mde.ProtectDataStorage");
    }

    void setBlackBerryPushServerRegisterationUrlUsed(final String url) {
        // Null removes the key rather than storing it.
        if (url == null) {
            this.remove(KEY_PUSH_SERVER_REGISTRATION_URL_USED);
        } else {
            this.putKeyValue(KEY_PUSH_SERVER_REGISTRATION_URL_USED, url);
        }
    }

    String getBlackBerryPushServerRegisterationUrlUsed() {
        return this.getString(KEY_PUSH_SERVER_REGISTRATION_URL_USED);
    }

    void setMdeRegistrationPhoneNumber(final String phoneNumber) {
        // Unlike the push URL and last-message setters, null is ignored here, so a previously
        // stored number stays in place.
        if (phoneNumber != null) {
            this.putKeyValue(KEY_MDE_REGISTRATION_PHONE_NUMBER, phoneNumber);
        }
    }

    String getMdeRegistrationPhoneNumber() {
        return this.getString(KEY_MDE_REGISTRATION_PHONE_NUMBER);
    }

    void setMdeServiceUserSetting(boolean active) { this.putKeyValue(KEY_MDE_SERVICE_USER_SETTING, active); }

    long getMdeRegistrationTime() {
        // Stays -1 when the key is missing or its text fails Long.parseLong, since
        // Long.parseLong(null) throws and every exception is swallowed.
        long time = -1;
        try {
            time = Long.parseLong(this.getString(KEY_MDE_REGISTRATION_TIME));
        } catch (Exception exception) {

        }
        return time;
    }

    void setMdeRegistrationTime(long time) {
        this.putKeyValue(KEY_MDE_REGISTRATION_TIME, String.valueOf(time));
    }

    boolean getMdeServiceUserSetting() {
        // Defaults to true when the key has never been written, as does getProtectServiceActive.
        return this.getBoolean(KEY_MDE_SERVICE_USER_SETTING, true);
    }

    void setProtectServiceActive(boolean newValue) {
        this.putKeyValue(KEY_PROTECT_SERVICE_ACTIVE, newValue);
    }

    boolean getProtectServiceActive() {
        return this.getBoolean(KEY_PROTECT_SERVICE_ACTIVE, true);
    }

    void setSyncWithMdeTimeToCurrent() {
        // Stores the current epoch milliseconds as text; getSyncWithMdeTime parses it back.
        this.putKeyValue(KEY_SYNC_WITH_MDE_TIME, String.valueOf(System.currentTimeMillis()));
    }

    long getSyncWithMdeTime() {
        try {
            final String timeString = this.getString(KEY_SYNC_WITH_MDE_TIME);
            // Missing or unparsable text falls through to 0.
            if (timeString != null) {
                return Long.parseLong(timeString);
            }
        } catch (Exception e) {

        }
        return 0L;
    }

    void setKeepAlertHours(int keepAlertHours) {
        this.putKeyValue(KEY_KEEP_ALERTS, String.valueOf(keepAlertHours));
    }

    int getKeepAlertHours() {
        // 24 is the default when nothing is stored or the text is not an integer; for example a
        // stored "abc" reads back as 24.
        int hours = 24;
        try {
            hours = Integer.parseInt(this.getString(KEY_KEEP_ALERTS));
        } catch (Exception exception) {
        }
        return hours;
    }

    void setMdeRegistrationUrl(final String host) {
        this.putKeyValue(KEY_MDE_REGISTRATION_URL, host);
    }

    String getMdeRegistrationUrl() {
        String result = this.getString(KEY_MDE_REGISTRATION_URL);
        if (result == null) {
            // Built-in registration URL, used until setMdeRegistrationUrl stores one.
            result = "http://register.service.example/Register.aspx";
        }
        return result;
    }

    void setMdeHost(final String host) {
        this.putKeyValue(KEY_MDE_HOST, host);
    }

    void setDefaultMdeHost(final String host) {
        this.putKeyValue(KEY_DEFAULT_MDE_HOST, host);
    }

    String getMdeHost() {
        // Lookup order is explicit host, then the stored default host, then a built-in name;
        // setMdeHost therefore wins over setDefaultMdeHost regardless of which was called first.
        String result = this.getString(KEY_MDE_HOST);
        if (result == null) {
            result = this.getString(KEY_DEFAULT_MDE_HOST);
            result = (result == null) ? "lbs.notify.example" : result;
        }
        return result;
    }

    void setMdePort(final int port) {
        this.putKeyValue(KEY_MDE_PORT, String.valueOf(port));
    }

    void setDefaultMdePort(final int port) {
        this.putKeyValue(KEY_DEFAULT_MDE_PORT, String.valueOf(port));
    }

    int getMdePort() {
        int result;
        try {
            // Same three-tier order as getMdeHost, but driven by parse failures: a missing key
            // makes Integer.parseInt(null) throw, falling through to the stored default port and,
            // if that also fails, to the built-in constant.
            result = Integer.parseInt(this.getString(KEY_MDE_PORT));
        } catch (Exception e) {
            try {
                result = Integer.parseInt(this.getString(KEY_DEFAULT_MDE_PORT));
            } catch (Exception ee) {
                result = 17342;
            }
        }
        return result;
    }

    boolean isUnderThreat() {
        boolean threat = false;
        final String value = this.getString(KEY_UNDER_THREAT);
        if (value != null) {
            try {
                // True only for a stored 0 (YES); NO, a missing key or non-numeric text all give
                // false.
                threat = (Integer.parseInt(value) == 0);
            } catch (Exception e) {
                // ignore
            }
        }
        return threat;
    }

    void setUnderThreat(final boolean newThreat) {
        if (newThreat) {
            this.putKeyValue(KEY_UNDER_THREAT, String.valueOf(YES));
        } else {
            this.putKeyValue(KEY_UNDER_THREAT, String.valueOf(NO));
        }
    }

    int isRegisteredWithBlackBerryPushService() {
        final String value = this.getString(KEY_BLACKBERRY_PUSH_REGISTRATION);
        if (value != null) {
            try {
                // Returns the stored integer as is, without checking that it is one of the three
                // REGISTER_ constants.
                return Integer.parseInt(value);
            } catch (Exception e) {
                // ignore
            }
        }
        return REGISTER_BLACKBBERY_NOT_SET;
    }

    void setRegisteredWithBlackBerryPushService(final int newValue) {
        this.putKeyValue(KEY_BLACKBERRY_PUSH_REGISTRATION, String.valueOf(newValue));
    }

    boolean isRegisteredWithMDE() {
        // Both MDE flags default to false when never written.
        return this.getBoolean(KEY_MDE_REGISTRATION, false);
    }

    void setRegisteredWithMDE(final boolean newValue) {
        this.putKeyValue(KEY_MDE_REGISTRATION, newValue);
    }

    boolean isActiveWithMDE() {
        return this.getBoolean(KEY_MDE_ACTIVE, false);
    }

    void setActiveWithMDE(final boolean newValue) {
        this.putKeyValue(KEY_MDE_ACTIVE, newValue);
    }

    String getLastMdeMessage() {
        return this.getString(KEY_LAST_MDE_MESSAGE);
    }

    void setLastMdeMessage(final String string) {
        // Null removes the stored message rather than writing a null value.
        if (string == null) {
            this.remove(KEY_LAST_MDE_MESSAGE);
        } else {
            this.putKeyValue(KEY_LAST_MDE_MESSAGE, string);
        }
    }

}
