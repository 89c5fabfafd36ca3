/*
 * Holds stateless helpers for the widgets: loading a stored ad image, turning forecast strings
 * into short display text, and mapping a temperature to a condition drawable. The parsing helpers
 * catch their own exceptions and return null or the input instead of throwing. The drawable lookup
 * falls back to cond000 when no drawable matches.
 */
package com.aws.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetUtils {

    public static final String TAG = "WidgetUtils";

    /**
     * Reads "advertise.jpg" inside dirPath. A missing file returns null after logging, and
     * decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap loadAdvertiseBitmap(String dirPath) {
        try {

            Bitmap bitmap;
            File advertiseFile = new File(dirPath, "advertise.jpg");

            try {
                bitmap = BitmapFactory.decodeStream(new FileInputStream(advertiseFile));
                return bitmap;
            } catch (FileNotFoundException e) {
                LogImpl.getLog().d(TAG + e.getMessage());
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + e.getMessage());
        }

        return null;
    }

    public static String formatDayOfWeek(String dateTime) {
        if (dateTime == null) {
            return null;
        }

        // Date format
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        Date d;
        String retVal;

        try {
            SimpleDateFormat inFormat = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

            // A "date T time" string is rejoined with a space to fit "yyyy-MM-dd HH:mm:ss" and
            // then printed as a short English weekday such as "Mon". "NA", a string with no "T",
            // or any parse failure returns the input unchanged.
            if (!dateTime.equals("NA")) {
                String[] data = dateTime.split("T");
                String theDate = data[0];
                String theTime = data[1];
                String theDateTime = theDate + " " + theTime;

                d = inFormat.parse(theDateTime);

                SimpleDateFormat outFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
                retVal = outFormat.format(d);
            } else {
                retVal = dateTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
            retVal = dateTime;
        }

        return retVal;
    }

    public static String formatTemperatureForecast(String forecast) {
        LogImpl.getLog().d(TAG + " getFormattedTemperatureForecast() " + forecast);

        String result = null;
        try {

            // The input is parsed by fixed character positions. For "72.5 / 55.1", characters 0–2
            // give "72." and 7–9 give "55.", so the result is "72° | 55°". Input starting with
            // "NO" in any case shows "--" first and takes the second value from characters 5–8.
            // Any failure leaves the result null.
            if (forecast.substring(0, 2).equalsIgnoreCase("NO")) {
                //No first value - show placeholder
                result = "--" + " | " + Math.round(Float.valueOf(forecast.substring(5, 9))) + "\u00B0";
            } else {

                result = Math.round(Float.valueOf(forecast.substring(0, 3))) + "\u00B0" +
                        " | " + Math.round(Float.valueOf(forecast.substring(7, 10))) + "\u00B0";
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    public static String formatLocationPair(Context context, String location, String station) {

        // A null or empty part becomes "--", so an empty location with station "X" gives "-- | X".
        if(TextUtils.isEmpty(location)){
            location = "--";
        }

        if(TextUtils.isEmpty(station)){
            station = "--";
        }

        return location + " | " + station;
    }

    public static int getTemperatureResourceId(Context context, int temperature) {
        StringBuilder temperatureString = new StringBuilder(String.valueOf(temperature));
        // Pads the number to three digits and prefixes "cond": 7 becomes "cond007", 72 becomes
        // "cond072", and 105 stays "cond105". For -5, one zero is added, giving "cond0-5".
        int addZeros = 3 - temperatureString.length();

        for (int n = 0; n < addZeros; n++) {
            temperatureString = temperatureString.insert(0, '0');
        }

        temperatureString = temperatureString.insert(0, "cond");

        int resourceId = context.getResources().getIdentifier(temperatureString.toString(), "drawable", context.getPackageName());
        LogImpl.getLog().d(TAG + " getTemperatureResourceId() " + temperatureString.toString());

        // getIdentifier returns 0 when no drawable has that name, so unmatched temperatures show
        // cond000.
        if (resourceId == 0) {
            return R.drawable.cond000;
        }

        return resourceId;
    }
}
