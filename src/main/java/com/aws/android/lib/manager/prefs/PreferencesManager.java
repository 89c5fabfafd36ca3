/*
 * Holds the app's settings in two kinds of backing store and gives one singleton to read and write
 * them. The first kind is a set of key/value Storage objects: a command store of feature flags,
 * links and ids, a local "Preferences" store for unit types and map opacity, and two layer stores.
 * The second is the process's default SharedPreferences. Each Storage is created lazily under its
 * own lock object, and command-store methods hold commandLock across the whole read-compare-write.
 * Java monitors are reentrant, so these methods can call other locked getters while holding it.
 * Most boolean flags are strings that count as on only when equal to "on" in any case, and many
 * setters send an EventType through DataManager's dispatcher only when the effective state
 * changes. Unit settings are translated between resource display strings and fixed stored names,
 * with defaults chosen from the device country.
 */
package com.aws.android.lib.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.AppType;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.manager.loc.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Manages storing and reading values for preferences for the application and the commands map.
 */

public class PreferencesManager {
    /**
     * Prefix for the debug lines this class writes. For example, logTag + " - AdRequestInterval "
     * + "2000" logs "PreferencesManager - AdRequestInterval 2000".
     */
    public String logTag = "PreferencesManager";

    /**
     * Private so that the only instance is the one PreferencesManagerHolder builds; callers reach
     * it through getInstance().
     */
    private PreferencesManager() {
    }

    /**
     * Store named "CommandSettings". It stays null until getCommandStorage() creates it under
     * commandLock, so code should go through that getter rather than read the field directly.
     */
    public Storage commandStorage;
    /**
     * Monitor for commandStorage. It is public, so a caller can hold it across several calls to
     * make them one step. Methods here re-enter it freely: setGdprEnabled holds it and then calls
     * getCommandStorage and isGdprComplianceActive, which lock it again without blocking.
     */
    public final Object commandLock = new Object();

    /**
     * Store named "Preferences" for unit types and map layer opacity, created on first use by
     * getPrefsStorage under prefsLock.
     */
    public Storage prefsStorage;
    public final Object prefsLock = new Object();

    /**
     * Store named "LayerSettings", which setLightningTimeSpan writes to; it is created on first
     * use under layerLock.
     */
    public Storage layerSettingsStorage;
    public final Object layerLock = new Object();

    /**
     * Store named "LayerUserSettings", which keeps the map zoom level; it is created on first use
     * under layerUserLock.
     */
    public Storage layerUserSettingsStorage;
    public final Object layerUserLock = new Object();


    /**
     * Delegates to the holder, so the instance is built when PreferencesManagerHolder is first
     * initialized. JVM class initialization runs once even when several threads call this at the
     * same moment.
     */
    public static PreferencesManager getInstance() {
        return PreferencesManagerHolder.getInstance();
    }

    /**
     * Event that setShowContentSort raises through EventGenerator after it writes the sort
     * preference, so listeners can react to the change.
     */
    public static class PreferencesUpdatedEvent extends Event {
        public PreferencesUpdatedEvent(Object source, String key) {
            super(source);
        }
    }

    /**
     * Initialization-on-demand holder. INSTANCE is created when this nested class is first
     * touched, which is the first getInstance() call, not when PreferencesManager itself is
     * loaded.
     */
    public static class PreferencesManagerHolder {
        public static final PreferencesManager INSTANCE = new PreferencesManager();

        public static PreferencesManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Writes one raw command-store entry under commandLock. The value is not interpreted, so the
     * flag readers below apply their own "on" rule when they read it back.
     */
    public void setCommandStorageValue(String key, String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            // Null is the signal to delete the entry; any other string, including "", is stored as
            // given.
            if (value == null)
                tmp.remove(key);
            else
                tmp.put(key, value);

        }
    }

    /** The command settings are read and written under these names too. */
    public void putString(String key, String value) {
        setCommandStorageValue(key, value);
    }

    public String getString(String key) {
        return getCommandStorageValue(key);
    }

    /**
     * Reads one raw command-store entry under commandLock. isCommandFlagOn, isCommandFlagNotOff,
     * getLocationDetailsState and getPageCountInterval all read through this method and wrap its
     * result in orEmpty before they use it.
     */
    public String getCommandStorageValue(String key) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return null;
            }
            return tmp.getValue(key);

        }
    }

    @NonNull
    public static String orEmpty(@Nullable String source) {
        // Turns null into "" so callers can call trim() or parse the result without a null check;
        // any non-null string, including "", passes through unchanged.
        return source == null ? "" : source;
    }

    /**
     * Creates the "Preferences" store on the first call and returns that same instance afterwards.
     * The reference is copied to a local inside the lock so the return happens after the lock is
     * released.
     */
    public final Storage getPrefsStorage() {
        Storage tmp;
        synchronized (prefsLock) {
            if (prefsStorage == null)
                prefsStorage = new Storage("Preferences");
            tmp = prefsStorage;
        }
        return tmp;
    }

    /**
     * Holds prefsLock while it reads. getPrefsStorage takes the same monitor again inside, which
     * is allowed because the monitor is reentrant.
     */
    public String getPrefsStorageValue(String key) {
        synchronized (prefsLock) {
            Storage tmp = getPrefsStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load prefs storage");
                return null;
            }
            return tmp.getValue(key);
        }
    }

    /**
     * Unlike setCommandStorageValue, this passes a null value straight to Storage.put instead of
     * removing the key.
     */
    public void setPrefsStorageValue(String key, String value) {
        synchronized (prefsLock) {
            Storage tmp = getPrefsStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load prefs storage");
                return;
            }
            tmp.put(key, value);
        }
    }

    /**
     * Same lazy pattern as getPrefsStorage, for the "CommandSettings" store. The command-store
     * methods in this class reach the store through this getter.
     */
    public final Storage getCommandStorage() {
        Storage tmp;
        synchronized (commandLock) {
            if (commandStorage == null)
                commandStorage = new Storage("CommandSettings");
            tmp = commandStorage;
        }
        return tmp;
    }

    /**
     * Lazy creation of the "LayerSettings" store under layerLock, using the same copy-then-return
     * pattern.
     */
    public final Storage getLayerSettingsStorage() {
        Storage tmp;
        synchronized (layerLock) {
            if (layerSettingsStorage == null)
                layerSettingsStorage = new Storage("LayerSettings");
            tmp = layerSettingsStorage;
        }
        return tmp;
    }

    /**
     * Lazy creation of the "LayerUserSettings" store under layerUserLock.
     */
    public final Storage getLayerUserSettingsStorage() {
        Storage tmp;
        synchronized (layerUserLock) {
            if (layerUserSettingsStorage == null)
                layerUserSettingsStorage = new Storage("LayerUserSettings");
            tmp = layerUserSettingsStorage;
        }
        return tmp;
    }

    // GDPR Enabled

    public final boolean isGdprEnabled() {
        // Reads gdpr_enabled. Only "on" in any case counts as enabled, so null, "" or "off" all
        // give false. The method returns true only in the branch where the storage reference is
        // null.
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("gdpr_enabled")));
        }
    }

    /**
     * Stores the raw string and checks isGdprComplianceActive before and after the put, so
     * GDPR_CHANGED_EVENT is sent only when the combined state flips. For example, with the
     * compliance flag "on", moving gdpr_enabled from "off" to "ON" turns the active state from
     * false to true and fires the event. With the compliance flag off, nothing fires, because the
     * active state stays false.
     */
    public void setGdprEnabled(String enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                // The old state has to be sampled before the put. Read afterwards, it would equal
                // the new state and no event could ever be sent.
                boolean oldValue = isGdprComplianceActive();
                tmp.put("gdpr_enabled", enabled);
                if (oldValue != isGdprComplianceActive()) {
                    DataManager.getManager().getEventDispatcher().sendEvent(EventType.GDPR_CHANGED_EVENT);
                }
            }
        }
    }

    // GDPR Compliance Enabled

    public boolean isGdprComplianceEnabled() {
        // Same "on" test as isGdprEnabled, applied to the gdpr_compliance_enabled key.
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("gdpr_compliance_enabled")));
        }
    }

    /**
     * Turns the boolean into "on" or "" before storing it, so isGdprComplianceEnabled reads it
     * back with its usual test. The event rule is the same as in setGdprEnabled: only a change in
     * the combined active state fires.
     */
    public void setGdprComplianceEnabled(boolean enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                boolean oldValue = isGdprComplianceActive();
                tmp.put("gdpr_compliance_enabled", enabled ? "on" : "");
                if (oldValue != isGdprComplianceActive()) {
                    DataManager.getManager().getEventDispatcher().sendEvent(EventType.GDPR_CHANGED_EVENT);
                }

            }
        }
    }

    /**
     * Both flags must be on. Each getter locks commandLock separately, so the two reads form one
     * atomic step only when the caller already holds commandLock, as the GDPR setters do.
     */
    public boolean isGdprComplianceActive() {
        return this.isGdprEnabled() && this.isGdprComplianceEnabled();
    }

    // CCPA Compliance Enabled

    public boolean isCcpaComplianceEnabled() {
        // The CCPA flag lives in default SharedPreferences, not in the command store, and reads
        // false when it was never written.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_ccpa_compliance_enabled", false);
    }

    /**
     * Writes with apply, which updates the in-memory map at once and writes to disk in the
     * background. CCPA_CHANGED_EVENT is sent on every call, even when the value is unchanged,
     * whereas the command-store setters compare the old and new state first.
     */
    public void setCcpaComplianceEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putBoolean("pref_ccpa_compliance_enabled", enabled).apply();
        DataManager.getManager().getEventDispatcher().sendEvent(EventType.CCPA_CHANGED_EVENT);
    }

    public boolean isAlwaysEnabled() {
        // Constant answer; no stored value is consulted.
        return true;
    }

    //fml

    public String getFmlCountry() {
        // Empty string when the country was never set.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_fml_country", "");
    }

    /**
     * Debug output is built only when debug logging is on, so the string concatenation costs
     * nothing otherwise.
     */
    public void setFmlCountry(String value) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " setFMLCountry " + value);
        }
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                edit().putString("pref_fml_country", value).apply();
    }

    public long getFmlFetchTimeout() {
        // Stored as a long; 5000 when unset. The value is returned as stored, with no unit
        // conversion.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getLong("pref_fml_fetch_timeout", 5000);
    }

    /**
     * The string is parsed before the write. A value such as "5s" throws NumberFormatException,
     * which is printed, and the previous timeout stays in place.
     */
    public void setFmlFetchTimeout(String timeout) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putLong("pref_fml_fetch_timeout", Long.parseLong(timeout)).apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //Main settings
    public void setUserDisableTutela(boolean enable) {
        // User-level switch in SharedPreferences. It is separate from the command flag
        // pref_enable_tutela that isTutelaEnabled reads, and no method here combines the two.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putBoolean("pref_user_disable_tutela", enable).apply();
    }

    public boolean isTutelaDisabledByUser() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_user_disable_tutela", false);
    }

    /**
     * Command flag pref_enable_tutela; only "on" in any case counts as enabled.
     */
    public boolean isTutelaEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_tutela")));
        }
    }

    /**
     * Samples the current state, stores the raw string, and then compares the old state with
     * whether the new string is "on"; TUTELA_UPDATE_EVENT is sent only on a change. For example, a
     * stored "on" followed by "ON" gives true then true, so no event; a following "off" gives true
     * then false, so the event fires.
     */
    public void setTutelaEnabled(String enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isTutelaEnabled();
            tmp.put("pref_enable_tutela", enabled);
            if (oldValue != "on".equalsIgnoreCase(enabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.TUTELA_UPDATE_EVENT);
            }
        }
    }

    /**
     * Command flag gt_location_sdk_enabled; only "on" counts.
     */
    public boolean isGtLocationSdkEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("gt_location_sdk_enabled")));
        }
    }

    /**
     * Same compare-then-notify pattern as setTutelaEnabled, sending GT_LOCATION_SDK_UPDATE when
     * the on/off state changes.
     */
    public void setGtLocationSdkEnabled(String enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isGtLocationSdkEnabled();
            tmp.put("gt_location_sdk_enabled", enabled);
            if (oldValue != "on".equalsIgnoreCase(enabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.GT_LOCATION_SDK_UPDATE);
            }
        }
    }

    /**
     * Stores the raw string with no event. getNewLocationUi hands the same text back without
     * interpreting it.
     */
    public void setShowNewLocationUi(@NonNull String arg) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                tmp.put("show_new_location_ui", arg);
            }
        }
    }

    /**
     * Returns the stored text as it is, or "" when it is unset or the storage reference is null,
     * so callers compare the text themselves.
     */
    @NonNull
    public String getNewLocationUi() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return "";
            }
            return orEmpty(tmp.getValue("show_new_location_ui"));
        }
    }

    /**
     * Command flag pref_enable_pre_rolled_for_featured_video; only "on" counts.
     */
    public boolean isPreRolledForFeaturedVideoEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(
                    orEmpty(tmp.getValue("pref_enable_pre_rolled_for_featured_video")));
        }
    }

    /**
     * Stores the raw value with no change event; the next isPreRolledForFeaturedVideoEnabled call
     * applies the "on" rule to it.
     */
    public void setPreRolledForFeaturedVideo(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }

            tmp.put("pref_enable_pre_rolled_for_featured_video", value);
        }
    }

    /**
     * Command flag pref_featured_video_auto_play; only "on" counts.
     */
    public boolean isFeaturedVideoAutoPlay() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_featured_video_auto_play")));
        }
    }

    /**
     * Stores the raw value with no change event.
     */
    public void setFeaturedVideoAutoPlay(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }

            tmp.put("pref_featured_video_auto_play", value);
        }
    }

    /**
     * Command flag license_check_enabled; only "on" counts.
     */
    public boolean isLicenseCheckEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("license_check_enabled")));
        }
    }

    /**
     * Stores the raw value under commandLock with no change event.
     */
    public void setLicenseCheckEnabled(@NonNull String enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                tmp.put("license_check_enabled", enabled);
            }
        }
    }

    public String getPreRollAdSource() {
        // "VAST" when the source was never written.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_pre_roll_ad_source", "VAST");
    }

    public int getPreRollAdSourceCode() {
        // Any case of "VAST" maps to 0 and every other string maps to 1. For example, "vast" gives
        // 0, and "" gives 1.
        return getPreRollAdSource().equalsIgnoreCase("VAST") ? 0 : 1;
    }

    public int getPreRollAdFrequency() {
        // Stored as an int; 3 when unset.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_pre_roll_ad_frequency", 3);
    }

    /**
     * Parses with no catch, so a non-numeric string throws NumberFormatException to the caller,
     * and nothing is written.
     */
    public void setPreRollAdFrequency(String value) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putInt("pref_pre_roll_ad_frequency", Integer.parseInt(value)).apply();
    }

    public int getPreRollAdSkipOffsetSeconds() {
        // Stored in milliseconds and returned in whole seconds by integer division. The default
        // 5000 gives 5, and a stored 2500 gives 2, not 2.5.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_preroll_ad_skip_offset", 5000) / 1000;
    }

    /**
     * Stores the value as given, in milliseconds. A non-numeric string is printed and leaves the
     * old offset in place.
     */
    public void setPreRollAdSkipOffset(String value) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putInt("pref_preroll_ad_skip_offset", Integer.parseInt(value)).apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts two vocabularies. "true" or "false" in any case goes through Boolean.parseBoolean,
     * and any other text must equal "on". So "TRUE" and "On" both give true, while "yes", "off"
     * and "" give false.
     */
    public boolean isClientLoggingEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }

            String value = orEmpty(tmp.getValue("FF_EnableClientLogging"));
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
                return Boolean.parseBoolean(value);
            else
                return "on".equalsIgnoreCase(value);
        }
    }

    /**
     * Stores the raw string; isClientLoggingEnabled decides later which vocabulary it belongs to.
     */
    public void setClientLoggingEnabled(@NonNull String arg) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                tmp.put("FF_EnableClientLogging", arg);
            }
        }
    }

    /**
     * Command flag pref_enable_traffic_cams_cache; only "on" counts.
     */
    public boolean isTrafficCamsCacheEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_traffic_cams_cache")));
        }

    }

    /**
     * Stores the raw value with no change event.
     */
    public void setTrafficCamsCache(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_traffic_cams_cache", value);
        }
    }

    /**
     * A null url removes the ConfigurationURL entry instead of storing null.
     */
    public void setConfigurationUrl(String url) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (url == null)
                tmp.remove("ConfigurationURL");
            else
                tmp.put("ConfigurationURL", url);
        }
    }

    /**
     * Returned without orEmpty, so callers must handle an absent value themselves.
     */
    public String getConfigurationUrl() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return null;
            }
            return tmp.getValue("ConfigurationURL");
        }
    }

    /**
     * A null version removes the LatestVersion entry; any other string is stored as given.
     */
    public void setLatestVersion(String version) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (version == null)
                tmp.remove("LatestVersion");
            else
                tmp.put("LatestVersion", version);
        }
    }

    /**
     * Stores the level as its decimal text; for example, 3 becomes "3".
     */
    public void setLogLevel(int level) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("logLevel", String.valueOf(level));
        }
    }

    public void setAdRequestInterval(@NonNull String arg) {
        // TextUtils.isEmpty treats null and "" alike, so both leave the previous interval in
        // place. Any other text is stored unparsed and is parsed only when getAdRequestInterval
        // reads it.
        if (TextUtils.isEmpty(arg))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_ad_request_interval", arg).apply();
    }

    public void setAdRequestIntervalMaps(@NonNull String arg) {
        // Same empty-input guard as setAdRequestInterval, for the maps interval key.
        if (TextUtils.isEmpty(arg))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_ad_request_interval_maps", arg).apply();
    }

    public int getAdRequestInterval() {
        // Stored as a string and parsed on every read; "2000" when unset. Since the setter checks
        // only for emptiness, a non-numeric stored value makes Integer.parseInt throw
        // NumberFormatException here.
        String interval = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_ad_request_interval", "2000");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " - AdRequestInterval " + interval);
        }
        return Integer.parseInt(interval);
    }

    public int getAdRequestIntervalMaps() {
        // Same string-then-parse scheme as getAdRequestInterval, with a default of "3000".
        String interval = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_ad_request_interval_maps", "3000");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " - AdRequestInterval Maps" + interval);
        }
        return Integer.parseInt(interval);
    }

    /**
     * The key pref_enable_ad_loccation is spelled the same way in setAdLocationEnabled; the two
     * strings have to stay identical for the flag to round-trip.
     */
    public boolean isAdLocationEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_ad_loccation")));
        }
    }

    /**
     * Stores the raw value under the same key that isAdLocationEnabled reads.
     */
    public void setAdLocationEnabled(String enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_ad_loccation", enabled);
        }

    }

    public boolean isEolApplicable() {
        // False when never written.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_eol_applicable", false);
    }

    public boolean isEol() {
        // The end-of-life flag is stored under the short key "eol". isConsentFlowComplete reads
        // it, and setEol writes it.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("eol", false);
    }

    public void setEol(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putBoolean("eol", value).apply();
    }

    public boolean isAppUpdateAvailable() {
        // False until setAppUpdateAvailable(true) is called.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_app_update_available", false);
    }

    public void setAppUpdateAvailable(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putBoolean("pref_app_update_available", value).apply();
    }

    public boolean isTouUpdateRequired() {
        // True when either version string is empty, meaning nothing accepted yet or no applicable
        // version known. Otherwise it is true only when the versions differ (ignoring case) and
        // shouldDisplayTou is set. For example, accepted "2", applicable "3" and the display flag
        // true give true; the same with the flag false give false; accepted and applicable both
        // "3" give false.
        return TextUtils.isEmpty(getAcceptedTouVersion()) || TextUtils.isEmpty(getApplicableTouVersion()) ||
                (!getApplicableTouVersion().equalsIgnoreCase(getAcceptedTouVersion()) && shouldDisplayTou());
    }

    public boolean isPrivacyPolicyUpdateRequired() {
        // Same rule as isTouUpdateRequired, for the privacy policy versions and the
        // shouldDisplayPp flag.
        return TextUtils.isEmpty(getApplicablePrivacyPolicyVersion()) ||
                TextUtils.isEmpty(getAcceptedPrivacyPolicyVersion()) ||
                (!getApplicablePrivacyPolicyVersion().equalsIgnoreCase(getAcceptedPrivacyPolicyVersion())
                        && shouldDisplayPp());
    }

    public void setAcceptedPrivacyPolicyVersion(String ver) {
        // Stored with apply. isPrivacyPolicyUpdateRequired compares it case-insensitively with the
        // applicable version.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_accepted_pp_version", ver).apply();
    }

    public String getAcceptedPrivacyPolicyVersion() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_accepted_pp_version", "");
    }

    public void setAcceptedPrivacyPolicyVersionUrl(String url) {
        // Debug output is built only when debug logging is on.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " setAcceptedPrivacyPolicyVersionUrl " + url);
        }
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_accepted_pp_version_url", url).apply();
    }

    public String getAcceptedPrivacyPolicyVersionUrl() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_accepted_pp_version_url", "");
    }

    public void setAcceptedTouVersion(String ver) {
        // Stored with apply. isTouUpdateRequired compares it case-insensitively with
        // getApplicableTouVersion.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " setAcceptedTOUVersion " + ver);
        }
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_accepted_tou_version", ver).apply();
    }

    public String getAcceptedTouVersion() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_accepted_tou_version", "");
    }

    public void setAcceptedTouVersionUrl(String url) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " setAcceptedTOUVersionUrl " + url);
        }
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_accepted_tou_version_url", url).apply();
    }

    public String getAcceptedTouVersionUrl() {
        // Reads the value twice, once for the debug line and once to return it; both reads use the
        // same "" default.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getAcceptedTOUVersionUrl " + prefs.getString("pref_accepted_tou_version_url", ""));
        }
        return prefs.getString("pref_accepted_tou_version_url", "");
    }

    public void setApplicablePrivacyPolicyVersion(String ver) {
        // The version the user must currently accept. An empty value makes
        // isPrivacyPolicyUpdateRequired return true.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_applicable_pp_version", ver).apply();
    }

    public String getApplicablePrivacyPolicyVersion() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_applicable_pp_version", "");
    }

    public void setApplicableTouVersion(String ver) {
        // The current terms version. An empty value makes isTouUpdateRequired return true.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_applicable_tou_version", ver).apply();
    }

    public String getApplicableTouVersion() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_applicable_tou_version", "");
    }

    public String getMapboxAccessToken() {
        // Empty string when never set.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_mapbox_access_token", "");
    }

    public void setMapboxAccessToken(@NonNull String accessToken) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_mapbox_access_token", accessToken).apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public boolean isCcpaEnabled() {
        // Alias with the same result as isCcpaComplianceEnabled.
        return this.isCcpaComplianceEnabled();
    }

    public boolean isTncAndPrivacyAccepted() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
        // Both the terms flag and the privacy flag must be true, and each defaults to false.
        // privacyPolicyAccepted is the same key that isDataPrivacyAccepted reads.
        return prefs.getBoolean("tncAccepted", false) &&
                prefs.getBoolean("privacyPolicyAccepted", false);
    }

    public boolean isConsentFlowComplete() {
        // Complete only when both acceptances are stored, the app is not marked end-of-life, and
        // neither document needs re-acceptance. On a fresh install the accepted versions are
        // empty, so isTouUpdateRequired alone already makes this false.
        return isTncAndPrivacyAccepted() && !isEol() && !isTouUpdateRequired() && !isPrivacyPolicyUpdateRequired();
    }

    public boolean isTncAccepted() {
        // Reads only the terms flag, without the privacy flag that isTncAndPrivacyAccepted also
        // requires.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("tncAccepted", false);
    }

    public boolean isDontSellData() {
        // False when never written.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_dont_sell_data", false);
    }

    public void setDontSellData(boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putBoolean("pref_dont_sell_data", enable).apply();
    }

    /**
     * Command flag pref_enable_about_tutela; only "on" counts.
     */
    public boolean isAboutTutelaEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_about_tutela")));
        }

    }

    /**
     * Stores the raw value with no change event.
     */
    public void setAboutTutelaEnabled(String enabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_about_tutela", enabled);
        }
    }

    /**
     * Turns the stored decimal text back into a long. A missing, empty or unparseable value gives
     * 0, so callers cannot tell a value never set from a stored 0.
     */
    public long getLastCommandUpdateTime() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return 0;
            }
            String val = tmp.getValue("lastCommandUpdateTime");
            if (TextUtils.isEmpty(val))
                return 0;
            long rv = 0;
            // A failure is swallowed, which leaves rv at 0; for example, "12a" gives 0.
            try {
                rv = Long.parseLong(val);
            } catch (Exception ignore) {
            }
            return rv;
        }
    }

    /**
     * Stores the value as decimal text; for example, 12345 becomes "12345", which
     * getLastCommandUpdateTime parses back.
     */
    public void setLastCommandUpdateTime(long val) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            } else {
                tmp.put("lastCommandUpdateTime", String.valueOf(val));
            }
        }
    }

    /**
     * Keeps the raw ad-configuration JSON; isAdsDisabled parses it each time it is asked.
     */
    public void setAdConfigJson(String json) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            } else {
                tmp.put("KEY_AD_CONFIG_JSON", json);
            }
        }
    }

    /**
     * Gives "" if the storage reference is null, otherwise whatever getValue returns.
     * isAdsDisabled checks the result with TextUtils.isEmpty, so null and "" both count as no
     * configuration.
     */
    public String getAdConfigJson() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return "";
            }
            return tmp.getValue("KEY_AD_CONFIG_JSON");
        }
    }

    /**
     * Same parse-or-zero logic as getLastCommandUpdateTime, for the lastAdConfigUpdateTime key.
     */
    public long getLastAdConfigUpdateTime() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return 0;
            }
            String val = tmp.getValue("lastAdConfigUpdateTime");
            if (TextUtils.isEmpty(val))
                return 0;
            long rv = 0;
            try {
                rv = Long.parseLong(val);
            } catch (Exception ignore) {
            }
            return rv;
        }
    }

    /**
     * Stores the value as decimal text, which getLastAdConfigUpdateTime reads back.
     */
    public void setLastAdConfigUpdateTime(long val) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            } else {
                tmp.put("lastAdConfigUpdateTime", String.valueOf(val));
            }
        }
    }

    /**
     * Id for the free edition; getKochavaAndroidGuid picks between this one and the elite id.
     */
    public String getKochavaGuidFree() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return null;
            }
            return tmp.getValue("kochavaGUIDFree");
        }
    }

    /**
     * Stores the count as decimal text.
     */
    public void setSavedStationsCount(int count) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("numberOfSavedStations", String.valueOf(count));
        }
    }

    /**
     * A null id removes the entry, so getKochavaGuidFree then gets whatever the store returns for
     * a missing key.
     */
    public void setKochavaGuidFree(String kochavaID) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (kochavaID == null)
                tmp.remove("kochavaGUIDFree");
            else
                tmp.put("kochavaGUIDFree", kochavaID);
        }
    }

    /**
     * Test id for the free edition, read by getKochavaAndroidTestGuid.
     */
    public String getKochavaGuidFreeTest() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return null;
            }
            return tmp.getValue("kochavaGUIDFreeTest");
        }
    }

    /**
     * A null id removes the entry instead of storing null.
     */
    public void setKochavaGuidFreeTest(String kochavaID) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (kochavaID == null)
                tmp.remove("kochavaGUIDFreeTest");
            else
                tmp.put("kochavaGUIDFreeTest", kochavaID);
        }
    }

    /**
     * Id for the non-free edition, returned by getKochavaAndroidGuid when AppType says the app is
     * not the free version.
     */
    public String getKochavaGuidElite() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return null;
            }
            return tmp.getValue("kochavaGUIDElite");
        }
    }

    /**
     * A null id removes the entry.
     */
    public void setKochavaGuidElite(String kochavaID) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (kochavaID == null)
                tmp.remove("kochavaGUIDElite");
            else
                tmp.put("kochavaGUIDElite", kochavaID);
        }
    }

    /**
     * Test id for the non-free edition.
     */
    public String getKochavaGuidEliteTest() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return null;
            }
            return tmp.getValue("kochavaGUIDEliteTest");
        }
    }

    /**
     * A null id removes the entry.
     */
    public void setKochavaGuidEliteTest(String kochavaID) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (kochavaID == null)
                tmp.remove("kochavaGUIDEliteTest");
            else
                tmp.put("kochavaGUIDEliteTest", kochavaID);
        }
    }

    /**
     * Command flag pref_enable_kochava; only "on" counts.
     */
    public boolean isKochavaEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_kochava")));
        }
    }

    /**
     * Samples the old state, stores the raw value, and sends KOCHAVA_UPDATE_EVENT only when the
     * on/off state changes.
     */
    public void setKochavaEnabled(String kochavaEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isKochavaEnabled();
            tmp.put("pref_enable_kochava", kochavaEnabled);
            if (oldValue != "on".equalsIgnoreCase(kochavaEnabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.KOCHAVA_UPDATE_EVENT);
            }
        }
    }

    /**
     * Unlike most flag readers here, this one returns false in the branch where the storage
     * reference is null.
     */
    public boolean isKochavaTestingEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return false;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_kochava_testing")));
        }
    }

    /**
     * Sends the same KOCHAVA_UPDATE_EVENT as setKochavaEnabled, so a listener cannot tell from the
     * event type which of the two flags changed.
     */
    public void setKochavaTestingEnabled(String kochavaTestingEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isKochavaTestingEnabled();
            tmp.put("pref_enable_kochava_testing", kochavaTestingEnabled);
            if (oldValue != "on".equalsIgnoreCase(kochavaTestingEnabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.KOCHAVA_UPDATE_EVENT);
            }
        }
    }

    /**
     * Command flag pref_enable_firebase_session_timeout; only "on" counts.
     */
    public boolean isFirebaseSessionTimeoutEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_firebase_session_timeout")));
        }
    }

    /**
     * FIREBASE_SESSION_TIMEOUT_UPDATE_EVENT fires only when the on/off state changes.
     * setFirebaseSessionTimeoutDuration sends the same event when the duration changes.
     */
    public void setFirebaseSessionTimeoutEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isFirebaseSessionTimeoutEnabled();
            tmp.put("pref_enable_firebase_session_timeout", value);
            if (oldValue != "on".equalsIgnoreCase(value)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.FIREBASE_SESSION_TIMEOUT_UPDATE_EVENT);
            }
        }
    }

    /**
     * Command flag pref_enable_an_mediation; only "on" counts.
     */
    public boolean isAnMediationEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_an_mediation")));
        }
    }

    /**
     * Sends AN_MEDIATION_UPDATE_EVENT only when the on/off state changes.
     */
    public void setAnMediationEnabled(String anEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isAnMediationEnabled();
            tmp.put("pref_enable_an_mediation", anEnabled);
            if (oldValue != "on".equalsIgnoreCase(anEnabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.AN_MEDIATION_UPDATE_EVENT);
            }
        }
    }

    /**
     * Command flag pref_enable_aerserv; only "on" counts.
     */
    public boolean isAerservEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_aerserv")));
        }
    }

    /**
     * Stores the raw value with no change event.
     */
    public void setAerservEnabled(String aerservEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_aerserv", aerservEnabled);
        }
    }

    /**
     * Stores pref_enable_fire as raw text with no change event.
     */
    public void setFireEnabled(String fireEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_fire", fireEnabled);
        }
    }

    /**
     * Writes pref_enable_hurricane, the key that isHurricaneCardEnabled reads through
     * isCommandFlagOn.
     */
    public void setHurricaneEnabled(String hurricaneEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_hurricane", hurricaneEnabled);
        }
    }

    /**
     * Stores pref_enable_pollen as raw text with no change event.
     */
    public void setPollenEnabled(String pollenEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_pollen", pollenEnabled);
        }
    }

    /**
     * Stores pref_enable_traffic_cams as raw text; a null storage reference only logs an error.
     */
    public void setTrafficCamsEnabled(String trafficcamsEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null)
                tmp.put("pref_enable_traffic_cams", trafficcamsEnabled);
        }
    }

    /**
     * Stores pref_enable_weather_cams as raw text.
     */
    public void setWeatherCamsEnabled(String weathercamsEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null)
                tmp.put("pref_enable_weather_cams", weathercamsEnabled);
        }
    }

    /**
     * Command flag pref_enable_kochava_push; only "on" counts.
     */
    public boolean isKochavaPushEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_kochava_push")));
        }
    }

    /**
     * Sends KOCHAVA_PUSH_UPDATE_EVENT only when the on/off state changes.
     */
    public void setKochavaPushEnabled(String kochavaPushEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isKochavaPushEnabled();
            tmp.put("pref_enable_kochava_push", kochavaPushEnabled);
            if (oldValue != "on".equalsIgnoreCase(kochavaPushEnabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.KOCHAVA_PUSH_UPDATE_EVENT);
            }
        }
    }

    /**
     * Command flag pref_enable_arity; only "on" counts.
     */
    public boolean isArityEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_arity")));
        }
    }

    /**
     * Sends ARITY_UPDATE_EVENT only when the on/off state changes.
     */
    public void setArityEnabled(String arityEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isArityEnabled();
            tmp.put("pref_enable_arity", arityEnabled);
            if (oldValue != "on".equalsIgnoreCase(arityEnabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.ARITY_UPDATE_EVENT);
            }
        }
    }

    /**
     * Stores pref_enable_arity_testing as raw text with no change event.
     */
    public void setArityTestingEnabled(String arityEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_arity_testing", arityEnabled);
        }
    }

    /**
     * Command flag pref_enable_subscription; only "on" counts.
     */
    public boolean isSubscriptionEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_subscription")));
        }
    }

    /**
     * Sends SUBSCRIPTION_UPDATE_EVENT only when the on/off state changes.
     */
    public void setSubscriptionEnabled(String subscriptionEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean oldValue = isSubscriptionEnabled();
            tmp.put("pref_enable_subscription", subscriptionEnabled);
            if (oldValue != "on".equalsIgnoreCase(subscriptionEnabled)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.SUBSCRIPTION_UPDATE_EVENT);
            }
        }
    }


    /**
     * The opposite default from most flags here: null or "" reads as "ON". getValue is called
     * twice, once for the emptiness test and once for the value.
     */
    public boolean isAmazonHeaderEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            // An unset value counts as on
            String temp = TextUtils.isEmpty(tmp.getValue("pref_enable_amzn_header")) ? "ON" : tmp.getValue("pref_enable_amzn_header");
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(logTag + " - Amazon Header " + temp);
            }
            return "on".equalsIgnoreCase(temp);
        }
    }

    /**
     * Because an unset value reads as on, the first explicit "off" fires AMZN_HEADER_UPDATE_EVENT,
     * while a first explicit "on" does not, since true equals true.
     */
    public void setAmazonHeaderEnabled(String amazonHeaderEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }

            if (tmp != null) {
                boolean oldValue = isAmazonHeaderEnabled();
                tmp.put("pref_enable_amzn_header", amazonHeaderEnabled);
                if (oldValue != "on".equalsIgnoreCase(amazonHeaderEnabled)) {
                    DataManager.getManager().getEventDispatcher().sendEvent(EventType.AMZN_HEADER_UPDATE_EVENT);
                }
            }
        }
    }

    /**
     * Stores enable_pas as raw text; nothing here reads it back.
     */
    public void setEnablePas(@NonNull String arg) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                tmp.put("enable_pas", arg);
            }
        }
    }

    public void setPlayerAspectRatio(String ratio) {
        // Stored with apply; getPlayerAspectRatio falls back to "UNIFORM".
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putString("pref_player_aspect_ratio", ratio).apply();
    }

    public String getPlayerAspectRatio() {
        // "UNIFORM" when never set.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_player_aspect_ratio", "UNIFORM");
    }

    /**
     * Command flag pref_enable_hourly_ads; only "on" counts.
     */
    public boolean isHourlyAdsEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_hourly_ads")));
        }
    }

    /**
     * Stores the raw value with no change event.
     */
    public void setHourlyAdsEnabled(String hourlyAdEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_hourly_ads", hourlyAdEnabled);
        }
    }

    /**
     * The key comes from R.string.key_delay_load_ad_banner, and the default is "true", so an unset
     * value reads as true. Stored text follows the two-vocabulary rule: "false" gives false, "on"
     * gives true, and "1" gives false.
     */
    public boolean isDelayLoadAdBanner() {
        Context appCtx = AndroidContext.getContext();
        String delayLoadAdBanner = PreferenceManager.getDefaultSharedPreferences(appCtx)
                .getString(appCtx.getString(R.string.key_delay_load_ad_banner), "true");

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " delayLoadAdBanner " + delayLoadAdBanner);
        }
        if (delayLoadAdBanner.equalsIgnoreCase("true") || delayLoadAdBanner.equalsIgnoreCase("false"))
            return Boolean.parseBoolean(delayLoadAdBanner);
        else
            return "on".equalsIgnoreCase(delayLoadAdBanner);
    }

    /**
     * Stores raw text under the resource-named key; isDelayLoadAdBanner interprets it.
     */
    public void setDelayLoadAdBanner(String value) {
        Context appCtx = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(appCtx).edit().
                putString(appCtx.getString(R.string.key_delay_load_ad_banner), value).apply();
    }

    /**
     * Writes ad_provider as the int 1 with commit, which writes to disk synchronously on the
     * calling thread, unlike the apply calls used elsewhere.
     */
    public void setAdProviderDefault(String ad_Provider) {
        SharedPreferences dsp = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
        SharedPreferences.Editor editor = dsp.edit();
        editor.putInt("ad_provider", 1);
        editor.commit();
    }

    public void setArityOptedIn(boolean value) {
        // Stored with apply; isArityOptedIn returns false until this is called with true.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putBoolean("pref_arity_opted_in", value).apply();
    }

    public boolean isArityOptedIn() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_arity_opted_in", false);
    }

    public String getArityUserId() {
        // The key string comes from the R.string.arity_user_id resource; the result is "" when
        // unset.
        Context context = AndroidContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getResources().getString(R.string.arity_user_id), "");
    }

    public void setArityUserId(String id) {
        Context context = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(context.getResources().getString(R.string.arity_user_id), id).apply();
    }

    public String getArityEnrollmentToken() {
        // The key comes from resources; the result is "" when unset.
        Context context = AndroidContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getResources().getString(R.string.arity_enrollment_token), "");
    }

    /**
     * Uses commit, so the token is on disk before this returns; the other Arity setters use apply.
     */
    public void setArityEnrollmentToken(String token) {
        Context context = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(context.getResources().getString(R.string.arity_enrollment_token), token).commit();
    }

    public void setArityDeviceId(String id) {
        // Stored with apply under a resource-named key.
        Context context = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(context.getResources().getString(R.string.arity_device_id), id).apply();
    }

    public String getArityDeviceId() {
        Context context = AndroidContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getResources().getString(R.string.arity_device_id), "");
    }

    public boolean isMockArityEnabled() {
        // Boolean under a resource-named key, false when unset. This class has no setter for it.
        Context context = AndroidContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(R.string.arity_enable_mock), false);
    }

    public boolean shouldDisplayPp() {
        // Feeds isPrivacyPolicyUpdateRequired: a version mismatch counts only while this is true.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_should_display_pp", false);
    }

    public void setShouldDisplayPp(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putBoolean("pref_should_display_pp", value).apply();
    }

    public boolean shouldDisplayTou() {
        // Feeds isTouUpdateRequired in the same way for the terms.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getBoolean("pref_should_display_tou", false);
    }

    public void setShouldDisplayTou(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().putBoolean("pref_should_display_tou", value).apply();
    }

    /**
     * A null link removes the videoLink entry.
     */
    public void setVideoLink(String vLink) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (vLink == null)
                tmp.remove("videoLink");
            else
                tmp.put("videoLink", vLink);
        }
    }

    /**
     * A null link removes the forumLink entry.
     */
    public void setForumLink(String fLink) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (fLink == null)
                tmp.remove("forumLink");
            else
                tmp.put("forumLink", fLink);
        }
    }

    /**
     * A null id removes the partnerId entry.
     */
    public void setPartnerId(String partnerId) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (partnerId == null)
                tmp.remove("partnerId");
            else
                tmp.put("partnerId", partnerId);
        }
    }

    /**
     * A null link removes the adsLink entry.
     */
    public void setAdsLink(String aLink) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (aLink == null)
                tmp.remove("adsLink");
            else
                tmp.put("adsLink", aLink);

        }
    }

    /**
     * A null link removes the faqLink entry.
     */
    public void setFaqLink(String fLink) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (fLink == null)
                tmp.remove("faqLink");
            else
                tmp.put("faqLink", fLink);
        }
    }

    /**
     * Stored as a long in minutes, since getBgLocationUpdateFastestIntervalMillis converts it with
     * TimeUnit.MINUTES. Any failure is printed and ignored, including a null argument, for which
     * Long.parseLong throws NumberFormatException.
     */
    public void setBgLocationUpdateFastestInterval(String interval) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putLong("pref_bg_location_update_fastest_interval", Long.parseLong(interval)).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed to a long and stored as it is; any failure leaves the old value.
     */
    public void setBgLocationUpdateDisplacement(String disp) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putLong("pref_bg_location_update_displacement", Long.parseLong(disp)).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed to an int and stored as it is; any failure leaves the old value.
     */
    public void setBgLocationUpdatePriority(String priority) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_bg_location_update_priority", Integer.parseInt(priority)).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getBgLocationUpdateFastestIntervalMillis() {
        // Stored minutes become milliseconds: the default 15 gives 900,000 ms, and a stored 5
        // gives 300,000 ms.
        long interval = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getLong("pref_bg_location_update_fastest_interval", 15);
        return TimeUnit.MINUTES.toMillis(interval);
    }

    public long getBgLocationUpdateDisplacement() {
        // 1000 when unset; the value is returned without conversion.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getLong("pref_bg_location_update_displacement", 1000);
    }

    public int getBgLocationUpdatePriority() {
        // 102 when unset; the value is returned as stored.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_bg_location_update_priority", 102);
    }

    /**
     * Parsed to an int; a non-numeric string is printed and leaves the old TTL.
     */
    public void setHourlyForecastFirstHourTtl(String arg) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_hourly_forecast_first_hour_ttl", Integer.parseInt(arg)).apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getHourlyForecastFirstHourTtl() {
        // 300 when unset; the value is returned without unit conversion.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_hourly_forecast_first_hour_ttl", 300);
    }

    public void setHourlyForecastSecondThirdHourTtl(String arg) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_hourly_forecast_second_third_hour_ttl", Integer.parseInt(arg)).apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getHourlyForecastSecondThirdHourTtl() {
        // 1800 when unset; returned as stored.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_hourly_forecast_second_third_hour_ttl", 1800);
    }

    public void setHourlyForecastRemainingHourTtl(String arg) {
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_hourly_forecast_remaining_hour_ttl", Integer.parseInt(arg)).apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getHourlyForecastRemainingHourTtl() {
        // 3600 when unset; returned as stored.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_hourly_forecast_remaining_hour_ttl", 3600);
    }

    /**
     * Stores pref_enable_spotlight_card_visibility_events as raw text with no change event.
     */
    public void setSpotlightCardVisibilityEvents(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_spotlight_card_visibility_events", value);
        }
    }

    public String getDistanceUnitType() {
        // These *UnitType getters read the "Preferences" Storage, a different backend from the
        // SharedPreferences keys behind getTemperatureUnit and its siblings. No method here keeps
        // the two in step.
        return getPrefsStorageValue("DistanceUnitType");
    }

    public String getTemperatureUnitType() {
        return getPrefsStorageValue("TemperatureUnitType");
    }

    public String getRainUnitType() {
        return getPrefsStorageValue("RainUnitType");
    }

    public String getPressureUnitType() {
        return getPrefsStorageValue("PressureUnitType");
    }

    public String getWindUnitType() {
        return getPrefsStorageValue("WindUnitType");
    }

    public void setDistanceUnitType(String arg) {
        // Setters for the Storage-backed unit types; each writes through setPrefsStorageValue
        // under prefsLock.
        setPrefsStorageValue("DistanceUnitType", arg);
    }

    public void setTemperatureUnitType(String arg) {
        setPrefsStorageValue("TemperatureUnitType", arg);
    }

    public void setRainUnitType(String arg) {
        setPrefsStorageValue("RainUnitType", arg);
    }

    public void setPressureUnitType(String arg) {
        setPrefsStorageValue("PressureUnitType", arg);
    }

    public void setWindUnitType(String arg) {
        setPrefsStorageValue("WindUnitType", arg);
    }

    public int getMapLayerOpacity() {
        // Reads the store without taking prefsLock around the getValue call, unlike
        // getPrefsStorageValue.
        Storage storage = getPrefsStorage();
        if (storage == null) {
            LogImpl.getLog().error("Failed to preferences storage");
            return 0;
        }

        String value = storage.getValue("map_layer_opacity");
        // A missing or unparseable value falls back to getDefaultLayerOpacity, which is 150 unless
        // configured. For example, "abc" prints the stack trace and then returns the default.
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        return getDefaultLayerOpacity();
    }

    /**
     * Stores the value as decimal text, which getMapLayerOpacity parses back.
     */
    public void setMapLayerOpacity(int value) {
        Storage storage = getPrefsStorage();
        if (storage == null) {
            LogImpl.getLog().error("Failed to preferences storage");
            return;
        }

        storage.put("map_layer_opacity", String.valueOf(value));
    }

    //UNITS

    public boolean isLocationChangeOnAqiAllowed() {
        // Default pref value is false
        Context context = AndroidContext.getContext();
        String allowLocationChangeOnAqi = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_allow_loc_change_on_aqi), "false");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " allowLocationChangeOnAqi " + allowLocationChangeOnAqi);
        }

        // The stored value is a string. "true" or "false" in any case is parsed, and any other
        // text counts only if it equals "on".
        if (allowLocationChangeOnAqi.equalsIgnoreCase("true") || allowLocationChangeOnAqi.equalsIgnoreCase("false"))
            return Boolean.parseBoolean(allowLocationChangeOnAqi);
        else
            return "on".equalsIgnoreCase(allowLocationChangeOnAqi);
    }

    /**
     * Stores raw text under the resource-named key that isLocationChangeOnAqiAllowed reads.
     */
    public void setAllowLocChangeOnAqi(String val) {
        Context appCtx = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(appCtx).edit().
                putString(appCtx.getString(R.string.key_allow_loc_change_on_aqi), val).apply();
    }

    public boolean isLocationChangeOnTrafficCamsAllowed() {
        // Default pref value is false
        Context context = AndroidContext.getContext();
        String allowLocationChangeOnTrafficCams = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_allow_loc_change_on_traffic_cams), "false");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " allowLocationChangeOnTrafficCams " + allowLocationChangeOnTrafficCams);
        }
        // Same two-vocabulary rule as the AQI variant: "off" or "1" gives false.
        if (allowLocationChangeOnTrafficCams.equalsIgnoreCase("true") || allowLocationChangeOnTrafficCams.equalsIgnoreCase("false"))
            return Boolean.parseBoolean(allowLocationChangeOnTrafficCams);
        else
            return "on".equalsIgnoreCase(allowLocationChangeOnTrafficCams);
    }

    /**
     * Writes the sort choice with apply and then raises PreferencesUpdatedEvent with a null
     * source. apply updates memory at once, so listeners that read the preference in response see
     * the new value.
     */
    public void setShowContentSort(String sort) {
        Context context = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.key_show_content_sort), sort).apply();
        EventGenerator.getGenerator().generateEvent(new PreferencesUpdatedEvent(null, "POWER_HOOK_SHOW_CONTENT_SORT"));
    }

    public String getTemperatureUnit() {
        Context context = AndroidContext.getContext();
        // Only a missing key (null) falls back to the country default; a stored "" is returned as
        // "".
        String s = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_temperature_unit), null);
        if (s == null)
            s = getDefaultTemperatureUnit();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getTemperatureUnit " + s);
        }
        return s;
    }

    public String getFormattedTemperatureUnit() {
        String temperatureUnit = getTemperatureUnit();
        Context context = AndroidContext.getContext();
        // Starts from the Celsius format and switches only on a case-insensitive match with the
        // Fahrenheit display string. Any other value, including the "" that
        // getDefaultTemperatureUnit returns for an unknown country, gets the Celsius format.
        String temperatureUnitFormat = context.getString(R.string.formatted_temperature_unit_celsius);
        if (temperatureUnit.equalsIgnoreCase(context.getString(R.string.temperature_unit_fahrenheit))) {
            temperatureUnitFormat = context.getString(R.string.formatted_temperature_unit_fahrenheit);
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getFormattedTemperatureUnit " + temperatureUnitFormat);
        }
        return temperatureUnitFormat;
    }

    public void setTemperatureUnit(String arg) {
        Context context = AndroidContext.getContext();
        // Stores the display string as given; getTemperatureUnit returns it unchanged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.key_temperature_unit), arg).apply();
    }

    public String getPressureUnit() {
        Context context = AndroidContext.getContext();
        // Only a missing key falls back to getDefaultPressureUnit; a stored "" is returned as "".
        String s = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_pressure_unit), null);
        if (s == null)
            s = getDefaultPressureUnit();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getPressureUnit " + s);
        }
        return s;
    }

    public String getFormattedPressureUnit() {
        String pressureUnit = getPressureUnit();
        Context context = AndroidContext.getContext();
        // The inches format is the starting value, and millibars is used only on a match, so "" or
        // an unknown unit gets the inches format.
        String pressureUnitFormat = context.getString(R.string.formatted_pressure_unit_inches);
        if (pressureUnit.equalsIgnoreCase(context.getString(R.string.pressure_unit_millibars))) {
            pressureUnitFormat = context.getString(R.string.formatted_pressure_unit_millibars);
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getFormattedPressureUnit " + pressureUnitFormat);
        }
        return pressureUnitFormat;
    }

    public void setPressureUnit(String arg) {
        Context context = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.key_pressure_unit), arg).apply();
    }

    public String getWindUnit() {
        Context context = AndroidContext.getContext();
        // Only a missing key falls back to getDefaultWindUnit.
        String s = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_wind_unit), null);
        if (s == null)
            s = getDefaultWindUnit();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getWindUnit " + s);
        }
        return s;
    }

    public void setWindUnit(String arg) {
        Context context = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.key_wind_unit), arg).apply();
    }

    public String getDistanceUnit() {
        Context context = AndroidContext.getContext();
        // Only a missing key falls back to getDefaultDistanceUnit.
        String s = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_distance_unit), null);
        if (s == null)
            s = getDefaultDistanceUnit();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getDistanceUnit " + s);
        }
        return s;
    }

    public void setDistanceUnitPreference(String arg) {
        Context context = AndroidContext.getContext();
        // Writes the same key that getDistanceUnit reads, not the Storage-backed DistanceUnitType.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.key_distance_unit), arg).apply();
    }

    public int getDefaultLayerOpacity() {
        // Stored as a string and parsed on every read; "150" when unset. Non-numeric text makes
        // Integer.parseInt throw, and the setter guards only against empty input.
        String minLayerOpacity = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getString("pref_default_layer_opacity_per", "150");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getDefaultOpacityForLayer " + minLayerOpacity);
        }
        return Integer.parseInt(minLayerOpacity);
    }

    public void setDefaultLayerOpacityPer(@NonNull String minLayerOpacity) {
        // Empty or null input is ignored, so the previous default opacity stays.
        if (TextUtils.isEmpty(minLayerOpacity))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_default_layer_opacity_per", minLayerOpacity).apply();
    }

    public int getMinLayerOpacity() {
        // "0" when unset; parsed on every read, so non-numeric text throws NumberFormatException.
        String minLayerOpacity = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getString("pref_min_layer_opacity_per", "0");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getMinOpacityForLayer " + minLayerOpacity);
        }
        return Integer.parseInt(minLayerOpacity);
    }

    public void setMinLayerOpacity(@NonNull String minLayerOpacity) {
        // Empty or null input is ignored.
        if (TextUtils.isEmpty(minLayerOpacity))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_min_layer_opacity_per", minLayerOpacity).apply();
    }

    public String getDefaultTemperatureUnit() {
        // An empty or missing country code gives "", which getFormattedTemperatureUnit then treats
        // as Celsius.
        String country = DeviceInfo.getCountryCode(AndroidContext.getContext());

        if (TextUtils.isEmpty(country))
            return "";

        // Uppercased so that "us" and "usa" match the cases below; both two-letter and
        // three-letter codes are listed.
        country = country.toUpperCase();
        switch (country) {
            case "US":
            case "USA":
            case "LR":
            case "LBR":
            case "MM":
            case "MMR":
                // US, LR, MM and their three-letter forms use Fahrenheit; every other country code
                // gets Celsius.
                return AndroidContext.getContext().getString(R.string.temperature_unit_fahrenheit);
            default:
                return AndroidContext.getContext().getString(R.string.temperature_unit_celsius);
        }
    }

    public String getDefaultRainUnit() {
        String country = DeviceInfo.getCountryCode(AndroidContext.getContext());

        if (TextUtils.isEmpty(country))
            return "";

        country = country.toUpperCase();
        switch (country) {
            case "US":
            case "USA":
            case "LR":
            case "LBR":
            case "MM":
            case "MMR":
                return AndroidContext.getContext().getString(R.string.rain_unit_inches);
            // GB and GBR return millimetres, which is the same result as the default branch.
            case "GB":
            case "GBR":
                return AndroidContext.getContext().getString(R.string.rain_unit_millimeters);
            default:
                return AndroidContext.getContext().getString(R.string.rain_unit_millimeters);
        }
    }

    public String getDefaultPressureUnit() {
        String country = DeviceInfo.getCountryCode(AndroidContext.getContext());

        if (TextUtils.isEmpty(country))
            return "";

        country = country.toUpperCase();
        switch (country) {
            case "US":
            case "USA":
            case "LR":
            case "LBR":
            case "MM":
            case "MMR":
                return AndroidContext.getContext().getString(R.string.pressure_unit_inches);
            // GB and GBR return millibars, which is the same as the default branch; only the US,
            // LR and MM group gets inches.
            case "GB":
            case "GBR":
                return AndroidContext.getContext().getString(R.string.pressure_unit_millibars);
            default:
                return AndroidContext.getContext().getString(R.string.pressure_unit_millibars);
        }
    }

    public String getDefaultDistanceUnit() {
        String country = DeviceInfo.getCountryCode(AndroidContext.getContext());

        if (TextUtils.isEmpty(country))
            return "";

        country = country.toUpperCase();
        switch (country) {
            case "US":
            case "USA":
            case "LR":
            case "LBR":
            case "MM":
            case "MMR":
                return AndroidContext.getContext().getString(R.string.distance_unit_miles);
            // GB and GBR return miles, like the US group; all other codes get kilometres.
            case "GB":
            case "GBR":
                return AndroidContext.getContext().getString(R.string.distance_unit_miles);
            default:
                return AndroidContext.getContext().getString(R.string.distance_unit_kilometers);
        }
    }

    public String getDefaultWindUnit() {
        String country = DeviceInfo.getCountryCode(AndroidContext.getContext());

        if (TextUtils.isEmpty(country))
            return "";

        country = country.toUpperCase();
        switch (country) {
            case "US":
            case "USA":
            case "LR":
            case "LBR":
            case "MM":
            case "MMR":
                return AndroidContext.getContext().getString(R.string.wind_units_mph);
            // GB and GBR return mph, like the US group; all other codes get km/h.
            case "GB":
            case "GBR":
                return AndroidContext.getContext().getString(R.string.wind_units_mph);
            default:
                return AndroidContext.getContext().getString(R.string.wind_units_kph);
        }
    }


    public String toStoredTemperatureUnit(String arg) {
        // Maps a display string from resources to a fixed stored name, ignoring case; unmatched
        // text gives "". arg must not be null, because equalsIgnoreCase is called on it.
        // toDisplayTemperatureUnit reverses this, so "Fahrenheit" round-trips.
        if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.temperature_unit_fahrenheit)))
            return "Fahrenheit";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.temperature_unit_celsius)))
            return "Celsius";
        else
            return "";
    }

    public String toStoredRainUnit(String arg) {
        // Three rain names are recognised: Millimeters, Inches and Centimeters. Anything else,
        // including "", gives "".
        if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.rain_unit_millimeters)))
            return "Millimeters";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.rain_unit_inches)))
            return "Inches";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.rain_unit_cm)))
            return "Centimeters";
        else
            return "";
    }

    public String toStoredPressureUnit(String arg) {
        // Pressure stores millibars as "mb"; toDisplayPressureUnit expects exactly that text.
        if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.pressure_unit_inches)))
            return "Inches";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.pressure_unit_millibars)))
            return "mb";
        else
            return "";
    }

    public String toStoredWindUnit(String arg) {
        // Wind units are stored as "m/h", "km/h", "Knots" or "m/s"; toDisplayWindUnit matches
        // these strings.
        if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.wind_units_mph)))
            return "m/h";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.wind_units_kph)))
            return "km/h";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.wind_units_knots)))
            return "Knots";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.wind_units_mps)))
            return "m/s";
        else
            return "";
    }

    public String toStoredDistanceUnit(String arg) {
        // Only miles and kilometres map; any other display text gives "".
        if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.distance_unit_miles)))
            return "Miles";
        else if (arg.equalsIgnoreCase(AndroidContext.getContext().getString(R.string.distance_unit_kilometers)))
            return "Kilometers";
        else
            return "";
    }

    public String toDisplayTemperatureUnit(String arg) {
        // Inverse of toStoredTemperatureUnit. For example, "celsius" in any case gives the Celsius
        // display string; an unknown name gives "". arg must be non-null.
        if (arg.equalsIgnoreCase("Fahrenheit"))
            return AndroidContext.getContext().getString(R.string.temperature_unit_fahrenheit);
        else if (arg.equalsIgnoreCase("Celsius"))
            return AndroidContext.getContext().getString(R.string.temperature_unit_celsius);
        else
            return "";
    }

    public String toDisplayRainUnit(String arg) {
        // Inverse of toStoredRainUnit for its three stored names.
        if (arg.equalsIgnoreCase("Millimeters"))
            return AndroidContext.getContext().getString(R.string.rain_unit_millimeters);
        else if (arg.equalsIgnoreCase("Inches"))
            return AndroidContext.getContext().getString(R.string.rain_unit_inches);
        else if (arg.equalsIgnoreCase("Centimeters"))
            return AndroidContext.getContext().getString(R.string.rain_unit_cm);
        else
            return "";
    }

    public String toDisplayPressureUnit(String arg) {
        // Inverse of toStoredPressureUnit; only "Inches" and "mb" are recognised.
        if (arg.equalsIgnoreCase("Inches"))
            return AndroidContext.getContext().getString(R.string.pressure_unit_inches);
        else if (arg.equalsIgnoreCase("mb"))
            return AndroidContext.getContext().getString(R.string.pressure_unit_millibars);
        else
            return "";
    }

    public String toDisplayWindUnit(String arg) {
        // Inverse of toStoredWindUnit for its four stored names.
        if (arg.equalsIgnoreCase("m/h"))
            return AndroidContext.getContext().getString(R.string.wind_units_mph);
        else if (arg.equalsIgnoreCase("km/h"))
            return AndroidContext.getContext().getString(R.string.wind_units_kph);
        else if (arg.equalsIgnoreCase("Knots"))
            return AndroidContext.getContext().getString(R.string.wind_units_knots);
        else if (arg.equalsIgnoreCase("m/s"))
            return AndroidContext.getContext().getString(R.string.wind_units_mps);
        else
            return "";
    }

    public String toDisplayDistanceUnit(String arg) {
        // Inverse of toStoredDistanceUnit.
        if (arg.equalsIgnoreCase("Miles"))
            return AndroidContext.getContext().getString(R.string.distance_unit_miles);
        else if (arg.equalsIgnoreCase("Kilometers"))
            return AndroidContext.getContext().getString(R.string.distance_unit_kilometers);
        else
            return "";
    }

    public boolean isUpgradedFromUnknown() {
        Context context = AndroidContext.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long fromVersion;
        // The value may be stored as a long or as an int. SharedPreferences throws
        // ClassCastException when asked for the other type, so the catch retries with getInt.
        try {
            fromVersion =
                    prefs.getLong(
                            context.getString(R.string.prefs_version_code_upgraded_from), 0);
        } catch (Exception e) {
            fromVersion =
                    prefs.getInt(
                            context.getString(R.string.prefs_version_code_upgraded_from), 0);
        }
        // True both when nothing was stored and when 0 was stored.
        return fromVersion == 0;
    }

    public void storeAppInstanceVersion() {
        Context ctx = AndroidContext.getContext();
        try {
            // Looks up this app's own package. The int versionCode field is what gets stored;
            // NameNotFoundException is printed and nothing is written.
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            int versionCode = info.versionCode;
            PreferenceManager.getDefaultSharedPreferences(ctx)
                    .edit()
                    .putInt("pref_app_instance_version", versionCode)
                    .apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getLaunchesCurrentVersion() {
        Context context = AndroidContext.getContext();
        // Launch count for the current version under a resource-named key, 0 when unset.
        // onAppUpgraded resets it.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getResources().getString(R.string.prefs_num_launches_current_version_key), 0);
    }

    public void setLaunchesCountCurrentVersion(int numberOfLaunches) {
        Context context = AndroidContext.getContext();
        // Overwrites the per-version count with the value given; the caller does the increment.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt(context.getResources().getString(R.string.prefs_num_launches_current_version_key), numberOfLaunches).apply();
    }

    /**
     * Stores pref_enable_rn_commuter_conditions_tab as raw text with no change event.
     */
    public void setCommuterConditionsTabEnabled(String enabledStatus) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_rn_commuter_conditions_tab", enabledStatus);
        }
    }

    /**
     * Stores pref_enable_rn_hourly_tab as raw text.
     */
    public void setHourlyTabEnabled(String enabledStatus) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_rn_hourly_tab", enabledStatus);
        }
    }

    /**
     * Stores pref_enable_rn_map_tab as raw text.
     */
    public void setMapTabEnabled(String enabledStatus) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_rn_map_tab", enabledStatus);
        }
    }

    /**
     * Stores pref_enable_rn_tenday_tab as raw text; isTendayTabEnabled reads the same key.
     */
    public void setRnTendayTabEnabled(String enabledStatus) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_rn_tenday_tab", enabledStatus);
        }
    }

    /**
     * Tab flags read with the usual "on" test, returning true only in the branch where the storage
     * reference is null.
     */
    public boolean isCommuterConditionsTabEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_commuter_conditions_tab")));
        }
    }

    /**
     * Reads pref_enable_rn_hourly_tab with the "on" test.
     */
    public boolean isHourlyTabEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_hourly_tab")));
        }
    }

    /**
     * Reads pref_enable_rn_map_tab with the "on" test.
     */
    public boolean isMapTabEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_map_tab")));
        }
    }

    /**
     * Reads pref_enable_rn_tenday_tab with the "on" test.
     */
    public boolean isTendayTabEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_tenday_tab")));
        }
    }

    public void markOnboardingComplete() {
        // A one-way marker: nothing in this class writes false back.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putBoolean("pref_onboarding_complete_sent", true).apply();
    }

    public boolean isOnboardingCompleteSent() {
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext())
                .getBoolean("pref_onboarding_complete_sent", false);
    }

    public void setUserCountry(String country) {
        // Debug output is built only when debug logging is on.
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " setUserCountry " + country);
        }
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_user_country", country).apply();
    }

    public String getUserCountry() {
        // Empty string when never set.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_user_country", "");
    }

    public void markUserCountryCacheTime() {
        // Records the current wall-clock time in milliseconds for isCountryCacheExpired to measure
        // against.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putLong("pref_user_country_cache_time", System.currentTimeMillis()).apply();
    }

    public boolean isCountryCacheExpired(long validityDuration) {
        // Elapsed milliseconds since the mark are compared with validityDuration, and only
        // strictly greater counts as expired. With no mark, previousTime is 0, so the elapsed time
        // equals the current epoch milliseconds and the cache counts as expired. For example, a 24
        // h validity is 86,400,000 ms, and a mark 25 h ago gives 90,000,000 ms, which is expired.
        long previousTime = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext())
                .getLong("pref_user_country_cache_time", 0);
        long currentTime = System.currentTimeMillis();
        long cacheDuration = currentTime - previousTime;
        LogImpl.getLog().debug("-getCountry " + cacheDuration + " ExpieryTime " + validityDuration);
        return (cacheDuration > validityDuration);
    }

    public void setCacheGetCountryIp(@NonNull String hours) {
        // Stored as an int number of hours; getCacheGetCountryIp returns hours, which must be
        // turned into milliseconds before they are passed to isCountryCacheExpired.
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_cache_get_country_ip", Integer.parseInt(hours)).apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getCacheGetCountryIp() {
        // 24 when unset, in hours.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_cache_get_country_ip", 24);
    }

    public void setEmbeddedAdCardsCount(@NonNull String numberOfCards) {
        // Stored as raw text; getMaxEmbeddedAdCount parses it leniently and gives -1 on bad input.
        Context appCtx = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(appCtx).edit().
                putString(appCtx.getString(R.string.key_embedded_ad_cards_count), numberOfCards).apply();
    }

    public void setEmbeddedAdCardsGap(@NonNull String gap) {
        // Stored as raw text; getEmbeddedAdDistance parses it the same lenient way.
        Context appCtx = AndroidContext.getContext();
        PreferenceManager.getDefaultSharedPreferences(appCtx).edit().
                putString(appCtx.getString(R.string.key_embedded_ad_cards_gap), gap).apply();
    }

    public String getRainUnit() {
        Context context = AndroidContext.getContext();
        // Only a missing key falls back to getDefaultRainUnit; a stored "" is returned as it is.
        String s = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_rain_unit), null);
        if (s == null)
            s = getDefaultRainUnit();
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " getRainUnit " + s);
        }
        return s;
    }

    public void setRainUnit(String arg) {
        Context context = AndroidContext.getContext();
        // Stores the display string as given under the resource-named rain key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(context.getString(R.string.key_rain_unit), arg).apply();
    }

    public void setPermissionLastShown(@NonNull Long time) {
        // The boxed Long is unboxed for putLong, so passing null throws NullPointerException.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putLong("sp_permission_last_shown", time).apply();
    }

    public Long getPermissionLastShown() {
        // Returned boxed; 0 when never shown.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getLong("sp_permission_last_shown", 0L);
    }

    public void setPermissionShowDelayDays(String delayGapString) {
        // Stores the comma-separated text unparsed; getPermissionShowDelayDays parses it on each
        // read.
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit()
                    .putString("pref_permission_show_delay_days", delayGapString).apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public List<Long> getPermissionShowDelayDays() {
        List<Long> delayDaysList;
        // Splits on commas and skips empty pieces. "3,7,14" gives [3, 7, 14], "3,,7" gives [3, 7],
        // and the unset value "" splits into one empty piece, so the list is empty.
        String[] delayDaysStr = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext())
                .getString("pref_permission_show_delay_days", "").split(",");
        delayDaysList = new ArrayList<>(delayDaysStr.length);
        for (String str : delayDaysStr) {
            if (str != null && !str.isEmpty()) {
                // Pieces are not trimmed, so "3, 7" makes Long.parseLong throw
                // NumberFormatException on " 7".
                delayDaysList.add(Long.parseLong(str));
            }
        }

        return delayDaysList;
    }

    public void setPermissionShownCount(@NonNull int count) {
        // Overwrites the shown count with the value given.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putInt("sp_permission_shown_count", count).apply();
    }

    public Integer getPermissionShownCount() {
        // 0 when never shown; returned boxed.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("sp_permission_shown_count", 0);
    }

    public int getPermissionDialogRepeat() {
        // "2" when unset; parsed on every read.
        String val = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_permission_dialog_repeat", "2");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " - getPermissionDialogRepeat " + val);
        }
        return Integer.parseInt(val);
    }

    public void setPermissionDialogRepeat(@NonNull String permission) {
        if (TextUtils.isEmpty(permission))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_permission_dialog_repeat", permission).apply();
    }

    public int getPermissionDialogGapMs() {
        // "1209600000" ms is 14 days and fits in an int, whose maximum is 2,147,483,647. A
        // configured value above that makes Integer.parseInt throw.
        String delayInMs = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_permission_dialog_gap_ms", "1209600000");
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(logTag + " - getPermissionDialogGapMs " + delayInMs);
        }
        return Integer.parseInt(delayInMs);
    }

    /**
     * Empty or null input is ignored.
     */
    public void setPermissionDialogGapMs(@NonNull String delay) {
        if (TextUtils.isEmpty(delay))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_permission_dialog_gap_ms", delay).apply();
    }

    public void markAppExitTime() {
        // Records the current time in milliseconds from Calendar.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putLong("pref_app_exit_time", Calendar.getInstance().getTimeInMillis()).apply();
    }

    public long getAppExitTime() {
        // Defaults to the current time when never marked, so the time since exit comes out as
        // about 0 rather than a very large number.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getLong
                ("pref_app_exit_time", Calendar.getInstance().getTimeInMillis());
    }

    public long getFirebaseSessionTimeoutDuration() {
        // 1000 when unset; returned without unit conversion.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getLong("pref_firebase_session_timeout_duration", 1000);
    }

    public void setFirebaseSessionTimeoutDuration(String duration) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
            long oldDuration = getFirebaseSessionTimeoutDuration();
            // Parsing happens before the write, so bad input throws before anything changes and no
            // event is sent.
            long newDuration = Long.parseLong(duration);
            sharedPref.edit()
                    .putLong("pref_firebase_session_timeout_duration", newDuration)
                    .apply();

            // The old duration was read before the write. For example, old 1000 and new "1000"
            // send nothing, while new "1800000" fires FIREBASE_SESSION_TIMEOUT_UPDATE_EVENT.
            if (oldDuration != newDuration) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.FIREBASE_SESSION_TIMEOUT_UPDATE_EVENT);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Command flag pref_enable_firebase_analytics; only "on" counts.
     */
    public boolean isFirebaseAnalyticsEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_firebase_analytics")));
        }
    }

    /**
     * Stores the raw value; a null storage reference only logs an error.
     */
    public void setFirebaseAnalyticsEnabled(String fbaEnabled) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null)
                tmp.put("pref_enable_firebase_analytics", fbaEnabled);
        }
    }

    /**
     * Stores pref_enable_map_view as raw text.
     */
    public void setMapViewEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_map_view", value);
        }
    }

    /**
     * Reads pref_enable_map_view with the "on" test.
     */
    public boolean isMapViewEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_map_view")));
        }
    }

    /**
     * Sends ENABLE_RN_PERMISSION_FLOW_EVENT only when the on/off state changes.
     */
    public void setRnPermissionFlowEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean prevState = isRnPermissionFlowEnabled();
            tmp.put("pref_enable_rn_permission_flow", value);
            if (prevState != "on".equalsIgnoreCase(value)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.ENABLE_RN_PERMISSION_FLOW_EVENT);
            }
        }
    }

    /**
     * Reads pref_enable_rn_permission_flow with the "on" test.
     */
    public boolean isRnPermissionFlowEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_permission_flow")));
        }
    }

    /**
     * Sends ENABLE_RN_SETTING_FLOW_EVENT only when the on/off state changes.
     */
    public void setRnSettingFlowEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean prevState = isRnSettingFlowEnabled();
            tmp.put("pref_enable_rn_setting_flow", value);
            if (prevState != "on".equalsIgnoreCase(value)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.ENABLE_RN_SETTING_FLOW_EVENT);
            }
        }
    }

    /**
     * Reads pref_enable_rn_setting_flow with the "on" test.
     */
    public boolean isRnSettingFlowEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_setting_flow")));
        }
    }

    /**
     * Reads the same key that setRnRoadAlertsSettingEnabled writes, even though the two method
     * names differ.
     */
    public boolean isRoadAlertsSettingEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_rn_road_alerts_setting")));
        }
    }

    /**
     * Stores the raw value with no change event.
     */
    public void setRnRoadAlertsSettingEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_rn_road_alerts_setting", value);
        }
    }

    /**
     * Command flag pref_enable_now_conditions_api; only "on" counts.
     */
    public boolean isNowConditionsApiEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_now_conditions_api")));
        }
    }

    /**
     * Stores the raw value with no change event.
     */
    public void setNowConditionsApiEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_now_conditions_api", value);
        }
    }

    public int getAppNexusBidTimeoutMs() {
        // "500" when unset; parsed on every read, so non-numeric stored text throws
        // NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getString("pref_app_nexus_bid_timeout_ms", "500"));
    }

    public void setAppNexusBidTimeoutMs(@NonNull String timeout) {
        // Empty or null input is ignored.
        if (TextUtils.isEmpty(timeout))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_app_nexus_bid_timeout_ms", timeout).apply();
    }

    public long getAmazonBidExpiryMillis() {
        // Minutes stored as a string become milliseconds: "10" gives 600,000 ms.
        int delayInMins = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getString("pref_amazon_bid_expiry_mins", "10"));
        return TimeUnit.MINUTES.toMillis(delayInMins);
    }

    public void setAmazonBidExpiryMins(@NonNull String expiryMins) {
        // Empty or null input is ignored; other text is stored unparsed.
        if (TextUtils.isEmpty(expiryMins))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_amazon_bid_expiry_mins", expiryMins).apply();
    }

    public void setNowTabInterval(@NonNull String interval) {
        // Parsed to an int; bad input is printed and leaves the old interval.
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_set_now_tab_interval", Integer.parseInt(interval)).apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getSetNowTabInterval() {
        // 12 when unset; returned as stored.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_set_now_tab_interval", 12);
    }

    public long getAdConfigDownloadFrequencyMillis() {
        // Hours stored as a string become milliseconds: "12" gives 43,200,000 ms.
        // TimeUnit.HOURS.toMillis works on a long, so the multiplication does not overflow an int.
        String delayInHours = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getString("pref_ad_config_download_frequency", "12");
        return TimeUnit.HOURS.toMillis(Integer.parseInt(delayInHours));
    }

    public void setAdConfigDownloadFrequency(@NonNull String delayInHours) {
        // Empty or null input is ignored.
        if (TextUtils.isEmpty(delayInHours))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_ad_config_download_frequency", delayInHours).apply();
    }

    public int getArityAdTripCounter() {
        // 50 when unset.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_arity_ad_trip_counter", 50);
    }

    public void setArityAdTripCounter(String counter) {
        // Parsed to an int; bad input is printed and leaves the old counter.
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_arity_ad_trip_counter", Integer.parseInt(counter)).apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores pref_enable_taboola_hourly_feed as raw text.
     */
    public void setTaboolaHourlyFeed(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_taboola_hourly_feed", value);
        }
    }

    /**
     * Reads pref_enable_taboola_hourly_feed with the "on" test.
     */
    public boolean isTaboolaHourlyFeedEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_taboola_hourly_feed")));
        }
    }

    /**
     * Stores pref_enable_taboola_hourly_widget as raw text.
     */
    public void setTaboolaHourlyWidget(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_taboola_hourly_widget", value);
        }
    }

    /**
     * Reads pref_enable_taboola_hourly_widget with the "on" test.
     */
    public boolean isTaboolaHourlyWidgetEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_taboola_hourly_widget")));
        }
    }

    /**
     * Writes the key that isTaboolaNowFeedEnabled reads through isCommandFlagOn.
     */
    public void setTaboolaNowFeed(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_taboola_now_feed", value);
        }
    }

    /**
     * Writes the key that isTaboolaEmbeddedEnabled reads.
     */
    public void setTaboolaNowWidget(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_taboola_now_widget", value);
        }
    }

    /**
     * Stores pref_enable_taboola_tenday_feed as raw text.
     */
    public void setTaboolaTendayFeed(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("pref_enable_taboola_tenday_feed", value);
        }
    }

    /**
     * Reads pref_enable_taboola_tenday_feed with the "on" test.
     */
    public boolean isTaboolaTendayFeedEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_taboola_tenday_feed")));
        }
    }

    /**
     * Stores pref_enable_taboola_on_tablet as raw text.
     */
    public void setTaboolaOnTablet(String value) {
        synchronized (commandLock) {
            Storage storage = getCommandStorage();
            if (storage == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }

            storage.put("pref_enable_taboola_on_tablet", value);
        }
    }

    /**
     * Reads pref_enable_taboola_on_tablet with the "on" test.
     */
    public boolean isTaboolaOnTabletEnabled() {
        synchronized (commandLock) {
            Storage storage = getCommandStorage();
            if (storage == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }

            return "on".equalsIgnoreCase(orEmpty(storage.getValue("pref_enable_taboola_on_tablet")));
        }
    }

    /**
     * Integer.parseInt(s) * 1024 is int arithmetic, so inputs above 2,097,151 wrap around instead
     * of failing. For example, "512" stores 524,288, and a non-numeric string is printed and
     * ignored.
     */
    public void setClogMaxPayloadSize(String s) {
        try {
            // Value is given in kilobytes and stored in bytes
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_clog_max_payload_size", Integer.parseInt(s) * 1024).apply();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getClogMaxPayloadSize() {
        // The default 300 * 1024 is 307,200 bytes, the same value a stored "300" would produce.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_clog_max_payload_size", 300 * 1024);
    }

    /**
     * Stores maps_overlays_metadata_v3_enabled as raw text.
     */
    public void setMapsOverlaysMetadataV3Enabled(@NonNull String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            tmp.put("maps_overlays_metadata_v3_enabled", value);
        }
    }

    /**
     * Reads maps_overlays_metadata_v3_enabled with the "on" test.
     */
    public boolean isMapsOverlaysMetadataV3Enabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("maps_overlays_metadata_v3_enabled")));
        }
    }

    /** Ads among the Now cards, as the configuration's Now_Embedded_Ads_Enabled sets it. */
    public boolean isEmbeddedAdsEnabled() {
        // Goes through isCommandFlagOn, so an unset value reads as false.
        return isCommandFlagOn("embedded_ads_enabled");
    }

    /**
     * Stores the raw value under the key that isEmbeddedAdsEnabled reads.
     */
    public void setEmbeddedAdsEnabled(@NonNull String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null)
                tmp.put("embedded_ads_enabled", value);
        }
    }

    public void setDataComplianceExpiry(@NonNull String hours) {
        // Stored as an int number of hours; bad input is printed and ignored.
        try {
            PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                    putInt("pref_data_compliance_expiry", Integer.parseInt(hours)).apply();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public int getDataComplianceExpiry() {
        // 24 when unset, in hours; convert to milliseconds before passing it to
        // isDataComplianceCacheExpired.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getInt("pref_data_compliance_expiry", 24);
    }

    public void markDataComplianceCacheTime() {
        // Records the current time in milliseconds.
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putLong("pref_data_compliance_cache_time", System.currentTimeMillis()).apply();
    }

    public boolean isDataComplianceCacheExpired(long validityDuration) {
        // Same rule as isCountryCacheExpired. The elapsed milliseconds must exceed
        // validityDuration, and a value never marked counts as expired because its previous time
        // is 0.
        long previousTime = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext())
                .getLong("pref_data_compliance_cache_time", 0);
        long currentTime = System.currentTimeMillis();
        long cacheDuration = currentTime - previousTime;
        LogImpl.getLog().debug("isDataComplianceCacheExpired: " + cacheDuration + " ExpiryTime " + validityDuration);
        return (cacheDuration > validityDuration);
    }

    public void setNimbusApiKey(@NonNull String apiKey) {
        // Empty or null input is ignored, so an existing key is not cleared by an empty
        // configuration value.
        if (TextUtils.isEmpty(apiKey))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_nimbus_api_key", apiKey).apply();
    }

    public String getNimbusApiKey() {
        // Empty string when never set.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_nimbus_api_key", "");
    }

    public void setNimbusPublisherKey(@NonNull String apiKey) {
        // Empty or null input is ignored.
        if (TextUtils.isEmpty(apiKey))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_nimbus_publisher_key", apiKey).apply();
    }

    public String getNimbusPublisherKey() {
        // Empty string when never set.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).getString("pref_nimbus_publisher_key", "");
    }

    public void setNimbusBidExpiryMins(@NonNull String expiryMins) {
        // Empty or null input is ignored.
        if (TextUtils.isEmpty(expiryMins))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_nimbus_bid_expiry_mins", expiryMins).apply();
    }

    public long getNimbusBidExpiryMillis() {
        // Minutes stored as a string become milliseconds: the default "1" gives 60,000 ms.
        int delayInMins = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).
                getString("pref_nimbus_bid_expiry_mins", "1"));
        return TimeUnit.MINUTES.toMillis(delayInMins);
    }

    /**
     * Sends NIMBUS_UPDATE_EVENT only when the on/off state changes.
     */
    public void setNimbusEnabled(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            boolean prevState = isNimbusEnabled();
            tmp.put("pref_enable_nimbus", value);
            if (prevState != "on".equalsIgnoreCase(value)) {
                DataManager.getManager().getEventDispatcher().sendEvent(EventType.NIMBUS_UPDATE_EVENT);
            }
        }
    }

    /**
     * Reads pref_enable_nimbus with the "on" test.
     */
    public boolean isNimbusEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("pref_enable_nimbus")));
        }
    }

    /**
     * Empty or null input is ignored.
     */
    public void setNimbusEndPoint(@NonNull String endPoint) {
        if (TextUtils.isEmpty(endPoint))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_nimbus_end_point", endPoint).apply();
    }

    /**
     * Stored as text; getNimbusBidTimeoutMs parses it on read.
     */
    public void setNimbusBidTimeoutMs(@NonNull String expiryMins) {
        if (TextUtils.isEmpty(expiryMins))
            return;
        PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext()).edit().
                putString("pref_nimbus_bid_timeout_ms", expiryMins).apply();
    }

    public int getNimbusBidTimeoutMs() {
        // "500" when unset; parsed on every read.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext())
                .getString("pref_nimbus_bid_timeout_ms", "500"));
    }

    /**
     * Stores pref_enable_wb_client_fallback_alerts as raw text.
     */
    public void setWbClientFallbackAlerts(String value) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }

            tmp.put("pref_enable_wb_client_fallback_alerts", value);
        }
    }

    /**
     * Reads pref_enable_wb_client_fallback_alerts with the "on" test.
     */
    public boolean isWbClientFallbackAlertsEnabled() {
        synchronized (commandLock) {
            Storage storage = getCommandStorage();
            if (storage == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }

            return "on".equalsIgnoreCase(orEmpty(storage.getValue("pref_enable_wb_client_fallback_alerts")));
        }
    }

    /**
     * A null link removes the KEY_COMPOSED_IMAGE_LINK entry.
     */
    public void setComposedImageLink(String vLink) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (vLink == null)
                tmp.remove("KEY_COMPOSED_IMAGE_LINK");
            else
                tmp.put("KEY_COMPOSED_IMAGE_LINK", vLink);
        }
    }

    /**
     * A null link removes the KEY_LOCATOR_DOWNLOAD_LINK entry.
     */
    public void setLocatorDownloadLink(String vLink) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (vLink == null)
                tmp.remove("KEY_LOCATOR_DOWNLOAD_LINK");
            else
                tmp.put("KEY_LOCATOR_DOWNLOAD_LINK", vLink);
        }
    }

    /**
     * A null link removes the KEY_BASE_TILE_LINK entry.
     */
    public void setBaseTileLink(String link) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (link == null)
                tmp.remove("KEY_BASE_TILE_LINK");
            else
                tmp.put("KEY_BASE_TILE_LINK", link);
        }
    }

    /**
     * A null token removes the KEY_BASE_TILE_TOKEN entry.
     */
    public void setBaseTileToken(String token) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return;
            }
            if (token == null)
                tmp.remove("KEY_BASE_TILE_TOKEN");
            else
                tmp.put("KEY_BASE_TILE_TOKEN", token);
        }
    }


    /**
     * Stores brandwraps_enabled as raw text.
     */
    public void setBrandwrapsEnabled(@NonNull String arg) {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
            }
            if (tmp != null) {
                tmp.put("brandwraps_enabled", arg);
            }
        }
    }

    /**
     * Reads brandwraps_enabled with the "on" test.
     */
    public boolean isBrandwrapsEnabled() {
        synchronized (commandLock) {
            Storage tmp = getCommandStorage();
            if (tmp == null) {
                LogImpl.getLog().error("Failed to load command storage");
                return true;
            }
            return "on".equalsIgnoreCase(orEmpty(tmp.getValue("brandwraps_enabled")));
        }
    }

    public void setMapZoomLevel(int value) {
        // Kept in the LayerUserSettings store as decimal text; layerUserLock is held only inside
        // the getter, not around the put.
        Storage tmp = getLayerUserSettingsStorage();
        if (tmp == null) {
            LogImpl.getLog().error("Failed to load active layer storage");
            return;
        }
        tmp.put("MapZoomLevel", String.valueOf(value));
    }

    public int getMapZoomLevel() {
        Storage tmp = getLayerUserSettingsStorage();
        if (tmp == null) {
            LogImpl.getLog().error("Failed to load active layer storage");
            return -1;
        }
        // A missing or unparseable value gives -1, so -1 serves as "no saved zoom" and callers
        // must not treat it as a real level.
        String zoomLevel = tmp.getValue("MapZoomLevel");
        if (zoomLevel != null) {
            try {
                return Integer.parseInt(zoomLevel);
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    public void setLightningTimeSpan(String value) {
        // Stores the raw value in the LayerSettings store without interpreting it.
        Storage tmp = getLayerSettingsStorage();
        if (tmp == null) {
            LogImpl.getLog().error("Failed to load layer storage");
            return;
        }
        tmp.put("LightningTimeSpan", value);
    }

    // Settings that the screens and the application read and that the members above do not hold.

    private SharedPreferences defaultPrefs() {
        // The same default SharedPreferences file that the methods above open directly.
        return PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
    }

    /** A command flag that counts as on only when stored as "on". */
    private boolean isCommandFlagOn(String key) {
        // Reads through getCommandStorageValue, so commandLock is taken. Null, "" and any text
        // other than "on" all count as off.
        return "on".equalsIgnoreCase(orEmpty(getCommandStorageValue(key)));
    }

    /** Set with the terms by the legal screen (and by the upgrade from older versions). */
    public boolean isDataPrivacyAccepted() { return defaultPrefs().getBoolean("privacyPolicyAccepted", false); }

    /**
     * Stored with apply under pref_eol_shown; separate from the "eol" flag that setEol writes.
     */
    public void setEndOfLifeShown(boolean shown) { defaultPrefs().edit().putBoolean("pref_eol_shown", shown).apply(); }

    /** Counted by the application on each launch. */
    public int getNumberOfAppSessions() {
        Context context = AndroidContext.getContext();
        // Total launch count under prefs_num_launches_key, distinct from the per-version count
        // that getLaunchesCurrentVersion reads.
        return defaultPrefs().getInt(context.getString(R.string.prefs_num_launches_key), 0);
    }

    /** A new version starts its own launch count and records its version code. */
    public void onAppUpgraded() {
        // Resets the per-version launch count to 0 and then records the new version code; both
        // writes use apply.
        setLaunchesCountCurrentVersion(0);
        storeAppInstanceVersion();
    }

    /** The configuration hands one Kochava app id per edition (free and elite), for either store. */
    public String getKochavaAndroidGuid() {
        // AppType decides the edition at call time. The result is null when the chosen id was
        // never stored.
        return AppType.isFreeVersion(AndroidContext.getContext()) ? getKochavaGuidFree() : getKochavaGuidElite();
    }

    public String getKochavaAndroidTestGuid() {
        // Same edition choice as getKochavaAndroidGuid, between the two test ids.
        return AppType.isFreeVersion(AndroidContext.getContext()) ? getKochavaGuidFreeTest() : getKochavaGuidEliteTest();
    }

    /** How long a fetched ad stays usable: minutes stored as a string, 60 when unset. */
    public long getAdExpiryMillis() {
        // "60" gives 3,600,000 ms. A non-numeric stored value makes Integer.parseInt throw
        // NumberFormatException.
        return TimeUnit.MINUTES.toMillis(Integer.parseInt(defaultPrefs().getString("pref_ad_expiry_mins", "60")));
    }

    /**
     * Off unless the command store holds "on".
     */
    public boolean isAdPrefetchEnabled() { return isCommandFlagOn("pref_enable_ad_prefetch"); }

    /**
     * Off unless the command store holds "on".
     */
    public boolean isBackgroundImageLoggingEnabled() { return isCommandFlagOn("pref_enable_bg_image_logging"); }

    /** Off unless switched on: a licence failure is then reported without the store dialog. */
    public boolean isPlayStoreLinkDialogEnabled() { return isCommandFlagOn("pref_enable_play_store_link_dialog"); }

    /**
     * False when never written.
     */
    public boolean isLimitAdTracking() { return defaultPrefs().getBoolean("pref_limit_ad_tracking", false); }

    /**
     * False when never written.
     */
    public boolean isExitMode() { return defaultPrefs().getBoolean("pref_exit_mode", false); }

    /** The country of the location the user has chosen, "" when there is none. */
    public String getUserLocationCountry() {
        // LocationManager may have no current location, and a location may have no country; both
        // cases give "".
        com.aws.android.lib.data.Location location = LocationManager.getInstance().getCurrentLocation();
        return location == null ? "" : orEmpty(location.getCountry());
    }

    /**
     * Reads pref_enable_hurricane, the same key that setHurricaneEnabled writes.
     */
    public boolean isHurricaneCardEnabled() { return isCommandFlagOn("pref_enable_hurricane"); }

    /**
     * Reads the key that setTaboolaNowFeed writes.
     */
    public boolean isTaboolaNowFeedEnabled() { return isCommandFlagOn("pref_enable_taboola_now_feed"); }

    /** The Taboola widget among the Now cards. */
    public boolean isTaboolaEmbeddedEnabled() { return isCommandFlagOn("pref_enable_taboola_now_widget"); }

    /** Cards between embedded ads on the Now list; -1 while the config has not set it. */
    public int getEmbeddedAdDistance() {
        // Reads the gap that setEmbeddedAdCardsGap stores as text. An unset key gives null, and
        // parseIntOr turns null or bad text into -1.
        return parseIntOr(defaultPrefs().getString(AndroidContext.getContext().getString(R.string.key_embedded_ad_cards_gap), null), -1);
    }

    /** Most embedded ads on the Now list; -1 while the config has not set it. */
    public int getMaxEmbeddedAdCount() {
        // Reads the count that setEmbeddedAdCardsCount stores; the same -1 fallback applies.
        return parseIntOr(defaultPrefs().getString(AndroidContext.getContext().getString(R.string.key_embedded_ad_cards_count), null), -1);
    }

    private static int parseIntOr(String value, int fallback) {
        try {
            // Trims before parsing, so " 4 " gives 4; null gives the fallback without a parse, and
            // "four" gives the fallback through the catch.
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A command flag that counts as on unless the configuration stores "off". */
    private boolean isCommandFlagNotOff(String key) {
        // Only the word "off" in any case disables. An unset value, "" or "on" all read as
        // enabled, the opposite default from isCommandFlagOn.
        return !"off".equalsIgnoreCase(orEmpty(getCommandStorageValue(key)));
    }

    /** The user's switch for pushed weather alerts, on until switched off. */
    public boolean isAlertsPushEnabled() {
        Context context = AndroidContext.getContext();
        // The key comes from R.string.prefs_alert_notification, and the default is true.
        return defaultPrefs().getBoolean(context.getString(R.string.prefs_alert_notification), true);
    }

    /** Whether the Now screen may ask for a rating at all (RateMyApp decides when). */
    public boolean isRateMyAppEnabled() { return isCommandFlagNotOff("FF_ENABLE_RATE_MY_APP"); }

    /** Shows the Taboola feed also on devices that Taboola does not support. */
    public boolean isTaboolaForced() { return isCommandFlagOn("FF_FORCE_TABOOLA"); }

    /** "on" when the map's location details option is switched on by the configuration. */
    public String getLocationDetailsState() { return orEmpty(getCommandStorageValue("FF_LOCATION_DETAILS")); }

    public boolean isTrafficMapLegendEnabled() { return isCommandFlagOn("FF_ENABLE_TRAFFIC_MAP_LEGEND"); }

    /** The ongoing temperature notification is held back on restricted devices when this is on. */
    public boolean isOngoingNotificationRestricted() { return isCommandFlagOn("FF_RESTRICT_ONGOING_NOTIFICATION"); }

    /**
     * Enabled unless the command store holds "off".
     */
    public boolean isWidgetUpdateEnabled() { return isCommandFlagNotOff("FF_ENABLE_WIDGET_UPDATE"); }

    /** Whether a screen other than Now may switch the location through My Locations. */
    public boolean isMyLocationsEnabled() { return isCommandFlagNotOff("FF_ENABLE_MY_LOCATIONS"); }

    /** Least milliseconds between two page-count events of a paged view; 0 counts every page. */
    public long getPageCountInterval() {
        try {
            // The text is trimmed before parsing, so " 250 " gives 250. An unset value becomes "",
            // which fails to parse and gives 0; a negative value such as "-5" is returned as it
            // is.
            return Long.parseLong(orEmpty(getCommandStorageValue("PAGE_COUNT_INTERVAL_MS")).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the ad configuration from the server (kept by setAdConfigJson) switches every ad
     * off ("adsEnabled": false); false while none has been fetched.
     */
    public boolean isAdsDisabled() {
        String json = getAdConfigJson();
        // Null or "" from getAdConfigJson means no configuration has been kept, so ads are not
        // reported as disabled.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // optJSONObject returns null for a missing or non-object "result", which the next line
            // checks.
            JSONObject result = new JSONObject(json).optJSONObject("result");
            JSONObject adsConfig = result == null ? null : result.optJSONObject("adsConfig");
            // Only an explicit false disables ads: {"result":{"adsConfig":{"adsEnabled":false}}}
            // gives true. A missing adsEnabled defaults to true through optBoolean, so the result
            // is false, and a missing adsConfig also gives false.
            return adsConfig != null && !adsConfig.optBoolean("adsEnabled", true);
        } catch (JSONException e) {
            // Malformed JSON is treated like a missing configuration.
            return false;
        }
    }
}
