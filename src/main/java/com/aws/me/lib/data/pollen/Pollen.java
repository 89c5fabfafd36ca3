/*
 * Weather data holding one pollen reading for a location: a numeric index, a text level, a
 * discussion and the predominant pollen. The first constructor pulls each value from a
 * PollenParser once, so later changes in the parser do not reach the object.
 */
package com.aws.me.lib.data.pollen;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class Pollen extends WeatherData {
	
	private double pollenLevelAsIndex;
	private String pollenLevelAsString;
	private String techDiscussion;
	private String predominantPollen;
	
	public Pollen(PollenParser pp, Location location) {
		super(location);
		pollenLevelAsIndex = pp.getPollenLevelAsIndex();
		pollenLevelAsString = pp.getPollenLevelAsString();
		techDiscussion = pp.getTechDiscussion();
		predominantPollen = pp.getPredominantPollen();
	}

	// creates a Pollen object without readings; location may be null
	public Pollen(Location location) {
		super(location);
	}

	public double getPollenLevelAsIndex() {
		return pollenLevelAsIndex;
	}
	
	public String getPollenLevelAsString() {
		return pollenLevelAsString;
	}
	
	public String getTechDiscussion() {
		return techDiscussion;
	}
	
	public String getPredominantPollen() {
		return predominantPollen;
	}
	
	/**
	 * The location goes through its own copy() when present, and a null location stays null; the
	 * four readings are then assigned field by field.
	 */
	public Data copy() {
		Pollen pollen;
		if (location != null)
			pollen = new Pollen((Location)location.copy());
		else
			pollen = new Pollen(null);
		pollen.pollenLevelAsIndex = getPollenLevelAsIndex();
		pollen.pollenLevelAsString = getPollenLevelAsString();
		pollen.predominantPollen = getPredominantPollen();
		pollen.techDiscussion = getTechDiscussion();
		return pollen;
	}

	/**
	 * Every Pollen hashes alike, whatever its readings.
	 */
	public int hashCode() {
		return "Pollen".hashCode();
	}
}
