/*
 * Wraps a Trigger and its delivery settings in a request body. The secondary constructor derives
 * the exposed fields from the trigger. The init block then injects dependencies, reads the install
 * id and config through prefManager, and packs the advertising id, trigger metadata, platform name
 * and current time into infoParams.
 */
package com.galrator.sdk.locationsdk.network.request

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.database.PrefManager
import com.galrator.sdk.locationsdk.db.converter.DeliveryTypeConverter
import com.galrator.sdk.locationsdk.db.room.converter.text.EntityTypeConverters
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger
import com.galrator.sdk.locationsdk.network.api.NetworkResult
import com.galrator.sdk.locationsdk.utils.AdvertisingIdHelper

/**
 * As a data class, equality and hashing use only the primary constructor values, so infoParams,
 * which holds the build time, does not affect them.
 */
data class TriggerRequest(
        val context: Context,
        val trigger: Trigger,
        @Expose
        @SerializedName("deliveryType")
        private val deliveryType: String,
        @Expose
        @SerializedName("baseUrl")
        private val baseUrl: String?,
        @Expose
        @SerializedName("userParams")
        private val userParams: String,
        @Expose
        @SerializedName("queryParams")
        private val queryParams: NetworkResult<Any>?,
        @Expose
        @SerializedName("isSent")
        private val isSent: Boolean
) {
    /**
     * Derives deliveryType through DeliveryTypeConverter and userParams as the string form of
     * notificationEvent.
     */
    constructor(context: Context, trigger: Trigger, isSent: Boolean) : this(
            context,
            trigger,
            DeliveryTypeConverter.toDatabaseValue(trigger.deliveryType),
            trigger.baseUrl,
            trigger.notificationEvent.toString(),
            trigger.queryParams,
            isSent
    )


    @Expose
    @SerializedName("infoParams")
    private var infoParams: NetworkResult<Any>


    init {
        // prefManager is lateinit and read a few lines down, so it must be assigned by then;
        // reading it unassigned throws UninitializedPropertyAccessException.
        NetworkComponentHolder.getInstance(context).component.injectApiService(this)
        val advertisingId = AdvertisingIdHelper.getAdvertisingId(context)

        val installId: String = prefManager.getInstallId()
        // Taken at construction, so each instance records when it was built.
        val clientTime = System.currentTimeMillis()
        val triggerId = trigger.id
        val triggerName = trigger.name
        val triggerType = EntityTypeConverters.toStringValue(trigger.type)
        // -1 when the config carries no sequence number
        val seq: Int = prefManager.getConfig().publisherId ?: -1
        infoParams = NetworkResult(advertisingId, triggerType, triggerName, triggerId, installId, "Android", clientTime, seq, 0)
    }

    lateinit var prefManager: PrefManager

}
