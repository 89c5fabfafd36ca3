package com.aws.android.lib.debug;

import android.content.Context;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.Debug;
import com.aws.android.lib.device.LogImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug traces: each goes to the log, and while debugging is on (Debug) it is also appended to
 * the app's log file "aws.log", which LogFileActivity shows.
 */
public class DebugHelper {

    static final String LOG_FILE = "aws.log";

    private static synchronized void write(Context context, String tag, String message) {
        String line = (tag != null ? tag + " " : "") + message;
        LogImpl.getLog().debug(line);
        if (context == null || !Debug.getInstance().isDebug()) return;
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileOutputStream out = context.openFileOutput(LOG_FILE, Context.MODE_APPEND)) {
            out.write((stamp + " " + line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            LogImpl.getLog().error("DebugHelper - cannot write " + LOG_FILE + ": " + e.getMessage());
        }
    }

    public static void log(String message) {
        LogImpl.getLog().debug(message);
    }

    public static void log(Context context, String tag, String message) {
        write(context, tag, message);
    }

    public static void logDebug(Context context, String tag, String message) {
        write(context, tag, message);
    }

    public static void logEvent(Context context, String tag, String message) {
        write(context, tag, message);
    }

    public static void logLocation(Context context, String tag, Object location) {
        write(context, tag, String.valueOf(location));
    }

    public static void writeLocation(Context context, String tag, Location location) {
        write(context, tag, String.valueOf(location));
    }

    public static void writeLog(Context context, String tag, String message) {
        write(context, tag, message);
    }

    public static void writeLog(Context context, String message) {
        write(context, null, message);
    }

    public static void writeTaggedLog(Context context, String tag, String message) {
        write(context, tag, message);
    }

    public static void logStackTrace(StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) sb.append("\n  at ").append(element);
        LogImpl.getLog().debug(sb.toString());
    }
}
