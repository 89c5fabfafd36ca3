/*
 * Implements DrivingEngine by forwarding calls to the DEMDrivingEngineManager singleton, which is
 * fetched lazily on first use. The constructor hands the context to the manager's static
 * setContext before any instance method runs. Config is translated into a fresh DEMConfiguration
 * with unit conversions. Shutdown reverses setup by stopping the engine, dropping registrations,
 * and clearing app info and the static context.
 */
package com.selrator.appex.driving.dem

import android.content.Context
import com.selrator.appex.driving.dem.DrivingEngine.Config
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange

internal class DrivingEngineImpl(context: Context) : DrivingEngine {

    /**
     * This uses only the static setter, so the lazy dem is not created yet. The context is
     * therefore in place before this class first calls getInstance.
     */
    init {
        setContext(context)
    }

    private val dem: DEMDrivingEngineManager by lazy {
        DEMDrivingEngineManager.getInstance()
    }

    init {
        Config()
    }

    /**
     * The device id is sent twice: once inside the credentials and once as the reference data.
     */
    override fun addCredentials(userId: String, deviceId: String, token: String) {
        dem.setArityCredentials(userId, deviceId, token)
        dem.setReferenceData(deviceId)
    }

    /**
     * A new DEMConfiguration is built on each call, so settings from an earlier updateConfig are
     * not carried over. When drivingEngineConfig is null, only the three debug switches are set.
     */
    private fun applyConfig(config: Config) {
        val demConfig = DEMConfiguration().also { cnfg ->
            cnfg.setEnableDeveloperMode(config.debug)
            cnfg.setLoggingEnabled(config.debug)
            cnfg.setRawDataEnabled(config.debug)

            // Values are converted to the engine's units: durations to seconds, speeds to miles
            // per hour and distances to miles. Each is narrowed to Int or Float as its setter
            // takes.
            config.drivingEngineConfig?.let { drivingConfig ->
                cnfg.setAutoStopDuration(drivingConfig.tripStopDelayDuration.toSeconds().toInt())
                cnfg.setAutoStopSpeed(drivingConfig.tripStopSpeed.toMilesPerHour().toFloat())
                cnfg.setMaximumPermittedSpeed(drivingConfig.maxSpeed.toMilesPerHour().toFloat())
                cnfg.setMaxTripRecordingDistance(drivingConfig.maxTripDistance.toMiles().toFloat())
                cnfg.setMaxTripRecordingTime(drivingConfig.maxTripDuration.toSeconds().toInt())
                cnfg.setMinBatteryLevelWhileCharging(drivingConfig.minBatteryLevelWhileCharging)
                cnfg.setMinBatteryLevelWhileUnPlugged(drivingConfig.minBatteryLevelUnplugged)
                cnfg.setMinimumTripDistance(drivingConfig.minTripDistance.toMiles().toFloat())
                // Unlike the other durations, this one is passed as toSeconds() without narrowing.
                cnfg.setMinimumTripDuration(drivingConfig.minTripDuration.toSeconds())
                cnfg.setMinSpeedToBeginTrip(drivingConfig.minSpeed.toMilesPerHour().toFloat())
            }
        }
        dem.setConfiguration(demConfig)
    }



    override fun setNotificationProvider(listener: DEMDrivingEngineManager.IDrivingEngineNotificationProvider) {
        dem.setNotificationProvider(listener)
    }

    /**
     * fromInt yields null for codes it lacks, and that null maps to UNKNOWN. For example,
     * engineMode 2 gives SUSPENDED and 7 gives UNKNOWN.
     */
    override fun getStatus(): DrivingEngineStatus =
        DrivingEngineStatus.fromInt(dem.engineMode) ?: DrivingEngineStatus.UNKNOWN

    override fun setAdId(advertiserId: String): Boolean {
        return dem.setAdId(advertiserId)
    }

    override fun setContext(context: Context) {
        DEMDrivingEngineManager.setContext(context)
    }

    override fun setCustomerApplicationInfo(customerId: String, appId: String, appVersion: String) {
        dem.setCustomerAppInfo(customerId, appId, appVersion)
    }

    override fun setDataExchangeListener(callback: IDrivingEngineDataExchange): Boolean {
        return dem.setDataExchangeReceiver(callback)
    }

    override fun setEventListener(callback: DEMDrivingEngineManager.EventListener) {
        dem.setEventListener(callback)
    }

    override fun setPhoneHandlingEventListener(callback: DEMDrivingEngineManager.PhoneHandlingEventListener) {
        dem.setPhoneHandlingEventListener(callback)
    }

    override fun startEngine(): Boolean {
        return dem.startEngine()
    }

    override fun startMockTrip(mockFilesPath: String, fastMocking: Boolean, cadence: Double) {
        dem.startMockTrip(mockFilesPath, fastMocking, cadence)
    }

    override fun stopTrip() {
        dem.stopTripRecording()
    }

    override fun updateConfig(config: Config) {
        applyConfig(config)
    }

    override fun registerForEventCapture(flag: Int) {
        dem.registerForEventCapture(flag)
    }

    override fun registerForPhoneHandlingEvents(flag: Int) {
        dem.registerForPhoneHandlingEvents(flag)
    }

    /**
     * The engine is shut down first, then the registrations are dropped, then app info is cleared
     * with nulls. The static context is cleared last, and setContext or a new DrivingEngineImpl
     * sets it again.
     */
    override fun shutdown() {
        dem.shutdownEngine()
        dem.unRegisterForEventCapture()
        dem.unregisterForPhoneHandlingEvents()
        dem.setCustomerAppInfo(null, null, null)
        DEMDrivingEngineManager.setContext(null)
    }
}
