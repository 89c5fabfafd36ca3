/*
 * Wraps java.io, android Context and FileChannel file operations for the "com.facebook" package
 * key. Each call logs its own signature, then asks FilesBridge.isFilesEnabled whether file access
 * is allowed. When allowed, the real operation runs unchanged. When not, opening and creating
 * calls throw the checked exception their real counterpart declares, and query or change calls
 * return false, 0 or an empty array or string. Only one output and one input constructor also hand
 * the stream and path to CreativeInfoManager. The class keeps no state but its log tag, so calls
 * need no order.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FacebookFilesBridge {

    /**
     * Prefixed to every debug message here so log lines from this bridge can be filtered apart
     * from the other bridges.
     */
    private static final String FACEBOOK_FILES_TAG = "FacebookFiles";

    /**
     * The gate runs before the constructor, so when access is disabled no descriptor is opened and
     * the caller gets a message-less FileNotFoundException, as for a missing file.
     */
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }
        return new FileInputStream(file);
    }


    /**
     * Unlike every other member here there is no gate: it only logs and wraps the given Writer, so
     * it never fails for a disabled package.
     */
    public static PrintWriter printWriterCtor(Writer out) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->printWriterCtor(Ljava/io/Writer;)Ljava/io/PrintWriter;");
        return new PrintWriter(out);
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }
        // The stream is opened before the handoff, so a real FileNotFoundException from the
        // constructor skips CreativeInfoManager entirely.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        // The caller receives whatever CreativeInfoManager.a returns for this path and stream, not
        // necessarily the stream built on the line above.
        return CreativeInfoManager.a("com.facebook", file.getPath(), fileOutputStream);
    }

    public static FileReader fileReaderCtor(File file) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileReaderCtor(Ljava/io/File;)Ljava/io/FileReader;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }
        return new FileReader(file);
    }

    /**
     * The mode string is forwarded untouched, so a bad mode still fails in the RandomAccessFile
     * constructor, but only after the gate has passed.
     */
    public static RandomAccessFile randomAccessFileCtor(File file, String mode) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }
        return new RandomAccessFile(file, mode);
    }

    public static long fileLength(File file) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileLength(Ljava/io/File;)J");
        // When disabled, 0 is returned, which callers cannot tell apart from an empty or missing
        // file.
        return FilesBridge.isFilesEnabled("com.facebook") ? file.length() : 0;
    }

    public static File[] fileListFiles(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        // When disabled a new empty array is returned, but when enabled File.listFiles can still
        // return null for a non-directory, so callers must handle both.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.listFiles() : new File[]{};
    }

    public static File[] fileListFiles(File f, FilenameFilter filter) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");
        // The filter is only consulted when access is enabled; a disabled call never invokes it.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.listFiles(filter) : new File[]{};
    }

    public static String fileGetName(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        // When disabled the caller gets a fresh empty string instead of the file's name, never
        // null.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.getName() : new String();
    }

    public static String fileGetPath(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        return FilesBridge.isFilesEnabled("com.facebook") ? f.getPath() : new String();
    }

    public static boolean fileExists(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileExists(Ljava/io/File;)Z");
        // False when disabled makes the file look absent, so callers typically take their
        // not-found branch.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.exists() : false;
    }

    public static boolean fileMkdirs(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        // False when disabled is the same value mkdirs gives on failure or when the directory
        // already exists.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.mkdirs() : false;
    }

    /**
     * Unlike the other boolean methods this one throws a message-less IOException when disabled
     * instead of returning false, reusing the exception createNewFile already declares.
     */
    public static boolean fileCreateNewFile(File f) throws IOException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new IOException();
        }
        return f.createNewFile();
    }

    public static boolean fileSetWritable(File file, boolean writable, boolean ownerOnly) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileSetWritable(Ljava/io/File;ZZ)Z");
        // Both flags pass straight through; false when disabled matches the value for a failed
        // permission change.
        return FilesBridge.isFilesEnabled("com.facebook") ? file.setWritable(writable, ownerOnly) : false;
    }

    public static boolean fileSetExecutable(File file, boolean executable, boolean ownerOnly) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileSetExecutable(Ljava/io/File;ZZ)Z");
        return FilesBridge.isFilesEnabled("com.facebook") ? file.setExecutable(executable, ownerOnly) : false;
    }

    public static boolean fileSetLastModified(File file, long time) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileSetLastModified(Ljava/io/File;J)Z");
        // The time is forwarded unchanged, so a negative value still raises
        // IllegalArgumentException from setLastModified when enabled.
        return FilesBridge.isFilesEnabled("com.facebook") ? file.setLastModified(time) : false;
    }

    public static boolean fileRenameTo(File from, File to) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        // When disabled nothing moves and false is returned, the same as a failed rename.
        return FilesBridge.isFilesEnabled("com.facebook") ? from.renameTo(to) : false;
    }

    public static FileInputStream fileInputStreamCtor(String name) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }
        // This String overload opens the stream first, so a missing file throws before
        // CreativeInfoManager is involved.
        FileInputStream fileInputStream = new FileInputStream(name);

        // Argument order here is key, stream, name, unlike the output overload, and the return
        // value is ignored, so the caller always gets the stream opened above.
        CreativeInfoManager.a("com.facebook", fileInputStream, name);
        return fileInputStream;
    }

    public static boolean contextDeleteFile(Context context, String name) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->contextDeleteFile(Landroid/content/Context;Ljava/lang/String;)Z");
        // The name is resolved by the Context against its private files directory; when disabled
        // nothing is deleted.
        return FilesBridge.isFilesEnabled("com.facebook") ? context.deleteFile(name) : false;
    }

    public static FileInputStream contextOpenFileInput(Context context, String name) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }
        // Opens the named file from the Context's private files directory, only after the gate
        // passes.
        return context.openFileInput(name);
    }

    public static FileOutputStream contextOpenFileOutput(Context context, String name, int mode) throws FileNotFoundException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new FileNotFoundException();
        }

        // The mode is forwarded unchanged, and unlike fileOutputStreamCtor the stream is not
        // passed to CreativeInfoManager.
        return context.openFileOutput(name, mode);
    }

    public static boolean fileDelete(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileDelete(Ljava/io/File;)Z");
        // False when disabled matches a failed delete, so callers cannot tell the two apart.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.delete() : false;
    }

    public static String[] fileList(File f) {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileList(Ljava/io/File;)[Ljava/lang/String;");
        // As with fileListFiles, an enabled call can still return null for a non-directory, while
        // a disabled one returns an empty array.
        return FilesBridge.isFilesEnabled("com.facebook") ? f.list() : new String[]{};
    }

    /**
     * This positional read leaves the channel's own position unchanged and returns the bytes read
     * or -1 at end of file; when disabled it throws a message-less IOException before reading.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static int fileChannelRead(FileChannel fileChannel, ByteBuffer byteBuffer, long offset) throws IOException {
        Logger.d(FACEBOOK_FILES_TAG + "|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/FacebookFilesBridge;->fileChannelRead(Ljava/nio/channels/FileChannel;Ljava/nio/ByteBuffer;J)I");
        if (!FilesBridge.isFilesEnabled("com.facebook")) {
            throw new IOException();
        }
        return fileChannel.read(byteBuffer, offset);
    }
}
