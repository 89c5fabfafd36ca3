/*
 * Gates four File operations on FilesBridge.isFilesEnabled for one package key; when disabled each
 * returns a neutral value without touching the file system, so callers behave as if nothing is
 * there.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FilenameFilter;

public class TwitterFilesBridge {
    //region File
    public static boolean fileExists(File file) {
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.twitter")) {
            return file.exists();
        } else {
            return false;
        }
    }

    public static File[] fileListFiles(File file, FilenameFilter filenameFilter) {
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");
        // When disabled this returns an empty array, not null, so loops over the result need no
        // null check in that case; the real listFiles can still return null.
        if (FilesBridge.isFilesEnabled("com.twitter")) {
            return file.listFiles(filenameFilter);
        } else {
            return new File[0];
        }
    }

    /**
     * Disabled access reports the rename as failed and leaves both files as they were.
     */
    public static boolean fileRenameTo(File file, File destFile) {
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.twitter")) {
            return file.renameTo(destFile);
        } else {
            return false;
        }
    }

    /**
     * Yields a new empty string when disabled, so the name is never null on that path.
     */
    public static String fileGetName(File file) {
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled("com.twitter")) {
            return file.getName();
        } else {
            return new String();
        }
    }
    //endregion
}
