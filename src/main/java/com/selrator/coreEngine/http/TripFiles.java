/*
 * Scans the folder given by DataManager2.getEnvironmentFolder for non-hidden files ending in .json
 * in any letter case, and checks each file's name prefix for a trails file tied to the current
 * trip id. getTripFiles returns every such file as a TrackedFile keyed by prefix, enabled only
 * when its trails file exists. getInterruptedTripFiles returns just the prefixes that have a
 * trails file. Both methods rescan the disk on each call and keep no state.
 */
package com.selrator.coreEngine.http;

import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.datastore.TrackedFile;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TripFiles {
    private static String tag = "T_UTS";

	/**
	 * A missing folder or a failed listing yields an empty map, not null. Files with the same
	 * prefix share one key, so the one listed later replaces the earlier.
	 */
	public static Map<String, TrackedFile> getTripFiles(String currentTripId) {

        Logger2.logWithTagAndDetail(tag, "getTripFiles", "getTripFiles has been called");

        Map<String, TrackedFile> list = new HashMap<String, TrackedFile>();

        File smoothDrivingFolder = new File(DataManager2.getEnvironmentFolder());
        if (smoothDrivingFolder.exists()) {
            File[] fileList = smoothDrivingFolder.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // Lower-casing first lets .JSON and .Json match as well.
                    return filename.toLowerCase().endsWith(".json");
                }
            });

            if (fileList != null && fileList.length > 0)
                for (File file : fileList) {
                    if (!file.isHidden()) {
                        String fileName = DataManager2.getFileNamePrefix(file.getName());
                        TrackedFile matchedFile = new TrackedFile(file, fileName);
                        // The trails lookup uses the TrackedFile's own name, whereas
                        // getInterruptedTripFiles passes the prefix directly.
                        matchedFile.setEnabled(new File(DataManager2.getTrailsFile(matchedFile.getName(), currentTripId)).exists());
                        list.put(fileName, matchedFile);
                    }
                }

        }


        return list;
    }


    // returns null when no interrupted trip file is found
    public static ArrayList<String> getInterruptedTripFiles(String currentTripId) {
        Logger2.logWithTagAndDetail(tag, "getInterruptedTripFiles", "getInterruptedTripFiles has been called");
        // The list is created lazily on the first match, so callers must test for null rather than
        // for emptiness.
        ArrayList<String> tripFileNameList = null;
        File smoothDrivingFolder = new File(DataManager2.getEnvironmentFolder());

        if (smoothDrivingFolder.exists()) {
            File[] fileList = smoothDrivingFolder.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return filename.toLowerCase().endsWith(".json");
                }
            });

            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    if (!file.isHidden()) {
                        String fileName = DataManager2.getFileNamePrefix(file.getName());
                        // Nothing removes duplicates, so two files with the same prefix add that
                        // prefix twice.
                        if (new File(DataManager2.getTrailsFile(fileName, currentTripId)).exists()) {
                            if (tripFileNameList == null) {
                                tripFileNameList = new ArrayList<>();
                            }
                            tripFileNameList.add(fileName);
                        }
                    }
                }
            }
        }
        return tripFileNameList;
    }


}
