/*
 * Stores provisioned triggers in the trigger table, keyed by id. A trigger arrives as a
 * ProvisioningResponse.Trigger, and the secondary constructor maps it field by field. On the way,
 * the type and delivery type strings become enums through their parse functions. Columns Room
 * cannot store directly, such as query params, notification events and the enums, go through the
 * listed type converters.
 */
package com.galrator.sdk.locationsdk.db.entity.trigger

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.galrator.sdk.locationsdk.db.converter.DeliveryTypeConverter
import com.galrator.sdk.locationsdk.db.room.converter.text.EntityTypeConverters
import com.galrator.sdk.locationsdk.db.room.converter.text.NotificationEventConverters
import com.galrator.sdk.locationsdk.db.room.converter.text.ResponseJsonConverters
import com.galrator.sdk.locationsdk.models.NotificationEvent
import com.galrator.sdk.locationsdk.network.api.NetworkResult
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse

@Entity(tableName = "trigger")
@TypeConverters(EntityTypeConverters::class, DeliveryTypeConverter::class, ResponseJsonConverters::class, NotificationEventConverters::class)
data class Trigger(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField var id: String,

    @ColumnInfo(name = "name")
    @JvmField var name: String,

    @ColumnInfo(name = "type")
    @JvmField var type: TriggerType?,

    @ColumnInfo(name = "query_params")
    @JvmField var queryParams: NetworkResult<Any>?,

    @ColumnInfo(name = "notification_event")
    @JvmField var notificationEvent: ArrayList<NotificationEvent>?,

    @ColumnInfo(name = "base_url")
    @JvmField var baseUrl: String?,

    @ColumnInfo(name = "delivery_type")
    @JvmField var deliveryType: DeliveryType,

    @ColumnInfo(name = "proximity_distance")
    @JvmField var proximityDistance: Float
) {
    /**
     * Room ignores this constructor and uses the primary one when reading rows; proximity distance
     * is converted to Float here.
     */
    @Ignore
    constructor(trigger: ProvisioningResponse.Trigger) : this(
        trigger.id,
        trigger.name,
        TriggerType.parse(trigger.type),
        trigger.queryParams,
        trigger.notificationEvents,
        trigger.baseUrl,
        DeliveryType.parse(trigger.deliveryType),
        trigger.proximityDistance.toFloat()
    )

    enum class TriggerType(@JvmField val value: String) {
        ARRIVAL("arrival"), PROXIMITY("proximity");

        companion object {
            /**
             * Matches only the exact lowercase strings, so "Arrival" or any unknown value yields
             * null, which is why the type field is nullable.
             */
            fun parse(triggerTypeString: String): TriggerType? {
                return when (triggerTypeString) {
                    "arrival"   -> ARRIVAL
                    "proximity" -> PROXIMITY
                    else        -> null
                }
            }
        }
    }

    enum class DeliveryType(val value: String) {
        APP("app"),
        SERVER("server"),
        UNKNOWN("");

        companion object {
            /**
             * Unlike TriggerType.parse this never returns null: any unrecognised string, such as
             * "App", maps to UNKNOWN, so deliveryType can stay non-null.
             */
            fun parse(deliveryTypeString: String): DeliveryType {
                return when (deliveryTypeString) {
                    "app"    -> APP
                    "server" -> SERVER
                    else     -> UNKNOWN
                }
            }
        }
    }
}
