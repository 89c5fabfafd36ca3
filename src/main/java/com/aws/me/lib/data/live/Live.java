/*
 * Holds one snapshot of live weather readings for a Location and turns them into display strings.
 * The parser constructor calls the LiveParser getters once each and keeps no reference to the
 * parser. copy builds a new Live around a copied Location and fills it through copyTo. Each
 * formatting method joins a value to a unit label: temperatureDataInMetric picks the barometer and
 * rain labels and the C/F letter, while windUnits picks the wind label. Several formatters treat a
 * NaN double as a missing reading and print "--" in its place.
 */
package com.aws.me.lib.data.live;

import com.aws.android.lib.data.live.Wind;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.android.lib.device.ImageInterface;
import com.aws.me.lib.math.JMFMath;

public class Live extends WeatherData {

	/**
	 * When true, barometer values show mb, rain shows mm and getFormattedTemperatureUnit appends
	 * C. When false, the double-quote mark and F are used.
	 */
	private boolean temperatureDataInMetric = false;
	/**
	 * Taken from the parser and carried over by copyTo, but the wind label is chosen from
	 * windUnits, not from this flag.
	 */
	private boolean windDataInMetric = false;
    private static final String DEGREE = "\u00B0";
    /**
     * Non-metric rain label returned by getFormattedRainUnits, so 1.5 becomes 1.5" when
     * temperatureDataInMetric is false.
     */
    private final static String MM = "\"";
	private final static String MPH = "mph";
	private final static String KNOTS = "knots";
	private final static String KPH = "km/h";
    /**
     * These letters are appended only by getFormattedTemperatureUnit; the per-reading temperature
     * formatters use the bare degree sign.
     */
    private final static String C = "C";
    private final static String F = "F";   
    
	/**
	 * '/h' is added to value.  i.e. In/h, mph/h ..
	 */
	private static final String PER_HOUR = "/h";
    
    /**
     * Public and 0 by default. Neither constructor nor copyTo assigns it, so it holds only what
     * callers set directly, and a copy starts at 0.
     */
    public long liveTimestamp = 0L;    
    
    /**
     * Leaves every reading at its Java default (0, 0.0, false or null), so formatters print values
     * such as "0°" rather than "--". copy uses this constructor before copyTo fills in the fields.
     */
    public Live(final Location l) {
        super(l);
    }

    /**
     * Stores each parser result unchanged. A NaN double from the parser later formats as "--"
     * wherever a formatter checks for it.
     */
    public Live(final LiveParser p, final Location l) {
        super(l);
        time = p.getTime();
        date = p.getDate();
        temp = p.getTemp();
        windDeg = p.getWindDeg();
        windSpeed = p.getWindSpeed();
        windDirection = p.getWindDirection();
        gustWindDirection = p.getGustWindDirection();
        gustWindSpeed = p.getGustWindSpeed();
        rainfallToday = p.getRainfallToday();
        rainfallRate = p.getRainfallRate();
        barometer = p.getBarometer();
        humidity = p.getHumidity();
        highTemp = p.getHighTemp();
        lowTemp = p.getLowTemp();
        dewPoint = p.getDewPoint();
        windChillLabel = p.getWindChillLabel();
        windChill = p.getWindChill();
        monthlyRain = p.getMonthlyRain();
        temperatureRate = p.getTemperatureRate();
        humidityRate = p.getHumidityRate();
        barometerRate = p.getBarometerRate();
        highHumidity = p.getHighHumidity();
        lowHumidity = p.getLowHumidity();
        highBarometer = p.getHighBarometer();
        lowBarometer = p.getLowBarometer();
        maxRainRate = p.getMaxRainRate();
        gustTime = p.getGustTime();
        avgWindDirection = p.getAvgWindDirection();
        avgWindSpeed = p.getAvgWindSpeed();
        indoorTemp = p.getIndoorTemp();
        auxTemp = p.getAuxTemp();
        light = p.getLight();
        yearlyRain = p.getYearlyRain();
        indoorTempRate = p.getIndoorTempRate();
        auxTempRate = p.getAuxTempRate();
        lightRate = p.getLightRate();
        windData = p.getWindData();
        conditionsImage = p.getConditionsImage();
        conditionsImageId = p.getConditionsImageId();
        conditionsImageString = p.getConditionsImageString();
        description = p.getDescription();
        
        // The two unit flags and the wind unit code decide which label every formatter below
        // appends.
        temperatureDataInMetric = p.isTemperatureDataInMetric();
        windDataInMetric = p.isWindDataInMetric();
        windUnits = p.getWindUnits();
        sunriseTime = p.getSunriseTime();
        sunsetTime = p.getSunsetTime();
	}

    public long getSunriseTime() {
    	return sunriseTime;
    }
    
    public long getSunsetTime() {
    	return sunsetTime;
    }
    
    private double temp;
    private String conditionsImageString;
    private int conditionsImageId;
    private ImageInterface conditionsImage;
    private String gustWindDirection;
    private double gustWindSpeed;
    private double rainfallToday;
    private double rainfallRate;
    private double barometer;
    private double humidity;
    private double dewPoint;
    private double highTemp;
    private double lowTemp;
    private String windChillLabel;
    private double windChill;
    private double monthlyRain;
    private double temperatureRate;
    private double humidityRate;
    private double barometerRate;
    private int windDeg;
    private double windSpeed;
    private double highHumidity;
    private double lowHumidity;
    private double highBarometer;
    private double lowBarometer;
    private double maxRainRate;
    private long gustTime;
    private String avgWindDirection;
    private double avgWindSpeed;
    private double indoorTemp;
    private double auxTemp;
    private String light;
    private double yearlyRain;
    private double indoorTempRate;
    private double auxTempRate;
    private double lightRate;
    private String windDirection;
    /**
     * Array reference taken from the parser and shared as-is with copies made by copyTo.
     */
    private Wind[] windData;
   
    private String date;
    private String time;
    private long sunriseTime;
    private long sunsetTime;
    
    private String description;
    /**
     * Code read by getFormattedWindUnit: 1 gives km/h, 2 gives knots, and any other value gives
     * mph.
     */
    private int windUnits;
    
    public ImageInterface getConditionsImage() {
        return conditionsImage;
    }

    public String getConditionsImageString() {
        return conditionsImageString;
    }

    public double getAuxTemp() {
        return auxTemp;
    }

    public String getAuxTempAsFormattedString() {
        // Has no NaN check and no rounding: 21.5 gives "21.5°" and NaN gives "NaN°". The aux rate
        // formatter below behaves the same way.
        return "" + auxTemp + getFormattedTemperatureNoUnit();
    }

    public double getAuxTempRate() {
        return auxTempRate;
    }

    public String getAuxTempRateAsFormattedString() {
    	return "" + auxTempRate + getFormattedTemperatureNoUnit();
    }
    
    public String getAvgWindDirection() {
        return avgWindDirection;
    }

    public double getAvgWindSpeed() {
        return avgWindSpeed;
    }

    public String getAvgWindSpeedAsFormattedString() {
		return avgWindSpeed + " " + getFormattedWindUnit();
	}
    
    /**
     * Adds the direction and a space when a direction is present, then the speed passed through
     * JMFMath.round with no space before the unit, e.g. "NW 12mph" for 12.0. A NaN speed replaces
     * the whole result with "--", direction included.
     */
    public String getAvgWindAsFormattedString() {
    	String res = "";
		if (avgWindDirection != null) {
			res += avgWindDirection + " ";
		}
		if (Double.isNaN(avgWindSpeed)) {
			res = "--";
		} else {
			res += Long.toString(JMFMath.round(avgWindSpeed));
			res += getFormattedWindUnit();
		}
		return res;
	}    
    
    public double getBarometer() {
        return barometer;
    }

    public String getBarometerAsFormattedString() {    	
    	// NaN gives "-- " plus the unit, e.g. "-- mb". Otherwise the raw double is printed, so
    	// 1013.2 in metric gives "1013.2mb".
    	return Double.isNaN(barometer)? "-- " + getFormattedBarometerUnit(): barometer + getFormattedBarometerUnit();
    }
    
    public double getBarometerRate() {
        return barometerRate;
    }

    public String getBarometerRateAsFormattedString() {
    	// Same as getBarometerAsFormattedString with PER_HOUR appended, so -0.5 in metric gives
    	// "-0.5mb/h".
    	return Double.isNaN(barometerRate)? "-- " + getFormattedBarometerUnit() + PER_HOUR: barometerRate + getFormattedBarometerUnit() + PER_HOUR;
    }

    public String getDate() {
        return date;
    }

    public double getDewPoint() {
        return dewPoint;
    }

    public String getDewPointAsFormattedString() {
        // Passes the value through JMFMath.round and adds the degree sign without C or F; NaN
        // gives "--°".
        return (Double.isNaN(dewPoint)) ? "--" + getFormattedTemperatureNoUnit() : JMFMath.round(dewPoint) + getFormattedTemperatureNoUnit();
    }

    public long getGustTime() {
        return gustTime;
    }

    public String getGustWindDirection() {
        return gustWindDirection;
    }
    
    public String getWindDirection() {
        return windDirection;
    }

    public double getGustWindSpeed() {
        return gustWindSpeed;
    }

    public String getGustWindSpeedAsFormattedString() {
        // The int cast truncates, so 12.9 gives "12 mph", and a NaN value gives "-- mph".
        return Double.isNaN(gustWindSpeed) ? "-- " + getFormattedWindUnit() : (int) gustWindSpeed + " " + getFormattedWindUnit();
    }

	/**
	 * Same layout as getAvgWindAsFormattedString but with a space before the unit, e.g. "SW 20
	 * knots" for 20.0 with windUnits 2. A NaN speed again discards the direction.
	 */
	public String getGustWindAsFormattedString() {
		String res = "";
		if (gustWindDirection != null) {
			res += gustWindDirection + " ";
		}
		if (Double.isNaN(gustWindSpeed)) {
			res = "--";
		} else {
			res += Long.toString(JMFMath.round(gustWindSpeed));
			res += " " + getFormattedWindUnit();
		}
		return res;
	}    
    
	public double getHighBarometer() {
        return highBarometer;
    }

    /**
     * No NaN check, so the raw double is printed and a missing value shows as "NaN" before the
     * unit. The low barometer formatter does the same.
     */
    public String getHighBarometerAsFormattedString() {
        return ""+highBarometer + getFormattedBarometerUnit();
    }

    public double getHighHumidity() {
        return highHumidity;
    }

    public String getHighHumidityAsFormattedString() {
        // Rounded via JMFMath.round, but unlike getHumidityAsFormattedString it does not check for
        // NaN.
        return JMFMath.round(highHumidity) + "%";
    }

    public double getHighTemp() {
        return highTemp;
    }

    public String getHighTempAsFormattedString() {
        return (Double.isNaN(highTemp)) ? "--" + getFormattedTemperatureNoUnit() : JMFMath.round(highTemp) + getFormattedTemperatureNoUnit();
    }

    public double getHumidity() {
        return humidity;
    }

    public String getHumidityAsFormattedString() {
        // NaN gives "--%"; otherwise the value is rounded, so 64.0 gives "64%".
        return (Double.isNaN(humidity)) ? "--%" : JMFMath.round(humidity) + "%";
    }

    public double getHumidityRate() {
        return humidityRate;
    }

    public String getHumidityRateAsFormattedString() {
        return (Double.isNaN(humidityRate)) ? "--%/h" : humidityRate + "%/h";
    }

    public double getIndoorTemp() {
        return indoorTemp;
    }

    public double getIndoorTempRate() {
        return indoorTempRate;
    }

    public String getLight() {
        return light;
    }

    public double getLightRate() {
        return lightRate;
    }

    public double getLowBarometer() {
        return lowBarometer;
    }

    public String getLowBarometerAsFormattedString() {
        return ""+lowBarometer + getFormattedBarometerUnit();
    }

    public double getLowHumidity() {
        return lowHumidity;
    }

    public String getLowHumidityAsFormattedString() {
        // Prints the raw double, so 40.0 gives "40.0%", unlike the rounded high humidity.
        return ""+lowHumidity + "%";
    }

    public double getLowTemp() {
        return lowTemp;
    }

    public String getLowTempAsFormattedString() {
        return (Double.isNaN(lowTemp)) ? "--" + getFormattedTemperatureNoUnit() : JMFMath.round(lowTemp) + getFormattedTemperatureNoUnit();
    }

    public double getMaxRainRate() {
        return maxRainRate;
    }

    public double getMonthlyRain() {
        return monthlyRain;
    }

    /**
     * The unit is appended even for a missing value: NaN gives "--mm" in metric, and 12.5 gives
     * "12.5mm".
     */
    public String getMonthlyRainTodayAsFormattedString() {
        String retVal = "";
        if (Double.isNaN(monthlyRain)) {
            retVal += "--";
        } else {
            retVal += Double.toString(monthlyRain);
        }
        retVal += getFormattedRainUnits();
        return retVal;
    }

    /**
     * Follows the monthly rain pattern, so NaN gives "--"" when not metric.
     */
    public String getYearlyRainAsFormattedString() {
        String retVal = "";
        if (Double.isNaN(yearlyRain)) {
            retVal += "--";
        } else {
            retVal += Double.toString(yearlyRain);
        }
        retVal += getFormattedRainUnits();
        return retVal;
    }

    public double getRainfallRate() {
        return rainfallRate;
    }

    public double getRainfallToday() {
        return rainfallToday;
    }
    
    /**
     * Unlike monthly and yearly rain, a NaN value gives just "--" with no unit; 0.3 in metric
     * gives "0.3mm".
     */
    public String getRainTodayAsFormattedString() {
        String retVal = "";
        if (Double.isNaN(rainfallToday)) {
            retVal += "--";
        } else {
            retVal += Double.toString(rainfallToday) + getFormattedRainUnits();
        }
        return retVal;
    }

    public String getRainRateTodayAsFromattedString() {
        // NaN gives a bare "--". Otherwise it prints the value, the rain unit and PER_HOUR, so 0.2
        // in metric gives "0.2mm/h".
        return (Double.isNaN(rainfallRate)) ? "--" : Double.toString(rainfallRate) + getFormattedRainUnits() + PER_HOUR;
    }

    public double getTemp() {
        return temp;
    }

    public String getTempAsFormattedString() {
        // A NaN value gives "--", like the dew point and the high and low temperatures.
        return (Double.isNaN(temp)) ? "--" + getFormattedTemperatureNoUnit() : JMFMath.round(temp) + getFormattedTemperatureNoUnit();
    }

    public double getTemperatureRate() {
        return temperatureRate;
    }

    public String getTemperatureRateAsFormattedString() {
        // No NaN check or rounding: 1.5 gives "1.5°/h".
        return temperatureRate + getFormattedTemperatureNoUnit() + PER_HOUR;
    }

    public String getTime() {
        return time;
    }

    public double getWindChill() {
        return windChill;
    }

    public String getWindChillLabel() {
        return windChillLabel;
    }

    public String getWindChillAsFormattedString() {
        return (Double.isNaN(windChill)) ? "--" + getFormattedTemperatureNoUnit() : JMFMath.round(windChill) + getFormattedTemperatureNoUnit();
    }

    public int getWindDeg() {
        return windDeg;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public String getWindSpeedAsFormattedString() {
        // Prints the raw double without rounding, so 5.0 with windUnits 1 gives "5.0 km/h".
        return windSpeed + " " + getFormattedWindUnit();
    }

    public double getYearlyRain() {
        return yearlyRain;
    }

    public int hashCode() {
        // Every Live returns the same hash code, whatever its readings.
        return "Live".hashCode();
    }

    /**
     * Writes this object's readings into l one field at a time. The windData array and
     * conditionsImage are assigned by reference, so both objects then share them.
     */
    public void copyTo(Live l) {
        l.time = getTime();
        l.date = getDate();
        l.temp = getTemp();
        l.windDeg = getWindDeg();
        l.windSpeed = getWindSpeed();
        l.gustWindDirection = getGustWindDirection();
        l.gustWindSpeed = getGustWindSpeed();
        l.rainfallToday = getRainfallToday();
        l.rainfallRate = getRainfallRate();
        l.barometer = getBarometer();
        l.humidity = getHumidity();
        l.highTemp = getHighTemp();
        l.lowTemp = getLowTemp();
        l.dewPoint = getDewPoint();
        l.windChill = getWindChill();
        l.monthlyRain = getMonthlyRain();
        l.temperatureRate = getTemperatureRate();
        l.humidityRate = getHumidityRate();
        l.barometerRate = getBarometerRate();
        l.highHumidity = getHighHumidity();
        l.lowHumidity = getLowHumidity();
        l.highBarometer = getHighBarometer();
        l.lowBarometer = getLowBarometer();
        l.maxRainRate = getMaxRainRate();
        l.gustTime = getGustTime();
        l.avgWindDirection = getAvgWindDirection();
        l.avgWindSpeed = getAvgWindSpeed();
        l.indoorTemp = getIndoorTemp();
        l.auxTemp = getAuxTemp();
        l.light = getLight();
        l.yearlyRain = getYearlyRain();
        l.indoorTempRate = getIndoorTempRate();
        l.auxTempRate = getAuxTempRate();
        l.lightRate = getLightRate();
        l.windData = getWindData();
        l.conditionsImage = getConditionsImage();
        l.conditionsImageId = getConditionsImageId();
        l.conditionsImageString = getConditionsImageString();
        l.description = description;
        
        l.temperatureDataInMetric = temperatureDataInMetric; 		// used to choose the display units
        l.windDataInMetric = windDataInMetric;
        l.sunriseTime = sunriseTime;
        l.sunsetTime = sunsetTime;
        
        l.windUnits = windUnits;
        l.windDirection = windDirection;
    }

    public Data copy() {
        // The Location is copied first because the constructor requires it; location is inherited
        // from the superclass.
        final Live res = new Live((Location) location.copy());
        copyTo(res);        
        return res;
    }

    public int getConditionsImageId() {
        return conditionsImageId;
    }

    public Wind[] getWindData() {
        return windData;
    }
    
    /**
     * Every per-reading temperature formatter uses this, so the strings show only the degree sign,
     * e.g. "21°", whatever the metric flag says.
     */
    public String getFormattedTemperatureNoUnit() {
    	return DEGREE;
    }
    
    public String getFormattedTemperatureUnit() {
    	// Adds C when temperatureDataInMetric is true and F otherwise, giving "°C" or "°F".
    	return DEGREE + (temperatureDataInMetric ? C : F);
    }

    public String getDegree() {
        return DEGREE;
    }
    
    /**
     * Returns barometer unit label (mb or ").
     * @return String
     */
    public String getFormattedBarometerUnit() {
    	// Chosen by the temperature flag, because the class has no separate barometer flag.
    	return temperatureDataInMetric ? "mb" : "\""; 
    }
    
    /**
     * Returns wind speed unit label (km/h, knots or mph).
     * @return String
     */
    public String getFormattedWindUnit() {
		// Any windUnits other than 1 or 2 falls back to mph, including the 0 left by the
		// location-only constructor.
		return windUnits == 1 ? KPH : windUnits == 2 ? KNOTS : MPH;
	}
   
    /**
     * Returns rain unit label (mm or ").
     * @return String
     */
    public String getFormattedRainUnits() {
		// Also chosen by temperatureDataInMetric, like the barometer label.
		return temperatureDataInMetric ? "mm" : MM;
	}
    
    
    public String getDescription() {
    	return description;
    }
}
