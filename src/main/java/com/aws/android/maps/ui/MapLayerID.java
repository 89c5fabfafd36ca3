/*
 * Names each map layer and holds its string id. KindleMapsFragment sends the id as the layerId URL
 * parameter. MapLayerLegendManager compares incoming ids against the ALERTS and DTA values,
 * ignoring case.
 */
package com.aws.android.maps.ui;

public enum MapLayerID {
	STORMTRACKER("lxflash-radar-consumer-web"),
	RADAR("Radar.Global"),
	FUTURERADAR("Radar.Future"),
	AIRQUALITY("AirQuality"),
	POLLEN("Contour.Observed.Pollen.Blur"),
	SATELLITE("GlobalSatellite"),

	CONVOTLKDAY1("conv-otlkday1"),
	DTA("en-alerts"),
	ALERTS("nws-alerts"),
	LIGHTNING("lxflash-consumer"),
	PRECIPITATION("Contour.Observed.DailyRain"),
	TEMPERATURE("Contour.Observed.Temperature"),
	LOCALTEMPERATURE("Observed.Temperature"),
	PRESSURE("Contour.Observed.Pressure.SeaLevel"),
	LOCALPRESSURE("Observed.Pressure.SeaLevel"),
	HEATINDEX("Contour.Observed.Temperature.HeatIndex"),
	WINDCHILL("Contour.Observed.WindChill"),
	HUMIDITY("Contour.Observed.Humidity"),
	WINDSPEED("Contour.Observed.WindSpeed"),
	DEWPOINT("Contour.Observed.DewPoint");


	public final String value;

	MapLayerID(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
