/*
 * Holds SDK debug counters, on/off switches, a status flag and text, and the current geofence list
 * as mutable properties. With a Gson instance that honours @Expose, each property is written under
 * its SerializedName key.
 */
package com.galrator.sdk.locationsdk.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hwangjr.rxbus.Bus
import com.galrator.sdk.locationsdk.db.entity.Geofence
import com.galrator.sdk.locationsdk.utils.PreferenceStore

class DebugData(bus: Bus, gson: Gson, sharedPrefsUtils: PreferenceStore) {

    @Expose
    @SerializedName("triggerSent")
    var triggerSent: Int = 0
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("dataPointsSent")
    var dataPointsSent = 0
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("locationUpdates")
    var locationUpdates: Boolean = false
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("motionTracker")
    var motionTracker: Boolean = false
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("errorCount")
    var errorCount = 0
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("sdkStatus")
    var sdkStatus: Boolean = false
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("locationStatus")
    var locationStatus: String? = null
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("geoFenceList")
    var geoFenceList: List<Geofence>? = null
        set(value) {
            field = value
        }
}
