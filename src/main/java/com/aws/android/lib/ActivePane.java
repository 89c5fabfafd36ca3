/*
 * Keeps one process-wide active pane ID in a static field, so every caller shares the same value
 * without holding an instance. The ID starts as PANE_CURRENT_CONDITIONS ("Live") and changes only
 * through setActivePane; the PANE_ constants are the string IDs callers pass in and compare
 * against.
 */
package com.aws.android.lib;

/**
 * Holds the active pane for the manager statically.
 */
public class ActivePane
{
    private static String activePane = ActivePane.PANE_CURRENT_CONDITIONS;
    
    public static String getActivePane()
    {
        return activePane;
    }
    
    /**
     * Stores the argument as given, with no check against the PANE_ constants, so any string or
     * null becomes the active pane.
     */
    public static void setActivePane(String pane)
    {
        activePane = pane;
    }
    
    //*************************************************************************
    // Pane IDs
    
    public static final String PANE_CLOCK_FORECAST = "Forecast";
    public static final String PANE_FORECAST = "ForecastSummary";
    public static final String PANE_DETAILED_FORECAST = "ForecastDetails";
    public static final String PANE_HOURLY_FORECAST = "ForecastHourly";
    public static final String PANE_CURRENT_CONDITIONS = "Live";
    public static final String PANE_MORE_OBS = "Conditions";
    
    public static final String PANE_ALERT = "Alert";
    public static final String PANE_CMS = "CMS";
    public static final String PANE_CAMERA = "Camera";
    public static final String PANE_HELP = "Help";
    public static final String PANE_MAP = "Map";
    public static final String PANE_POLLEN = "Pollen";
    public static final String PANE_STORIES = "Stories";
    public static final String PANE_VIDEO = "Video";
}
