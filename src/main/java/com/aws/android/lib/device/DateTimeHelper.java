package com.aws.android.lib.device;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeHelper {
	
	public static String getHourMinTime(long time) {
		// Formats in GMT, not the device's default zone.
		DateFormat df = new SimpleDateFormat("h:mm a");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timeString = df.format(new Date(time));
		return timeString;
	}
	
	public static String getLongDateTime(long time) {
		// Uses the default time zone, and the zone name is included in the output.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm aa z");
		String timeString = df.format(new Date(time));
		return timeString;
	}
}
