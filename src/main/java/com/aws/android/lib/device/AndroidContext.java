/*
 * Keeps static references to Android contexts that app components register through their own
 * setters, and hands one of them out through getContext. Each setter overwrites the earlier value,
 * and passing null takes that source back out of the chain. Setters can run in any order, since
 * getContext reads the fields only when it is called. The fields are static and not synchronized,
 * so they are shared by every caller in the process.
 */
package com.aws.android.lib.device;

import android.content.Context;

/**
 * Holds the contexts set by the various application components.
 * getContext() returns the first one that is set, in a fixed order.
 */
public class AndroidContext {
	
	/**
	 * Separate from the chain in getContext; only its own getter returns it.
	 */
	private static Context applicationContext = null;

	/**
	 * No getter reads this field; getContext checks it second to last, just before
	 * applicationContext.
	 */
	private static Context locatorServiceContext = null;
	private static Context alertServiceContext = null;
	private static Context temperatureServiceContext = null;
	private static Context widgetServiceContext = null;
	private static Context forecastWidgetServiceContext = null;
	private static Context smallWidgetContext = null;
	private static Context addLocationFromSuggestionContext = null;
	private static Context locationSuggestionProviderContext = null;
	
	private static Context liveWallpaperContext = null;
	private static Context weatherContentProviderContext = null;
	
	private static Context tsunamiContext = null;
	
	private static Context tsunami4x3ClockWidgetContext = null;
	private static Context widgetEditContext = null;
	
	private static Context backgroundUpdateServiceContext = null;
	private static Context locationListActivityContext = null;
	
	/**
	 * getContext checks this field first, so once it is set it wins over every other registered
	 * context; unlike most fields it also has its own getter.
	 */
	private static Context typhoonContext = null;
	
	private static Context radarWidgetServiceContext = null;
	
	/**
	 * Not used by getContext.
	 */
	public static void setApplicationContext(Context c) {
		// Besides its own getter, getContext falls back to this value, but only when every other
		// field is null.
		applicationContext = c;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
	
	public static void setLocatorServiceContext(Context locatorServiceContext) {
		AndroidContext.locatorServiceContext = locatorServiceContext;
	}

	public static void setSmallWidgetContext(Context smallWidgetContext) {
		AndroidContext.smallWidgetContext = smallWidgetContext;
	}

	public static void setTyphoonContext(Context c) {
		// A non-null value here makes getContext return it from then on, whatever else has been
		// set, until it is set back to null.
		typhoonContext = c;
	}
	
	public static Context getTyphoonContext() {
		return typhoonContext;
	}
	
	public static void setAlertServiceContext(Context c) {
		alertServiceContext = c;
	}

	public static void setTemperatureServiceContext(Context c) {
		temperatureServiceContext = c;
	}
	
	public static void setWidgetServiceContext(Context c) {
		widgetServiceContext = c;
	}

	public static void setLocationListActivityContext(Context locationListActivityContext) {
		AndroidContext.locationListActivityContext = locationListActivityContext;
	}
	
	public static void setForecastWidgetServiceContext(Context c) {
		forecastWidgetServiceContext = c;
	}

	public static void setBackgroundUpdateServiceContext(Context backgroundUpdateServiceContext) {
		AndroidContext.backgroundUpdateServiceContext = backgroundUpdateServiceContext;
	}

	public static void setWidgetEditContext(Context widgetEditContext) {
		AndroidContext.widgetEditContext = widgetEditContext;
	}
	
	public static void setLocationSuggestionProviderContext(Context locationSuggestionContext) {
		locationSuggestionProviderContext = locationSuggestionContext;
	}
	
	public static void setAddLocationFromSuggestionActivityContext(Context addLocationSuggestionContext) {
		addLocationFromSuggestionContext = addLocationSuggestionContext;
	}
	
	public static void setRadarWidgetServiceContext(Context context) {
		radarWidgetServiceContext = context;
	}
	
	public static void setTsunamiWidgetContext(Context context) {
		// Stored under a field other than tsunamiContext, and getContext checks this field before
		// tsunamiContext, so the widget's context wins when both are set.
		tsunami4x3ClockWidgetContext = context;
	}
	
	public static void setTsunamiContext(Context context) {
		tsunamiContext = context;
	}
	
	public static void setLiveWallpaperContext(Context context) {
		liveWallpaperContext = context;
	}
	
	public static void setWeatherContentProviderContext(Context context) {
		weatherContentProviderContext = context;
	}
	
	// throws an error if there is no context available
	public static Context getContext() {
		// For example, with alertServiceContext and locatorServiceContext both set, the chain
		// stops at alertServiceContext; with only applicationContext set, it reaches the last
		// branch and returns that. With nothing set it throws java.lang.Error, which is not an
		// Exception, so a catch of Exception around the call will not catch it.
		Context ctx = null;
		if (typhoonContext != null)
			ctx = typhoonContext;
		else if (alertServiceContext != null)
			ctx = alertServiceContext;
		else if (temperatureServiceContext != null)
			ctx = temperatureServiceContext;
		else if (locationListActivityContext != null)
			ctx = locationListActivityContext;
		else if (widgetServiceContext != null)
			ctx = widgetServiceContext;
		else if (forecastWidgetServiceContext != null)
			ctx = forecastWidgetServiceContext;
		else if (backgroundUpdateServiceContext != null)
			ctx = backgroundUpdateServiceContext;
		else if (widgetEditContext != null)
			ctx = widgetEditContext;
		else if (smallWidgetContext != null)
			ctx = smallWidgetContext;
		else if (locationSuggestionProviderContext != null)
			ctx = locationSuggestionProviderContext;
		else if (addLocationFromSuggestionContext != null)
			ctx = addLocationFromSuggestionContext;
		else if (radarWidgetServiceContext != null)
			ctx = radarWidgetServiceContext;
		else if (tsunami4x3ClockWidgetContext != null)
			ctx = tsunami4x3ClockWidgetContext;
		else if (tsunamiContext != null)
			ctx = tsunamiContext;
		else if (liveWallpaperContext != null)
			ctx = liveWallpaperContext;
		else if (weatherContentProviderContext != null)
			ctx = weatherContentProviderContext;
		else if (locatorServiceContext != null)
			ctx = locatorServiceContext;
		else if (applicationContext != null)
			ctx = applicationContext;
		else
			throw new Error();
		// ctx is never null here, because every path that leaves it null ends in the throw.
		return ctx;
	}

}
