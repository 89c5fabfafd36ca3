package com.selrator.appex.data

import android.content.Context
import androidx.annotation.RawRes
import com.selrator.appex.core.io.copyInputStreamToFile
import com.selrator.appex.driving.mock.MockConfig
import com.selrator.appex.driving.mock.MockFileProvider
import com.selrator.appex.driving.mock.MockFileProviderAssetImpl
import com.selrator.appex.driving.mock.MockFileProviderResourceImpl
import com.selrator.appex.driving.mock.MockFileProviderStorageImpl
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * Mock config describing where the mock files are written and how they are replayed
 */
class ArityMockConfig(
    override val mockDirectory: String,
    override val isFastMock: Boolean,
    override val cadence: Double,
    override val accelerometerFile: MockFileProvider?,
    override val gravityFile: MockFileProvider?,
    override val locationFile: MockFileProvider?,
    override val motionFile: MockFileProvider?
) : MockConfig {
    override fun toString(): String {
        return "Mock Config: \n" +
                "Directory: " + mockDirectory +
                "\nFast Mock?: " + isFastMock +
                "\nCadence: " + cadence +
                "\nAccelerometer File: " + accelerometerFile +
                "\nGravity File: " + gravityFile +
                "\nLocation File: " + locationFile +
                "\nMotion File: " + motionFile
    }

    @Throws(IOException::class)
    override fun writeFilesToMockDirectory() {
        // Creates the directory and any missing parents first, so the copies below have somewhere
        // to land; on an existing directory this does nothing.
        File(mockDirectory).mkdirs()
        // Every existing entry is removed before writing, so a type left unset in this config
        // cannot leave a stale file behind from an earlier run.
        clearDestinationDirectory()
        // Each type that has no provider is skipped, leaving no file of that name in the directory
        // after the clear above.
        saveFile(accelerometerFile, ACCELEROMETER_FILE_NAME)
        saveFile(gravityFile, GRAVITY_FILE_NAME)
        saveFile(locationFile, LOCATION_FILE_NAME)
        saveFile(motionFile, MOTION_FILE_NAME)
    }

    /**
     * Only direct children are deleted; a non-empty subdirectory survives because File.delete
     * fails on it, and failures are ignored. If the directory cannot be listed, nothing is
     * removed.
     */
    private fun clearDestinationDirectory() {
        File(mockDirectory).listFiles()?.forEach {
            it.delete()
        }
    }

    @Throws(IOException::class)
    private fun saveFile(fileProvider: MockFileProvider?, fileName: String) {
        // The stream is closed by use even when the copy throws, and the IOException then
        // propagates out of writeFilesToMockDirectory, possibly after earlier files were already
        // written.
        fileProvider?.convertToStream()?.use { inputStream ->
            File(mockDirectory, fileName).copyInputStreamToFile(inputStream)
        }
    }

    /**
     * Builder for [ArityMockConfig]
     */
    class Builder
    /**
     * @param context The context of the application
     */
    (private val context: Context) {
        private val separator: String = File.separator
        // Always ends with a separator, for example "<filesDir>/mock_trip/", so it is a fixed
        // folder under the app's private files directory, whatever the caller passes.
        private val mockDirectory: String = context.filesDir.getAbsolutePath() +
                    separator + MOCK_FOLDER + separator
        private var isFastMock = false
        // Stays at 0.1 unless setCadence is called; no range check is applied to the value given.
        private var cadence = DEFAULT_CADENCE
        private var accelerometerFile: MockFileProvider? = null
        private var gravityFile: MockFileProvider? = null
        private var locationFile: MockFileProvider? = null
        private var motionFile: MockFileProvider? = null

        /**
         * Add a Accelerometer file from storage
         * @param fileLocation to fetch Accelerometer
         * @return Builder
         */
        fun addAccelerometerFile(fileLocation: String): Builder {
            // Only the path is stored here; whether the file exists is not checked until
            // writeFilesToMockDirectory opens the stream.
            accelerometerFile = MockFileProviderStorageImpl(fileLocation)
            return this
        }

        /**
         * Add a Accelerometer file from assets folder
         * @param assetName name of asset
         * @return Builder
         */
        fun addAccelerometerFileFromAssets(assetName: String): Builder {
            accelerometerFile = MockFileProviderAssetImpl(context, assetName)
            return this
        }

        /**
         * Add Accelerometer data from a raw resource
         * @param rawResId to fetch Accelerometer
         * @return Builder
         */
        fun addAccelerometerFileFromResources(@RawRes rawResId: Int): Builder {
            accelerometerFile = MockFileProviderResourceImpl(context, rawResId)
            return this
        }

        /**
         * Add Accelerometer data to a file from a given String
         * @param fileContent to fetch Accelerometer
         * @return Builder
         */
        fun addAccelerometerFileFromStringContent(fileContent: String): Builder {
            // The string is held in memory and turned into a fresh stream on each call, so the
            // config can be written more than once.
            accelerometerFile = customContentProvider(fileContent)
            return this
        }

        /**
         * Add a gravity file from storage
         * @param fileLocation to fetch
         * @return Builder
         */
        fun addGravityFile(fileLocation: String): Builder {
            gravityFile = MockFileProviderStorageImpl(fileLocation)
            return this
        }

        /**
         * Add a gravity file from the assets folder
         * @param assetName to fetch
         * @return Builder
         */
        fun addGravityFileFromAssets(assetName: String): Builder {
            gravityFile = MockFileProviderAssetImpl(context, assetName)
            return this
        }

        /**
         * Add gravity data from a raw resource
         * @param rawResId to fetch
         * @return Builder
         */
        fun addGravityFileFromResources(@RawRes rawResId: Int): Builder {
            gravityFile = MockFileProviderResourceImpl(context, rawResId)
            return this
        }

        /**
         * Add gravity data to a file from a given String
         * @param fileContent to fetch
         * @return Builder
         */
        fun addGravityFileFromStringContent(fileContent: String): Builder {
            gravityFile = customContentProvider(fileContent)
            return this
        }

        /**
         * Add a location file from storage
         * @param fileLocation to fetch
         * @return Builder
         */
        fun addLocationFile(fileLocation: String): Builder {
            locationFile = MockFileProviderStorageImpl(fileLocation)
            return this
        }

        /**
         * Add a location file from the assets folder
         * @param assetName to fetch
         * @return Builder
         */
        fun addLocationFileFromAssets(assetName: String): Builder {
            locationFile = MockFileProviderAssetImpl(context, assetName)
            return this
        }

        /**
         * Add location data from a raw resource
         * @param rawResId to fetch
         * @return Builder
         */
        fun addLocationFileFromResources(@RawRes rawResId: Int): Builder {
            locationFile = MockFileProviderResourceImpl(context, rawResId)
            return this
        }

        /**
         * Add location data to a file from a given String
         * @param fileContent to fetch
         * @return Builder
         */
        fun addLocationFileFromStringContent(fileContent: String): Builder {
            locationFile = customContentProvider(fileContent)
            return this
        }

        /**
         * Add a motion file from storage
         * @param fileLocation to fetch
         * @return Builder
         */
        fun addMotionFile(fileLocation: String): Builder {
            motionFile = MockFileProviderStorageImpl(fileLocation)
            return this
        }

        /**
         * Add a motion file from the assets folder
         * @param assetName to fetch
         * @return Builder
         */
        fun addMotionFileFromAssets(assetName: String): Builder {
            motionFile = MockFileProviderAssetImpl(context, assetName)
            return this
        }

        /**
         * Add motion data from a raw resource
         * @param rawResId to fetch
         * @return Builder
         */
        fun addMotionFileFromResources(@RawRes rawResId: Int): Builder {
            motionFile = MockFileProviderResourceImpl(context, rawResId)
            return this
        }

        /**
         * Add motion data to a file from a given String
         * @param fileContent to fetch
         * @return Builder
         */
        fun addMotionFileFromStringContent(fileContent: String): Builder {
            motionFile = customContentProvider(fileContent)
            return this
        }
        /*
         *------------------------------------
         * Configuration optional field builders
         * ------------------------------------
         */
        /**
         * Set whether the mock runs in fast mode
         * @param isFastMock True enables fast mode. True by default
         * @return Builder
         */
        fun setFastMock(isFastMock: Boolean = true): Builder {
            this.isFastMock = isFastMock
            return this
        }

        /**
         * Set the cadence of mocked data
         * @param cadence Cadence of mocked data
         * @return Builder
         */
        fun setCadence(cadence: Double): Builder {
            this.cadence = cadence
            return this
        }

        /**
         * Add all mock files from an asset directory. Assumes all relevant files contain the expected names
         * @param assetDirectoryPath file path of asset directory
         * @return Builder
         */
        @Throws(IOException::class)
        fun addAssetDirectory(assetDirectoryPath: String): Builder{
            // Names are matched in the order accelerometer, gravity, location, motion, and the
            // first match wins, so a name holding two suffixes is taken as the earlier type. When
            // several entries match one type, the last one listed replaces the others.
            context.assets.list(assetDirectoryPath)?.forEach {
                // Avoids a doubled separator when the caller's path already ends with one, for
                // example "mock/" plus "trip_Gravity.txt".
                val filePath = if (assetDirectoryPath.endsWith(separator)) {
                    assetDirectoryPath + it
                } else {
                    assetDirectoryPath + separator + it
                }
                when {
                    // Matching is a case-insensitive substring test, so "trip_accelerometer.csv"
                    // matches and a name with no underscore before the type does not.
                    it.lowercase(Locale.getDefault()).contains(ACCELEROMETER_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addAccelerometerFileFromAssets(filePath)
                    }
                    it.lowercase(Locale.getDefault()).contains(GRAVITY_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addGravityFileFromAssets(filePath)
                    }
                    it.lowercase(Locale.getDefault()).contains(LOCATION_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addLocationFileFromAssets(filePath)
                    }
                    it.lowercase(Locale.getDefault()).contains(MOTION_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addMotionFileFromAssets(filePath)
                    }
                    else -> {}
                }
            }
            return this
        }

        /**
         * Add all mock files from a directory. Assumes all relevant files contain the expected names
         * @param directoryPath File path of directory
         * @return Builder
         */
        fun addDirectory(directoryPath: String): Builder{
            // A missing path or a non-directory gives null from listFiles, in which case the
            // builder is returned unchanged. Subdirectories are tested by name like files.
            File(directoryPath).listFiles()?.forEach {
                when {
                    it.name.lowercase(Locale.getDefault())
                        .contains(ACCELEROMETER_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addAccelerometerFile(it.absolutePath)
                    }
                    it.name.lowercase(Locale.getDefault())
                        .contains(GRAVITY_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addGravityFile(it.absolutePath)
                    }
                    it.name.lowercase(Locale.getDefault())
                        .contains(LOCATION_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addLocationFile(it.absolutePath)
                    }
                    it.name.lowercase(Locale.getDefault())
                        .contains(MOTION_SUFFIX.lowercase(Locale.getDefault())) -> {
                        addMotionFile(it.absolutePath)
                    }
                    else -> {}
                }
            }
            return this
        }

        /**
         * Build the ArityMockConfig
         * @return ArityMockConfig
         */
        fun build(): ArityMockConfig {
            // Providers still unset stay null, and those types are then left out when the files
            // are written.
            return ArityMockConfig(
                mockDirectory,
                isFastMock,
                cadence,
                accelerometerFile,
                gravityFile,
                locationFile,
                motionFile
            )
        }

        /**
         * Convenience object for retrieving files contents from string
         * @param content File as a string
         * @return MockFileProvider
         */
        private fun customContentProvider(content: String): MockFileProvider {
            return object : MockFileProvider {
                override fun convertToStream(): InputStream {
                    // Uses the platform default charset, which is UTF-8 on Android.
                    return content.toByteArray().inputStream()
                }
            }
        }

        private companion object {
            // name of the folder under the app's files directory
            const val MOCK_FOLDER = "mock_trip"
            // default cadence if one isn't set.
            const val DEFAULT_CADENCE = 0.1
        }
    }

    private companion object {
        // names of the files written to the mock directory and the file suffixes used
        // when loading files from a directory
        private const val ACCELEROMETER_SUFFIX = "_Accelerometer"
        private const val GRAVITY_SUFFIX = "_Gravity"
        private const val LOCATION_SUFFIX = "_Location"
        private const val MOTION_SUFFIX = "_Motion"
        const val ACCELEROMETER_FILE_NAME = "_Accelerometer.txt"
        const val GRAVITY_FILE_NAME = "_Gravity.txt"
        const val LOCATION_FILE_NAME = "_Location.txt"
        const val MOTION_FILE_NAME = "_Motion.txt"
    }
}
