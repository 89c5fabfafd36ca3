/*
 * Prepares the production info file and builds the header written at its start. Logger2.logEntry
 * calls createLogFile first, then writes buildLogHeader's text as a non-appending write.
 */
package com.selrator.coreEngine.http;

import com.selrator.coreEngine.encryption.CipherFileUtils;
import com.selrator.coreEngine.datastore.DataManager2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public class LogFileHelper {
    /**
     * An existing file is cut to zero length by opening and closing a PrintWriter on it. Missing
     * parent folders and the file are then created, and the absolute path is returned.
     */
    public static String createLogFile() throws IOException {
        File prodLogFile = new File(DataManager2.getProductionInfoFile());
        if(prodLogFile.exists()) {
            PrintWriter writer = new PrintWriter(prodLogFile);
            writer.close();
        }
        if (!prodLogFile.getParentFile().exists()) {
            prodLogFile.getParentFile().mkdirs();
        }
        if(!prodLogFile.exists()) {
            prodLogFile.createNewFile();
        }
        return prodLogFile.getAbsolutePath();
    }

    public static String buildLogHeader() {
        StringBuilder builder = new StringBuilder();
        String driveVesion = "Driving Engine Version:" + EngineUtils.getVersionDigits() + "\n";
        // The second header line is the CipherFileUtils.encrypt result for these arguments,
        // followed by a newline.
        String encryptionDataType = CipherFileUtils.INSTANCE.encrypt("", 10);
        builder.append(driveVesion);
        builder.append(encryptionDataType + "\n");
        return builder.toString();
    }
}
