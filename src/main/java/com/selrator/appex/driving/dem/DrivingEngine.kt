/*
 * Declares the app's facade over DEMDrivingEngineManager, covering context, credentials, app info,
 * listeners, configuration, and the start, trip and shutdown calls.
 */
package com.selrator.appex.driving.dem

import android.content.Context
import com.selrator.appex.core.api.driving.DrivingEngineConfig
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.driving.IDrivingEngineDataExchange

interface DrivingEngine {
    fun setAdId(advertiserId: String): Boolean

    fun setCustomerApplicationInfo(customerId: String, appId: String, appVersion: String)

    fun startMockTrip(mockFilesPath: String, fastMocking: Boolean, cadence: Double)

    fun setContext(context: Context)

    fun addCredentials(userId: String, deviceId: String, token: String)

    fun startEngine() : Boolean

    fun getStatus(): DrivingEngineStatus

    /**
     * The Boolean is the engine's own result of registering the receiver, which DrivingEngineImpl
     * passes through unchanged.
     */
    fun setDataExchangeListener(callback: IDrivingEngineDataExchange): Boolean

    fun setEventListener(callback: DEMDrivingEngineManager.EventListener)

    fun registerForEventCapture(flag: Int)

    fun stopTrip()

    fun setPhoneHandlingEventListener(callback: DEMDrivingEngineManager.PhoneHandlingEventListener)

    fun registerForPhoneHandlingEvents(flag: Int)

    fun shutdown()

    fun updateConfig(config: Config)

    fun setNotificationProvider(listener: DEMDrivingEngineManager.IDrivingEngineNotificationProvider)

    /**
     * Both fields are mutable and have defaults, so Config() carries no driving limits and debug
     * off. DrivingEngineImpl then sets only the three debug switches, all to false.
     */
    class Config(var drivingEngineConfig: DrivingEngineConfig? = null,
        var debug: Boolean = false)
}
