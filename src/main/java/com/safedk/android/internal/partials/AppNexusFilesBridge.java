/*
 * Gates three java.io operations behind FilesBridge.isFilesEnabled for a fixed package key. When
 * file access is off, canWrite reports false, opening an output stream throws
 * FileNotFoundException, and write throws IOException. Opened streams are passed through
 * CreativeInfoManager, which supplies the stream the caller receives.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppNexusFilesBridge {
    public static boolean fileCanWrite(File file) {
        Logger.d("AppNexusFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AppNexusFilesBridge;->fileCanWrite(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.appnexus")) {
            return file.canWrite();
        }

        return false;
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("AppNexusFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AppNexusFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        if (FilesBridge.isFilesEnabled("com.appnexus")) {
            FileOutputStream fos = new FileOutputStream(file);
            // The returned stream is whatever CreativeInfoManager.a gives back for this path,
            // which need not be fos itself.
            return CreativeInfoManager.a("com.appnexus", file.getPath(), fos);
        }
        throw new FileNotFoundException();
    }

    public static void fileOutputStreamWrite(FileOutputStream fos, byte[] b) throws IOException {
        Logger.d("AppNexusFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AppNexusFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");

        // Access is checked on every write, so a stream opened while access was on fails with an
        // IOException that has no message if access is later off.
        if (FilesBridge.isFilesEnabled("com.appnexus")) {
            fos.write(b);
        } else {
            throw new IOException();
        }
    }
}
