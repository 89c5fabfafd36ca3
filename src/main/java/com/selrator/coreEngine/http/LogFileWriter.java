/*
 * Writes strings to files on a background executor and tells listeners whether each write worked.
 * getInstance caches one writer per path in a static map of soft references, so callers asking for
 * the same path share a writer until the garbage collector clears it. Each write call queues a
 * WriteTask, and on a single-thread executor the tasks run in call order. The latest getInstance
 * call for a path decides which executor later writes use.
 */
package com.selrator.coreEngine.http;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LogFileWriter {

    /**
     * Soft references let an unused writer be reclaimed under memory pressure. A cleared entry is
     * rebuilt on the next getInstance call, and the new writer starts with no listeners.
     */
    public static Map<String, SoftReference<LogFileWriter>> instances = new HashMap<String, SoftReference<LogFileWriter>>();

    private ExecutorService executor;

    public interface WriteListener {
        void onWriteComplete(boolean success);
    }

    private final String filePath;
    private List<WriteListener> listeners = null;

    private LogFileWriter(String filePath, ExecutorService executor) {
        this.filePath = filePath;
        this.executor = executor;
    }

    public static LogFileWriter getInstance(String filePath) {
        return getInstance(filePath, ExecutorRegistry.getFileProcessExecutor());
    }

    /**
     * Example: getInstance(p, A) followed by getInstance(p, B) returns the same writer, now
     * sending its writes to B.
     */
    public static LogFileWriter getInstance(String filePath, ExecutorService executor) {
        SoftReference<LogFileWriter> softInstance;
        LogFileWriter writer = null;
        softInstance = instances.get(filePath);
        if (softInstance != null) {
            writer = softInstance.get();
        }
        if (writer == null) {
            writer = new LogFileWriter(filePath, executor);
            instances.put(filePath, new SoftReference<>(writer));
        } else {
            writer.executor = executor;
        }
        return writer;
    }

    public void addListener(WriteListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * When storage is reported as inadequate, the content is dropped without any listener being
     * told.
     */
    public synchronized void write(String content, boolean append) {
        if (EngineUtils.hasInadequateStorage() == false)
            executor.execute(new WriteTask(content, append));
    }

    public class WriteTask implements Runnable {

        public String content;
        public boolean append;

        public WriteTask(String content, boolean append) {
            this.content = content;
            this.append = append;
        }

        /**
         * Runs on the executor thread, so listeners are called there and not on the thread that
         * called write.
         */
        public final void notifyListeners(boolean success) {
            if (listeners != null && listeners.size() > 0) {
                for (WriteListener listener : listeners) {
                    if (listener != null) {
                        listener.onWriteComplete(success);
                    }
                }
            }
        }

        @Override
        public void run() {
            try {
                // An empty path or empty content writes nothing but is still reported as success.
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(content)) {
                    File log = new File(filePath);
                    if (!log.getParentFile().exists()) {
                        log.getParentFile().mkdirs();
                    }

                    // append false overwrites the file from the start, and true adds to its end.
                    final FileWriter writer = new FileWriter(log, append);
                    BufferedWriter bWriter = new BufferedWriter(writer);

                    bWriter.write(content);
                    bWriter.close();
                    writer.close();
                }
            } catch (Exception e) {
                // Any exception, such as a failure to open the file, is logged and reported as
                // failure. Listeners hear exactly once per task.
                Logger2.logWithTag("F_MNG", "Exception while writing : " + e.getMessage());
                notifyListeners(false);
                return;
            }
            notifyListeners(true);
        }
    }

    public void removeListener(WriteListener listener) {
        if(null != listeners && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }
}
