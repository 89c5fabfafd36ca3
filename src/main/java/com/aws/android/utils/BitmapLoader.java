/*
 * Wraps a file cache created from the given context and lets callers clear it; the listener and
 * string arguments are not kept.
 */
package com.aws.android.utils;

import android.content.Context;

public class BitmapLoader {
    public FileCache fileCache;

    public BitmapLoader(BitmapLoaderListener bitmapLoaderListener, Context context, String str) {
        this.fileCache = new FileCache(context);
    }

    public void clearCache() {
        this.fileCache.clear();
    }

    public interface BitmapLoaderListener {
    }
}
