/*
 * Gathers all driving engine log files into one file and sends it. collectAndUpload empties or
 * creates the legacy file and sorts the log folder's files from oldest to newest modification.
 * LogFileMerger then writes a header and each file's contents into the legacy file, and the
 * receiver gets the merged path, or null on failure. After a successful merge, the file is
 * uploaded through ProdLogUploadTask when developer mode is off and logging is enabled.
 */
package com.selrator.coreEngine.http;

import android.content.Context;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.datastore.DataManager2;
import com.selrator.coreEngine.driving.IDrivingEngineLogReceiver;
import com.selrator.coreEngine.logconfig.LoggingConfigManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;

public class ProdLogUploader {

    public void collectAndUpload(IDrivingEngineLogReceiver receiver, Context context) {
        try {
            File legacyFile = new File(DataManager2.getLegacyDrivingLogFile());
            if (legacyFile.exists()) {
                // Opening a PrintWriter on an existing file truncates it, so each run starts with
                // an empty merged file; this matters because the merger appends.
                new PrintWriter(legacyFile).close();
            }
            if (!legacyFile.getParentFile().exists()) {
                legacyFile.getParentFile().mkdirs();
            }
            //check if file created/available
            if (!legacyFile.exists()) {
                legacyFile.createNewFile();
            }
            File driveLogDir = new File(DataManager2.getDrivingEngineLogFile());
            if (driveLogDir.exists()) {
                // listFiles returns null when the path is not a directory or an I/O error occurs,
                // and that case falls through to the null callback.
                File[] files = driveLogDir.listFiles();
                if (files != null && files.length > 0) {
                    // Ascending lastModified puts the oldest file first, so the merged output
                    // follows modification order.
                    Arrays.sort(files, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByModified((File) o1, (File) o2);
                        }

                        private int compareByModified(File file1, File file2) {
                            Long long1 = file1.lastModified();
                            Long long2 = file2.lastModified();
                            return long1.compareTo(long2);
                        }
                    });
                    // On failure the merger has already sent null to the receiver, so this method
                    // returns without a second callback.
                    if (new LogFileMerger(receiver, files, legacyFile).mergeLogFiles()) {
                        uploadLogFile(context, legacyFile.getAbsolutePath()); // need to give full path not folder
                    }
                    return;
                }
            }
            // Reached when the log folder is missing or empty.
            receiver.onLogsReceived(null);
        } catch (Exception ex) {
            receiver.onLogsReceived(null);
            Logger2.logEntry(true, "PROD_LG_PSR", "createProdLogFileAndUpload : ", "Exception : " + ex.getMessage());
        }
    }

    private void uploadLogFile(Context context, String mLogFilePath) {
        if (!ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
            && LoggingConfigManager.instance.getLoggingConfiguration(context).getLogFileConfiguration().getLoggingEnabled()) {
            // The upload result is only logged. A new ProdLogUploadTask is made for each upload,
            // so its cached request is built fresh every time.
            Logger2.logEntry(true, "PROD_LG_PSR", "uploadProdLogs", "Prod log File upload Successful ? " + new ProdLogUploadTask().uploadProdLogs(context, mLogFilePath));
        }
    }
    public class LogFileMerger{
        public File[] sourceFiles;
        public File outputFile;
        public IDrivingEngineLogReceiver receiver;
        public LogFileMerger(IDrivingEngineLogReceiver receiver, File[] sourceFiles, File outputFile){
            this.receiver=receiver;
            this.sourceFiles = sourceFiles;
            this.outputFile = outputFile;
        }
        public boolean mergeLogFiles(){
            FileInputStream fis = null;
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            boolean isSuccess=false;
            try {
                if (sourceFiles != null && sourceFiles.length>0) {
                    // Opened in append mode; collectAndUpload truncates the file beforehand.
                    fileWriter = new FileWriter(outputFile, true);
                    bufferedWriter = new BufferedWriter(fileWriter);
                    //1st step prod log header
                    bufferedWriter.write(LogFileHelper.buildLogHeader());
                    for (File sourceFile: sourceFiles) {
                        fis = new FileInputStream(sourceFile);
                        // Each source file is read whole into a buffer the size of the file and
                        // decoded as UTF-8.
                        byte[] b = new byte[(int) sourceFile.length()];
                        fis.read(b);
                        String fileContent = new String(b, "UTF-8");
                        fis.close();
                        // "|||" follows every file, the last included: files A and B give header +
                        // A + "|||" + B + "|||".
                        bufferedWriter.write(fileContent + "|||");
                    }

                    bufferedWriter.close();
                    fileWriter.close();
                    // The receiver is notified only after the writers are closed, so the file
                    // content has been flushed.
                    receiver.onLogsReceived(outputFile.getAbsolutePath());
                    isSuccess = true;
                }else{
                    Logger2.logEntry(true,"PROD_LG_PSR" ,"readWriteFile", "mSourceFiles is null");
                    receiver.onLogsReceived(null);
                }
            } catch (Exception ex) {
                receiver.onLogsReceived(null);
                Logger2.logEntry(true,"PROD_LG_PSR","readWriteFile", "Exception: " + ex.getMessage());
            } finally {
                // Each close has its own try, so a failure closing one stream does not skip the
                // others; on the success path these close streams that were already closed.
                try {
                    if (null != fis){
                        fis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (null != fileWriter){
                        fileWriter.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (null != bufferedWriter) {
                        bufferedWriter.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isSuccess;
        }
    }
}
