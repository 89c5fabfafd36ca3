/*
 * Replays recorded sensor samples from a text or CSV file to a listener during a mock trip. start
 * checks the path and file, opens it into a shared reader and validates the header row, then
 * starts a background thread that reads one line at a time, parses it into a SensorReading, sleeps
 * for the gap between recorded sensor timestamps and passes it to the listener. Playback ends when
 * the data runs out, a line fails to parse, stop clears the listener, the thread is interrupted or
 * MockTripManager reports inactive. Afterwards resetProvider closes the reader and clears playback
 * state. Errors are published through ErrorManager, and those sent through pushError also call
 * stop.
 */
package com.selrator.coreEngine.mock;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.sensors.readings.SensorReading;
import com.selrator.sensor.listener.ISensorListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockSensorProvider {

    /**
     * Last line returned by readNonEmptyLine during playback; cleared by resetProvider.
     */
    private String currentLine;

    private Context context;
    private String mSensorDataFile;
    private ISensorListener<SensorReading> listener;

    private BufferedReader reader;

    /**
     * Column name to header position, filled by validateHeaders with sensorTime and systemTime
     * plus either pressure or axisX, axisY and axisZ.
     */
    private Map<String, Integer> mSensorDataValueIndex = new HashMap<>();

    /**
     * The value 6 selects the barometer format in both validateHeaders and readNextSample; any
     * other value uses the three-axis format. It also picks the label that sensorTypeName prefixes
     * to error texts.
     */
    private int sensorType;
    /**
     * Sensor timestamp of the previous replayed sample; 0 means no sample yet, so throttleSample
     * skips the first sleep.
     */
    private long lastSampleTime = 0L;

    private Thread fetchThread;

    public MockSensorProvider(final Context context, final ISensorListener<SensorReading> listener, final String sensorDataFile, int sensorType) {
        this.context = context;
        this.listener = listener;
        this.mSensorDataFile = sensorDataFile;
        this.sensorType = sensorType;
    }

    /**
     * Returns null at end of file, when four consecutive blank lines give an empty string, or when
     * parsing fails; a null ends the fetch loop. An IOException from the read is only logged and
     * also yields null.
     */
    private SensorReading readNextSample() {
        SensorReading data = null;
        try {
            currentLine = readNonEmptyLine(reader);
            if (!TextUtils.isEmpty(currentLine)) {
                if (sensorType == 6)
                    data = parseBarometerLine(currentLine);
                else data = parseSensorLine(currentLine);
            }
        } catch (Exception ex) {
            Logger2.logWithTag("SIM_S_PVR", " fetchNextSensorData Exception :" + ex.getLocalizedMessage());
        }
        return data;
    }

    /*
    * file format as below :
    *  sensorTime,axisX,axisY,axisZ
    *  */
    private SensorReading parseSensorLine(String line) {
        SensorReading sensorData = null;
        try {

            // Values are taken by fixed position, not from mSensorDataValueIndex:
            // "120000000,0.5,9.81,-0.2" gives sensor time 120000000 and values {0.5, 9.81, -0.2}.
            // Extra columns are ignored, while fewer than four columns or a non-numeric field
            // throws and lands in the catch below.
            String[] values = line.split(",");
            float[] valueArray = {Float.valueOf(values[1]), Float.valueOf(values[2]), Float.valueOf(values[3])};
            sensorData = new SensorReading(sensorType, valueArray,
                    Long.valueOf(values[0]), System.currentTimeMillis());
        } catch (Exception ex) {
            // A bad line publishes error 20003 and, through pushError, stops playback; the null
            // return then ends the fetch loop.
            DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
            demError.addAdditionalInfo("LocalizedDescription", "Data type of the mock data is invalid");
            pushError(demError);
            Logger2.logWithTag("SIM_S_PVR", " parseSensorData Exception :" + ex.getLocalizedMessage());
        }
        return sensorData;
    }
    /*
    * file format as below :
    *  sensorTime,pressure
    *  */
    private SensorReading parseBarometerLine(String line) {
        SensorReading sensorData = null;
        try {
            // Column 0 is the sensor time and column 1 the pressure, so "5000,1013.25" gives time
            // 5000 and values {1013.25}; any further columns are ignored.
            String[] values = line.split(",");
            float[] valueArray = {Float.valueOf(values[1])};
            sensorData = new SensorReading(sensorType, valueArray,
                    Long.valueOf(values[0]), System.currentTimeMillis());
        } catch (Exception ex) {
            DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
            demError.addAdditionalInfo("LocalizedDescription", "Data type of the mock data is invalid");
            pushError(demError);
            Logger2.logWithTag("SIM_S_PVR", " parseBaroData Exception :" + ex.getLocalizedMessage());
        }
        return sensorData;
    }

    /**
     * Each stage runs only if the previous one passed: path and file checks, then opening and
     * header validation, then the fetch thread.
     */
    public void start() {

        // check the access and type
        boolean isValidToStart = isValidFile();

        if (isValidToStart) {
            // A true result means the reader was assigned and its header line already consumed, so
            // the fetch thread starts at the first data row.
            if (openFileAndValidate()) {
                if (reader != null) {
                    try {
                        startFetchThread();
                    } catch (Exception ex) {
                        Logger2.logEntry(true,
                                "SIM_S_PVR", "startSensorDataFetch",
                                " Exception :" + ex.getLocalizedMessage());
                    }
                }
            } else {
                // A header failure leaves the freshly opened reader in place, so it has to be
                // closed here.
                resetProvider();
            }
        } else {
            // The file was never opened on this path, so resetProvider normally just logs that the
            // reader is null.
            resetProvider();
        }
    }

    private boolean openFileAndValidate() {
        try {
            // If opening fails, for example because the file vanished after isValidFile, the
            // exception is logged, reader stays unassigned and false is returned.
            File file = new File(mSensorDataFile);
            // The reader is kept open in a field. It is closed only by resetProvider, either on
            // the failure branch in start or when the fetch thread finishes.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            return hasValidHeaders(reader);
        } catch (Exception ex) {
            Logger2.logEntry(true, "SIM_S_PVR", "hasValidHeaders", "Exception :" + ex.getLocalizedMessage());
        }
        return false;
    }

    private void startFetchThread() {
        if (reader == null) {
            return;
        }
        fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The first read is separate so that a file with a header but no data rows reports
                // "data not found" instead of silently ending.
                SensorReading sensorData = readNextSample();

                if (sensorData != null) {
                    while (sensorData != null) {
                        // Sleeping before notifying makes the listener receive samples spaced by
                        // the recorded timestamp gaps.
                        throttleSample(sensorData);
                        // The loop stops if the listener was cleared by stop, the thread was
                        // interrupted, or the mock trip is no longer active; doNotifyListener runs
                        // first, so the current sample is delivered before the other checks.
                        if (!doNotifyListener(sensorData)
                                || fetchThread.isInterrupted()
                                || !MockTripManager.getInstance().isActive()) {
                            break;
                        }
                        // A null here, from end of file or a parse failure, ends the while loop on
                        // its next check.
                        sensorData = readNextSample();
                        if (sensorData == null && !MockTripManager.getInstance().isActive()) {
                            DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
                            demError.addAdditionalInfo("LocalizedDescription",
                                    sensorTypeName(sensorType) + " : End of file reached, no more data found");
                            pushError(demError);
                        }
                    }
                } else {
                    // generate error
                    DEMError demError = new DEMError("ErrorTripMock", 20003, "File data error");
                    demError.addAdditionalInfo("LocalizedDescription", sensorTypeName(sensorType) + " data not found");
                    pushError(demError);
                }
                // playback finished, close the reader
                resetProvider();
            }
        });
        fetchThread.start();
    }

    /**
     * Only acts once a fetch thread exists; clearing the listener makes the next doNotifyListener
     * return false, which breaks the playback loop even if the interrupt was absorbed by a sleep.
     */
    public void stop() {
        Logger2.logWithTag("SIM_S_PVR", "stopSensorDataFetch");
        if (fetchThread != null) {
            fetchThread.interrupt();
            listener = null;
        }
    }

    /**
     * State is cleared only when close succeeds; if close throws, reader, lastSampleTime and
     * fetchThread keep their values. The listener is not touched here.
     */
    private void resetProvider() {
        Logger2.logWithTag("SIM_S_PVR", "resetProvider");
        if (reader != null) {
            try {
                reader.close();
                reader = null;
                currentLine = null;
                lastSampleTime = 0L;
                fetchThread = null;
            } catch (IOException ex) {
                Logger2.logWithTag("SIM_S_PVR", "resetProvider IOException :" + ex.getLocalizedMessage());
            }
        } else {
            Logger2.logWithTag("SIM_S_PVR", "resetProvider mBufferReader is NULL");
        }
    }

    /**
     * Checks run in order: non-empty path (20001), existence (20001), regular file with a matching
     * name (20006), readable (20002). The name test uses contains, so "trip.csv.bak" passes while
     * "trip.Csv" fails. Failures publish straight to ErrorManager instead of pushError, so stop is
     * not called.
     */
    private boolean isValidFile() {
        if (!TextUtils.isEmpty(mSensorDataFile)) {
            File mockDir = new File(mSensorDataFile);
            if (mockDir.exists()
            ) {

                if (mockDir.isFile()
                        && (mockDir.getName().contains(".txt") || mockDir.getName().contains(".TXT")
                        || mockDir.getName().contains(".csv") || mockDir.getName().contains(".CSV"))
                ) {
                    if (!mockDir.canRead()) {
                        Logger2.logEntry(true, "SIM_S_PVR", "checkValidFileForSensor", "File not accessible");
                        DEMError demError = new DEMError("ErrorTripMock", 20002,
                                "Mock file is not accessible");
                        demError.addAdditionalInfo("LocalizedDescription",
                                sensorTypeName(sensorType) + "Mock file cannot be readMock files in the root directory of the app's private storage under the folder named MockFiles, can be used to run mock trip");
                        ErrorManager.getInstance().publishError(demError);
                        return false;
                    }

                } else {
                    Logger2.logEntry(true, "SIM_S_PVR", "checkValidFileForSensor", "File type error");

                    DEMError demError = new DEMError("ErrorTripMock", 20006,
                            "File type error");
                    demError.addAdditionalInfo("LocalizedDescription",
                            sensorTypeName(sensorType) + ": File type has to be .txt / .TXT / .csv.");
                    ErrorManager.getInstance().publishError(demError);

                    return false;
                }
            } else {
                Logger2.logEntry(true, "SIM_S_PVR", "checkValidFileForSensor", "File not found");
                DEMError demError = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
                demError.addAdditionalInfo("LocalizedDescription",
                        sensorTypeName(sensorType) + ":" + "Mock file not found");
                ErrorManager.getInstance().publishError(demError);
                return false;
            }
        } else {
            Logger2.logEntry(true, "SIM_S_PVR", "checkValidFileForSensor", "File is empty");
            DEMError demError = new DEMError("ErrorTripMock", 20001, "Mock file does not exist");
            demError.addAdditionalInfo("LocalizedDescription",
                    sensorTypeName(sensorType) + " file path not set");
            ErrorManager.getInstance().publishError(demError);

            return false;
        }
        return true;
    }

    /**
     * Types other than 1, 3, 4 and 6 return an empty string, leaving error texts without a sensor
     * label.
     */
    private String sensorTypeName(int sensorType) {
        String name = "";
        switch (sensorType) {
            case 1:
                name = "Accelerometer";
                break;
            case 3:
                name = "Gyroscope";
                break;
            case 6:
                name = "Barometer";
                break;
            case 4:
                name = "Gravity";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Always returns false so validation code can return its result directly; it goes through
     * pushError, which also calls stop.
     */
    private boolean reportBadHeader() {
        DEMError demError = new DEMError("ErrorTripMock", 20004,
                "File data format error");
        demError.addAdditionalInfo("LocalizedDescription",
                sensorTypeName(sensorType) + ": " + "Raw data header corrupted or not found. Required file format : sensorTime,axisX,axisY,axisZ." +
                        " \nRequired timestamp : " + "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        pushError(demError);
        return false;
    }

    /*
         * Reads the first non-empty line of the mock data file as the header
         * and validates it, recording the sensor value indexes
         *
         * Returns: true if header is validated for the specified sensor
         * */
    private boolean hasValidHeaders(BufferedReader reader) {
        try {
            // Reading here consumes the header line, so later reads on the same reader start at
            // the data rows.
            String readNonEmptyString=readNonEmptyLine(reader);
            if (!TextUtils.isEmpty(readNonEmptyString)) {
                return validateHeaders(readNonEmptyString);
            } else return reportBadHeader();
        } catch (Exception ex) {
            Logger2.logEntry(true, "SIM_S_PVR", "hasValidHeaders", "Exception :" + ex.getLocalizedMessage());
            return false;
        }
    }

    // skips up to three empty lines
    private String readNonEmptyLine(BufferedReader reader) throws IOException {
        // One read plus up to three more while the line is empty: blank, blank, blank, data
        // returns the data line, but four blank lines return the empty fourth line. A null from
        // end of file stops the loop and is returned as is.
        String header = reader.readLine();
        for (int i = 0; TextUtils.isEmpty(header) && i <= 2; i++) {
            header = reader.readLine();
        }
        return header;
    }

    /**
     * Column names match case-insensitively and in any order, but without trimming, so
     * "SystemTime,AxisZ,axisY,AXISX,sensorTime" passes while " axisX" with a leading space does
     * not. The barometer format needs sensorTime, pressure and systemTime; the others need
     * sensorTime, axisX, axisY, axisZ and systemTime.
     */
    private boolean validateHeaders(String header) {
        String[] headers = header.split(",");
        List<String> headerList = new ArrayList<>();

//Converting the array to List
        List<String> asList = Arrays.asList(headers);
        for (String column : asList) {
            headerList.add(column.toLowerCase());
        }
        if (sensorType == 6) {

            if (!(headerList.contains("sensorTime".toLowerCase()) &&
                    headerList.contains("pressure".toLowerCase()) &&
                    headerList.contains("systemTime".toLowerCase()))) {
                return reportBadHeader();
            }
            int sensorTimeIndex = headerList.indexOf("sensorTime".toLowerCase());
            if (sensorTimeIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("sensorTime", sensorTimeIndex);

            int pressureIndex = headerList.indexOf("pressure".toLowerCase());
            if (pressureIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("pressure", pressureIndex);

            int systemTimeIndex = headerList.indexOf("systemTime".toLowerCase());
            if (systemTimeIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("systemTime", systemTimeIndex);
        } else if (!(headerList.contains("sensorTime".toLowerCase()) &&
                headerList.contains("axisX".toLowerCase()) &&
                headerList.contains("axisY".toLowerCase()) &&
                headerList.contains("axisZ".toLowerCase()) &&
                headerList.contains("systemTime".toLowerCase()))) {
            return reportBadHeader();
        } else {
            int sensorTimeIndex = headerList.indexOf("sensorTime".toLowerCase());
            if (sensorTimeIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("sensorTime", sensorTimeIndex);

            int xAxisIndex = headerList.indexOf("axisX".toLowerCase());
            if (xAxisIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("axisX", xAxisIndex);

            int yAxisIndex = headerList.indexOf("axisY".toLowerCase());
            if (yAxisIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("axisY", yAxisIndex);

            int zAxisIndex = headerList.indexOf("axisZ".toLowerCase());
            if (zAxisIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("axisZ", zAxisIndex);

            int systemTimeIndex = headerList.indexOf("systemTime".toLowerCase());
            if (systemTimeIndex < 0) {
                return reportBadHeader();
            }
            mSensorDataValueIndex.put("systemTime", systemTimeIndex);
        }

        return true;
    }

    // sleeps for the gap between sensor timestamps (nanoseconds) to replay in real time
    private void throttleSample(SensorReading sensorData) {
        try {
            // Sleeping happens only when isPlaybackPaced returns false. Sensor times are in
            // nanoseconds: previous 1000000000 and current 1020000000 give a delay of 20000000, so
            // the thread sleeps 20 ms. Equal or decreasing timestamps give no sleep.
            if (!MockTripManager.getInstance().isPlaybackPaced()) {
                long delay = 0L;
                if (lastSampleTime != 0) {
                    delay = sensorData.getSensorTime() - lastSampleTime;
                }
                if (delay > 0) {
                    Thread.sleep(delay / 1000000);
                }
            }
        } catch (InterruptedException ex) {
        }
        // Updated even when no sleep happened or the sleep was interrupted, so the next gap is
        // measured from this sample.
        lastSampleTime = sensorData.getSensorTime();
    }

    /**
     * Runs on the fetch thread, so the listener is called off the thread that invoked start;
     * returns false once stop has cleared the listener.
     */
    private boolean doNotifyListener(SensorReading sensorData) {
        if (listener != null) {
            listener.onSensorUpdate(sensorData);
            return true;
        }
        return false;
    }

    private void pushError(DEMError demError) {
        String errorString = "";
        // A null category, a zero code or empty additional info logs a generic message in place of
        // the details; otherwise each info entry is appended as "key : value ".
        if (demError.getCategory() == null || demError.getErrorCode() == 0 || demError.getAdditionalInfo().isEmpty()) {
            errorString = "One of Error Category,Code or Additional Info is empty ";
        } else {
            StringBuilder additionalInfo = new StringBuilder();
            for (Map.Entry<String, Object> entry :
                    demError.getAdditionalInfo().entrySet()) {
                additionalInfo.append(entry.getKey()).append(" : ").append(entry.getValue()).append(" ");

            }
            errorString = "Error category is :" + demError.getCategory() +
                    "Error Code is :" + demError.getErrorCode()
                    + "Additional Info :" + additionalInfo.toString();
        }
        Logger2.logEntry(true,
                "SIM_S_PVR", "pushError",
                errorString);
        if (demError != null)
            ErrorManager.getInstance().publishError(demError);
        // Every error routed through here also stops playback, including header errors raised
        // before any fetch thread exists, when stop only logs.
        stop();
    }

}
