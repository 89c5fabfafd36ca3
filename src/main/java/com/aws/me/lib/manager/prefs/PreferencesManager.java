/*
 * Keeps the app's persistent settings in five named Storage objects, each created on first use
 * behind its own lock and reached through the one shared instance that getManager returns. Getters
 * read a string by key, parse it, and fall back to a fixed default when the storage or the key is
 * missing; most numeric getters also fall back when parsing fails. Setters write values back as
 * text or booleans, and most command setters remove the key when given null. Layer descriptions
 * are flattened into pipe-separated records, rebuilt into an ordered Layer array on every read,
 * and then scanned by the active-layer and lookup methods. Screen size and scale factor are static
 * fields that initScreenAttributes fills and the static screen getters read.
 */
package com.aws.me.lib.manager.prefs;

import android.content.Context;
import android.content.res.Configuration;

import com.aws.me.lib.data.Layer;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.me.lib.manager.loc.LocationManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The only state kept between calls is the set of lazily created storages, so every accessor goes
 * back to storage. Most prefs and command accessors synchronize on the same lock their storage
 * getter takes, which works because Java monitors are reentrant. The layer and map accessors call
 * their storage getter without holding a lock around the read or write that follows.
 */
public class PreferencesManager {
	
	/*
	 * Preferences Manager is responsible for creating and saving items to the preferences of the current device (Storage objects).
	 * Storage is a class responsible for saving and loading from the current device's storage.
	 * 
	 * The layer storages hold the layer / map preferences.
	 * Alert settings are the settings for notifications and are saved keyed by notification type.
	 * The command storage holds command prefs such as partner ID / version / update links / etc.
	 */
	
	public static final int DASHBOARD_CURRENT_CONDITIONS = 0;
	public static final int DASHBOARD_FORECAST = 1;
	public static final int DASHBOARD_MAPS = 2;
	public static final int DASHBOARD_CMS = 3;
	public static final int DASHBOARD_CAMERA = 4;
	public static final int DASHBOARD_MORE_OBS = 5;
	public static final int DASHBOARD_VIDEO = 6;
	public static final int DASHBOARD_ALERTS = 7;
	public static final int DASHBOARD_HELP = 8;
	public static final int DASHBOARD_STORIES = 9;
	/**
	 * Index that getSelectedDashboardItem returns when nothing has been saved; with value 0 it
	 * matches DASHBOARD_CURRENT_CONDITIONS.
	 */
	private static final int DEFAULT_DASHBOARD_ITEM = 0;

	private static final String LAYER_NAME = "LayerSettings";
	private static final String LAYER_USER_SETTINGS = "LayerUserSettings";
	private static final String  KEY_ACTIVE_LAYER_ID = "ActiveLayerID";
	private static final String KEY_ACTIVE_LAYER_NAME = "ActiveLayerName";
	private static final String KEY_UNITS = "units";
	private static final String KEY_UNITS_WIND = "units_wind";
	/**
	 * Stored under KEY_UNITS_WIND as decimal text. The int overload of setWindUnits can write any
	 * of the three values. The boolean overload writes only 0 or 1, because UNITS_VALUE_STANDARD
	 * and UNITS_VALUE_METRIC hold those same digits.
	 */
	public static final int PARAM_WIND_UNITS_VAL_ENGLISH = 0;
	public static final int PARAM_WIND_UNITS_VAL_METRIC = 1;
	public static final int PARAM_WIND_UNITS_VAL_KNOTS = 2;
	/**
	 * isStandard compares the stored KEY_UNITS value against this, so "0" means standard. It
	 * equals UNITS_VALUE_STANDARD, which is what makes a missing units entry read as standard.
	 */
	private static final String DEFAULT_UNITS = "0";
	private static final String DEFAULT_WIND_UNITS = "0";

	private static final String	KEY_TILE_ANIMATION			= "TileLinkAnimation";
	private static final String KEY_EMAIL_FEEDBACK			= "emailFeedback";
	private static final String KEY_PERMISSIONS_CHECKED		= "KEY_PERMISSIONS_CHECKED";
	private static final String KEY_APPLICATION_ALERT_STATE = "application_alert_state";
	private static final String KEY_ALERT_SERVICE_ACTIVE	= "KEY_ALERT_SERVICE_ACTIVE";
	private static final String KEY_GLOBAL_ALERTS_LEVEL		= "global_alerts_level";
	private static final String KEY_GLOBAL_ALERTS_ENABLED	= "global_alerts_enabled";
	private static final String KEY_GLOBAL_LXPULSE_ENABLED	= "global_lxpulse_enabled";
	private static final String KEY_SHOW_ALERTS_IN_MESSAGE_INBOX	= "KEY_SHOW_ALERTS_IN_MESSAGE_INBOX";
	private static final String KEY_SHOW_ALERTS_IN_CALENDAR	= "KEY_SHOW_ALERTS_IN_CALENDAR";
	
	private static final String KEY_DEFAULT_DASHBOARD_ITEM = "KEY_DEFAULT_DASHBOARD_ITEM";

	private static final String KEY_CURRENT_DASHBOARD_SELECTED = "dashboardSelected";
	
	private static final String KEY_UPDATE_TIME_INDEX = "KEY_UPDATE_TIME_INDEX";
	private static final String KEY_FORECAST_VIEW = "KEY_FORECAST_VIEW";
	
	private static final String KEY_ADDITIONAL_DISPLAY_INDEX = "KEY_ADDITIONAL_DISPLAY_INDEX";
	
	
	/**
	 * Getter and Setter keys for the command declarations.
	 */
	private static final String KEY_APP_UPDATE_FILE_URL		= "AppUpdateFileURL";
	private static final String KEY_CONFIGURATION_URL		= "ConfigurationURL";
	private static final String KEY_UPGRADE_LINK			= "KEY_UPGRADE_LINK";
	private static final String KEY_NUMBER_OF_SAVED_STATIONS = "numberOfSavedStations";
	private static final String KEY_COMMAND_UPDATE_TIME 	= "commandUpdateTime";
	private static final String KEY_LOG_LEVEL 				= "logLevel";
	private static final String KEY_LATEST_VERSION 			= "LatestVersion";
	private static final String	KEY_FORUM_LINK				= "forumLink";
	private static final String	KEY_FAQ_LINK				= "faqLink";
	private static final String	KEY_ADS_LINK				= "adsLink";
	private static final String	KEY_TILE_LINK				= "tileLink";
	private static final String KEY_LAYER_ID 				= "layerId";
	private static final String	KEY_VIDEO_LINK				= "videoLink";
	private static final String KEY_PARTNER_ID 				= "partnerId";
	private static final String KEY_SPLASH 					= "SplashURL";
	private static final String KEY_BASE_TILE_TOKEN 		= "KEY_BASE_TILE_TOKEN";
	private static final String KEY_BASE_TILE_LINK 			= "KEY_BASE_TILE_LINK";
	private static final String KEY_COMPOSED_IMAGE_LINK 	= "KEY_COMPOSED_IMAGE_LINK";
	private static final String KEY_LOCATOR_DOWNLOAD_LINK 	= "KEY_LOCATOR_DOWNLOAD_LINK";
	private static final String KEY_OMNITURE_SUITE 			= "KEY_OMNITURE_SUITE";
	private static final String KEY_CREATIVE_LINK 			= "KEY_CREATIVE_LINK";
	
	private static final String KEY_ASK_BEFORE_EXIT			= "ask_before_exit";

	//Preferences Name
	private static final String PREFS_STORAGE_NAME = "Preferences";
	/**
	 * These digits are what setUnits and the boolean setWindUnits write, so they must stay in step
	 * with DEFAULT_UNITS and the wind unit constants.
	 */
	private static final String UNITS_VALUE_METRIC = "1";
	private static final String UNITS_VALUE_STANDARD = "0";
	private static final String ALERT_SETTINGS_NAME = "AlertSettings";
	private static final int DEFAULT_NUMBER_OF_SAVED_STATIONS = 10;
	private static final String COMMAND_NAME = "CommandSettings";
	/**
	 * Written as the active layer id when the user picks no overlay. This lets getActiveLayer tell
	 * a deliberate empty choice apart from a first run, where no id is stored at all.
	 */
	private static final String VALUE_NO_OVERLAY = "VALUE_NO_OVERLAY";
	public static final String NO_LAYER = "-1";
	private static final String KEY_MAP_VECTOR_LAYER_ALERTS = "AlertsVectorLayerState";
	private static final String KEY_MAP_VECTOR_LAYER_LIGHTNING = "LightningVectorLayerState";
	private static final String KEY_MAP_RADAR_LAYER = "RadarLayerState";
	private static final String KEY_MAP_SATELLITE_LAYER = "SatelliteLayerState";
	private static final String KEY_MAP_STATION_LAYER = "StationLayerState";
	private static final String KEY_MAP_ZOOM_LEVEL = "MapZoomLevel";
	private static final String KEY_MAP_TYPE	= "KEY_MAP_TYPE";
	private static final String KEY_MAP_SHOW_SATELLITE	= "KEY_MAP_SHOW_SATELLITE";
	private static final String KEY_MAP_LAYER_OPACITY = "map_layer_opacity";	
	/**
	 * Returned by getMapLayerOpacity when no opacity was saved or the saved text is not a number.
	 */
	private static final int DEFAULT_MAP_LAYER_OPACITY = 150;
	
	
	//lightning Settings
	private static final String KEY_MAP_VECTOR_LAYER_LIGHTNING_TIMESPAN = "LightningTimeSpan";
	
	
	//Alert Level Types. only 3 types supported
	public static final int ALERT_LEVEL_LOW = 0;
	public static final int ALERT_LEVEL_MED = 1;
	public static final int ALERT_LEVEL_HIGH = 2;
	
	public static final String ALERT_STRING_LOW = "Low";
	public static final String ALERT_STRING_MED = "Medium";
	public static final String ALERT_STRING_HIGH = "High";
	
	
	/**
	 * Returned by getCurrentUpdateTimeIndex when no index is stored or the stored text cannot be
	 * parsed. Callers can then tell an unset value from any index they saved, including 0 and -1.
	 */
	public static final int VALUE_NOT_SET = -2;
	/** Singleton Storage */
	private Storage commandStorage;
	/**
	 * Each storage has its own lock object, so accessors for different storages never wait on each
	 * other. The lock guards both the lazy creation in the matching getter and the read or write
	 * in the public accessors that take it.
	 */
	private Object commandStorageLock = new Object();
	
	private Storage prefsStorage;
	private Object prefsStorageLock = new Object();
	
	private Storage alertStorage;
	private Object alertStorageLock = new Object();
	
	private Storage layerStorage;
	private Object layerStorageLock = new Object();
	
	private Storage layerUserStorage;
	private Object layerUserStorageLock = new Object();
	
	/**
	 * Zero until initScreenAttributes runs, so getScreenFactor and getScreenFactorForText both
	 * return 0 before then. screenSize instead starts at the normal layout size.
	 */
	private static float screenFactor = 0;
	private static int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;

	/**
	 * These are the possible alert settings. 
	 * @value  ALERT_SETTING_NONE 
	 * @value ALERT_SETTING_AUDIO 
	 * @value ALERT_SETTING_VISUAL 
	 * @value ALERT_SETTING_AUDIO_AND_VISUAL
	 */
	public static final 	int ALERT_SETTING_NONE = 0;
	public static final int ALERT_SETTING_AUDIO = 1;
	public static final int ALERT_SETTING_VISUAL = 2;
	public static final int ALERT_SETTING_AUDIO_AND_VISUAL = 3;
	
	private PreferencesManager() {}
	
	/**
	 * The instance is built when this nested class is first loaded, which happens on the first
	 * getManager call. JVM class initialisation guarantees the constructor runs once, even with
	 * concurrent callers.
	 */
	private static class PreferencesManagerHolder { 
		private static final PreferencesManager instance = new PreferencesManager();
    }
	
	public static PreferencesManager getManager() {
		return PreferencesManagerHolder.instance;
	}	
	
	/**
	 * Creates the storage on the first call and returns the same object afterwards. The five
	 * storage getters differ only in storage name and lock, and every public accessor reaches its
	 * storage through one of them.
	 */
	private Storage getCommandStorage() {
		synchronized (commandStorageLock) {
			if (commandStorage == null) {
				commandStorage = new Storage(COMMAND_NAME);
			  }
			return commandStorage;
		}
	  }
	
	private Storage getPrefsStorage() {
		synchronized (prefsStorageLock) {
			if (prefsStorage == null) {
				prefsStorage = new Storage(PREFS_STORAGE_NAME);
			}
			return prefsStorage;
		}
	  }
	
	private Storage getAlertStorage() {
		synchronized (alertStorageLock) {
			if (alertStorage == null) {
				alertStorage = new Storage(ALERT_SETTINGS_NAME);
			}
			return alertStorage;
		}
	  }
	
	private Storage getLayerStorage() {
		synchronized (layerStorageLock) {
			if (layerStorage == null) {
				layerStorage = new Storage(LAYER_NAME);
			  }
			return layerStorage;
		}
	  }
	
	private Storage getLayerUserStorage() {
		synchronized (layerUserStorageLock) {
			if (layerUserStorage == null) {
				layerUserStorage = new Storage(LAYER_USER_SETTINGS);
			}
			return layerUserStorage;
		}
	  }
	
	/**
	 * Refresh the command, preference, alert and layer user storages.
	 */
	public void refresh() {
		// Asks each storage to reload itself. The layer storage, which holds the saved layer list,
		// the satellite-map flag and the lightning time span, is not part of this pass.
		Storage states = getCommandStorage();
		if (states != null) {
			states.refresh();
		}
		states = getPrefsStorage();
		if (states != null) {
			states.refresh();
		}
		states = getAlertStorage();
		if (states != null) {
			states.refresh();
		}
		states = getLayerUserStorage();
		if (states != null) {
			states.refresh();
		}
	}	
	
	/**
	 * Gets the forecast view setting
	 * @return the forecast view id.
	 */
	public int getForecastViewId() {
		// Starts at 0, which is returned when the storage or the key is missing or the stored text
		// is not a whole number. For example, a stored "2" yields 2 while "abc" yields 0.
		int returnCode = 0;
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				String stringCode = (String) states.getString(KEY_FORECAST_VIEW);
				if (stringCode != null) {
					try {
						returnCode = Integer.parseInt(stringCode);
					} catch(Exception e) {
					}
				}
			}
			return returnCode;
		}
	}

	/**
	 * Sets the forecast view
	 */
	public void setForecastViewId(int returnCode) {
		// The id is saved as decimal text, which getForecastViewId parses back.
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_FORECAST_VIEW, String.valueOf(returnCode));
			}	
		}
	}
	
	/**
	 * Defaults to -1 when nothing is stored or the stored text cannot be parsed, so a saved index
	 * of 0 stays distinct from no choice.
	 */
	public int getAdditionalDisplayIndex() {
		int returnCode = -1;
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				String stringCode = (String) states.getString(KEY_ADDITIONAL_DISPLAY_INDEX);
				if (stringCode != null) {
					try {
						returnCode = Integer.parseInt(stringCode);
					} catch(Exception e) {
					}
				}
			}
			return returnCode;
		}
	}
	
	/**
	 * Any int is accepted and stored as text; no range is enforced here.
	 */
	public void setAdditionalDisplayIndex(int index) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_ADDITIONAL_DISPLAY_INDEX, String.valueOf(index));
			}
		}
	}
	
	/**
	 * 
	 * @return the index of the update time
	 */
	public int getCurrentUpdateTimeIndex() {
		// Starts at VALUE_NOT_SET and keeps it when the key is missing or unparsable. A stored "3"
		// returns 3.
		int returnCode = VALUE_NOT_SET;
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				String stringCode = (String) states.getString(KEY_UPDATE_TIME_INDEX);
				if (stringCode != null) {
					try {
						returnCode = Integer.parseInt(stringCode);
					} catch(Exception e) {
					}
				}
			}
			return returnCode;
		}
	}
	
	/**
	 * Sets the update time index
	 * @param index
	 */
	public void setCurrentUpdateTimeIndex(int index) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_UPDATE_TIME_INDEX, String.valueOf(index));
			}
		}
	}
	
	public void setAskBeforeExit(boolean isAsk)
	{
		synchronized(prefsStorageLock)
		{
			Storage states = getPrefsStorage();
			
			if (states == null)
			{
				LogImpl.getLog().error("Failed to load prefs storage");
			}
			else
			{
				// The flag is kept as the text "1" or "0" rather than a stored boolean, and
				// getAskBeforeExit reads it back by string comparison.
				states.putKeyValue(KEY_ASK_BEFORE_EXIT, isAsk ? "1" : "0");
			}
		}
	}
	
	public boolean getAskBeforeExit()
	{
		synchronized(prefsStorageLock)
		{
			Storage states = getPrefsStorage();
			
			if (states == null)
			{
				LogImpl.getLog().error("Failed to load prefs storage");
			}
			else
			{
				String askExit = (String) states.getString(KEY_ASK_BEFORE_EXIT);
				
				// Only an explicit "0" turns the answer off. A missing key, "1", any other text or
				// a missing storage all fall through to true.
				if (askExit != null && "0".equals(askExit))
					return false;
			}
			
			return true;
		}
	}
	
	/**
	 * Stored as decimal text under its own key, separate from the currently selected item that
	 * saveSelectedDashboardItem writes.
	 */
	public void saveDefaultDashboardItem(int selectedItem) {
		synchronized(prefsStorageLock) {
			Storage states = getPrefsStorage();
			if(states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_DEFAULT_DASHBOARD_ITEM, Integer.toString(selectedItem));
			}
		}
	}
	
	public int getDefaultDashboardItem() {
		synchronized(prefsStorageLock) {
			Storage states = getPrefsStorage();
			// -1 is returned when no default item was saved or the storage is missing.
			int defaultDashboardItem = -1;
			if(states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				String defaultDashboardItemString = (String) states.getString(KEY_DEFAULT_DASHBOARD_ITEM);
				if(defaultDashboardItemString != null) {
					// This parse has no try, so stored text that is not a whole number throws
					// NumberFormatException out of the method instead of falling back to -1.
					defaultDashboardItem = Integer.parseInt(defaultDashboardItemString);
				}
			}
			
			return defaultDashboardItem;
		}
	}
	
	/**
	 * Saves the current selected dashboard item. 
	 * This means if the user is on Current conditions, and goes into map view, then comes back, the app still keeps you on the current selected View
	 * @param selectedItem
	 */
	public void saveSelectedDashboardItem(int selectedItem) {
		synchronized(prefsStorageLock) {
			Storage states = getPrefsStorage();
			if(states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_CURRENT_DASHBOARD_SELECTED, Integer.toString(selectedItem));
			}
		}
	}
	
	/**
	 * Gets the current selected dashboard item. 
	 * This means if the user is on Current conditions, and goes into map view, then comes back, the app still keeps you on the current selected View
	 */
	public int getSelectedDashboardItem() {
		synchronized(prefsStorageLock) {
			Storage states = getPrefsStorage();
			// Falls back to DEFAULT_DASHBOARD_ITEM (0) when nothing was saved. As in
			// getDefaultDashboardItem, non-numeric stored text makes parseInt throw rather than
			// fall back.
			int selectedDashboardItem = DEFAULT_DASHBOARD_ITEM;
			if(states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				String selectedDashboardItemString = (String) states.getString(KEY_CURRENT_DASHBOARD_SELECTED);
				if(selectedDashboardItemString != null) {
					selectedDashboardItem = Integer.parseInt(selectedDashboardItemString);
				}
			}
			
			return selectedDashboardItem;
		}
	}
	
	
	/**
	 * Check of the Metric setting preference
	 */
	public boolean isMetric() {
		// The exact negation of isStandard, so any stored value other than "0", such as "7",
		// counts as metric.
		return !isStandard();
	}
	
	/**
	 * Check of the Standard setting preference
	 */
	public boolean isStandard() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return true;
			} else {
				String units = (String) states.getString(KEY_UNITS);
				if (units != null) {
					// True only when the stored text is exactly "0"; setUnits(true) writes "0" and
					// setUnits(false) writes "1".
					return DEFAULT_UNITS.equals(units);
				} else {
					// With no units stored, a comparison of two constants decides the default;
					// both hold "0", so a missing key reads as standard.
					return (DEFAULT_UNITS.equals(UNITS_VALUE_STANDARD));
				}
			}
		}
	}
	
	/**
	 * Check of the Knots wind setting preference
	 */
	public boolean isWindKnots() {
		// Each wind check parses the stored text and compares it with one unit constant. A missing
		// key gives false here, and a non-numeric value makes parseInt throw.
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return false;
			} else {
				String units = (String) states.getString(KEY_UNITS_WIND);
				if (units != null) {
					return (Integer.parseInt(units) == PARAM_WIND_UNITS_VAL_KNOTS);
				} else {
					return false;
				}
			}
		}
	}
	
	/**
	 * Check of the Metric wind setting preference
	 */
	public boolean isWindMetric() {
		// Matches only the stored digit 1; knots (2) and English (0) both give false.
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return false;
			} else {
				String units = (String) states.getString(KEY_UNITS_WIND);
				if (units != null) {
					return (Integer.parseInt(units) == PARAM_WIND_UNITS_VAL_METRIC);
				} else {
					return false;
				}
			}
		}
	}
	
	/**
	 * Check of the Standard wind setting preference
	 */
	public boolean isWindStandard() {
		// Unlike the knots and metric checks, this one returns true when the storage is missing.
		// With nothing saved, only the standard check reports true.
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");	
				return true;
			} else {
				String units = (String) states.getString(KEY_UNITS_WIND);
				if (units != null) {
					return (Integer.parseInt(units) == PARAM_WIND_UNITS_VAL_ENGLISH);
				} else {
					// Compares two constants, both "0", so an unset wind unit counts as standard.
					return (DEFAULT_WIND_UNITS.equals(UNITS_VALUE_STANDARD));
				}
			}
		}
	}
	
	/**
	 * Returns the stored number as is, with no check that it is one of the three unit constants. A
	 * missing storage or key gives PARAM_WIND_UNITS_VAL_ENGLISH, which agrees with
	 * isWindStandard's default.
	 */
	public int getWindType() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return PARAM_WIND_UNITS_VAL_ENGLISH;
			} else {
				String units = (String) states.getString(KEY_UNITS_WIND);
				if (units != null) {
					return Integer.parseInt(units);
				} else {
					return PARAM_WIND_UNITS_VAL_ENGLISH;
				}
			}
		}
	}
	
	/**
	 * This keeps track if the user wants to see the alerts in their message inbox 
	 * @return true if yes
	 */
	public boolean getShowAlertsInMessageInbox() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return true;
			} else {
				// Passes true as the fallback for a never-written key, so inbox display stays on
				// until the user turns it off.
				return states.getBoolean(KEY_SHOW_ALERTS_IN_MESSAGE_INBOX, true);
			}
		}
	}
	
	
	public void setShowAlertsInMessageInbox(boolean show) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_SHOW_ALERTS_IN_MESSAGE_INBOX, show);
			}
		}
	}
	
	/**
	 * This keeps track if the user wants to see the alerts in their calendar.
	 * @return true if yes
	 */
	public boolean getShowAlertsInCalendar() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return false;
			} else {
				// Calendar display defaults to off, both when the key is absent and when the
				// storage is missing.
				return states.getBoolean(KEY_SHOW_ALERTS_IN_CALENDAR, false);
			}
		}
	}
	
	
	public void setShowAlertsInCalendar(boolean show) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_SHOW_ALERTS_IN_CALENDAR, show);
			}
		}
	}
	
	/**
	 * Check if the LX Pulse is enabled globally.
	 */
	public boolean getGlobalLxPulseSetting() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return true;
			} else {
				// The LX pulse setting defaults to on, both when the storage is missing and when
				// the key was never written; getGlobalAlertSetting below behaves the same way.
				return states.getBoolean(KEY_GLOBAL_LXPULSE_ENABLED, true);
			}
		}
	}
	
	
	/**
	 * This sets whether the LX pulse is enabled globally.
	 */
	public void setGlobalLxPulseSetting(boolean enabled) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_GLOBAL_LXPULSE_ENABLED,enabled);
			}
		}
	}
	
	/**
	 * Check if the alerts are enabled globally.
	 */
	public boolean getGlobalAlertSetting() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return true;
			} else {
				return states.getBoolean(KEY_GLOBAL_ALERTS_ENABLED, true);
			}
		}
	}
	
	/**
	 * This sets whether the alerts are enabled globally.
	 */
	public void setGlobalAlertSetting(boolean enabled) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_GLOBAL_ALERTS_ENABLED,enabled);
			}
		}
	}	
	
	
	/**
	 * Reports true when the storage is missing but false when the key was never written. A working
	 * storage with nothing saved therefore reads as not yet checked.
	 */
	public boolean havePermissionsBeenChecked() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
				return true;
			} else {
				return states.getBoolean(KEY_PERMISSIONS_CHECKED, false);
			}
		}
	}
	/**
	 * Permissions checked
	 */
	public void setPermissionsChecked(boolean upgrade) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_PERMISSIONS_CHECKED,upgrade);
			}
		}
	}
	
	/**
	 * Gets the application alert state
	 */
	public boolean getAlertState() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			// Starts false and stays false when the storage is missing or the key was never
			// written.
			boolean isAlert = false;
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				isAlert = states.getBoolean(KEY_APPLICATION_ALERT_STATE, false);
			}
			return isAlert;
		}
	}
	
	/**
	 * Service state
	 */
	public void setAlertServiceActive(boolean isActive) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_ALERT_SERVICE_ACTIVE, isActive);
			}
		}
	}
	
	/**
	 * Service state
	 */
	public boolean isAlertServiceActive() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			boolean isActive = false;

			if (states == null) 
			{
				LogImpl.getLog().error("Failed to load prefs storage");	
			} 
			else 
			{
				// The fallback for a never-written key is true, while a missing storage leaves the
				// result false, so the two missing cases give opposite answers.
				isActive = states.getBoolean(KEY_ALERT_SERVICE_ACTIVE, true);
			}
			return isActive;
		}
	}

	/**
	 * Writes the flag that getAlertState reads; the parameter is simply the new state.
	 */
	public void setAlertState(boolean upgrade) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_APPLICATION_ALERT_STATE,upgrade);
			}
		}
	}
	
	/**
	 * Sets the global alert level
	 */
	public void setGlobalAlertLevel(int level) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				// Only 0, 1 and 2 are stored. Any other level, for example 3 or -1, is dropped
				// without a log entry, and the previous level stays.
				if (level >= ALERT_LEVEL_LOW && level <=ALERT_LEVEL_HIGH) {
					states.putKeyValue(KEY_GLOBAL_ALERTS_LEVEL,Integer.toString(level));
				}
			}
		}
	}
	
	/**
	 * Alert warning level. 0=low, 1=med, 2=hi.
	 */
	public int getGlobalAlertLevel() {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			// Defaults to ALERT_LEVEL_HIGH when nothing has been saved. A stored value that is not
			// a number makes parseInt throw.
			int globalAlertLevel = ALERT_LEVEL_HIGH;
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				String globalAlertLevelString = (String) states.getString(KEY_GLOBAL_ALERTS_LEVEL);
				if (globalAlertLevelString != null) {
					globalAlertLevel = Integer.parseInt(globalAlertLevelString);
				}
			}
			return globalAlertLevel;
		}
	}
	
	/**
	 * Alert warning level in string form
	 */
	public String getGlobalAlertLevelAsString() {
	    // Maps the level through the three ALERT_STRING constants. A level outside 0 to 2 leaves
	    // the empty string set on the next line; for example, a stored "5" yields "".
	    int alertLevel = getGlobalAlertLevel();
	    String strLevel = "";
	    switch (alertLevel)
	    {
	    	case ALERT_LEVEL_LOW:
	    		strLevel = ALERT_STRING_LOW;
	    		break;
	    	case ALERT_LEVEL_MED:
	    		strLevel = ALERT_STRING_MED;
	    		break;
	    	case ALERT_LEVEL_HIGH:
	    		strLevel = ALERT_STRING_HIGH;
	    		break;
	    }
	    
	    return strLevel;
	}
	
	/**
	 * This will set the preferences if forecast data is sent in standard or metric units (versus formats/type)
	 * @param units unit type
	 */
	public void setUnits(boolean units) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				// true means standard and writes "0", false writes "1", matching the digits
				// isStandard compares against.
				if (units) {
					states.putKeyValue(KEY_UNITS ,UNITS_VALUE_STANDARD);
				} else {
					states.putKeyValue(KEY_UNITS ,UNITS_VALUE_METRIC);
				}
			}
		}
	}	

	/**
	 * This will set the preferences if wind speeds in standard or metric units (versus formats/type)
	 * @param units unit type
	 */
	public void setWindUnits(boolean units) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				// Can store only the English or metric digit; knots needs setWindUnits(int) with
				// PARAM_WIND_UNITS_VAL_KNOTS.
				if (units) {
					states.putKeyValue(KEY_UNITS_WIND ,UNITS_VALUE_STANDARD);
				} else {
					states.putKeyValue(KEY_UNITS_WIND ,UNITS_VALUE_METRIC);
				}
			}
		}
	}
	
	/**
	 * Stores the number as text without a range check, so getWindType returns whatever was passed
	 * here.
	 */
	public void setWindUnits(int unitType) {
		synchronized (prefsStorageLock) {
			Storage states = getPrefsStorage();
			if (states == null) {
				LogImpl.getLog().error("Failed to load prefs storage");
			} else {
				states.putKeyValue(KEY_UNITS_WIND ,String.valueOf(unitType));
			}
		}
	}
	
	/**
	 * this saves the alert settings to the storage
	 * @param settings hash to be saved.
	 */
	public void saveAlertSettings (Hashtable settings) {
		synchronized (alertStorageLock) {
			Storage storage = getAlertStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load alert setting storage");
			} else {
				// Each Integer key and value is written as decimal text; for example, key 3 with
				// value 2 becomes "3" mapped to "2". Stored entries whose keys are absent from the
				// table are left alone, so this merges rather than replaces. Keys and values must
				// be Integers, or the casts throw ClassCastException.
				Enumeration keys = settings.keys();
				while (keys.hasMoreElements()) {
					Integer keyValue = (Integer) keys.nextElement();
					Integer value = (Integer) settings.get(keyValue);
					storage.putKeyValue(String.valueOf(keyValue.intValue()),String.valueOf(value.intValue()));
				}
			}
		}
	}
	
	/**
	 * this loads the alerting settings from the storage.
	 * @return hash table of alert settings
	 */

	public Hashtable loadAlertSettings() {
		synchronized (alertStorageLock) {
			Storage storage = getAlertStorage();
			Hashtable settings = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load alert setting storage");
			} else {
				// Rebuilds the table from every stored entry, parsing key and value back to
				// Integer. An entry with a non-numeric key or value makes parseInt throw out of
				// the method, and a missing storage returns null rather than an empty table.
				settings = new Hashtable();
				Enumeration keys = storage.keys();
				while (keys.hasMoreElements()) {
					String keyString = (String) keys.nextElement();
					Integer keyValue = new Integer(Integer.parseInt(keyString));
					Integer value = new Integer(Integer.parseInt(storage.getString(keyString)));
					settings.put(keyValue, value);
				}
			}
			return settings;
			}
	}
	
	/**
	 * This is a generic accessor of any of the CommandManager variables. 
	 * The variables in the CommandManager can be parsed as strings, and whatever the value of those 
	 * items are, you can access them in the device by using this function. Please rely on Getter and 
	 * Setter methods provided in the PreferencesManager before using this method.
	 * @param objectId Key for the command manages 
	 */
	public String getObject(String objectId) {
		// Reads any key from the command storage by its raw name, including the keys the typed
		// accessors below use. Returns null when the storage is missing.
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String value = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				value = storage.getString(objectId);
			}
			return value;
		}
	}
	
	/**
	 * Sets the command manager variables using the given key end value
	 * @param objectId The key for the command manager
	 * @param value The value of the variable
	 */
	public void setObject(String objectId, String value) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			// A null value removes the key; any other value overwrites the entry.
			if (value == null) {
				storage.remove(objectId);
			} else {
				storage.putKeyValue(objectId, value);
			}
			
		}
	}
	
	
	/**
	 * Standard accessor of the preference manager
	 * @return This is the provided partner ID.
	 */
	public String getPartnerId() {
		// Returns whatever the storage holds under the partner id key, with no fallback applied.
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String value = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				value = storage.getString(KEY_PARTNER_ID);
			}
			return value;
		}
	}
	
	
	/**
	 * Sets the provided partner id
	 * @param value The partner id
	 */
	public void setPartnerId(String value) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			// Passing null deletes the stored id instead of storing an empty value.
			if (value == null) {
				storage.remove(KEY_PARTNER_ID);
			} else {
				storage.putKeyValue(KEY_PARTNER_ID, value);
			}			
		}
	}	
	
	/**
	 * Saves the classic list of possible layers for the current provider.
	 * @param layers Layers to save
	 */
	public void setPossibleLayers (Layer[] layers) {
		// Writes one record per non-null layer, keyed by its id. Saving a layer with an existing
		// id replaces its record, while layers left out of the array keep their old records.
		Storage layerStorage = getLayerStorage();
		if (layerStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			if (layers != null) {
				for (int i = 0; i < layers.length; i++) {
					if (layers[i] != null) {
					// The fields, in order, are id, user name, order, animate flag, legend flag,
					// active flag, max animation index, worldwide flag, frame count and skip
					// count, joined by '|' with flags as "1" or "0". getPossibleLayers reads them
					// back by these positions, so the two methods must stay in step.
					layerStorage.putKeyValue(layers[i].getId(), layers[i].getId() + "|" + layers[i].getUserName() + "|" 
											+ layers[i].getOrder() + "|" + (layers[i].canAnimate() ? "1" : "0") 
											+ "|" + (layers[i].supportsLegend() ? "1" : "0") + "|" + (layers[i].isActive() ? "1" : "0") +"|"+ layers[i].getMaxAnimationIndex()
											+ "|" + (layers[i].isWorldWide() ? "1" : "0") + "|" + layers[i].getNumAnimationFrames() + "|" + layers[i].getAnimationSkipCount());
					}
				}
			}
		}
	}
	
	
	/**
	 * Gets the classic list of possible layers for the current provider.
	 * @return List of layers
	 */
	public Layer[] getPossibleLayers() {
		Storage layerStorage = getLayerStorage();
		Layer[] layers = null;
		if (layerStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			// Every key in the layer storage is visited, including non-layer entries such as the
			// satellite-map flag and the lightning time span. The field-count check below keeps
			// such entries out of the layer list.
			Vector allLayers = new Vector();
			Enumeration keys = layerStorage.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String value = (String) layerStorage.getString(key);
				String[] parts = Storage.split(value,'|');
				// Six fields is the minimum a record needs. With exactly six, parts[6] throws
				// inside the try, and the animation index stays at 32.
				if (parts.length >= 6) {
					String id = parts[0];
					String name = parts[1];
					int order= 0;
					try {
						order = Integer.parseInt(parts[2]);
					} catch (Exception e) {
					}
					boolean isAnimated = "1".equals(parts[3]);
					boolean hasLegend = "1".equals(parts[4]);
					boolean isActive = "1".equals(parts[5]);
					int index = 32;
					try {
						index = Integer.parseInt(parts[6]);
					} catch (Exception e) {
					}
					
					// Records with fewer than eight fields count as worldwide, and records with
					// fewer than ten get zero frames and zero skip.
					boolean isWorldWide = true;
					if (parts.length >= 8) {
						isWorldWide = "1".equals(parts[7]);
					}
					
					int numAnimFrames = 0;
					int animSkip = 0;
					// These two parses have no try, so non-numeric frame or skip text throws out
					// of the method.
					if (parts.length >= 10) {
						numAnimFrames = Integer.parseInt(parts[8]);
						animSkip = Integer.parseInt(parts[9]);
					}
					
					allLayers.addElement(new Layer(id, name, order, isAnimated, hasLegend, isActive, index, isWorldWide, numAnimFrames, animSkip));
				}
			}
			// The array has one slot per parsed layer, so the orders that fit run from 0 to count
			// minus 1.
			layers = new Layer[allLayers.size()];
			for (int i = 0; i < allLayers.size(); i++) {
				Layer layer = (Layer)allLayers.elementAt(i);
				// Each layer goes into the slot given by its order. An order outside the range is
				// dropped, and when two layers share an order, the one enumerated later wins. For
				// example, three records with orders 0, 2 and 5 fill slots 0 and 2 of a three-slot
				// array, and the order-5 layer is lost.
				if (layer.getOrder() >= 0 && layer.getOrder() < layers.length) {
					layers[layer.getOrder()] = layer;
				}
			}
			
			// Compacts the sparse array so the result has no null gaps. Continuing the example,
			// the returned array holds the order-0 layer, then the order-2 layer.
			Vector realList = new Vector();
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] != null) {
					realList.add(layers[i]);
				}	
			}
			layers = new Layer[realList.size()];
			layers = (Layer[]) realList.toArray(layers);
		}
		
		return layers;
	}
	
	/**
	 * 	
	 * @param layerId 
	 * @return layer object based on the layer id
	 */
	public Layer getLayer(String layerId) {
		// Rebuilds the whole layer list from storage on each call and returns the first layer
		// whose id matches, or null when none does.
		Layer[] layers = getPossibleLayers();
		Layer layer = null;
		for (int i = 0; i < layers.length; i++) {
			layer = layers[i];
			if (layer.getId().equals(layerId)) {
				return layer;
			}
		}
		return null;
	}
	
	/**
	 * get the layer NAme (user name)
	 * @param layerId layer id to search for
	 * @return the user friendly name of the layer
	 */
	public String getLayerName (String layerId) {
		// Same scan as getLayer, but returns only the user-facing name of the match.
		Layer[] layers = getPossibleLayers();
		for (int i = 0; i < layers.length; i++) {
			Layer layer = layers[i];
			if (layer.getId().equals(layerId)) {
				return layer.getUserName();
			}
		}
		return null;
	}
	
	
	/**
	 * @return Radar layer from the possible layers
	 */
	public Layer getRadarLayer() {
		Layer layers = null;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			// Returns the first layer, in layer order, whose id matches either of the two fixed
			// radar ids, or null when there is none. The layer-user storage is fetched only for
			// the missing-storage check.
			Layer[] allLayers = getPossibleLayers();
			if (allLayers != null) {
				for (int i = 0; i < allLayers.length; i++) {
					//radar layer ids
					if ("52".equals(allLayers[i].getId()) || ("Streamer_1_20000".equals(allLayers[i].getId()))) {
						return allLayers[i];
					}
				}
			}
		}
		return layers;
	}
	
	/**
	 * gets the active layer object
	 */
	public Layer getActiveLayer() {
		Layer layers = null;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			// Three cases follow. With no id stored, this is a first run and a default is picked.
			// The VALUE_NO_OVERLAY marker means the user chose no layer, and null is returned. Any
			// other id is looked up in the current layer list.
			String layerId = (String) layerUserStorage.getString(KEY_ACTIVE_LAYER_ID);
			if (layerId == null) {
				LogImpl.getLog().debug("No Layer Set - FIRST RUN");
				layers = null;
				Layer[] allLayers = getPossibleLayers();
				//set default layer on first run...
				boolean isUsLocation = true;
				// The location counts as US unless the manager reports a current location whose
				// isUs is false, so an unknown location uses the US default ids.
				if (LocationManager.getManager() != null && LocationManager.getManager().getCurrentLocation() != null 
						&& !LocationManager.getManager().getCurrentLocation().isUs()) {
					isUsLocation = false;
				}
				
				if (allLayers != null && allLayers.length > 0) {
					// The loop has no break, so when several layers match, the last match in layer
					// order is kept.
					for (int i = 0; i < allLayers.length; i++) {
						if (isUsLocation) {
							//default layer ids for US locations
							if ("52".equals(allLayers[i].getId()) || ("Streamer_1_20000".equals(allLayers[i].getId()))){
								layers = allLayers[i];
							}
						} else {
							//default layer ids for locations outside the US
							if ("47".equals(allLayers[i].getId()) || ("Streamer_1_20000".equals(allLayers[i].getId()))){
								layers = allLayers[i];
							}
						}
					}
					// If no default id matched, the first layer in order is used; with an empty
					// list the result stays null. The chosen default is not saved, so this
					// selection repeats on every call until setActiveLayer stores a choice.
					if (layers == null) 
					{
						layers = allLayers[0];
					}
				}
			} else if (VALUE_NO_OVERLAY.equals(layerId)) {
				LogImpl.getLog().debug("No Layer Set - USER");
			} else {
				LogImpl.getLog().debug("Layer set - " + layerId);
				// A stored id that is no longer in the layer list falls through the loop and
				// yields null.
				Layer[] allLayers = getPossibleLayers();
				if (allLayers != null) {
					for (int i = 0; i < allLayers.length; i++) {
						if (layerId.equals(allLayers[i].getId())) {
							return allLayers[i];
						}
					}
				}
			}
		}
		return layers;
	}
	
	/**
	 * Sets the current active layer
	 * @param layerId
	 */
	public void setActiveLayer(String layerId) {
		// Only an id found in the current layer list is saved; an unknown id leaves the stored
		// active layer unchanged.
		Layer[] layers = getPossibleLayers();
		for (int i = 0; i < layers.length; i++) {
			Layer layer = layers[i];
			if (layer.getId().equals(layerId)) {
				setActiveLayer(layer);
				return;
			}
		}
	}
	
	
	/**
	 * Sets the active layer object. 
	 * @param layer 
	 */
	public void setActiveLayer(Layer layer) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load active layer storage");
		} else {
			if (layer != null) {
				layerUserStorage.putKeyValue(KEY_ACTIVE_LAYER_ID, layer.getId());
				layerUserStorage.putKeyValue(KEY_ACTIVE_LAYER_NAME, layer.getUserName());
			} else {
				// A null layer stores the no-overlay marker and an empty name, which
				// getActiveLayer later reports as a deliberate null rather than a first run.
				layerUserStorage.putKeyValue(KEY_ACTIVE_LAYER_ID, VALUE_NO_OVERLAY);
				layerUserStorage.putKeyValue(KEY_ACTIVE_LAYER_NAME, "");
			}
		}
	}
	
	/**
	 * Sets the Alert vector layer enabled
	 * @param isEnabled if the user wants to see an alert vector layer
	 */
	public void enableAlertVectorLayer(boolean isEnabled) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			// The boolean is handed to the storage directly, and isAlertVectorLayerEnabled reads
			// it back through getBoolean with a false fallback.
			layerUserStorage.putKeyValue(KEY_MAP_VECTOR_LAYER_ALERTS, isEnabled);
		}
	}
	
	/**
	 * 
	 * @return true if alerting is enabled on the map
	 */
	public boolean isAlertVectorLayerEnabled() {
		boolean isEnabled = false;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			isEnabled = layerUserStorage.getBoolean(KEY_MAP_VECTOR_LAYER_ALERTS, false);
		}
		
		return isEnabled;
	}
	
	/**
	 * saves the map type to the device preferences
	 * @param mapType
	 */
	public void setMapType(int mapType) {
		// The map type lives in the prefs storage, not the layer-user storage, despite the local
		// variable's name; getMapType reads from the same place.
		Storage layerUserStorage = getPrefsStorage();
		
		if (layerUserStorage != null)
		{
			layerUserStorage.putKeyValue(KEY_MAP_TYPE, String.valueOf(mapType));
		}
	}
	
	/**
	 * gets the map type from the device preferences
	 * @return mapType
	 */
	public int getMapType() {
		int mapType = 0;
		
		try
		{
			Storage prefsStorage = getPrefsStorage();
			
			if (prefsStorage != null)
			{
				// A missing or non-numeric value makes the parse throw inside the try, and the
				// handler returns 0.
				mapType = Integer.parseInt(prefsStorage.getString(KEY_MAP_TYPE));
			}
		}
		catch(Exception ex)
		{
			mapType = 0;
		}

		
		return mapType;
	}
	
	/**
	 * Sets whether the user would like to see satellite imagery on the base map
	 * @param isEnabled
	 */
	public void enableSatelliteMap(boolean isEnabled) {
		Storage layerStorage = getLayerStorage();
		if (layerStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			// The satellite base-map flag is kept in the layer storage alongside the layer
			// records, while the radar, satellite-layer and station flags go to the layer-user
			// storage.
			layerStorage.putKeyValue(KEY_MAP_SHOW_SATELLITE, isEnabled);
		}
	}
	
	/**
	 * 
	 * @return if the map is normal or satellite mode
	 */
	public boolean isSatelliteMapEnabled() {
		boolean isEnabled = false;
		Storage layerStorage = getLayerStorage();
		if (layerStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			isEnabled = layerStorage.getBoolean(KEY_MAP_SHOW_SATELLITE, false);
		}
		
		return isEnabled;
	}
	
	/**
	 * Sets the vector layer of radar enabled 
	 * @param isEnabled if the user wants to see radar vector layer
	 */
	public void enableRadarLayer(boolean isEnabled) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			layerUserStorage.putKeyValue(KEY_MAP_RADAR_LAYER, isEnabled);
		}
	}
	
	/**
	 * Checks to see if radar layers is enabled
	 * @return true if enabled
	 */
	public boolean isRadarLayerEnabled() {
		// Radar is the only map layer flag here that defaults to on, both for a missing storage
		// and for a never-written key.
		boolean isEnabled = true;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			isEnabled = layerUserStorage.getBoolean(KEY_MAP_RADAR_LAYER, true);
		}
		
		return isEnabled;
	}

	/**
	 * enables the satellite layer
	 * @param isEnabled
	 */
	public void enableSatelliteLayer(boolean isEnabled) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			layerUserStorage.putKeyValue(KEY_MAP_SATELLITE_LAYER, isEnabled);
		}
	}
	
	/**
	 * checks to see if the satellite layer is on
	 */
	public boolean isSatelliteLayerEnabled() {
		boolean isEnabled = false;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			isEnabled = layerUserStorage.getBoolean(KEY_MAP_SATELLITE_LAYER, false);
		}
		
		return isEnabled;
	}
	
	/**
	 * enables the station layers 
	 * @param isEnabled
	 */
	public void enableStationLayer(boolean isEnabled) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			layerUserStorage.putKeyValue(KEY_MAP_STATION_LAYER, isEnabled);
		}
	}
	
	/**
	 * Checks to see if the station layer is shown
	 */
	public boolean isStationLayerEnabled() {
		boolean isEnabled = false;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			isEnabled = layerUserStorage.getBoolean(KEY_MAP_STATION_LAYER, false);
		}
		
		return isEnabled;
	}
	
	/**
	 * Sets the Lightning vector layer enabled
	 * @param isEnabled if the user wants to see a lightning vector layer
	 */
	public void enableLightningVectorLayer(boolean isEnabled) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			layerUserStorage.putKeyValue(KEY_MAP_VECTOR_LAYER_LIGHTNING, isEnabled);
		}
	}
	
	/**
	 * 
	 * @return true if lightning is enabled on the map
	 */
	public boolean isLightningVectorLayerEnabled() {
		boolean isEnabled = false;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			isEnabled = layerUserStorage.getBoolean(KEY_MAP_VECTOR_LAYER_LIGHTNING, false);
		}
		
		return isEnabled;
	}
	
	/**
	 * Saves the user defined map zoom level
	 * @param zoomLevel
	 */
	public void setMapZoomLevel(int zoomLevel) {
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load active layer storage");
		} else {
			layerUserStorage.putKeyValue(KEY_MAP_ZOOM_LEVEL, String.valueOf(zoomLevel));
		}
	}
	
	/**
	 * 
	 * @return get the user defined map zoom level
	 */
	public int getMapZoomLevel() {
		// -1 stands for no saved zoom level; it is also returned when the stored text is not a
		// number.
		int returnVal = -1;
		Storage layerUserStorage = getLayerUserStorage();
		if (layerUserStorage == null) {
			LogImpl.getLog().error("Failed to load active layer storage");
		} else {
			String str = layerUserStorage.getString(KEY_MAP_ZOOM_LEVEL);
			if (str != null) {
				try {
					returnVal = Integer.parseInt(str);
				} catch (Exception e) {
				}
			} 
		}
		return returnVal;
	}
	
	/**
	 * @return The string value of the selected time span of lightning
	 */
	
	public String getLightningTimeSpan() {
		Storage layerStorage = getLayerStorage();
		// "1" is returned when the storage is missing or nothing was saved. The value stays as
		// text and is never parsed here.
		String timeSpan = "1";
		if (layerStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			timeSpan = layerStorage.getString(KEY_MAP_VECTOR_LAYER_LIGHTNING_TIMESPAN);
			if (timeSpan == null) {
				timeSpan = "1";
			}
		}
		return timeSpan;
	}
	
	/**
	 * Sets the time span of lightning to display on the map
	 * @param seconds string of seconds to display lightning on the map
	 */
	
	public void setLightningTimeSpan(String seconds) {
		Storage layerStorage = getLayerStorage();
		if (layerStorage == null) {
			LogImpl.getLog().error("Failed to load layer storage");
		} else {
			// Unlike the command setters, there is no null branch that removes the key; the text
			// goes to the storage as given.
			layerStorage.putKeyValue(KEY_MAP_VECTOR_LAYER_LIGHTNING_TIMESPAN, seconds);
		}	
	}
	
	/**
	 * @return The number of stations that can be saved for current conditions
	 */
	public int getNumberOfSavedStationsAllowed() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			// Starts at 10 and keeps that value when the key is absent or its text is not a whole
			// number.
			int numberOfStationsAllowed = DEFAULT_NUMBER_OF_SAVED_STATIONS;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				String numberOfSavedStationString = storage.getString(KEY_NUMBER_OF_SAVED_STATIONS);
				if (numberOfSavedStationString != null) {
					try {
						numberOfStationsAllowed = (Integer.parseInt(numberOfSavedStationString));
					} catch (Exception e) {
					}
				}
			}
			return numberOfStationsAllowed;
		}
	}
	
	/**
	 * Sets the number of stations that can be saved
	 * @param numberOfStationsAllowed
	 */
	public void setNumberOfSavedStationsAllowed(int numberOfStationsAllowed) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			storage.putKeyValue(KEY_NUMBER_OF_SAVED_STATIONS, String.valueOf(numberOfStationsAllowed));			
		}	
	}
	
	/**
	 * 
	 * @return map layer opacity
	 */
	public int getMapLayerOpacity() {
		
		Storage prefsStorage = getPrefsStorage();
		
		if(prefsStorage == null) {
			LogImpl.getLog().error("Failed to preferences storage");
			// A missing storage returns 0, while a missing or unparsable value returns
			// DEFAULT_MAP_LAYER_OPACITY, so the two failure cases give different answers.
			return 0;
		} else {
			String str = prefsStorage.getString(KEY_MAP_LAYER_OPACITY);
			if(str != null) {
				try {
					return Integer.parseInt(str);
				} catch(Exception ex) {
				}
			}
		}
		
		return DEFAULT_MAP_LAYER_OPACITY;
	}
	
	/**
	 * Sets the map layer opacity
	 * @param opacity
	 */
	public void setMapLayerOpacity(int opacity) {
		Storage prefsStorage = getPrefsStorage();
		if(prefsStorage == null) {
			LogImpl.getLog().error("Failed to preferences storage");
		}
		
		prefsStorage.putKeyValue(KEY_MAP_LAYER_OPACITY, String.valueOf(opacity));
	}
	
	/**
	 * @return Log level for the application
	 */
	public int getLogLevel() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			// -1 is returned when no log level has been stored or the text is not a number.
			int logLevel = -1;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				String numberOfSavedStationString = storage.getString(KEY_LOG_LEVEL);
				if (numberOfSavedStationString != null) {
					try {
						logLevel = (Integer.parseInt(numberOfSavedStationString));
					} catch (Exception e) {
					}
				}
			}
			return logLevel;
		}
	}
	
	/**
	 * Sets the log level
	 * @param level
	 */
	public void setLogLevel(int level) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			storage.putKeyValue(KEY_LOG_LEVEL, String.valueOf(level));			
		}	
	}
	
	/**
	 * @return The Email for feedback
	 */
	public String getEmailFeedback() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String feedbackAddress = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				feedbackAddress = storage.getString(KEY_EMAIL_FEEDBACK);
				// A fixed fallback address is used when none was stored; with a missing storage
				// the result is null instead.
				if (feedbackAddress == null) {
					feedbackAddress = "feedback@mail.example";
				}
			}
			return feedbackAddress;
		}
	}
	
	public void setEmailFeedback(String address) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (address == null) {
				storage.remove(KEY_EMAIL_FEEDBACK);
			} else {
				storage.putKeyValue(KEY_EMAIL_FEEDBACK, address);
			}	
		}
	}
	
	/**
	 * @return The link for forum feedback
	 */
	public String getForumLink() {
		// Returns null when no link was stored; the FAQ, ads, video and configuration getters
		// below work the same way.
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String forumLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				forumLink = storage.getString(KEY_FORUM_LINK);
			}
			return forumLink;
		}
	}
	
	public void setForumLink(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_FORUM_LINK);
			} else {
				storage.putKeyValue(KEY_FORUM_LINK, link);
			}	
		}
	}
	
	/**
	 * @return The link for the FAQ
	 */
	public String getFaqLink() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String faqLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				faqLink = storage.getString(KEY_FAQ_LINK);
			}
			return faqLink;
		}
	}
	
	public void setFaqLink(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_FAQ_LINK);
			} else {
				storage.putKeyValue(KEY_FAQ_LINK, link);
			}	
		}
	}

	public String getAdsLink() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String adsLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				adsLink = storage.getString(KEY_ADS_LINK);
			}
			return adsLink;
		}
	}
	
	public void setAdsLink(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_ADS_LINK);
			} else {
				storage.putKeyValue(KEY_ADS_LINK, link);
			}	
		}
	}
	
	public String getExodusClientId() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String exodusId = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				// Reads the KEY_LAYER_ID entry of the command storage, which the setter below also
				// writes. A fixed placeholder is returned when that entry is unset.
				exodusId = storage.getString(KEY_LAYER_ID);
				if (exodusId == null) {
					exodusId = "EXODUS_CLIENT_ID";
				}
			}
			return exodusId;
		}
	}
	
	public void setExodusClientId(String id) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (id == null) {
				storage.remove(KEY_LAYER_ID);
			} else {
				storage.putKeyValue(KEY_LAYER_ID, id);
			}	
		}
	}
	
	public String getVideoLink() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String videoLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				videoLink = storage.getString(KEY_VIDEO_LINK);
			}
			return videoLink;
		}
	}
	
	public void setVideoLink(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_VIDEO_LINK);
			} else {
				storage.putKeyValue(KEY_VIDEO_LINK, link);
			}	
		}
	}
	
	public String getTileLink() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String tileLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				tileLink = storage.getString(KEY_TILE_LINK);
				// A fixed fallback URL is returned when no tile link was stored.
				if (tileLink == null) {
					tileLink = "http://tiles.example/DataService/GetTile_v2.aspx";
				}
			}
			return tileLink;
		}
	}
	
	/**
	 * Has no fallback, so its result is whatever the storage returns for KEY_TILE_ANIMATION.
	 */
	public String getTileAnimationLink() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String tileAnimationLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				tileAnimationLink = storage.getString(KEY_TILE_ANIMATION);
			}
			return tileAnimationLink;
		}
	}
	
	public void setTileLink(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_TILE_LINK);
			} else {
				storage.putKeyValue(KEY_TILE_LINK, link);
			}	
		}
	}
	
	public String getLatestVersion() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String latestVersion = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				latestVersion = storage.getString(KEY_LATEST_VERSION);
				// A fixed version string is the fallback when no latest version has been stored.
				if (latestVersion == null) {
					latestVersion = "1.0.0";
				}
			}
			return latestVersion;
		}
	}
	
	public void setLatestVersion(String version) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (version == null) {
				storage.remove(KEY_LATEST_VERSION);
			} else {
				storage.putKeyValue(KEY_LATEST_VERSION, version);
			}	
		}
	}
	
	public String getAppUpdateFileURL() {
		String url = null;
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				url = store.getString(KEY_APP_UPDATE_FILE_URL);
				// An unset URL becomes the empty string, while a missing storage still gives null.
				if(url == null) {
					url = "";
				}
			}
		
			return url;	
		}
	}
	
	public void setAppUpdateFileURL(String newUrl) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
		
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newUrl == null) {
				store.remove(KEY_APP_UPDATE_FILE_URL);
			} else {
				store.putKeyValue(KEY_APP_UPDATE_FILE_URL, newUrl);
			}
		}
	}
	
	public String getConfigurationURL() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String configURL = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				configURL = storage.getString(KEY_CONFIGURATION_URL);
			}
			return configURL;
		}
	}
	
	public void setConfigurationURL(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_CONFIGURATION_URL);
			} else {
				storage.putKeyValue(KEY_CONFIGURATION_URL, link);
			}	
		}
	}
	
	/**
	 * @return The link to upgrade
	 */
	public String getUpgradeToEliteURL() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			String upgradeLink = null;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				upgradeLink = storage.getString(KEY_UPGRADE_LINK);
			}
			return upgradeLink;
		}
	}
	
	public void setUpgradeToEliteURL(String link) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} 
			if (link == null) {
				storage.remove(KEY_UPGRADE_LINK);
			} else {
				storage.putKeyValue(KEY_UPGRADE_LINK, link);
			}	
		}
	}
	
	/**
	 * @return The time the commands were last assigned
	 */
	public long getCommandUpdateTime() {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			// Stored as decimal text and parsed as a long; 0 is returned when the time is absent
			// or unparsable.
			long commandTime = 0;
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				String commandTimeString = storage.getString(KEY_COMMAND_UPDATE_TIME);
				if (commandTimeString != null) {
					try {
						commandTime = (Long.parseLong(commandTimeString));
					} catch (Exception e) {
					}
				}
				
			}
			return commandTime;
		}
	}
	
	public void setCommandUpdateTime(long time) {
		synchronized (commandStorageLock) {
			Storage storage = getCommandStorage();
			if (storage == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
			   storage.putKeyValue(KEY_COMMAND_UPDATE_TIME, String.valueOf(time));
			}	
		}
	}
	
	public String getSplashURL() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			// The text "none", not null, marks an unset splash URL and is also the result when the
			// storage is missing. The base-tile and composed-image getters below use the same
			// marker.
			String splashURL = "none";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				splashURL = store.getString(KEY_SPLASH);
				if(splashURL == null) {
					splashURL = "none";
				}
			}
			
			return splashURL;
		}
	}
	
	public void setSplashUrl(String newUrl) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
		
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newUrl == null) {
				store.remove(KEY_SPLASH);
			} else {
				store.putKeyValue(KEY_SPLASH, newUrl);
			}
		}
	}
	
	/**
	 * @return The Base Tile Token URL
	 */
	public String getBaseTileTokenURL() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			String tileTokenURL = "none";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				tileTokenURL = store.getString(KEY_BASE_TILE_TOKEN);
				if(tileTokenURL == null) {
					tileTokenURL = "none";
				}
			}
			
			return tileTokenURL;
		}
	}
	
	public void setBaseTileTokenUrl(String newUrl) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
		
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newUrl == null) {
				store.remove(KEY_BASE_TILE_TOKEN);
			} else {
				store.putKeyValue(KEY_BASE_TILE_TOKEN, newUrl);
			}
		}
	}
	
	/**
	 * @return The Base Tile Link URL
	 */
	public String getBaseTileLinkURL() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			String tileLinkURL = "none";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				tileLinkURL = store.getString(KEY_BASE_TILE_LINK);
				if(tileLinkURL == null) {
					tileLinkURL = "none";
				}
			}
			
			return tileLinkURL;
		}
	}
	
	public void setBaseTileLinkUrl(String newUrl) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
		
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newUrl == null) {
				store.remove(KEY_BASE_TILE_LINK);
			} else {
				store.putKeyValue(KEY_BASE_TILE_LINK, newUrl);
			}
		}
	}
	
	/**
	 * @return The Composed Image Link URL
	 */
	public String getComposedImageLink() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			String composedImageLinkURL = "none";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				composedImageLinkURL = store.getString(KEY_COMPOSED_IMAGE_LINK);
				if(composedImageLinkURL == null) {
					composedImageLinkURL = "none";
				}
			}
			
			return composedImageLinkURL;
		}
	}
	
	public void setComposedImageLink(String newUrl) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
		
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newUrl == null) {
				store.remove(KEY_COMPOSED_IMAGE_LINK);
			} else {
				store.putKeyValue(KEY_COMPOSED_IMAGE_LINK, newUrl);
			}
		}
	}
	
	/**
	 * @return The locator download URL
	 */
	public String getLocatorDownloadURL() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			// Returns the empty string both when the URL is unset and when the storage is missing.
			String url = "";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				url = store.getString(KEY_LOCATOR_DOWNLOAD_LINK);
				if(url == null) {
					url = "";
				}
			}
			return url;
		}
	}
	
	public void setLocatorDownloadURL(String newUrl) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newUrl == null) {
				store.remove(KEY_LOCATOR_DOWNLOAD_LINK);
			} else {
				store.putKeyValue(KEY_LOCATOR_DOWNLOAD_LINK, newUrl);
			}
		}
	}
	
	public String getOmnitureSuite() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			String url = "";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				url = store.getString(KEY_OMNITURE_SUITE);
				// A fixed placeholder id is returned when nothing is stored, while a missing
				// storage gives the empty string.
				if(url == null) {
					url = "OMNITURE_SUITE_ID";
				}
			}
			return url;
		}
	}
	
	public void setOmnitureSuite(String newSuite) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(newSuite == null) {
				store.remove(KEY_OMNITURE_SUITE);
			} else {
				store.putKeyValue(KEY_OMNITURE_SUITE, newSuite);
			}
		}
	}
	
	/**
	 * @return Creative Call URL
	 */
	public String getCreativeLink() {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			String url = "";
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			} else {
				// No fallback follows this read, so an absent key returns whatever the storage
				// gives for it, unlike the getters above that replace a missing value.
				url = store.getString(KEY_CREATIVE_LINK);
			}
			return url;
		}
	}
	
	public void setCreativeLink(String url) {
		synchronized(commandStorageLock) {
			Storage store = getCommandStorage();
			
			if(store == null) {
				LogImpl.getLog().error("Failed to load command storage");
			}
			
			if(url == null) {
				store.remove(KEY_CREATIVE_LINK);
			} else {
				store.putKeyValue(KEY_CREATIVE_LINK, url);
			}
		}
	}
	
	
	/**
	 * Retrieves attributes relative to device's screen.
	 * @param ctx - context must not be null
	 */
	public static void initScreenAttributes(Context ctx)
	{
		// The static screen getters only reflect the device after this has run. Each call
		// overwrites both static fields.
		Configuration config = ctx.getResources().getConfiguration();
	  	// The mask keeps only the size bits of screenLayout; for example, a large screen yields
	  	// SCREENLAYOUT_SIZE_LARGE.
	  	screenSize = config.screenLayout & 
	      Configuration.SCREENLAYOUT_SIZE_MASK; 
	  	
	  	// Values outside small to extra-large, such as the undefined size 0, are treated as a
	  	// normal screen.
	  	if((screenSize > Configuration.SCREENLAYOUT_SIZE_XLARGE) || (screenSize < Configuration.SCREENLAYOUT_SIZE_SMALL))
	  		screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;

	  	// Large screens get 1.5, extra-large screens get 2, and small or normal screens get 1.
	  	screenFactor = 1;
	  	switch(screenSize) {
	  		case Configuration.SCREENLAYOUT_SIZE_LARGE: screenFactor = 1.5f; break;
	  		case Configuration.SCREENLAYOUT_SIZE_XLARGE: screenFactor = 2f; break;
	  		default: screenFactor = 1; break;
	  	}
	}	
	
	public static int getScreenSize()
	{
		return screenSize;
	}
	
	public static boolean isTablet()
	{
		// True for large and extra-large layouts. Before initScreenAttributes runs, the size is
		// normal, so this is false.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static float getScreenFactor()
	{
		return screenFactor;
	}
	
	public static float getScreenFactorForText()
	{
		// Halves the amount above 1, so text grows less than the base factor: 2 becomes 1.5 and
		// 1.5 becomes 1.25. Factors of 1 or less, including the 0 before initialisation, are
		// returned unchanged.
		return screenFactor <= 1 ? screenFactor : (screenFactor - 1) * 0.5f + 1;
	}

	
}
