/*
 * Writes timestamped log lines to files through LogFileWriter, choosing a developer or a
 * production log from the current configuration. Each public method first needs
 * DEMDrivingEngineManager to have a context. Developer lines are written as plain text to the core
 * engine log or the user-friendly log. Production lines are encrypted and appended to the path
 * from ProdLogFileManager. The public methods are static synchronized, so formatting and queuing
 * happen one call at a time, while the disk writes run later on executors from ExecutorRegistry.
 */
package com.selrator.coreEngine.http;

import android.util.Log;

import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import java.util.concurrent.ExecutorService;

public class Logger2 {

    /**
     * The single instance exists only so the static methods can call writeToFile.
     */
    private static Logger2 instance = new Logger2();

    /**
     * Set after the first production entry creates the file and queues its header. No shown code
     * resets it, so later entries skip that setup.
     */
    private static boolean fileSinkInitialized = false;

    private Logger2() {
    }

    /**
     * Writes "time: msg" to the user-friendly log on the logger executor, only when developer mode
     * and logging are both enabled.
     */
    public static synchronized void logMessage(String msg) {
        if (DEMDrivingEngineManager.getContext() != null && ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                && ConfigurationValidator.getCurrentConfiguration().IsLoggingEnabled()) {
            // The pattern gives an ISO-8601 style time with milliseconds and a zone offset such as
            // +05:30.
            String timeInterval = EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
            String log_data = timeInterval + ": " + msg + "\n";
            LogFileWriter.getInstance(DataManager2.getUserFriendlyLogFile(), ExecutorRegistry.getLoggerExecutor()).write(log_data, true);
        }
    }

    /**
     * Same checks as logMessage, but the line "time : tag : msg" goes to the core engine log.
     * Exceptions are only printed.
     */
    public static synchronized void logWithTag(String tag, String msg) {
        try {

            if (DEMDrivingEngineManager.getContext() != null && ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                    && ConfigurationValidator.getCurrentConfiguration().IsLoggingEnabled()) {

                String timeInterval = EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                String log_data = timeInterval + " : " + tag + " : " + msg + "\n";
                instance.writeToFile(log_data, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void logWithTagAndDetail(String tag, String method, String detail) {
        try {

            if (DEMDrivingEngineManager.getContext() != null && ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                    && ConfigurationValidator.getCurrentConfiguration().IsLoggingEnabled()) {

                String timeInterval = EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                String log_data = timeInterval + " : " + tag + " : " + method + " : " + detail + "\n";
                instance.writeToFile(log_data, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * production true picks ProdLogFileManager's current path and the production executor; false
     * picks the core engine log and the developer executor. Both append.
     */
    private void writeToFile(String log_data, boolean production) {
        String logFilePath;
        ExecutorService logExecutor;
        if(production) {
            logFilePath = ProdLogFileManager.currentLogPath();
            logExecutor = ExecutorRegistry.getProdLoggerExecutor();
        } else {
            logFilePath = DataManager2.getCoreEngineLogFile();
            logExecutor = ExecutorRegistry.getDevLoggerExecutor();
        }
        LogFileWriter.getInstance(logFilePath,logExecutor).write(log_data, true);
    }

    /**
     * Production entries are written only when isProductionLog is true and developer mode is off.
     * When developer mode is on with logging enabled, every entry goes to the plain developer log
     * with CoreConstants.LOG_PREFIX. For example, isProductionLog true with developer mode on
     * produces a plain developer line.
     */
    public static synchronized void logEntry(boolean isProductionLog, String tag, String method, String detail) {
        try {
            if (DEMDrivingEngineManager.getContext() != null) {
                if (isProductionLog && !ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()) {
                    StringBuilder builder = new StringBuilder();
                    String timeInterval = EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                    builder.append(timeInterval).append(" : ").append(tag).append(" : ").append(method).append(" : ").append(detail);
                    // The first production entry truncates or creates the production info file and
                    // queues the header on the file-process executor, before this entry is queued.
                    if (!fileSinkInitialized) {
                        //create file
                        String prodFilePath = LogFileHelper.createLogFile();
                        //put header
                        LogFileWriter.getInstance(prodFilePath).write(LogFileHelper.buildLogHeader(), false);

                        fileSinkInitialized = true;
                    }
                    // The production text has no trailing newline before encryption, unlike the
                    // developer line.
                    String logData = CipherFileUtils.INSTANCE.encrypt(builder.toString(), 4);
                    instance.writeToFile(logData, true);
                } else if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled() && ConfigurationValidator.getCurrentConfiguration().IsLoggingEnabled()) {
                    StringBuilder builder = new StringBuilder();
                    String timeInterval = EngineUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                    builder.append(timeInterval).append(" : ").append(CoreConstants.LOG_PREFIX).append(tag).append(" : ").append(method)
                            .append(" : ").append(detail).append("\n");
                    instance.writeToFile(builder.toString(), false);
                }
            }
        } catch (Exception e) {
            // Exceptions from configuration, file creation or encryption go to Logcat and never
            // reach the caller.
            Log.d("Logger", "Exception ex :" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
