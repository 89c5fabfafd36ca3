/*
 * Stands in for file operations made by com.google.android.exoplayer and lets each one proceed
 * only when FilesBridge.isFilesEnabled allows that package. When access is refused, queries return
 * a neutral value (false, 0, an empty name or an empty array), while stream constructors, reads
 * and writes throw FileNotFoundException or IOException. The check runs again on every call rather
 * than once per file or stream. New output streams are passed to CreativeInfoManager.a along with
 * the file path, and the caller gets back its result.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ExoPlayerFilesBridge {

    /**
     * A refused delete reports false, the same value File.delete gives on failure, so callers see
     * an ordinary failed delete.
     */
    public static boolean fileDelete(File file) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileDelete(Ljava/io/File;)Z");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.delete() : false;
    }

    /**
     * Reporting false when refused makes callers act as if the file were absent.
     */
    public static boolean fileExists(File file) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileExists(Ljava/io/File;)Z");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.exists() : false;
    }

    /**
     * Returns an empty string rather than null when refused, so callers can use the result without
     * a null check.
     */
    public static String fileGetName(File file) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.getName() : new String();
    }

    /**
     * The FileNotFoundException has no message, so a refused open looks like a missing file.
     */
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            return new FileInputStream(file);
        } else {
            throw new FileNotFoundException();
        }
    }

    /**
     * This overload does not consult isFilesEnabled. It builds a stream over the given descriptor
     * in every case.
     */
    public static FileInputStream fileInputStreamCtor(FileDescriptor fd) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileInputStreamCtor(Ljava/io/FileDescriptor;)Ljava/io/FileInputStream;");
        return new FileInputStream(fd);
    }

    /**
     * Because the check runs on each read, a stream opened while access was allowed fails on its
     * next read if access is later refused.
     */
    public static int fileInputStreamRead(FileInputStream fis, byte[] buffer, int offset, int count) throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[BII)I");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            return fis.read(buffer, offset, count);
        } else {
            throw new IOException();
        }
    }

    /**
     * Returns 0 when refused, which is also what File.length returns for a file that does not
     * exist.
     */
    public static long fileLength(File file) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileLength(Ljava/io/File;)J");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.length() : 0L;
    }

    /**
     * Returns an empty array when refused. File.listFiles itself can return null for a
     * non-directory or on an I/O error, so callers must still handle null when access is allowed.
     */
    public static File[] fileListFiles(File file) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.listFiles() : new File[0];
    }

    /**
     * Returns false when refused, which is the same result File.mkdirs gives when it creates
     * nothing.
     */
    public static boolean fileMkdirs(File file) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.mkdirs() : false;
    }

    /**
     * The FileOutputStream is opened before CreativeInfoManager.a is called, so a bad path throws
     * here first. The path passed on is file.getPath() exactly as given, not an absolute path.
     */
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            FileOutputStream orig = new FileOutputStream(file);
            return CreativeInfoManager.a("com.google.android.exoplayer", file.getPath(), orig);
        } else {
            throw new FileNotFoundException();
        }
    }

    /**
     * Each write overload repeats the check on every call. This one writes only the low 8 bits of
     * oneByte, so 0x1FF is written as 0xFF.
     */
    public static void fileOutputStreamWrite(FileOutputStream fos, int oneByte) throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;I)V");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            fos.write(oneByte);
        } else {
            throw new IOException();
        }
    }

    /**
     * Writes the whole buffer after the same check done for each call.
     */
    public static void fileOutputStreamWrite(FileOutputStream fos, byte[] buffer) throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            fos.write(buffer);
        } else {
            throw new IOException();
        }
    }

    /**
     * Writes byteCount bytes starting at byteOffset; the range checks are left to
     * FileOutputStream.
     */
    public static void fileOutputStreamWrite(FileOutputStream fos, byte[] buffer, int byteOffset, int byteCount) throws IOException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            fos.write(buffer, byteOffset, byteCount);
        } else {
            throw new IOException();
        }
    }

    /**
     * A single check for the package covers both the source and the destination.
     */
    public static boolean fileRenameTo(File file, File dest) {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        return FilesBridge.isFilesEnabled("com.google.android.exoplayer") ? file.renameTo(dest) : false;
    }

    /**
     * The path string and mode pass unchanged to RandomAccessFile, so when access is allowed an
     * invalid mode still raises that constructor's IllegalArgumentException.
     */
    public static RandomAccessFile randomAccessFileCtor(String file, String mode) throws FileNotFoundException {
        Logger.d("ExoPlayerFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ExoPlayerFilesBridge;->randomAccessFileCtor(Ljava/lang/String;Ljava/lang/String;)Ljava/io/RandomAccessFile;");
        if (FilesBridge.isFilesEnabled("com.google.android.exoplayer")) {
            return new RandomAccessFile(file, mode);
        } else {
            throw new FileNotFoundException();
        }
    }

}
