package com.selrator.coreEngine.driving;

/**
 * The app's notifier that DEMDrivingEngineManager keeps through setDrivingEngineNotifierListener
 * and hands back from getDrivingEngineNotifierListener.
 */
public interface IDrivingEngineNotifier {
}
