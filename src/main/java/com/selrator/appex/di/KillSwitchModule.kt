/*
 * Builds a Koin module that provides a singleton Killswitch from an optional expiration date
 * string in yyyyMMdd form.
 */
package com.selrator.appex.di

import com.selrator.appex.core.api.common.Killswitch
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.dsl.module

fun fetchKillswitchModule(expirationDate: String? = null) = module {
    single {
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        Killswitch(
            try {
                dateFormat.parse(expirationDate ?: "")
            } catch (ex: Exception) {
                null
            },
        )
    }
}
