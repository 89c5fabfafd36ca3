package com.aws.android.lib.em;

/**
 * The unit settings handed on to the React Native preferences, as JSON of these fields.
 */
public class UserPreferenceRequest {
    public String pressure;
    public String temperature;
    public String distance;
    public String rain;
    public String wind;
    public String direction;
}
