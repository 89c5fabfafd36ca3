/*
 * Static lookup data: arrays of unit preference keys, each followed by a server-key array of the
 * same length; a helper that resolves key names to localized strings; a code-to-code map; and maps
 * from screen names to titles and server names. Static initializers run in textual order: the code
 * map fills first, then the screen maps, and the alias fields declared afterwards pick up the
 * finished screenTitles map.
 */
package com.aws.android.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants
{
	/**
	 * Each unit array has the same length as the server array declared after it (2, 2, 3, 2 and 4
	 * entries).
	 */
	public static final String[] pressureUnitKeys = new String[] {"pressure_unit_millibars","rain_unit_inches"};
	public static final String[] pressureServerKeys = new String[] {"pref_mbar_server", "pref_inHg_server"};

	public static final String[] distanceUnitKeys = new String[]{"distance_unit_miles","distance_unit_kilometers"};
	public static final String[] distanceServerKeys = new String[]{"pref_miles_server", "pref_kms_server"};

	public static final String[] rainUnitKeys = new String[]{"rain_unit_millimeters", "rain_unit_inches", "rain_unit_cm"};
	public static final String[] rainServerKeys = new String[]{"pref_mm_server", "pref_inches_server", "pref_cm_server"};

	public static final String[] temperatureUnitKeys = new String[]{"temperature_unit_fahrenheit", "temperature_unit_celsius"};
	public static final String[] temperatureServerKeys = new String[]{"pref_fahrenheit_server", "pref_celsius_server"};

	public static final String[] windUnitKeys = new String[]{"wind_units_mph", "wind_units_kph", "wind_units_knots", "wind_units_mps"};
	public static final String[] windServerKeys = new String[]{"pref_mph_server", "pref_kph_server", "pref_knots_server", "pref_mps_server"};

	/**
	 * Treats each key as the name of a string resource in the app's package and keeps the input
	 * order. A name with no such resource gets identifier 0, and getString then throws
	 * Resources.NotFoundException. An empty array gives an empty list.
	 */
	public static List<String> resolveStringResources(Context context, String[] keys)
	{
		List<String> strings = new ArrayList<String>();

		for(int x=0;x<keys.length;x++)
			strings.add(context.getString(context.getResources().getIdentifier(keys[x],"string", context.getPackageName())));
		return strings;
	}

	/**
	 * It is not final, so any code can replace it for all later readers.
	 */
	public static String defaultBitmask = "0000000000000000000000000000000000000000000000000000000011111111";
	public static String nullUuid = "00000000-0000-0000-0000-000000000000";

	/** The Play merchant id that purchases are checked against; this build names none. */
	public static final String MERCHANT_ID = null;

	/**
	 * Filled once by the static block below when the class first loads. Keys and values are
	 * numeric strings, and get returns null for a code not listed. The map is mutable and
	 * unsynchronized, and it is shared by every caller.
	 */
	public static final HashMap<String, String> numericCodeMap = new HashMap<String, String>();

	/**
	 * It is not final, so a change made anywhere applies to every later reader.
	 */
	public static long requestTimeoutMs = 2500;

	static{
		// Each put maps one numeric code string to another. A later put with the same key would
		// replace the earlier value; the 42 keys here are all distinct.
		Constants.numericCodeMap.put("68239", "6513895");
		Constants.numericCodeMap.put("64827", "6513896");
		Constants.numericCodeMap.put("80559", "6513897");
		Constants.numericCodeMap.put("80560", "6513898");
		Constants.numericCodeMap.put("80589", "6513899");
		Constants.numericCodeMap.put("80590", "6513901");
		Constants.numericCodeMap.put("68240", "6513902");
		Constants.numericCodeMap.put("64828", "6513903");
		Constants.numericCodeMap.put("75344", "6513904");
		Constants.numericCodeMap.put("75345", "6513906");
		Constants.numericCodeMap.put("68241", "6513907");
		Constants.numericCodeMap.put("64829", "6513908");
		Constants.numericCodeMap.put("68242", "6513909");
		Constants.numericCodeMap.put("64830", "6513910");
		Constants.numericCodeMap.put("80571", "6513912");
		Constants.numericCodeMap.put("80572", "6513913");
		Constants.numericCodeMap.put("68243", "6513914");
		Constants.numericCodeMap.put("64831", "6513921");
		Constants.numericCodeMap.put("80580", "6513928");
		Constants.numericCodeMap.put("80581", "6513929");
		Constants.numericCodeMap.put("68244", "6513930");
		Constants.numericCodeMap.put("64832", "6513931");
		Constants.numericCodeMap.put("68245", "6513932");
		Constants.numericCodeMap.put("64833", "6513933");

		Constants.numericCodeMap.put("45111", "9002116");
		Constants.numericCodeMap.put("80561", "9002123");
		Constants.numericCodeMap.put("45112", "9002124");
		Constants.numericCodeMap.put("55276", "9002125");
		Constants.numericCodeMap.put("45113", "9002126");
		Constants.numericCodeMap.put("80573", "9002127");
		Constants.numericCodeMap.put("45109", "9002128");
		Constants.numericCodeMap.put("80582", "9002129");
		Constants.numericCodeMap.put("55277", "9002130");
		Constants.numericCodeMap.put("45110", "9002131");
		Constants.numericCodeMap.put("80591", "9002200");
		Constants.numericCodeMap.put("75348", "9002202");
		Constants.numericCodeMap.put("150383", "9002132");
		Constants.numericCodeMap.put("150381", "11077705");
		Constants.numericCodeMap.put("150382", "11077708");

		Constants.numericCodeMap.put("68253", "6513957");
		Constants.numericCodeMap.put("64841", "6513961");
		Constants.numericCodeMap.put("16607", "9002138");
	}

	public static final Map<String, String> screenTitles;
	public static final Map<String, String> screenServerNames;
	public static final String nullString;

	/**
	 * This runs after the block that fills numericCodeMap and before the alias fields below, so
	 * the aliases see a fully filled screenTitles.
	 */
	static
	{
		screenTitles = new HashMap<String, String>();
		screenServerNames = new HashMap<String, String>();
		// The final fields are assigned here, not where they are declared. nullString is always
		// null.
		nullString = null;

		// A screen's class name and its server name both map to the same title. For example,
		// "HourlyFragment" and "ForecastHourly" both give "Forecast Hourly", so a lookup works
		// with either key.
		screenTitles.put("NowFragment", "Now");
		screenTitles.put("Now", "Now");
		screenTitles.put("HourlyFragment", "Forecast Hourly");
		screenTitles.put("ForecastHourly", "Forecast Hourly");
		screenTitles.put("ForecastFragment", "Forecast Summary");
		screenTitles.put("ForecastSummary", "Forecast Summary");
		screenTitles.put("ForecastFragmentEX", "Forecast Details");
		screenTitles.put("ForecastDetailed", "Forecast Details");
		screenTitles.put("MapsFragment", "Maps");
		screenTitles.put("AboutUs","about us");
		screenTitles.put("UserPreference","UserPreference");
		screenTitles.put("AlertsFragment", "Alerts");
		screenTitles.put("HurricaneCenterFragment", "Hurricane Center");
		screenTitles.put("LifeStyleForecastFragment", "Lifestyles");
		screenTitles.put("notificationCenter", "Notification Center");
		screenTitles.put("PhotoAlbumsFragment", "Photos");
		screenTitles.put("PhotoPagerFragment", "Photos");
		screenTitles.put("PhotoUploadActivity", "Photo Upload");
		screenTitles.put("SparkFragment", "Spark");
		screenTitles.put("Rate My App", "Rate My App");
		screenTitles.put("SpotlightActivity", "News");
		screenTitles.put("Traffic Cameras", "Traffic Cams");
		screenTitles.put("Weather Cameras", "Weather Cams");
		screenTitles.put("TrafficCamerasView", "Traffic Cams");
		screenTitles.put("VideoFragment", "Video");
		screenTitles.put("CamerasFragment", "Web Cameras");
		screenTitles.put("Weekend/Weekday", "Weekend/Weekday");

		screenTitles.put("Cold & Flu","Cold & Flu");

		screenTitles.put("CommuterMap", "Commuter");
        screenTitles.put("CommuterDashboard", "Commuter");
        screenTitles.put("CommuterRoutes", "Commuter");

		// A name not listed here gives null from get.
		screenTitles.put("Permission", "permission");

		// Five class names map to the server names used as keys above. "MapsFragment" maps to
		// itself, and every other screen has no server name.
		screenServerNames.put("NowFragment", "Now");
		screenServerNames.put("HourlyFragment", "ForecastHourly");
		screenServerNames.put("ForecastFragment", "ForecastSummary");
		screenServerNames.put("ForecastFragmentEX", "ForecastDetailed");
		screenServerNames.put("MapsFragment", "MapsFragment");
	}

	/**
	 * The business domain and page name that client logging and ad targeting give a page: its
	 * screen title (declared after the static block, which fills screenTitles).
	 */
	public static final Map<String, String> PAGE_BUSINESS_DOMAINS = screenTitles;
	/**
	 * PAGE_BUSINESS_DOMAINS and these four fields all refer to the same map object as
	 * screenTitles. A put through any one of them shows in all of them.
	 */
	public static final Map<String, String> BUSINESS_DOMAINS = screenTitles;
	public static final Map<String, String> busDomainMap = screenTitles;
	public static final Map<String, String> pageNameMap = screenTitles;
	public static final Map<String, String> PAGE_NAMES = screenTitles;
}
