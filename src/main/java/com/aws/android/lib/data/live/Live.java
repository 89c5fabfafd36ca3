/*
 * Holds one snapshot of live weather conditions as public fields. The two parser constructors fill
 * every field except liveTimestamp by calling each LiveParser getter once. copy() builds a new
 * Live, copying the Location when present, and hands it to copyTo to duplicate each field. The
 * moon-phase image taken from the parser is held until release() frees it, and copies share that
 * same image object.
 */
package com.aws.android.lib.data.live;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.device.ImageInterface;

import java.util.Date;

public class Live extends WeatherData {
    /**
     * Not set by either parser constructor, so it stays 0 unless assigned from outside; copyTo
     * carries it over to copies.
     */
    public long liveTimestamp = 0;

    /**
     * Takes no Location, so location is whatever WeatherData's no-argument constructor leaves.
     * Each field is taken straight from the parser, including markers such as NaN or
     * Integer.MIN_VALUE that JsonLiveObjectParser returns for missing readings.
     */
    public Live(LiveParser liveParser) {
        this.time = liveParser.getTime();
        this.date = liveParser.getDate();
        this.temp = liveParser.getTemp();
        this.windDeg = liveParser.getWindDeg();
        this.windSpeed = liveParser.getWindSpeed();
        this.gustWindDeg = liveParser.getGustWindDeg();
        this.gustWindSpeed = liveParser.getGustWindSpeed();
        this.rainfallToday = liveParser.getRainfallToday();
        this.rainfallRate = liveParser.getRainfallRate();
        this.barometer = liveParser.getBarometer();
        this.humidity = liveParser.getHumidity();
        this.highTemp = liveParser.getHighTemp();
        this.lowTemp = liveParser.getLowTemp();
        this.dewPoint = liveParser.getDewPoint();
        this.windChill = liveParser.getWindChill();
        this.monthlyRain = liveParser.getMonthlyRain();
        this.temperatureRate = liveParser.getTemperatureRate();
        this.humidityRate = liveParser.getHumidityRate();
        this.barometerRate = liveParser.getBarometerRate();
        this.highHumidity = liveParser.getHighHumidity();
        this.lowHumidity = liveParser.getLowHumidity();
        this.highBarometer = liveParser.getHighBarometer();
        this.lowBarometer = liveParser.getLowBarometer();
        this.maxRainRate = liveParser.getMaxRainRate();
        this.gustTime = liveParser.getGustTime();
        this.avgWindDegree = liveParser.getAvgWindDeg();
        this.avgWindSpeed = liveParser.getAvgWindSpeed();
        this.indoorTemp = liveParser.getIndoorTemp();
        this.auxTemp = liveParser.getAuxTemp();
        this.light = liveParser.getLight();
        this.yearlyRain = liveParser.getYearlyRain();
        this.indoorTempRate = liveParser.getIndoorTempRate();
        this.auxTempRate = liveParser.getAuxTempRate();
        this.lightRate = liveParser.getLightRate();
        this.windData = liveParser.getWindData();
        this.conditionsImageString = liveParser.getConditionsImageString();
        this.description = liveParser.getDescription();
        this.moonphaseImageString = liveParser.getMoonphaseImageString();
        // With JsonLiveObjectParser this call loads the image, so this instance holds an image
        // that release() frees.
        this.moonphaseImage = liveParser.getMoonphaseImage();
        // getObsTime must run before getObsDate, because with JsonLiveObjectParser getObsDate
        // parses the text that getObsTime stored and returns null if it has not run.
        this.obsTime = liveParser.getObsTime();
        this.obsDate = liveParser.getObsDate();
        this.sunsetTime = liveParser.getSunsetTime();
        this.station = liveParser.getStation();
        this.provider = liveParser.provider();
        this.stationId = liveParser.getStationId();
    }

    /**
     * Fills fields the same way as the constructor above, but passes the location to WeatherData
     * first. A field added to Live must be added to both constructors and to copyTo.
     */
    public Live(LiveParser liveParser, Location location) {
        super(location);
        this.time = liveParser.getTime();
        this.date = liveParser.getDate();
        this.temp = liveParser.getTemp();
        this.windDeg = liveParser.getWindDeg();
        this.windSpeed = liveParser.getWindSpeed();
        this.gustWindDeg = liveParser.getGustWindDeg();
        this.gustWindSpeed = liveParser.getGustWindSpeed();
        this.rainfallToday = liveParser.getRainfallToday();
        this.rainfallRate = liveParser.getRainfallRate();
        this.barometer = liveParser.getBarometer();
        this.humidity = liveParser.getHumidity();
        this.highTemp = liveParser.getHighTemp();
        this.lowTemp = liveParser.getLowTemp();
        this.dewPoint = liveParser.getDewPoint();
        this.windChill = liveParser.getWindChill();
        this.monthlyRain = liveParser.getMonthlyRain();
        this.temperatureRate = liveParser.getTemperatureRate();
        this.humidityRate = liveParser.getHumidityRate();
        this.barometerRate = liveParser.getBarometerRate();
        this.highHumidity = liveParser.getHighHumidity();
        this.lowHumidity = liveParser.getLowHumidity();
        this.highBarometer = liveParser.getHighBarometer();
        this.lowBarometer = liveParser.getLowBarometer();
        this.maxRainRate = liveParser.getMaxRainRate();
        this.gustTime = liveParser.getGustTime();
        this.avgWindDegree = liveParser.getAvgWindDeg();
        this.avgWindSpeed = liveParser.getAvgWindSpeed();
        this.indoorTemp = liveParser.getIndoorTemp();
        this.auxTemp = liveParser.getAuxTemp();
        this.light = liveParser.getLight();
        this.yearlyRain = liveParser.getYearlyRain();
        this.indoorTempRate = liveParser.getIndoorTempRate();
        this.auxTempRate = liveParser.getAuxTempRate();
        this.lightRate = liveParser.getLightRate();
        this.windData = liveParser.getWindData();
        this.conditionsImageString = liveParser.getConditionsImageString();
        this.description = liveParser.getDescription();
        this.moonphaseImageString = liveParser.getMoonphaseImageString();
        this.moonphaseImage = liveParser.getMoonphaseImage();
        // Keep this call ahead of getObsDate, as in the constructor above.
        this.obsTime = liveParser.getObsTime();
        this.obsDate = liveParser.getObsDate();
        this.sunsetTime = liveParser.getSunsetTime();
        this.station = liveParser.getStation();
        this.provider = liveParser.provider();
        this.stationId = liveParser.getStationId();
    }

    @Override
    public Data copy() {
        // The Location is duplicated through its own copy() and cast back to Location. With no
        // location, the no-argument constructor is used, and both paths then fill fields through
        // copyTo.
        Location location = this.location;
        if (location != null) {
            Live live = new Live((Location) location.copy());
            copyTo(live);
            return live;
        }
        Live live = new Live();
        copyTo(live);
        return live;
    }

    /**
     * Copies each field declared in Live. Most values are read through getters, so a subclass
     * override of a non-final getter changes what is copied. description, obsTime, obsDate,
     * sunsetTime, liveTimestamp and stationId are read from the fields directly.
     */
    public void copyTo(Live live) {
        live.time = getTime();
        live.date = getDate();
        live.temp = getTemp();
        live.windDeg = getWindDeg();
        live.avgWindDegree = getAvgWindDegree();
        live.windSpeed = getWindSpeed();
        live.gustWindSpeed = getGustWindSpeed();
        live.gustWindDeg = getGustWindDeg();
        live.rainfallToday = getRainfallToday();
        live.rainfallRate = getRainfallRate();
        live.barometer = getBarometer();
        live.humidity = getHumidity();
        live.highTemp = getHighTemp();
        live.lowTemp = getLowTemp();
        live.dewPoint = getDewPoint();
        live.windChill = getWindChill();
        live.monthlyRain = getMonthlyRain();
        live.temperatureRate = getTemperatureRate();
        live.humidityRate = getHumidityRate();
        live.barometerRate = getBarometerRate();
        live.highHumidity = getHighHumidity();
        live.lowHumidity = getLowHumidity();
        live.highBarometer = getHighBarometer();
        live.lowBarometer = getLowBarometer();
        live.maxRainRate = getMaxRainRate();
        // The image, the windData array and obsDate are shared by reference, not duplicated. A
        // change to one of these objects shows in both instances, and release() on either instance
        // releases the same image.
        live.moonphaseImage = getMoonphaseImage();
        live.moonphaseImageString = getMoonphaseImageString();
        live.gustTime = getGustTime();
        live.avgWindSpeed = getAvgWindSpeed();
        live.indoorTemp = getIndoorTemp();
        live.auxTemp = getAuxTemp();
        live.light = getLight();
        live.yearlyRain = getYearlyRain();
        live.indoorTempRate = getIndoorTempRate();
        live.auxTempRate = getAuxTempRate();
        live.lightRate = getLightRate();
        live.windData = getWindData();
        live.conditionsImageString = getConditionsImageString();
        live.description = this.description;
        live.obsTime = this.obsTime;
        live.obsDate = this.obsDate;
        live.sunsetTime = this.sunsetTime;
        live.station = getStation();
        live.provider = provider();
        live.liveTimestamp = this.liveTimestamp;
        live.stationId = this.stationId;
    }

    @Override
    public int hashCode() {
        // A constant, so every Live has the same hash code.
        return 2368780;
    }

    /**
     * Leaves every field at its Java default (0, 0.0 or null) so that copy() can fill it through
     * copyTo.
     */
    public Live() {
    }

    /**
     * Used by copy() when a location is present; fields stay at their defaults until copyTo fills
     * them.
     */
    public Live(Location location) {
        super(location);
    }

    /**
     * These public fields back the getters, and copyTo reads some of them directly. When the
     * parser had no value, a field holds the parser's missing marker.
     */
    public double temperatureRate;
    public double humidityRate;
    public double barometerRate;
    public double highHumidity;
    public double lowHumidity;
    public double highBarometer;
    public double lowBarometer;
    public double maxRainRate;
    /**
     * Set from the parser and freed by release(); shared with copies made by copyTo.
     */
    public ImageInterface moonphaseImage;
    public long gustTime;
    /**
     * Integer.MIN_VALUE when the JSON parser found no average direction.
     */
    public int avgWindDegree;
    public double avgWindSpeed;
    public double indoorTemp;
    public double auxTemp;
    public String light;
    public double yearlyRain;
    public double indoorTempRate;
    public double auxTempRate;
    public double lightRate;
    public String conditionsImageString;
    public String description;
    public String moonphaseImageString;
    /**
     * Epoch milliseconds parsed from the observation-time text; 0 when that text is absent or
     * unparseable with JsonLiveObjectParser.
     */
    public long obsTime;
    public Date obsDate;
    /**
     * Long.MIN_VALUE when the JSON parser found no value.
     */
    public long sunsetTime;
    public String station;
    public String provider;
    public Wind[] windData;
    /**
     * The numeric "dateTime" value rendered as text by the JSON parser, or null.
     */
    public String time;
    public String date;
    public double temp;
    public String stationId;
    public int windDeg;
    public double windSpeed;
    public int gustWindDeg;
    public double gustWindSpeed;
    public double rainfallToday;
    public double rainfallRate;
    public double barometer;
    public double humidity;
    public double highTemp;
    public double lowTemp;
    public double dewPoint;
    public double windChill;
    public double monthlyRain;

    public long getLiveTimestamp() {
        return this.liveTimestamp;
    }

    public double getRainfallRate() {
        return this.rainfallRate;
    }

    public double getRainfallToday() {
        return this.rainfallToday;
    }

    /**
     * Four getters are final (yearly rain, wind data, temperature rate and monthly rain), so a
     * subclass cannot change what copyTo reads for these.
     */
    public final double getYearlyRain() {
        return this.yearlyRain;
    }

    public double getAuxTemp() {
        return this.auxTemp;
    }

    public double getAuxTempRate() {
        return this.auxTempRate;
    }

    public final Wind[] getWindData() {
        return this.windData;
    }

    public double getBarometer() {
        return this.barometer;
    }

    public double getBarometerRate() {
        return this.barometerRate;
    }

    public double getDewPoint() {
        return this.dewPoint;
    }

    public double getHighBarometer() {
        return this.highBarometer;
    }

    public double getHighHumidity() {
        return this.highHumidity;
    }

    public double getHighTemp() {
        return this.highTemp;
    }

    public double getHumidity() {
        return this.humidity;
    }

    public double getHumidityRate() {
        return this.humidityRate;
    }

    public double getIndoorTemp() {
        return this.indoorTemp;
    }

    public double getIndoorTempRate() {
        return this.indoorTempRate;
    }

    public String getLight() {
        return this.light;
    }

    public double getLightRate() {
        return this.lightRate;
    }

    public double getLowBarometer() {
        return this.lowBarometer;
    }

    public double getLowHumidity() {
        return this.lowHumidity;
    }

    public double getLowTemp() {
        return this.lowTemp;
    }

    public double getTemp() {
        return this.temp;
    }

    public final double getTemperatureRate() {
        return this.temperatureRate;
    }

    public double getWindChill() {
        return this.windChill;
    }

    public int getWindDeg() {
        return this.windDeg;
    }

    public double getWindSpeed() {
        return this.windSpeed;
    }

    public double getGustWindSpeed() {
        return this.gustWindSpeed;
    }

    public int getGustWindDeg() {
        return this.gustWindDeg;
    }

    public final double getMonthlyRain() {
        return this.monthlyRain;
    }

    public String getTime() {
        return this.time;
    }

    public String getDate() {
        return this.date;
    }

    public ImageInterface getMoonphaseImage() {
        return this.moonphaseImage;
    }

    public String getMoonphaseImageString() {
        return this.moonphaseImageString;
    }

    public double getMaxRainRate() {
        return this.maxRainRate;
    }

    public long getGustTime() {
        return this.gustTime;
    }

    public int getAvgWindDegree() {
        return this.avgWindDegree;
    }

    public double getAvgWindSpeed() {
        return this.avgWindSpeed;
    }

    public String getConditionsImageString() {
        return this.conditionsImageString;
    }

    public String getDescription() {
        return this.description;
    }

    public long getObsTime() {
        return this.obsTime;
    }

    public Date getObsDate() {
        return this.obsDate;
    }

    public long getSunsetTime() {
        return this.sunsetTime;
    }

    public String getStation() {
        return this.station;
    }

    public String provider() {
        return this.provider;
    }

    public String getStationId() {
        return this.stationId;
    }

    @Override
    public void release() {
        // Only the moon-phase image has anything to free. A null image, as in an instance from the
        // no-argument constructor before copyTo, is skipped.
        ImageInterface imageInterface = this.moonphaseImage;
        if (imageInterface != null) {
            imageInterface.release();
        }
    }
}
