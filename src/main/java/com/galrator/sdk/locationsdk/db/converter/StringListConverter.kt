/*
 * Stores ArrayList<String> columns as JSON text with Gson. The anonymous TypeToken keeps the
 * element type, which erasure would otherwise drop when the value is read back.
 */
package com.galrator.sdk.locationsdk.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object StringListConverter {
    @TypeConverter
    @JvmStatic
    fun toJson(list: ArrayList<String>?): String = Gson().toJson(list)
    @TypeConverter
    @JvmStatic
    fun fromJson(value: String): ArrayList<String> {
        val type = object : TypeToken<ArrayList<String>>() {}.type
        return Gson().fromJson(value, type)
    }
}
