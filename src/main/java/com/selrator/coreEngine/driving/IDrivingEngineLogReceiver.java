package com.selrator.coreEngine.driving;

/**
 * Receives the engine's collected log text asked for with requestDrivingEngineLogs; null when
 * there are none.
 */
public interface IDrivingEngineLogReceiver {
    void onLogsReceived(String logs);
}
