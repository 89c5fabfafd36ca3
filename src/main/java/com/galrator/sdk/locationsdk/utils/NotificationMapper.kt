/*
 * Holds a companion helper that flattens a list of notification events into a key-to-value map.
 */
package com.galrator.sdk.locationsdk.utils

import android.content.Context
import com.galrator.sdk.locationsdk.models.NotificationEvent
import com.galrator.sdk.locationsdk.utils.logging.Logger2

class NotificationMapper(private val context: Context?, private val logger: Logger2) {

 companion object {
         fun toMap(data: ArrayList<NotificationEvent>?): HashMap<String, String> {
             val mapOf = hashMapOf<String, String>()
             // A null list yields an empty map, and with duplicate keys the last event's value
             // wins.
             data?.forEach {
                 mapOf[it.key] = it.value
             }
             return mapOf
         }
 }
}
