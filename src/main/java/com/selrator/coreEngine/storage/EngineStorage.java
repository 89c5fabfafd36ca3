/*
 * Holds a storage path under the app's external files directory, in a folder named after the
 * engine package and version with a leading dot; initialize does nothing and isEnabled always
 * returns false.
 */
package com.selrator.coreEngine.storage;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;

import java.io.File;

public class EngineStorage {
    /**
     * Computed at class initialization, so the engine's context must already be available when any
     * member of this class is first used.
     */
    private static final String cacheDirPath = DEMDrivingEngineManager.getContext().getExternalFilesDir(null) + File.separator + "." + EngineUtils.getEnginePackageName() + "_" + EngineUtils.getVersionName();

    public static void initialize() {

    }

    public static boolean isEnabled() {
        return false;
    }
}
