/*
 * Koin module that provides one shared KeepAliveManagerImpl, bound to the KeepAliveManager
 * interface. Config and exception manager come from the arguments when given and are otherwise
 * resolved from the container. The receiver component is built from the config's receiver class,
 * when one is set.
 */
@file:JvmName("KeepAliveManagerImplKt")

package com.selrator.appex.service

import android.content.ComponentName
import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.registration.ArityConfig
import java.util.concurrent.TimeUnit
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchKeepAliveManagerModule(
    config: ArityConfig? = null,
    manager: ExceptionManager? = null
) = module {
    single {
        //Fall back to the injected instances when none are passed in
        val injectedConfig = config ?: get<ArityConfig>()
        val injectedManager = manager ?: get<ExceptionManager>()

        KeepAliveManagerImpl(
            androidContext(),
            (injectedConfig.keepAliveBroadcastInterval?:TimeConverter(1L, TimeUnit.HOURS)).let{ if(it.toMilliseconds() < TimeConverter(9L, TimeUnit.MINUTES).toMilliseconds())
                TimeConverter(9L,TimeUnit.MINUTES) else it
                  },
            injectedConfig.keepAliveReceiverClass?.let { c->
                ComponentName(androidContext().applicationContext, c)
            },
            injectedManager
        )

    } bind KeepAliveManager::class
}
