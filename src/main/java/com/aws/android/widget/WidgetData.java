/*
 * Carries one widget's weather snapshot as public fields with getters, and each field starts at a
 * WidgetDataService default. The sole constructor overwrites every field except weatherStation,
 * and toString dumps all the fields line by line for logging.
 */
package com.aws.android.widget;

public class WidgetData
{
    public long locationId = WidgetDataService.DEFAULT_LONG_VAL;
    public String temperature = WidgetDataService.DEFAULT_STRING_VAL;
    public String username = WidgetDataService.DEFAULT_STRING_VAL;
    /**
     * This field has no getter and is not set by the constructor, so it reads as
     * DEFAULT_STRING_VAL unless a caller assigns it directly; toString still prints it.
     */
    public String weatherStation = WidgetDataService.DEFAULT_STRING_VAL;
    public int conditionImageResId = WidgetDataService.DEFAULT_INT_VAL;
    public int alertCount = WidgetDataService.DEFAULT_INT_VAL;
    public String highTemp = WidgetDataService.DEFAULT_STRING_VAL;    
    public String lowTemp = WidgetDataService.DEFAULT_STRING_VAL;
    
    public int sparkLevel = WidgetDataService.DEFAULT_INT_VAL;
    public String sparkMessage = WidgetDataService.DEFAULT_STRING_VAL;

    public int getAlertCount()
    {
        return alertCount;
    }

    public int getConditionImageResId()
    {
        return conditionImageResId;
    }

    public long getLocationId()
    {
        return locationId;
    }

    public int getSparkLevel()
    {
        return sparkLevel;
    }

    public String getSparkMessage()
    {
        return sparkMessage;
    }

    public String getTemperature()
    {
        return temperature;
    }

    public String getUsername()
    {
        return username;
    }

    /**
     * The arguments are assigned after the field initializers run, so a default survives only for
     * weatherStation; a null argument is stored as given.
     */
    public WidgetData(long locationId, String temperature, String username,
                      int conditionImageResId, int sparkLevel, String sparkMessage, int alertCount , String highTemp ,String lowTemp)
    {
        this.locationId = locationId;
        this.temperature = temperature;
        this.username = username;
        this.conditionImageResId = conditionImageResId;
        this.sparkLevel = sparkLevel;
        this.sparkMessage = sparkMessage;
        this.alertCount = alertCount;  
        this.highTemp = highTemp; 
        this.lowTemp = lowTemp;  
    }


    public String getHighTemp() {
		return highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	@Override
	public String toString()
    {
        // Builds one line per field as "Label = value" ending in a newline; for example, an
        // alertCount of 3 yields "Alert count = 3".
        StringBuffer b = new StringBuffer();

        b.append("Location id = " + locationId + "\n");
        b.append("Temperature = " + temperature + "\n");
        b.append("Username = " + username + "\n");
        b.append("Weather Station = " + weatherStation + "\n");
        b.append("Current condition image res id = " + Integer.valueOf(conditionImageResId).toString() + "\n");
        b.append("Spark level = " + Integer.valueOf(sparkLevel).toString() + "\n");
        b.append("Spark message = " + sparkMessage + "\n");
        b.append("Alert count = " + Integer.valueOf(alertCount).toString() + "\n");
        b.append("High Temp = " + highTemp + "\n");
        b.append("Low Temp = " + lowTemp + "\n");
        
        return b.toString();
    }
}
