/*
 * Hands out named single-thread executors, one per string tag, so tasks sent under the same tag
 * run one at a time in the order they were submitted. The constants and getters are fixed names
 * passed to getExecutor, which accepts any tag. An executor for a tag that is shut down or
 * terminated is replaced on the next request, so a caller can shut one down and later ask for the
 * same tag again.
 */
package com.selrator.coreEngine.http;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorRegistry {

    /**
     * Each constant is a map key. Changing its value moves that getter to a different executor,
     * and two constants with equal values would share one thread and queue.
     */
    public static final String FILE_PROCESS_EXECUTOR_INSTANCE = "FileProcessExecutor";
    public static final String LOGGER_EXECUTOR_INSTANCE = "LoggerExecutor";
    public static final String DEV_LOGGER_EXECUTOR_INSTANCE = "DevLoggerExecutor";
    public static final String TRANSITION_LOGGER_EXECUTOR_INSTANCE = "TransitionLoggerExecutor";
    public static final String PROD_LOGGER_EXECUTOR_INSTANCE = "ProdLoggerExecutor";
    public static final String DEMO_MODE_EXECUTOR = "MockExecutor";
    public static final String ACCELEROMETER_EXECUTOR = "AccelerometerExecutor";
    public static final String GRAVITY_EXECUTOR = "GravityExecutor";
    public static final String GYROSCOPE_EXECUTOR = "GyroExecutor";
    public static final String RawDataExecutorInstance = "RawDataExecutorInstance";
    public static final String ProcessedGPSRawDataExecutorInstance = "ProcessedGPSRawDataExecutorInstance";
    public static final String CollisionDataInstance = "CollisionDataInstance";
    public static final String DataExchangeInstance = "DataExchangeInstance";
    public static final String BarometerExecuterInstance = "BarometerExecuter";

    /**
     * Plain HashMap, accessed only under the class lock held by getExecutor, so each tag maps to
     * one executor.
     */
    private static final Map<String, ExecutorService> executors = new HashMap<>();

    /**
     * Example: two calls with "LoggerExecutor" return the same executor; after shutdown() on it,
     * the next call stores and returns a new one under that tag.
     */
    public static synchronized ExecutorService getExecutor(String tag) {
        ExecutorService service = executors.get(tag);
        // isShutdown becomes true as soon as shutdown is called, even while queued tasks are still
        // running. A replacement can therefore start work while the old executor finishes its
        // queue, so order under one tag holds only within each executor.
        if (service == null || service.isShutdown() || service.isTerminated()) {
            service = Executors.newSingleThreadExecutor();
            executors.put(tag, service);
        }
        return service;
    }

    /**
     * Each getter below only forwards its own tag. Getters with different tags, such as the logger
     * and dev logger ones, run on separate threads with no order between them.
     */
    public static ExecutorService getFileProcessExecutor()
    {
        return getExecutor(FILE_PROCESS_EXECUTOR_INSTANCE);
    }

    public static ExecutorService getLoggerExecutor() {
        return getExecutor(LOGGER_EXECUTOR_INSTANCE);
    }
    public static ExecutorService getDevLoggerExecutor() {
        return getExecutor(DEV_LOGGER_EXECUTOR_INSTANCE);
    }
    public static ExecutorService getTransitionLoggerExecutor()
    {
        return getExecutor(TRANSITION_LOGGER_EXECUTOR_INSTANCE);
    }
    public static ExecutorService getProdLoggerExecutor() {
        return getExecutor(PROD_LOGGER_EXECUTOR_INSTANCE);
    }

    public static ExecutorService getMockExecutor() {
        return getExecutor(DEMO_MODE_EXECUTOR);
    }

    public static ExecutorService getAccelerometerExecutor() {
        return getExecutor(ACCELEROMETER_EXECUTOR);
    }
    public static ExecutorService getGravityExecutor() {
        return getExecutor(GRAVITY_EXECUTOR);
    }
    public static ExecutorService getGyroExecutor() {
        return getExecutor(GYROSCOPE_EXECUTOR);
    }

    public static ExecutorService getRawDataExecutor() {
        return getExecutor(RawDataExecutorInstance);
    }

    public static ExecutorService getProcessedGpsRawDataExecutor() {
        return getExecutor(ProcessedGPSRawDataExecutorInstance);
    }

    public static ExecutorService getCollisionDataExecutor() {
        return getExecutor(CollisionDataInstance);
    }

    public static ExecutorService getDataExchangeExecutor() {
        return getExecutor(DataExchangeInstance);
    }

    public static ExecutorService getBarometerExecutor() {
        return getExecutor(BarometerExecuterInstance);
    }
}
