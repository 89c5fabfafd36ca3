/*
 * Static wrappers for file operations done on behalf of the package "com.mapbox.mapboxsdk". Each
 * wrapper logs its call and asks FilesBridge.isFilesEnabled for that package. When files are
 * disabled, the wrappers that open or create files throw, and the boolean queries return false.
 * The output-stream constructor also routes the opened stream through CreativeInfoManager before
 * returning it.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MapboxFilesBridge {

    /**
     * Package key used for every FilesBridge check and CreativeInfoManager call in this class.
     */
    private static final String OWNER_PACKAGE_NAME = "com.mapbox.mapboxsdk";

    public static FileOutputStream fileOutputStreamCtor(final File file) throws FileNotFoundException {
        Logger.d("MapboxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MapboxFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        if (!FilesBridge.isFilesEnabled(OWNER_PACKAGE_NAME)) {
            // A message-less FileNotFoundException is thrown, which is the same type the
            // FileOutputStream constructor declares, so callers handle a blocked file like one
            // that cannot be opened.
            throw new FileNotFoundException();
        }

        // The file is opened, and created or truncated, before CreativeInfoManager.a sees the path
        // and stream; the caller receives whatever that call returns.
        FileOutputStream fos = new FileOutputStream(file);
        return CreativeInfoManager.a(OWNER_PACKAGE_NAME, file.getPath(), fos);
    }
    
    public static FileInputStream contextOpenFileInput(final Context ctx,final String fileName) throws FileNotFoundException{
    	Logger.d("MapboxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MapboxFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
    	
    	if (!FilesBridge.isFilesEnabled(OWNER_PACKAGE_NAME)) {
    		throw new FileNotFoundException();
        }
    	
    	return ctx.openFileInput(fileName);
    }
    
    public static File fileCreateTempFile(final String prefix, final String suffix,final File directory)throws IOException{
    	Logger.d("MapboxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MapboxFilesBridge;->fileCreateTempFile(Ljava/lang/String;Ljava/lang/String;Ljava/io/File;)Ljava/io/File;");
    	
    	if (!FilesBridge.isFilesEnabled(OWNER_PACKAGE_NAME)) {
    		// A plain IOException matches the checked exception File.createTempFile already
    		// declares.
    		throw new IOException();
        }
    	
    	return File.createTempFile(prefix,suffix,directory);
    }
    
    public static boolean fileDelete(final File file){
    	Logger.d("MapboxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MapboxFilesBridge;->fileDelete(Ljava/io/File;)Z");
    	
    	if (!FilesBridge.isFilesEnabled(OWNER_PACKAGE_NAME)) {
    		// Returning false makes a blocked delete indistinguishable from a delete that failed.
    		return false;
        }
    	    	
    	return file.delete();
    }
    
    public static boolean fileExists(final File file){
    	Logger.d("MapboxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/MapboxFilesBridge;->fileExists(Ljava/io/File;)Z");
    	    	
    	if (!FilesBridge.isFilesEnabled(OWNER_PACKAGE_NAME)) {
    		// When files are disabled, false is returned even if the file exists on disk.
    		return false;
        }
    	return file.exists();
    }
}
