/*
 * Supplies every value the Location(LocationParser) constructor reads; the center latitude and
 * longitude seed all three of that location's points, so a parsed location starts as a single
 * point.
 */
package com.aws.me.lib.data;

public interface LocationParser extends com.aws.me.lib.data.Parser {
	
	public int getStationType();

	public String getStationId();

	public String getZipCode();

	public String getLocationName();

	public String getUsername();
	
	public long getId();
	
	public int getIndex();
	
	public double getCenterLat();

	public double getCenterLon();

	public String getProtectLocationId();
	
	public boolean isAlertNotificationActive();

	public String getCity() ;
	
	public boolean isUs();

	public String getState();

	public String getCityCode() ;

	public String getDma();

	public String getCountry() ;
}
