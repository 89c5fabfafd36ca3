package com.aws.android.utils;

import android.content.Context;

import java.io.File;

/**
 * The folder of photo bitmaps that BitmapLoader keeps in the app's cache directory.
 */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "bitmaps");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /** Deletes every cached file. */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
