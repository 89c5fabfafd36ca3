package com.aws.me.lib.request.data;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.CacheRequest;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Root class for a request for weather data for a location.
 * 
 * Basic request for weather-related data for a location.  Clients will provide a location and this
 * request will serve as the root request for the data fetch.  WeatherRequest is then further
 * subclassed according to the specific type of request being made.  
 */
public abstract class WeatherRequest extends CacheRequest 
{
	/** Wind unit type English */
	public static final int PARAM_WIND_UNITS_VAL_ENGLISH = 0;

	/** Wind unit type Metric */
	public static final int PARAM_WIND_UNITS_VAL_METRIC = 1;

	/** Wind unit type Knots */
	public static final int PARAM_WIND_UNITS_VAL_KNOTS = 2;

	/** The location that this request deals with. */
	protected final Location location;

	/** The flag for the wind units type, English or Standard. */
	@Deprecated
	protected boolean unitsWindStandard;

	/** The flag for the units type, English or Standard. */
	protected boolean unitsStandard;

	/** The wind units type, English, Metric, or Knots */
	protected int unitsWind;

	/**
	 * Creates a new request for weather-related data for a location.

	 * @param rl a RequestListener to listen for request progress (such as completion)
	 * @param location the location for which data should be requested
	 */
	public WeatherRequest(RequestListener rl, Location location) {
		super(rl);
		this.location = location;

		// defaults until the preferences are applied
		unitsStandard = true;

		// The deprecated boolean is set here but never read by the shown methods; unitsWind
		// decides the wind unit.
		unitsWindStandard = true;
		unitsWind         = PARAM_WIND_UNITS_VAL_ENGLISH;
	}

	/**
	 * Gets the location for this request.
	 * 
	 * @return the location for this request.
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * Sets the units for this request.
	 * 
	 * @param standard {@code true} for the standard unit type, {@code false} for other units
	 */
	public void setUnits(boolean standard) {
		unitsStandard = standard;
	}

	/**
	 * Sets the units for wind speed for this request.
	 * 
	 * @param standard  A flag indicating whether to use the standard unit type or not
	 * @see #setUnitsWind(int)
	 */
	@Deprecated
	public void setUnitsWind(boolean standard) {
		// The boolean form can only select English or metric; knots need setUnitsWind(int).
		if (standard) {
			unitsWind = PARAM_WIND_UNITS_VAL_ENGLISH;
		}
		else {
			unitsWind = PARAM_WIND_UNITS_VAL_METRIC;
		}
	}

	/**
	 * Sets the units for wind speed for this request.
	 *
	 * @param standard  The wind unit type
	 */
	public void setUnitsWind(int standard) {
		// The value is not checked; anything outside 0 to 2 makes all three isWind methods return
		// false.
		unitsWind = standard;
	}

	/**
	 * Returns the unit type.
	 *
	 * @return {@code true} if using standard unit type, {@code false} for other units
	 */
	public boolean isStandard() {
		return unitsStandard;
	}

	/**
	 * Returns the wind speed unit type.
	 * 
	 * @return {@code true} if using English wind units, {@code false} otherwise
	 * @see #isWindMetric()
	 * @see #isWindKnots()
	 */
	public boolean isWindStandard() {
		return unitsWind == PARAM_WIND_UNITS_VAL_ENGLISH;
	}

	public boolean isWindMetric() {
		return unitsWind == PARAM_WIND_UNITS_VAL_METRIC;
	}

	public boolean isWindKnots() {
		return unitsWind == PARAM_WIND_UNITS_VAL_KNOTS;
	}

	/**
	 * Get the element in {@link Element} with the specified tag name.
	 *
	 * @param root the root {@code Element}
	 * @param name the tag name of the {@code Element} to get
	 * @return the {@code Element} with the specified tag name, or {@code null} unless exactly one exists.
	 */
	protected Element getElement(Element root, String name) {
		// getElementsByTagName searches all descendants, not only direct children.
		NodeList list = root.getElementsByTagName(name);

		// Zero or several matches both give null, so a repeated tag is treated as missing.
		return (list != null && list.getLength() == 1)
				? (Element) list.item(0)
						: null;
	}

	/**
	 * Get the text value of the given {@link Element}.
	 *
	 * @param element the {@code Element}
	 * @return the value of the first child of the {@code Element}, or "--" if there is none.
	 */
	protected String getElementValue(Element element) {
		// "--" is returned for a null element, a missing child, or a child with no value.
		String temp = "--";

		if (element != null)
			if (element.getFirstChild() != null)
				if (element.getFirstChild().getNodeValue() != null)
					temp = element.getFirstChild().getNodeValue();

		return temp;
	}
}
