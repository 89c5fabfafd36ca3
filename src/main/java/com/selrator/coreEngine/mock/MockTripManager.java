/*
 * Holds process-wide mock-trip settings: sensor file paths found in a folder, the pacing flag and
 * speed, an active flag and a sample index. start stores the pacing values, then beginMock scans
 * the folder, checks the motion and location files, resets an out-of-range speed, marks the trip
 * active and calls the registered listener's onReady. Any failure publishes a DEMError through
 * ErrorManager and leaves the trip inactive. Feeders read paths and pacing through the getters and
 * end a trip with setActive(false).
 */
package com.selrator.coreEngine.mock;

import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;

import java.io.File;
import java.util.Map;

/**
 * Used for mocking the trip and the various sensors from files.
 */
public class MockTripManager {

    private static final String COMPONENT_NAME  = "SIM_MGR" ;
    /**
     * Created lazily by getInstance without synchronization, so the first call should not race
     * across threads.
     */
    private static MockTripManager instance;
    private String locationPath;
    private String motionPath;
    /**
     * Polled by the activity feeder's loop on every line; turning it on resets sampleIndex.
     */
    private boolean active;
    private String accelerometerPath;
    private String gravityPath;
    private String gyroscopePath;
    private String barometerPath;
    private int sampleIndex;
    private boolean playbackPaced;
    private double playbackSpeed;
    /**
     * Only one listener is held; setListener replaces it and clearListener drops it.
     */
    private MockTripListener listener;

    public interface MockTripListener {
        void onReady();
    }

    public static MockTripManager getInstance() {
        if (instance == null) {
            instance = new MockTripManager();
        }
        return instance;
    }



    /**
     * Returns false in every case so validateMockFiles can return its result directly as a
     * failure.
     */
    private boolean publishError(DEMError demError)
    {
        String errorDesc;
        if(demError.getCategory()==null || demError.getErrorCode()==0 ||
                demError.getAdditionalInfo().isEmpty()) {
            errorDesc = "One of Error Category,Code or Additional Info is empty";
        }else {
            StringBuilder info = new StringBuilder();
            Map<String,Object> additionalInfo = demError.getAdditionalInfo();
            for(Map.Entry<String, Object> entry : additionalInfo.entrySet()) {
                info.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");
            }

            errorDesc = "Error category is :"+demError.getCategory()
                    +"Error Code is :"+demError.getErrorCode()
                    +"Additional Info :"+info.toString()
            ;

        }
        Logger2.logEntry(true,COMPONENT_NAME,"publishError",errorDesc);
        if(demError!=null)
        {
            ErrorManager.getInstance().publishError(demError);
        }
        return false;
    }

    /**
     * A missing listener returns false without publishing an error, and start then marks the trip
     * inactive. setActive(true) comes before onReady because the feeder's loop stops as soon as
     * isActive is false.
     */
    private boolean beginMock(String path) {
        if (!loadMockFiles(path) || !validateMockFiles()) {
            return false;
        }
        normalizeSpeed();
        if (listener == null) {
            return false;
        }
        setActive(true);
        listener.onReady();
        return true;
    }

    /**
     * Takes in the path and looks for the mocking files from that location
     *
     * @param folderPath Mocking path
     */
    private boolean loadMockFiles(String folderPath) {

        // All paths are reset so files from an earlier folder are not reused.
        locationPath = "";
        motionPath = "";
        accelerometerPath = "";
        gravityPath = "";
        gyroscopePath = "";
        barometerPath = "";

        if(!TextUtils.isEmpty(folderPath)) {
            File testDirectory = new File(folderPath);
            if (testDirectory.isDirectory()) {
                File[] files = testDirectory.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        // Matching is a case-insensitive substring test and the first matching
                        // branch wins; "trip_motion_location.csv" becomes the location file. Only
                        // direct children are scanned, and if several files match one kind, the
                        // last one listed wins.
                        if (file.getName().toLowerCase().contains("_Location".toLowerCase())) {
                            locationPath = file.getAbsolutePath();
                        } else if (file.getName().toLowerCase().contains("_Motion".toLowerCase())) {
                            motionPath = file.getAbsolutePath();
                        } else if (file.getName().toLowerCase().contains("_Accelerometer".toLowerCase())) {
                            accelerometerPath = file.getAbsolutePath();
                        } else if (file.getName().toLowerCase().contains("_Gravity".toLowerCase())) {
                            gravityPath = file.getAbsolutePath();
                        } else if (file.getName().toLowerCase().contains("_Gyroscope".toLowerCase())) {
                            gyroscopePath = file.getAbsolutePath();
                        } else if (file.getName().toLowerCase().contains("_Barometer".toLowerCase())) {
                            barometerPath = file.getAbsolutePath();
                        }
                    }
                }
                // Returns true even if nothing matched; validateMockFiles rejects a missing motion
                // or location file.
                return  true;

            } else {
                // A path that is not a directory, including one that does not exist, gets error
                // 20001.
                DEMError demError = new DEMError("ErrorTripMock",20001,"Mock file does not exist");
                demError.addAdditionalInfo("LocalizedDescription","Invalid directory");
                publishError(demError);
            }
        }else {
            DEMError demError = new DEMError("ErrorTripMock",20001,"Mock file does not exist");
            demError.addAdditionalInfo("LocalizedDescription","Folder path is empty");
            publishError(demError);
        }

        return false;
    }

    /**
     * Checks that the motion and location files exist, have a supported type and are readable
     */
    private boolean validateMockFiles() {
        // Only motion and location files are required; the other four sensor paths may stay empty.
        if (TextUtils.isEmpty(motionPath) || TextUtils.isEmpty(locationPath)) {
            Logger2.logEntry(true,COMPONENT_NAME,"checkForValidFile","File not found");
            DEMError demError = new DEMError("ErrorTripMock",20001,"Mock file does not exist");
            demError.addAdditionalInfo("LocalizedDescription",
                    TextUtils.isEmpty(motionPath) && TextUtils.isEmpty(locationPath) ? "Motion and Location file path not set" :
                            (TextUtils.isEmpty(motionPath)?"Motion file path not set":"Location file path not set"));
            return publishError(demError);
        }
        File mLocationFile = new File(locationPath);
        File mActivityFile = new File(motionPath);
        if (!mActivityFile.exists() || !mLocationFile.exists()) {
            Logger2.logEntry(true,COMPONENT_NAME,"checkForValidFile","File not found");
            DEMError demError = new DEMError("ErrorTripMock",20001,"Mock file does not exist");
            demError.addAdditionalInfo("LocalizedDescription","Mock file not found");
            return publishError(demError);
        } else if (!mLocationFile.isFile() || !mActivityFile.isFile() || !(mActivityFile.getName().contains(".txt") ||
                mActivityFile.getName().contains(".TXT") || mActivityFile.getName().contains(".csv") || mActivityFile.getName().contains(".CSV")) ||
                !(mLocationFile.getName().contains(".txt") || mLocationFile.getName().contains(".TXT") || mLocationFile.getName()
                        .contains(".csv") || mLocationFile.getName().contains(".CSV"))) {
            Logger2.logEntry(true,COMPONENT_NAME,"checkForValidFile","File type error");
            DEMError demError = new DEMError("ErrorTripMock", 20006, "File type error");
            demError.addAdditionalInfo("LocalizedDescription","File type has to be .txt / .TXT / .csv.");
            return publishError(demError);
        } else if (!mActivityFile.canRead() && !mLocationFile.canRead()) {
            StringBuilder message = new StringBuilder("Mock files in the root directory of the app's private storage under the folder named ");
            message.append("MockFiles").append(", can be used to run mock trip");
            Logger2.logEntry(true,COMPONENT_NAME,"checkForValidFile","File not accessible");
            DEMError demError = new DEMError("ErrorTripMock",20002,"Mock file is not accessible");
            demError.addAdditionalInfo("LocalizedDescription", "Mock file cannot be read" + message.toString());
            return publishError(demError);
        }
        return true;
    }

    /**
     * Resets the speed to 1 when it is outside the valid range 0.1 to 10
     */
    private void normalizeSpeed() {
        // For example 0 or 12 becomes 1, while 0.1 and 10 are kept; the reset applies even when
        // playback is not paced.
        if (playbackSpeed < 0.1 || playbackSpeed > 10) {
            playbackSpeed = 1;
        }
    }

    public String getLocationPath() {
        return locationPath;
    }

    public String getMotionPath() {
        return motionPath;
    }

    public String getAccelerometerPath() {
        return accelerometerPath;
    }

    public void setAccelerometerPath(String accelerometerPath) {
        this.accelerometerPath = accelerometerPath;
    }

    public String getGravityPath() {
        return gravityPath;
    }

    public void setGravityPath(String gravityPath) {
        this.gravityPath = gravityPath;
    }

    public String getGyroscopePath() {
        return gyroscopePath;
    }

    public void setGyroscopePath(String gyroscopePath) {
        this.gyroscopePath = gyroscopePath;
    }

    public String getBarometerPath() {
        return barometerPath;
    }

    public void setBarometerPath(String barometerPath) {
        this.barometerPath = barometerPath;
    }

    public boolean isPlaybackPaced() {
        return playbackPaced;
    }

    public double getPlaybackSpeed() {
        return playbackSpeed;
    }

    public boolean isActive() {
        return active;
    }

    public int getSampleIndex() {
        return sampleIndex;
    }

    public void setSampleIndex(int sampleIndex) {
        this.sampleIndex = sampleIndex;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            // Every activation restarts the sample count at zero.
            sampleIndex = 0;
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(MockTripListener listener) {
        this.listener = listener;
    }

    public void start(String path, boolean playbackPaced, double playbackSpeed) {
        this.playbackPaced = playbackPaced;
        // Stored before beginMock so normalizeSpeed checks the new value.
        this.playbackSpeed = playbackSpeed;
        if (!beginMock(path)) {
            // Any failure, including a missing listener, deactivates the trip, which also stops a
            // feeder still running from an earlier start.
            setActive(false);
        }
    }
}
