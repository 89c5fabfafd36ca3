package com.aws.android.lib.helper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends debug lines to a log file once init has named it; the file starts again when it
 * would pass its size limit. Lines are written only while the level is 1 or more.
 */
public class FileLog {

    private static File file;
    private static int level;
    private static long maxFileSize;

    public static synchronized void init(String filePath, int logLevel, int maxSize) {
        file = new File(filePath);
        level = logLevel;
        maxFileSize = maxSize;
    }

    public static void log(String tag, String message) {
        write(tag, message);
    }

    public static synchronized void write(String tag, String message) {
        if (file == null || level < 1) return;
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + tag + " " + message + "\n";
        boolean append = file.length() + line.length() <= maxFileSize;
        try (FileWriter out = new FileWriter(file, append)) {
            out.write(line);
        } catch (IOException e) {
            // the log is best effort: a missing or read-only folder leaves it unwritten
        }
    }
}
