package com.selrator.coreEngine.hfd.path

import android.content.Context
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.coreEngine.datastore.DataManager2
import java.io.File

/**
 * Object class for HFD file paths
 */
object FilePaths {

    /**
     * Get upload url as per env
     *
     * @param context
     * @return
     */
    fun getUploadUrl(context: Context?): String? {
        // A null context yields a null URL rather than a default endpoint.
        return context?.let {
            // Developer mode selects the staging endpoint; every other configuration uses the
            // production one.
            if (DEMConfiguration.getConfiguration(it).isDeveloperModeEnabled) {
                return "https://api-staging.telematics.example/drivingbehavior/highfrequency/v1/mobileHighFrequencyDataUpload"
            } else
                return "https://api.telematics.example/drivingbehavior/highfrequency/v1/mobileHighFrequencyDataUpload"
        }
    }

    /**
     * Returns the file path for json file
     *
     * @param context
     * @param tripId
     * @param processTime
     * @return
     */
    fun getJsonPath(context: Context?, tripId: String, processTime: Long): String {
        // Example: tripId "T1" and processTime 1700 give the debug folder followed by
        // HFD/T1/1700.json.
        return buildDirectory(context, tripId) + processTime + ".json" // HFD/TRIP_ID/processTime.json
    }

    /**
     * Returns the file path for text file
     *
     * @param context
     * @param tripId
     * @param processTime
     * @return
     */
    fun getTextPath(context: Context?, tripId: String, processTime: Long): String {
        return buildDirectory(context, tripId) + processTime + ".txt" // HFD/TRIP_ID/processTime.txt
    }

    /**
     * Returns the path string for directory
     *
     * @param context
     * @param prefix
     * @return
     */
    private fun buildDirectory(context: Context?, prefix: String): String {
        // The trailing separator lets callers append a file name directly; the prefix is used as a
        // single directory name.
        return DataManager2.getDebugFolderFor(context) + "HFD" + File.separator + prefix + File.separator
    }
}
