package com.aws.android.lib.em;

/**
 * The unit settings kept with the user's account, as server keys (for example "pref_mbar_server").
 */
public class Setting {

    private String pressure;
    private String temperature;
    private String distance;
    private String rain;
    private String wind;
    public String direction;

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRain() {
        return rain;
    }

    public void setRain(String rain) {
        this.rain = rain;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
