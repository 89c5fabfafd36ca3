package com.selrator.appex

import android.content.Context
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.driving.isDrivingEngineEnabled
import com.selrator.appex.provider.ArityProvider

/**
 * AritySDK is the entry point into the SDK, all initialization logic
 * is handled by the AritySDK Singleton class.  
 *
 */
object AritySDK {
    private val global: ArityGlobal by lazy { ArityGlobalImpl() }

    /**
     * Retrieves an the current instance of [ArityApp], no checks are performed here to ensure [ArityApp] is
     * currently alive or if there exists more than one instance of [ArityApp]
     */
    @JvmStatic
    @Throws(ArityNotInitializedException::class)
    fun arity(): ArityApp {
        // Any exception raised while reading the instance is rethrown as not-initialized, keeping
        // the original as the cause.
        return try {
            global.instance ?: throw ArityNotInitializedException()
        } catch (e: Exception) {
            throw ArityNotInitializedException(cause = e)
        }
    }

    /**
     * Reading this before initialize fails, because the provider has not been set yet.
     */
    val provider get() = global.provider

    /**
     * Function used to determine if the driving engine is currently running
     */
    @JvmStatic
    val isDrivingEngineRunning: Boolean
        get() = isDrivingEngineEnabled()

    /**
     * Flag to determine if the SDK has already been initialized
     */
    @JvmStatic
    val isInitialized: Boolean get() = global.isInitialized

    /**
     * Initializes the SDK with the given provider and returns the resulting [ArityApp]
     */
    @JvmStatic
    @Throws(ArityAlreadyInitializedException::class, ArityInitializationFailure::class)
    internal fun with(context: Context, provider: ArityProvider): ArityApp {
        // The application context is passed so the SDK never holds an activity context; a null
        // result becomes an initialization failure.
        return global.initialize(context.applicationContext, provider)
            ?: throw ArityInitializationFailure()
    }

    /**
     * Resets the SDK and then invokes [onComplete].
     */
    internal fun removeInstance(onComplete: () -> Unit) {
        // Reset runs before the callback, so the callback sees the SDK as uninitialized.
        global.reset()
        onComplete.invoke()
    }
}
