/*
 * Wraps one private SharedPreferences file with typed getters and setters, where each put commits
 * on its own and returns whether the write succeeded.
 */
package com.galrator.sdk.locationsdk.utils

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(val context: Context) {

    val preferences: SharedPreferences =
        context.getSharedPreferences("XADGTPREFERENCES", Context.MODE_PRIVATE)


    fun getString(key: String): String {

        return preferences.getString(key, "")!!
    }

    fun putLong(key: String, value: Long): Boolean {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putLong(key, value)
        // commit writes synchronously on the calling thread, unlike apply, so the returned Boolean
        // reflects the disk write.
        return editor.commit()
    }

    fun putString(key: String, value: String?): Boolean {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString(key, value)
        return editor.commit()
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putBoolean(key, value)
        return editor.commit()
    }

    /**
     * A missing key reads as -1, which a caller cannot tell apart from a stored -1.
     */
    fun getLong(key: String): Long {
        return preferences.getLong(key, -1L)
    }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

}
