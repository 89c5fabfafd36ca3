/*
 * Holds the name "RNDetailsApp" and page-view strings for the React Native detail screens; their
 * spelling and case vary, so they must be matched exactly.
 */
package com.aws.android.app.rnDetail;

/**
 * Native Constants for use in RNDetail link
 */

public class RNDetailNativeConstants {

    public static final String REACT_APP_RN_DETAIL = "RNDetailsApp";
    public static final String PAGE_VIEW_DEFAULT = "unknown";
    public static final String PAGE_VIEW_TRAFFIC_DETAIL = "trafficDetails";
    public static final String PAGE_VIEW_FIRE = "fire";
    public static final String PAGE_VIEW_POLLEN = "Pollen";
    public static final String PAGE_VIEW_WEWD = "Weekend/Weekday";
    public static final String PAGE_VIEW_TRAFFIC_CAM = "trafficCam";
    public static final String PAGE_VIEW_WEATHER_CAM = "weatherCam";
    public static final String PAGE_VIEW_AIR_QUALITY = "AQI";
    public static final String PAGE_VIEW_HURRICANE = "hurricane";

}
