package com.aws.android.lib.request.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage checks for the disk caches.
 */
final class Utils {
    private Utils() {
    }

    /** Whether the primary external storage can be removed (a card rather than built-in memory). */
    static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /** The app's cache folder on external storage, or null when that storage is not available. */
    static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
