/*
 * Holds one home-screen widget's saved settings: its id, location, text color, background index,
 * last update time, pane and clock package name. A new widget starts from the no-argument
 * defaults. A stored one is rebuilt from a WidgetManager.WidgetParser, with its location resolved
 * by id through LocationManager. The background picker sets the background index and passes the
 * object to WidgetManager.saveWidget.
 */
package com.aws.android.lib.widget;

import android.graphics.Color;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;

public class WidgetDescriptor 
{	
	/**
	 * 2*60*60*1000 = 7,200,000, which is two hours when read as milliseconds.
	 */
	public static final int DATA_CACHE_TIME = 2*60*60*1000;

	private int 	widgetId;
	private Location		location;
	private int				textColor;
	private int				backgroundColor;
	private long	        updateTime;
	private boolean			useBackgroundImage;
	private int 			visiblePane;
	private String			clockPackageName;
	
	public WidgetDescriptor()
	{
		// Set initialization data
		this.textColor 			= Color.WHITE;
		// A WidgetColorsContainer index rather than a color value, unlike textColor; 2 is
		// COLOR_BLUE. widgetId stays 0 here, so callers set it before saving, as the picker does.
		this.backgroundColor 	= 2; // Blue
		this.updateTime			= -1;	// Update time
		this.useBackgroundImage = false;
		this.visiblePane		= 0;
		this.clockPackageName	= "";
		this.location			= null;
	}
	
	public WidgetDescriptor(WidgetManager.WidgetParser parser)
	{
		this.widgetId			= parser.getWidgetId();
		// The parser supplies only a location id, and LocationManager turns it into the Location
		// object kept here.
		this.location  			= LocationManager.getManager().getLocation(parser.getLocationId());
		this.textColor			= parser.getTextColor();
		this.backgroundColor	= parser.getBackgroundColor();
		this.updateTime			= parser.getUpdateTime();
		this.useBackgroundImage	= parser.getUseBackgroundImage();
		this.visiblePane		= parser.getVisiblePane();
		this.clockPackageName   = parser.getClockPackageName();
	}
	
	public int getWidgetId() 
	{
		return this.widgetId;
	}
	
	public void setWidgetId(int widgetId) 
	{
		this.widgetId = widgetId;
	}
	
	public Location getLocation() 
	{
		return this.location;
	}
	
	public void setLocation(Location location) 
	{
		this.location = location;
	}
	
	public int getTextColor() 
	{
		return this.textColor;
	}
	
	public void setTextColor(int textColor) 
	{
		this.textColor = textColor;
	}
	
	public int getBackgroundColor() 
	{
		return this.backgroundColor;
	}
	
	public void setBackgroundColor(int backrgroundColor) 
	{
		this.backgroundColor = backrgroundColor;
	}
	
	public long getUpdateTime() 
	{
		return this.updateTime;
	}
	
	public void setUpdateTime(long time) 
	{
		this.updateTime = time;
	}
	
	public boolean getUseBackgroundImage()
	{
		return this.useBackgroundImage;
	}
	
	public void setUseBackgroundImage(boolean useBackgroundImage)
	{
		this.useBackgroundImage = useBackgroundImage;
	}
	
	public int getVisiblePane()
	{
		return this.visiblePane;
	}
	
	public void setVisiblePane(int visiblePane)
	{
		this.visiblePane = visiblePane;
	}
	
	public String getClockPackageName()
	{
		return this.clockPackageName;
	}
	
	public void setClockPackageName(String clockPackageName)
	{
		this.clockPackageName = clockPackageName;
	}
	
}
