/*
 * Gates java.io.File calls behind FilesBridge.isFilesEnabled for one fixed package key. Each
 * static method either makes the real call or, when access is off, returns a neutral value (false,
 * 0, an empty array) or throws. Callers therefore see a missing or unwritable file rather than a
 * special error. The output-stream constructor also passes the new stream to CreativeInfoManager,
 * and the caller gets back whatever stream that call returns.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AerServFilesBridge {
    public static boolean fileDelete(File file) {
        Logger.d("AerServFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AerServFilesBridge;->fileDelete(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.aerserv.sdk")) {
            return file.delete();
        }
        return false;
    }

    public static boolean fileExists(File file) {
        Logger.d("AerServFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AerServFilesBridge;->fileExists(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.aerserv.sdk")) {
            return file.exists();
        }
        return false;
    }

    public static long fileLength(File file) {
        Logger.d("AerServFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AerServFilesBridge;->fileLength(Ljava/io/File;)J");

        if (FilesBridge.isFilesEnabled("com.aerserv.sdk")) {
            return file.length();
        }
        // When access is off, the method reports 0, which is also what File.length returns for a
        // file that does not exist.
        return 0;
    }

    public static File[] fileListFiles(File file) {
        Logger.d("AerServFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AerServFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");

        if (FilesBridge.isFilesEnabled("com.aerserv.sdk")) {
            return file.listFiles();
        }
        // File.listFiles can return null, but the disabled path returns an empty array, so a
        // caller that iterates over the result without a null check does not fail here.
        return new File[]{};
    }

    public static boolean fileMkdirs(File file) {
        Logger.d("AerServFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AerServFilesBridge;->fileMkdirs(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.aerserv.sdk")) {
            return file.mkdirs();
        }
        return false;
    }

    public static FileOutputStream fileOutputStreamCtor(File file)
            throws FileNotFoundException {
        Logger.d("AerServFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AerServFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        if (FilesBridge.isFilesEnabled("com.aerserv.sdk")) {
            FileOutputStream fos = new FileOutputStream(file);
            // The caller receives whatever CreativeInfoManager.a returns for this path and stream,
            // which need not be fos itself.
            return CreativeInfoManager.a("com.aerserv.sdk", file.getPath(), fos);
        }
        // When access is off, this behaves like a file that cannot be opened and throws
        // FileNotFoundException with no message.
        throw new FileNotFoundException();
    }
}
