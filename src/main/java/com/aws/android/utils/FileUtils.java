/*
 * Reads, writes and deletes text files kept under the app's private files directory, and every
 * method builds the path by joining Context.getFilesDir(), a slash and the given name. Each method
 * catches any exception and only logs it at debug level, so callers never see a failure: a failed
 * read returns an empty string, and a failed write or delete leaves nothing to check. writeToFile
 * calls deleteFile first and then writes the whole string, so the file ends up holding only the
 * new data.
 */
package com.aws.android.utils;

import android.content.Context;

import com.aws.android.lib.device.LogImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    private static final String logTag = FileUtils.class.getSimpleName();

    /**
     * Reads the file line by line and joins the lines with no separator, so a file holding "a" and
     * "b" on two lines comes back as "ab".
     */
    public static String readFromFile(Context context, String file) {
        // Stays "" unless the whole read succeeds, so a missing or unreadable file gives callers
        // an empty string.
        String outputString = "";

        try {
            String filePath = context.getFilesDir() + "/" + file;
            File yourFile = new File(filePath);
            InputStream inputStream = new FileInputStream(yourFile);
            StringBuilder stringBuilder = new StringBuilder();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }
            inputStream.close();
            outputString = stringBuilder.toString();
            // At debug level the full file content goes into the log.
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(logTag + " readFromFile: " + file + " Success " + outputString);
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(logTag + " readFromFile: " + file + " Failed " + e.getMessage());
            }
        }
        return outputString;
    }

    public static void writeToFile(Context context, String file, String data) {
        String filePath = context.getFilesDir() + "/" + file;
        // Removes any earlier file before the new one is opened for writing.
        deleteFile(context, file);
        try {
            File yourFile = new File(filePath);
            FileOutputStream writer = new FileOutputStream(yourFile);
            // getBytes uses the platform default charset; a null data throws here and is caught
            // and logged like any I/O failure.
            writer.write(data.getBytes());
            writer.flush();
            writer.close();
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(logTag + " writeToFile: " + file + " Success");
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(logTag + " writeToFile: " + file + " Failed " + e.getMessage());
            }
        }
    }

    /**
     * Deletes the file if it is present; a missing file or a false result from delete is only
     * logged, never returned.
     */
    public static void deleteFile(Context context, String file) {
        try {
            String filePath = context.getFilesDir() + "/" + file;
            File fdelete = new File(filePath);
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug(logTag + " deleteFile: " + file + " Success ");
                    }
                } else {
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug(logTag + " deleteFile: " + file + " Failed ");
                    }
                }
            } else {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().debug(logTag + " deleteFile: " + file + " Doe's not exist ");
                }
            }
        } catch (Exception e) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(logTag + " deleteFile: " + file + " Failed " + e.getMessage());
            }
        }
    }


}
