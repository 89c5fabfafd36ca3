/*
 * Stores bitmaps in a disk LRU cache of up to 3 MiB and reads them back. The cache lives in
 * external cache storage when that is mounted or not removable, and in the app's internal cache
 * otherwise. getInstance creates one shared instance on its first call and returns that instance
 * afterwards. putBitmap holds lock for the whole write, compresses the bitmap into the entry's
 * single value through writeBitmap, and commits only if compression succeeds. getBitmap decodes
 * the stored stream back into a Bitmap.
 */
package com.aws.android.lib.request.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApplicationCache {

	public static ApplicationCache instance;
	
	public DiskLruCache diskCache;
	public final Object lock = new Object();
	/**
	 * PNG at quality 100; PNG is lossless, so the compressor ignores the quality value.
	 */
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	public int quality = 100;

	/**
	 * Creates the instance from the first context passed in; later calls ignore their context
	 * argument.
	 */
	public static ApplicationCache getInstance(Context context) {
		
		if (instance == null) {
			instance = new ApplicationCache(context);
		}
		return instance;
	}
	
	public ApplicationCache(Context context) {
        try {
        	// If opening fails the error is only printed and diskCache stays null, so later put
        	// calls are skipped and get calls return null.
        	diskCache = DiskLruCache.open(getCacheFile(context, "kindlebingmaps"), 1, 1, 3 * 1024 * 1024);
        } catch (IOException e) {
           e.printStackTrace();
        }
	}
	
	/**
	 * Returns the path of cacheName as a subdirectory inside the chosen cache directory; this
	 * method does not create that directory.
	 */
	public final File getCacheFile(Context context, String cacheName) {
		File file;
        String temp;
        
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Utils.isExternalStorageRemovable()) {
            // External cache, if available
            file = Utils.getExternalCacheDir(context);
        } else {
              // Fallback - internal
              file = context.getCacheDir();
        }
        temp = file.getPath();
        
        return new File(temp + File.separator + cacheName);
	}
	
    /**
     * Does nothing when the cache failed to open or when edit returns null, which DiskLruCache
     * does while another edit of the same key is in progress.
     */
    public void putBitmap(String key, Bitmap data) {
        synchronized (lock) {
            if (diskCache == null) {
                return;
            }
            DiskLruCache.Editor editor = null;
            try {
                editor = diskCache.edit(key);
                if (editor == null) {
                    return;
                }

                // A failed compress aborts the edit, so no partial entry becomes readable.
                if(writeBitmap(data, editor))
                {
                	diskCache.flush();
                	editor.commit();
                }
                else
                	editor.abort();
            } 
            catch (IOException e) 
            {
               // On an I/O error the edit is aborted and the error is dropped, so the caller sees
               // no failure.
               if (editor != null) {
                   try {
                       editor.abort();
                   } catch (IOException e1) {
                   }
               }
            }
        }
    }

    /**
     * Returns null when the cache is unavailable, when the key is missing or when decoding fails;
     * finally closes the snapshot in each of these cases.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        if (diskCache == null) {
            return null;
        }
        try {
            snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                new BufferedInputStream(in, 8 * 1024);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
           e.printStackTrace();
        } 
        finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bitmap;

    }

    /**
     * Writes into value index 0, the only value per entry the cache was opened with. The stream is
     * closed even when compress throws, and the boolean from compress decides whether putBitmap
     * commits or aborts.
     */
    public final boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
            return bitmap.compress(compressFormat, quality, out);
        } 
        finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
