/*
 * Gates a subset of file operations for the "com.longtailvideo.jwplayer" key: each call logs its
 * own signature, then asks FilesBridge.isFilesEnabled. Disabled opening calls throw
 * FileNotFoundException before touching the file, and disabled queries return false or an empty
 * array or string. Both output-stream constructors route the opened stream through
 * CreativeInfoManager.a and return its result. The class keeps no state, so calls are independent.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class JWPlayerFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer")) {
            throw new FileNotFoundException();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // The path passed on is file.getPath(), the path as the File was built, not an absolute or
        // canonical form.
        return CreativeInfoManager.a("com.longtailvideo.jwplayer", file.getPath(), fileOutputStream);
    }

    public static FileOutputStream fileOutputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer")) {
            throw new FileNotFoundException();
        }
        // The stream is built inline as an argument, so if the constructor throws,
        // CreativeInfoManager.a is never called; the path is passed exactly as given.
        return CreativeInfoManager.a("com.longtailvideo.jwplayer", path, new FileOutputStream(path));
    }

    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer")) {
            throw new FileNotFoundException();
        }
        // Unlike the output constructors, the opened input stream is returned directly without
        // going through CreativeInfoManager.
        return new FileInputStream(file);
    }

    public static File[] fileListFiles(File f) {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        // A disabled call yields a new empty array, but an enabled one can still yield null for a
        // non-directory.
        return FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer") ? f.listFiles() : new File[]{};
    }

    public static String fileGetName(File f) {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        // When disabled a fresh empty string replaces the name, so callers never receive null from
        // the gate.
        return FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer") ? f.getName() : new String();
    }

    public static boolean fileExists(File f) {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileExists(Ljava/io/File;)Z");
        // False when disabled makes the file look absent to the caller.
        return FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer") ? f.exists() : false;
    }

    public static boolean fileMkdirs(File f) {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        // False when disabled matches the value mkdirs returns on failure or for an existing
        // directory.
        return FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer") ? f.mkdirs() : false;
    }

    public static boolean fileRenameTo(File from, File to) {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        // Nothing is renamed when disabled, and the false result matches a failed rename.
        return FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer") ? from.renameTo(to) : false;
    }

    public static boolean fileDelete(File f) {
        Logger.d("JWPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/JWPlayerFilesBridge;->fileDelete(Ljava/io/File;)Z");
        // False when disabled matches a failed delete, so the file stays in place silently.
        return FilesBridge.isFilesEnabled("com.longtailvideo.jwplayer") ? f.delete() : false;
    }
}
