package com.aws.android.lib.device;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeHelper {
	
	public static String getHourMinTime(long time) {
		// Formats in GMT, not the device's default zone.
		DateFormat df = new SimpleDateFormat("h:mm a");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df.format(new Date(time));
	}
	
	public static String getLongDateTime(long time) {
		// Uses the default time zone, and the zone name is included in the output.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy h:mm aa z");
		return df.format(new Date(time));
	}

	/** The time of day of a moment, in the device's 12 or 24 hour form. */
	public static String formatTime(long time, Context context) {
		return android.text.format.DateFormat.getTimeFormat(context).format(new Date(time));
	}

	/** Date and time of day of a moment, in the device's forms. */
	public static String formatTimestamp(long time, Context context) {
		Date date = new Date(time);
		return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
				+ android.text.format.DateFormat.getTimeFormat(context).format(date);
	}

	/** A moment in the given pattern of SimpleDateFormat, in timeZone (the device's zone when null). */
	public static String formatDate(Context context, long time, String pattern, TimeZone timeZone) {
		DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
		if (timeZone != null) {
			df.setTimeZone(timeZone);
		}
		return df.format(new Date(time));
	}

	/** The full name of the day, e.g. "Monday". */
	public static String formatDay(Context context, long time, TimeZone timeZone) {
		return formatDate(context, time, "EEEE", timeZone);
	}

	/** The short name of the day, e.g. "Mon". */
	public static String getShortDayName(Context context, long time, TimeZone timeZone) {
		return formatDate(context, time, "EEE", timeZone);
	}
}
