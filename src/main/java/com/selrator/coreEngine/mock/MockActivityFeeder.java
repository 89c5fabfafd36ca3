/*
 * Replays recorded activity-recognition confidences from a comma-separated motion file as
 * ActivityRecognitionResult objects for an ActivityDataManager listener. The constructor registers
 * with the MockTripManager singleton, and when the manager calls onReady the file is opened, its
 * header is mapped to column positions, and a background thread delivers one data line per
 * interval, sorted by descending confidence. The thread keeps going while the manager is active,
 * no stop is requested and a listener is set. Parse failures, a bad header and end of file all go
 * through reportError, which publishes the error, stops feeding, stops trip recording and
 * deactivates the manager.
 */
package com.selrator.coreEngine.mock;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.sensors.ActivityDataManager;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feeds the activity data from the mocking file.
 */
public class MockActivityFeeder implements MockTripManager.MockTripListener {

    private static final String COMPONENT_NAME  = "SIM_M_PVR" ;
    private BufferedReader reader;
    /**
     * Reset to 0 whenever the data file is opened.
     */
    public int lineIndex = 0;
    private String currentLine;
    /**
     * Maps each required column name, in its canonical case, to its position in a split line;
     * parseActivities needs every activity key present.
     */
    private Map<String, Integer> columnIndexes = new HashMap<>();
    private ActivityDataManager.ActivityResultListener listener;
    private Thread feedThread;
    /**
     * Set in onReady just before the thread starts and cleared by closeReader once the reader
     * closes.
     */
    private boolean feeding;
    private Context context ;
    /**
     * Volatile because stopFeeding writes it from the caller's thread while the feed thread reads
     * it in its loop condition.
     */
    private volatile boolean stopRequested;


    public MockActivityFeeder(Context context) {
        this.context = context;
        // The manager holds a single listener, so a later feeder replaces this one as the receiver
        // of onReady.
        MockTripManager.getInstance().setListener(this);
    }

    /**
     * Parses one line of activity data into detected activities
     */
    private List<DetectedActivity> parseActivities(String activityRawData) {
        List<DetectedActivity> resultList = new ArrayList<>();
        try {
            // Plain comma split with no quoting; with header "TimeStamp,IN_VEHICLE,..." and line
            // "1000,80,...", IN_VEHICLE maps to index 1 and gives confidence 80.
            String[] datum = activityRawData.split(",");

            DetectedActivity detectedActivityIN_VEHICLE = new DetectedActivity(DetectedActivity.IN_VEHICLE, Integer.parseInt(datum[columnIndexes.get("IN_VEHICLE")]));
            resultList.add(detectedActivityIN_VEHICLE);
            DetectedActivity detectedActivityON_BICYCLE = new DetectedActivity(DetectedActivity.ON_BICYCLE, Integer.parseInt(datum[columnIndexes.get("ON_BICYCLE")]));
            resultList.add(detectedActivityON_BICYCLE);
            DetectedActivity detectedActivityON_FOOT = new DetectedActivity(DetectedActivity.ON_FOOT, Integer.parseInt(datum[columnIndexes.get("ON_FOOT")]));
            resultList.add(detectedActivityON_FOOT);
            DetectedActivity detectedActivitySTILL = new DetectedActivity(DetectedActivity.STILL, Integer.parseInt(datum[columnIndexes.get("STILL")]));
            resultList.add(detectedActivitySTILL);
            DetectedActivity detectedActivityUNKNOWN = new DetectedActivity(DetectedActivity.UNKNOWN, Integer.parseInt(datum[columnIndexes.get("UNKNOWN")]));
            resultList.add(detectedActivityUNKNOWN);
            DetectedActivity detectedActivityTILTING = new DetectedActivity(DetectedActivity.TILTING, Integer.parseInt(datum[columnIndexes.get("TILTING")]));
            resultList.add(detectedActivityTILTING);
            DetectedActivity detectedActivityWALKING = new DetectedActivity(DetectedActivity.WALKING, Integer.parseInt(datum[columnIndexes.get("WALKING")]));
            resultList.add(detectedActivityWALKING);
            DetectedActivity detectedActivityRUNNING = new DetectedActivity(DetectedActivity.RUNNING, Integer.parseInt(datum[columnIndexes.get("RUNNING")]));
            resultList.add(detectedActivityRUNNING);
        } catch (Exception e) {
            Logger2.logEntry(true,COMPONENT_NAME,"parseActivity","Exception :"+e.getMessage());
            DEMError demError = new DEMError("ErrorTripMock",20003,"File data error");
            demError.addAdditionalInfo("LocalizedDescription","Data type of the mock data is invalid");
            // The partial list is still returned, but reportError has already set stopRequested
            // and cleared the listener, so the feed loop exits without delivering it.
            reportError(demError);

        }
        return resultList;
    }

    private void reportError(DEMError demError) {
        String errorDesc;
        // If category, code or additional info is missing, only a generic message is logged;
        // otherwise the entries are joined as "key : value ".
        if(demError.getCategory()==null || demError.getErrorCode()==0 ||
                demError.getAdditionalInfo().isEmpty()) {
            errorDesc = "One of Error Category,Code or Additional Info is empty ";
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
        Logger2.logEntry(true,COMPONENT_NAME,"pushDataError",errorDesc);
        if(demError!=null)
        {
            ErrorManager.getInstance().publishError(demError);
        }
        // Runs before the manager is deactivated; when called from the feed thread this interrupts
        // that thread itself, and the loop then exits on stopRequested.
        stopFeeding();
        DEMDrivingEngineManager.getInstance().stopTripRecording(); // Stop trip at the
        // push activity error event
        MockTripManager.getInstance().setActive(false);

    }

    /**
     * Returns false when no listener is set, which ends the feed loop without reporting an error.
     */
    private boolean deliver(List<DetectedActivity> mDetectedActivities) {
        if (listener == null) {
            return false;
        }
        // Sorted in place so the most confident activity comes first.
        sortByConfidence(mDetectedActivities);
        // Both times are the delivery wall-clock time; the TimeStamp column is located in the
        // header but not read here.
        ActivityRecognitionResult mResult = new ActivityRecognitionResult(mDetectedActivities, System.currentTimeMillis(),
                System.currentTimeMillis());
        listener.onActivityResult(mResult);

        return true;
    }

    private void sortByConfidence(List<DetectedActivity> mDetectedActivities) {
        // Descending order; for confidences 80, 5, 10 the result is 80, 10, 5, and ties keep their
        // file order because Collections.sort is stable.
        Collections.sort(mDetectedActivities, new Comparator<DetectedActivity>() {

            public int compare(DetectedActivity object1, DetectedActivity object2) {

                if (object1.getConfidence() > object2.getConfidence()) {

                    return -1;

                }

                else if (object1.getConfidence() == object2.getConfidence()) {

                    return 0;

                }

                return 1;

            }

        });
    }


    private boolean initColumnIndexes(String headerLine) {
        int columnIndex;
        Logger2.logWithTagAndDetail(COMPONENT_NAME,"initIndex",headerLine);
        String[] headerColumns = headerLine.split(",");
        List<String> headerColumnsList = new ArrayList<>();
        for(String mHeader:Arrays.asList(headerColumns)) {
            // Lower-casing makes matching case-insensitive, and columns may appear in any order;
            // names are not trimmed, so " STILL" with a leading space does not match.
            headerColumnsList.add(mHeader.toLowerCase());
        }
        // Storing the details numerically for index access
        columnIndex = headerColumnsList.indexOf("TimeStamp".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("TimeStamp", columnIndex);
        } else {
            return reportMissingHeader();
        }
        columnIndex = (headerColumnsList.indexOf("IN_VEHICLE".toLowerCase()));
        if (columnIndex >= 0) {
            columnIndexes.put("IN_VEHICLE", columnIndex);
        } else {
            return reportMissingHeader();
        }

        columnIndex = headerColumnsList.indexOf("ON_BICYCLE".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("ON_BICYCLE", columnIndex);
        } else {
            return reportMissingHeader();
        }

        columnIndex = headerColumnsList.indexOf("ON_FOOT".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("ON_FOOT", columnIndex);
        } else {
            return reportMissingHeader();
        }

        columnIndex = headerColumnsList.indexOf("RUNNING".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("RUNNING", columnIndex);
        } else {
            return reportMissingHeader();
        }

        columnIndex = headerColumnsList.indexOf("STILL".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("STILL", columnIndex);
        } else {
            return reportMissingHeader();
        }

        columnIndex = headerColumnsList.indexOf("TILTING".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("TILTING", columnIndex);
        } else {
            return reportMissingHeader();
        }

        columnIndex = headerColumnsList.indexOf("UNKNOWN".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("UNKNOWN", columnIndex);
        } else {
            return reportMissingHeader();
        }
        columnIndex = headerColumnsList.indexOf("WALKING".toLowerCase());
        if (columnIndex >= 0) {
            columnIndexes.put("WALKING", columnIndex);
        } else {
            return reportMissingHeader();
        }

        return true;
    }

    private boolean openDataFile() {
        try {
            // Filled by MockTripManager.loadMockFiles before onReady is called.
            String activityPath = MockTripManager.getInstance().getMotionPath();
            // A missing file throws here and is only logged at the catch, returning false without
            // publishing an error.
            InputStream fis = new FileInputStream(activityPath);
            // The first non-empty line of the file holds the column names
            reader = new BufferedReader(new InputStreamReader(fis));
            lineIndex = 0;
            String firstLine = readNonEmptyLine();
            // An empty result means the file was empty or its first four lines were blank.
            if (!TextUtils.isEmpty(firstLine)) {
                return initColumnIndexes(firstLine);
            } else {
                return reportMissingHeader();
            }

        } catch (Exception e) {

            Logger2.logEntry(true,COMPONENT_NAME,"initDataFromFile","Exception: " +e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Reads the next line, skipping up to three empty lines
     */
    private String readNonEmptyLine() throws IOException {

        // Reads at most four lines: the first plus up to three retries. At end of file readLine
        // gives null, which isEmpty treats as empty, so callers may get null or "" and handle both
        // the same way.
        String line = reader.readLine();
        int emptyLines = 0;
        while (TextUtils.isEmpty(line) && emptyLines <=2) {
            line = reader.readLine();

            emptyLines++;
        }
        return line;
    }

    private boolean reportMissingHeader() {
        // Releases the file before reportError stops feeding; returning false lets callers return
        // this call directly.
        closeReader();
        DEMError demError = new DEMError("ErrorTripMock",20004,"File data format error");
        demError.addAdditionalInfo("LocalizedDescription","Raw data header corrupted or not found. Required file format : "+
                "TimeStamp,IN_VEHICLE,ON_BICYCLE,ON_FOOT,STILL,UNKNOWN,TILTING,WALKING,RUNNING");
        reportError(demError);
        return false;
    }


    private List<DetectedActivity> readActivities() throws IOException {
        currentLine = readNonEmptyLine();
        // Null marks end of data or four blank lines in a row.
        return !TextUtils.isEmpty(currentLine) ? parseActivities(currentLine) : null;
    }


    /**
     * Starts a thread that reads the activity data from the file line by line
     * and delivers each line as an ActivityRecognitionResult
     */
    private void startFeeding() {
        // No reader means the open failed, so no thread is started.
        if (reader == null) {
            return;


        }
        // Clears a stop left over from an earlier run.
        stopRequested = false;
        feedThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // The first line is read and delivered before any pause.
                    List<DetectedActivity> activities = readActivities();
                    if (activities == null) {

                        DEMError demError = new DEMError("ErrorTripMock",20003,"File data error");
                        demError.addAdditionalInfo("LocalizedDescription","Activity data not found");
                        reportError(demError);

                    }
                    // deliver is checked last, so it only runs after the stop, interrupt and
                    // active checks pass.
                    while (activities != null && !stopRequested && !feedThread.isInterrupted()
                            && MockTripManager.getInstance().isActive() && deliver(activities)) {
                        sleepInterval();

                        activities = readActivities();

                        // Skipped after a deliberate stop or deactivation, so a normal stop does
                        // not report end of file.
                        if (activities == null && MockTripManager.getInstance().isActive() && !stopRequested) {
                            // Push data error when unable to read from the file when file ends
                            DEMError demError = new DEMError("ErrorTripMock",20003,"File data error");
                            demError.addAdditionalInfo("LocalizedDescription","End of file reached, no more activity data found");
                            reportError(demError);
                        }
                    }
                    // Detaching the manager's listener means a later MockTripManager.start fails
                    // until a listener is registered again.
                    MockTripManager.getInstance().clearListener();
                    closeReader();
                } catch (Exception e) {

                    // On an exception the reader is left open and the manager's listener stays
                    // set.
                    Logger2.logWithTagAndDetail(COMPONENT_NAME, "startFeeding", "Exception: " + e.getLocalizedMessage());
                }
            }
        });
        feedThread.start();
    }

    /**
     * Based on the speed specified, sleep time between the activities
     */
    private void sleepInterval() {
        try {
            // Unpaced playback waits a fixed 1000 ms.
            long msec = 1000;
            if (MockTripManager.getInstance().isPlaybackPaced()) {
                // Larger speed values give longer gaps: 0.5 gives 500 ms and 2 gives 2000 ms; the
                // cast truncates, so 0.0005 gives 0 and the sleep is skipped.
                msec = (long) (MockTripManager.getInstance().getPlaybackSpeed() * 1000);
                if (msec <= 0) {
                    return;
                }
            }
            // When an interrupt ends the sleep, Thread.sleep clears the interrupt flag, so the
            // loop then stops through stopRequested rather than isInterrupted.
            Thread.sleep(msec);
        } catch (InterruptedException e) {
        }
    }


    private void closeReader () {
        String log;
        Logger2.logWithTagAndDetail(COMPONENT_NAME, "resetProvider", "");
        if (reader != null) {
            try {
                // State is cleared only after a successful close; if close throws, reader and
                // feedThread stay set and the exception is logged.
                feeding = false;
                reader.close();
                reader = null;
                currentLine = null;
                feedThread = null;
                return;
            } catch (IOException e) {

                log = "IOException: " + e.getLocalizedMessage();
            }
        } else {

            log = "br is NULL";
        }
        Logger2.logWithTagAndDetail(COMPONENT_NAME, "resetProvider", log);
    }

    public boolean isFeeding() {
        return feeding;
    }

    public void stopFeeding() {
        String activitiesStoppedReading = "Stopped reading the motion updates... \n";
        EngineUtils.handleUserLog(activitiesStoppedReading,context);
        Logger2.logEntry(true,COMPONENT_NAME, "Stopped reading the motion updates", "");

        // Interrupting wakes a sleeping feed thread; the reader itself is closed by that thread on
        // its way out.
        if (feedThread != null) {
            feedThread.interrupt();
        }
        stopRequested = true;

        // With no listener, deliver returns false even if the thread passes the other checks
        // first.
        listener = null;
    }

    public void setListener(ActivityDataManager.ActivityResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReady() {
        // Construct the message
        String activitiesStartedReading = "Initializing Mock Trip .. \n"  ;
        EngineUtils.handleUserLog(activitiesStartedReading, context);
        // Runs on the thread that called MockTripManager.start, after the manager has been set
        // active.
        boolean result = openDataFile();
        if (result) {
            activitiesStartedReading = "Started reading the motion updates \n"  ;
            EngineUtils.handleUserLog(activitiesStartedReading, context);

            // Set before the thread starts so isFeeding is true as soon as onReady returns.
            feeding = true;
            startFeeding();
        }
    }
}
