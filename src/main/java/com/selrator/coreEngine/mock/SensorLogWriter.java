package com.selrator.coreEngine.mock;

import com.selrator.coreEngine.http.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Appends the raw sensor lines the sensor managers log (while raw data is allowed) to one file, on
 * the sensor's own executor so the sensor callback never waits for the disk. The files are the ones
 * MockSensorProvider replays.
 */
public class SensorLogWriter {
    private final File file;
    private final Executor executor;
    private FileWriter writer;
    private boolean closed;

    public SensorLogWriter(String filePath, Executor executor) {
        this.file = new File(filePath);
        this.executor = executor;
    }

    public void write(final String line) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                writeLine(line);
            }
        });
    }

    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closed = true;
                closeWriter();
            }
        });
    }

    private synchronized void writeLine(String line) {
        if (closed) {
            return;
        }
        try {
            if (writer == null) {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                writer = new FileWriter(file, true);
            }
            writer.write(line);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            Logger2.logEntry(true, "SLW", "write", "Exception : " + e.getLocalizedMessage());
        }
    }

    private synchronized void closeWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            Logger2.logEntry(true, "SLW", "close", "Exception : " + e.getLocalizedMessage());
        }
        writer = null;
    }
}
