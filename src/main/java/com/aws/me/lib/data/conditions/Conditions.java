/*
 * Conditions carries one location's current weather readings copied from a ConditionsParser:
 * temperatures as doubles, most other readings as strings, a pressure trend code, and two flags
 * saying whether temperature and wind values are metric. The flags only choose the unit suffix
 * that the AsFormattedString getters append, and no value is ever converted. copy builds a new
 * instance on a copied location and fills it through copyTo.
 */
package com.aws.me.lib.data.conditions;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class Conditions extends WeatherData {
    /**
     * Pressure trend codes for presureState; the parser's value is stored without any check
     * against them.
     */
    public static final int PRESURE_STATE_RISING = 0;
    public static final int PRESURE_STATE_FAILLING = 1;
    public static final int PRESURE_STATE_STABLE = 2;
    private static final String MM = "mmHg";
    private static final String MPH = "MPH";
    private static final String KPH = "KPH";
    private static final String PER_HOUR = "/Hr";
    private static final String F = "F";
    private static final String C = "C";
    private static final String DEGREE = "\u00B0";

    /**
     * Selects °C over °F in formatted temperatures; windDataInMetric likewise selects KPH over
     * MPH.
     */
    private boolean temperatureDataInMetric = false;
    private boolean windDataInMetric = false;

    private String dewPoint;
    private String avgWindDirection;
    private String avgWindSpeed;
    private double hiTemp;
    private String humidity;
    private double loTemp;
    private String monthlyRain;
    private String presure;
    private int presureState;
    private String rainfall;
    private String rainfallRate;
    private double temperature;
    private String windChillOrHeatIndex;
    private String windGust;
    private String gustWindDirection;
    private String gustWindSpeed;

    public Conditions(Location l) {
        super(l);
    }

    public Conditions(ConditionsParser cp, Location l) {
        super(l);

        this.dewPoint = cp.getDewPoint();
        this.avgWindDirection = cp.getAvgWindDirection();
        this.avgWindSpeed = cp.getAvgWindSpeed();
        this.hiTemp = cp.getHiTemp();
        this.humidity = cp.getHumidity();
        this.loTemp = cp.getLoTemp();
        this.monthlyRain = cp.getMonthlyRain();
        this.presure = cp.getPresure();
        this.presureState = cp.getPresureState();
        this.rainfall = cp.getRainfall();
        this.rainfallRate = cp.getRainfallRate();
        this.temperature = cp.getTemperature();
        this.windChillOrHeatIndex = cp.getWindChillOrHeatIndex();
        this.gustWindDirection = cp.getGustWindDirection();
        this.gustWindSpeed = cp.getGustWindSpeed();
        this.temperatureDataInMetric = cp.isTemperatureDataInMetric();
        this.windDataInMetric = cp.isWindDataInMetric();
    }

    public double getHiTemp() {
        return hiTemp;
    }

    /**
     * String.valueOf keeps the decimal part, so a hiTemp of 21.5 with metric temperatures gives
     * 21.5°C, and 70 otherwise gives 70.0°F.
     */
    public String getHiTempAsFormattedString() {
        return String.valueOf(hiTemp) + getFormattedTemperatureUnit();
    }

    public String getHumidity() {
        return humidity;
    }

    public double getLoTemp() {
        return loTemp;
    }

    public String getLoTempAsFormattedString() {
        return String.valueOf(loTemp) + getFormattedTemperatureUnit();
    }

    public String getMonthlyRain() {
        return monthlyRain;
    }

    public String getPresure() {
        return presure;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public String getRainfall() {
        return rainfall;
    }

    public String getRainfallRate() {
        return rainfallRate;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getTemperatureAsFormattedString() {
        return String.valueOf(temperature) + getFormattedTemperatureUnit();
    }

    public String getWindChillOrHeatIndex() {
        return windChillOrHeatIndex;
    }

    /**
     * The reading is a string appended as it is, so "30" gives "30°F"; a null reading gives text
     * starting with "null", as Java string concatenation does.
     */
    public String geWindChillOrHeatIndexAsFormattedString() {
        return windChillOrHeatIndex + getFormattedTemperatureUnit();
    }

    public String getWindGust() {
        return windGust;
    }

    public String getWindGustAsFormattedString() {
        return windGust + getFormattedWindUnit();
    }

    public String getAvgWindDirection() {
        return avgWindDirection;
    }

    public String getAvgWindSpeed() {
        return avgWindSpeed;
    }

    /**
     * No space is put between value and unit: a speed of "12" gives "12MPH", or "12KPH" when wind
     * data is metric.
     */
    public String getAvgWindSpeedAsFormattedString() {
        return avgWindSpeed + getFormattedWindUnit();
    }

    public String getGustWindDirection() {
        return gustWindDirection;
    }

    public String getGustWindSpeed() {
        return gustWindSpeed;
    }

    public String getGustWindSpeedAsFormattedString() {
        return gustWindSpeed + getFormattedWindUnit();
    }

    public int getPresureState() {
        return presureState;
    }

    /**
     * Every Conditions instance hashes to the same value, the hash of the class name string.
     */
    public int hashCode() {
        return "Conditions".hashCode();
    }

    /**
     * Copies each parsed reading and both unit flags into c, but not the location; the fields are
     * strings and primitives, so c shares no mutable state with this object.
     */
    public void copyTo(Conditions c) {
        c.dewPoint = getDewPoint();
        c.avgWindDirection = getAvgWindDirection();
        c.avgWindSpeed = getAvgWindSpeed();
        c.hiTemp = getHiTemp();
        c.humidity = getHumidity();
        c.loTemp = getLoTemp();
        c.monthlyRain = getMonthlyRain();
        c.presure = getPresure();
        c.presureState = getPresureState();
        c.rainfall = getRainfall();
        c.rainfallRate = getRainfallRate();
        c.temperature = getTemperature();
        c.windChillOrHeatIndex = getWindChillOrHeatIndex();
        c.gustWindDirection = getGustWindDirection();
        c.gustWindSpeed = getGustWindSpeed();
        c.temperatureDataInMetric = temperatureDataInMetric;
        c.windDataInMetric = windDataInMetric;
    }

    /**
     * Builds the copy on a copied Location, then copyTo fills in the readings and flags.
     */
    public Data copy() {
        Conditions c = new Conditions((Location) location.copy());
        copyTo(c);
        return c;
    }

    /**
     * Degree sign followed by C or F, chosen only by temperatureDataInMetric.
     */
    private String getFormattedTemperatureUnit() {
        return DEGREE + (temperatureDataInMetric ? C : F);
    }

    private String getFormattedWindUnit() {
        return windDataInMetric ? KPH : MPH;
    }
}
