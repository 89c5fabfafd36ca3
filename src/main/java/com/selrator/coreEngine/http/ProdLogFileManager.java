/*
 * Supplies the path of the log file to write into: a .txt file named by timestamp, in the driving
 * engine log folder on external storage. currentLogPath caches the resolved path and resolves it
 * again every 100 calls. Resolving reuses the most recently modified file while it is under 950
 * KB; otherwise it prunes the folder down to ten files and creates a new one.
 */
package com.selrator.coreEngine.http;

import android.os.Environment;

import com.selrator.coreEngine.datastore.DataManager2;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class ProdLogFileManager {
    private static String cachedLogPath = null;
    /**
     * Counts the calls that returned a non-null path; a count of 0 makes the next call resolve the
     * path again.
     */
    private static int callCount = 0;

    /**
     * Checks log file availability and size,
     * removes surplus files and creates a new log file when needed.
     * The path is re-resolved every 100 calls.
     *
     * @return File path to the current log file
     */

    public static synchronized String currentLogPath() {
        // Trace: call 1 resolves and sets the count to 1; call 100 raises it to 100, which resets
        // it to 0, so call 101 resolves again. While resolving yields null, the count stays 0 and
        // every call retries.
        if (callCount == 0 || cachedLogPath == null || cachedLogPath.isEmpty()) {
            cachedLogPath = resolveLogPath();
        }

        if (cachedLogPath != null) {
            callCount++;
        }

        if (callCount == 100) {
            callCount = 0;
        }

        return cachedLogPath;
    }

    private static String resolveLogPath() {
        try {
            // When external storage is not mounted, callers get a null path.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            File folder = new File(DataManager2.getDrivingEngineLogFile());
            if (folder.exists()) {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    File priorityFile = newestFile(files);
                    long fileSize = EngineUtils.fileSizeKb(priorityFile);
                    // The size is in KB as returned by EngineUtils.fileSizeKb, so the newest file
                    // is reused until it reaches 950 KB.
                    if (fileSize < 950L) {
                        return priorityFile.getAbsolutePath();
                    }
                    // With 12 files, 2 deletions happen. The files are ordered from least to most
                    // recently modified, so the oldest files are removed.
                    if (files.length >= 10) {
                        int numberOfFilesToBeDeleted = (files.length - 10);
                        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
                        for (int i = 0; i < numberOfFilesToBeDeleted; i++) {
                            files[i].delete();
                        }
                    }
                    return createLogFile(folder);
                }
                return createLogFile(folder);
            } else {
                // A missing folder is created along with its parents, then given its first file.
                if (!folder.getParentFile().exists()) {
                    folder.getParentFile().mkdirs();
                }
                folder.mkdir();
                return createLogFile(folder);
            }
        } catch (Exception ex) {
            // Any exception is logged and null is returned, the same result as unmounted storage.
            Logger2.logWithTag("ProductionLogFileManager", "Exception in checkProductionLogFilePath : " + ex.getMessage());
        }
        return null;
    }

    private static String createLogFile(File dir) throws IOException {
        // The name is the current time in milliseconds, for example "<dir>/1700000000000.txt". If
        // that file already exists, createNewFile leaves it as it is and its path is still
        // returned.
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(dir.getAbsolutePath())
                .append(File.separator)
                .append(System.currentTimeMillis())
                .append(".txt");
        File file = new File(nameBuilder.toString());
        file.createNewFile();
        return file.getAbsolutePath();
    }

    private static File newestFile(File[] arr) {
        // Despite the variable name, this picks the file with the greatest lastModified. On ties
        // the earliest file in the array wins, and a non-empty array always yields a file because
        // any time exceeds Long.MIN_VALUE.
        File priorityFile = null;
        long highestSize = Long.MIN_VALUE;
        for (File file : arr) {
            if (file.lastModified() > highestSize) {
                priorityFile = file;
                highestSize = file.lastModified();
            }
        }
        return priorityFile;
    }
}
