/*
 * Dagger module supplying shared singletons: the event bus, a Gson limited to @Expose fields, the
 * DeviceInfoModel, and a DebugData rebuilt from preferences. provideDebugData depends on both the
 * bus and that Gson, and the module instance exposes the context that other providers read.
 */
package com.galrator.sdk.locationsdk.providers

import android.content.Context
import android.util.Log
import androidx.annotation.NonNull
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hwangjr.rxbus.Bus
import com.hwangjr.rxbus.RxBus
import com.galrator.sdk.locationsdk.models.DebugData
import com.galrator.sdk.locationsdk.models.DeviceInfoModel
import com.galrator.sdk.locationsdk.utils.PreferenceStore
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.functions.Consumer
import javax.inject.Singleton

/**
 * Responsibility: Contains Data objects, for use by other modules
 */
@Module
internal class DataProviders(@JvmField val context: Context) {

    object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
             Log.getStackTraceString(t)
        }
    }

    companion object {
    /**
     * Provides the DebugData, restored from the saved preferences when present
     */
    @JvmStatic @Provides @Singleton
    fun provideDebugData(
        bus: Bus,
        sharedPrefsUtils: PreferenceStore,
        gson: Gson
    ): DebugData {
        // An empty stored string leaves the fresh DebugData at its defaults, while malformed JSON
        // makes Gson throw out of this provider.
        val debugDataJson = sharedPrefsUtils.getString("KEY_DEBUG_DATA")
        val tempDebugData = DebugData(bus, gson, sharedPrefsUtils)
        if (debugDataJson.isNotEmpty()) {
            // The parsed copy serves only as a source of six values, which are moved into an
            // instance built with the bus, Gson and preferences it needs.
            val debugData = gson.fromJson(debugDataJson, DebugData::class.java)

            tempDebugData.dataPointsSent = debugData.dataPointsSent
            tempDebugData.triggerSent = debugData.triggerSent
            tempDebugData.locationUpdates = debugData.locationUpdates
            tempDebugData.errorCount = debugData.errorCount
            tempDebugData.sdkStatus = debugData.sdkStatus
            tempDebugData.motionTracker = debugData.motionTracker
        }
        return tempDebugData
    }

    @JvmStatic
    @Provides
    @Singleton
    @NonNull
    fun createRxBus(): Bus = RxBus.get()


    @JvmStatic
    @Provides
    @Singleton
    fun createGson(): Gson {
        // Only @Expose fields are read or written, and characters such as < and & are left
        // unescaped. RestApiProvider's Retrofit converter uses this same instance.
        return  GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create()
    }

    @JvmStatic @Provides @Singleton fun createDeviceInfoModel() = DeviceInfoModel()
    }
}
