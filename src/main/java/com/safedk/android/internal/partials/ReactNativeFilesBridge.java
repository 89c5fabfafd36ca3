/*
 * Wraps java.io file calls made for the "com.facebook.react" package and lets each one through
 * only when FilesBridge.isFilesEnabled returns true for that string. When it returns false, the
 * methods that declare exceptions throw a new FileNotFoundException or IOException with no
 * message, and the rest return a neutral value: false, an empty string or an empty array. Every
 * method is static and logs its own signature first, and none of them share any state. The output
 * constructor taking a File and the input constructor taking a String also pass the path and
 * stream to CreativeInfoManager.a.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * React Native - Modifications to original SafeDK Files bridge.
 */
public class ReactNativeFilesBridge {
    /**
     * When disabled, the file is never opened, so no descriptor is held and the caller sees the
     * same exception type it would get for a missing file.
     */
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new FileNotFoundException();
        } else {
            return new FileInputStream(file);
        }
    }

    /**
     * The check runs on every read, not only at open time, so a stream opened earlier still fails
     * with IOException once isFilesEnabled returns false. Otherwise it returns the count of bytes
     * read, or -1 at end of stream.
     */
    public static int fileInputStreamRead(FileInputStream fileInputStream, byte[] bytes) throws IOException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new IOException();
        } else {
            return fileInputStream.read(bytes);
        }
    }

    /**
     * The caller gets whatever CreativeInfoManager.a returns, not the local fileOutputStream
     * directly. The file is already opened, and created or truncated, before that call.
     */
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new FileNotFoundException();
        } else {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            return CreativeInfoManager.a("com.facebook.react", file.getPath(), fileOutputStream);
        }
    }

    /**
     * Only the low 8 bits of oneByte reach the file, as OutputStream.write(int) defines. For
     * example, 0x141 writes the byte 0x41.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, int oneByte) throws IOException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;I)V");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new IOException();
        } else {
            fileOutputStream.write(oneByte);
        }
    }

    /**
     * When disabled, none of the array is written, so the file holds no partial data from this
     * call.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, byte[] bytes) throws IOException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new IOException();
        } else {
            fileOutputStream.write(bytes);
        }
    }

    /**
     * A null directory means the system temp directory, and a prefix shorter than three characters
     * makes File.createTempFile throw IllegalArgumentException before any file is made.
     */
    public static File fileCreateTempFile(String prefix, String suffix, File directory) throws IOException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileCreateTempFile(Ljava/lang/String;Ljava/lang/String;Ljava/io/File;)Ljava/io/File;");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new IOException();
        } else {
            return File.createTempFile(prefix, suffix, directory);
        }
    }

    /**
     * Disabled yields an empty string rather than null, so callers that concatenate or compare the
     * path do not fail with a NullPointerException.
     */
    public static String fileGetPath(File file) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return new String();
        } else {
            return file.getPath();
        }
    }

    public static FileInputStream fileInputStreamCtor(String filePath) throws FileNotFoundException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");

        // The stream is opened before the check, so a missing or unreadable path throws
        // FileNotFoundException here whatever the setting. The check only decides whether the
        // already-open stream is kept.
        FileInputStream fileInputStream = new FileInputStream(filePath);

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            // Release the already opened stream before refusing access
            try {
                fileInputStream.close();
            } catch (IOException ignored) {
            }
            throw new FileNotFoundException();
        } else {
            // Unlike the output constructor, the return value of this call is not used, and the
            // original stream goes back to the caller.
            CreativeInfoManager.a("com.facebook.react", fileInputStream, filePath);
            return fileInputStream;
        }
    }

    /**
     * Disabled answers false, the same as a missing file, so callers cannot tell a blocked check
     * from an absent file.
     */
    public static boolean fileExists(File file) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileExists(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return false;
        } else {
            return file.exists();
        }
    }

    /**
     * A blocked rename leaves src untouched and looks exactly like a failed rename.
     */
    public static boolean fileRenameTo(File src, File dest) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return false;
        } else {
            return src.renameTo(dest);
        }
    }

    /**
     * The enabled path also returns false when the directories already exist, so false alone does
     * not mean access was blocked.
     */
    public static boolean fileMkdirs(File file) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileMkdirs(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return false;
        } else {
            return file.mkdirs();
        }
    }

    /**
     * Disabled returns a zero-length array, but the enabled path can still return null when file
     * is not a directory or cannot be read, so callers must handle both.
     */
    public static File[] fileListFiles(File file, FilenameFilter filenameFilter) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return new File[0];
        } else {
            return file.listFiles(filenameFilter);
        }
    }

    public static boolean fileDelete(File file) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileDelete(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * Enabled gives the last path segment, for example "a.txt" for "/data/x/a.txt". Disabled gives
     * an empty string.
     */
    public static String fileGetName(File file) {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            return new String();
        } else {
            return file.getName();
        }
    }

    /**
     * Disabled throws instead of returning false, while the enabled path returns false when the
     * file already exists.
     */
    public static boolean fileCreateNewFile(File file) throws IOException {
        Logger.d("ReactNativeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ReactNativeFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");

        if (!FilesBridge.isFilesEnabled("com.facebook.react")) {
            throw new IOException();
        } else {
            return file.createNewFile();
        }
    }
}
