/*
 * Manages the SDK's lifecycle behind two persisted flags, opted in and enabled, kept in a private
 * SharedPreferences file. optIn sets both flags and starts the SDK. optOut clears both flags and
 * shutdown clears only enabled, and each then shuts down the cached or global instance. arity()
 * returns the cached instance, else the already running global one, else starts a new one. Start
 * failures are reported through initializationCallback rather than thrown, while arity() and the
 * shutdown paths throw.
 */
package com.selrator.appex.provider

import android.app.Notification
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.selrator.appex.ArityAlreadyInitializedException
import com.selrator.appex.ArityApp
import com.selrator.appex.ArityNotInitializedException
import com.selrator.appex.AritySDK
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.RuntimeEnvironment

/**
 * Preference file name and keys; a missing key reads as false, so a fresh install is neither opted
 * in nor enabled.
 */
private const val PROVIDER_PREFERENCES = "arity_provider_shared_preferences"
private const val PROVIDER_PREFERENCE_RUN = "arity_provider_should_be_running"
private const val PROVIDER_PREFERENCE_OPT_IN = "arity_provider_opted_in"

abstract class AbstractArityProvider(
    context: Context,
    final override val initializationCallback: ArityApp.InitializationCallback,
    final override val shutdownCallback: ArityApp.ShutdownCallback
) : ArityProvider {
    /**
     * Defaults that subclasses may override; a null notification leaves that setting out of the
     * built config.
     */
    override val runtimeEnvironment: RuntimeEnvironment = RuntimeEnvironment.Production()
    override val reverseGeocoder: ReverseGeocoder? = null
    override val tripRecordingNotification: Notification? = null
    override val tripDetectedNotification: Notification? = null

    /**
     * Cached SDK instance; optOut and shutdown clear it, so the next arity() call looks the
     * instance up again.
     */
    private var arityApp: ArityApp? = null

    /**
     * The application context is kept rather than the given one, so the provider does not hold on
     * to an Activity.
     */
    final override val applicationContext: Context = context.applicationContext
    /**
     * Lazy, so the preferences file is opened on the first flag read or write.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        applicationContext.applicationContext.getSharedPreferences(
            PROVIDER_PREFERENCES,
            Context.MODE_PRIVATE
        )
    }

    // Built once, on first start, from the current notification overrides.
    private val arityConfig: ArityConfig by lazy {
        ArityConfig.Builder(enrollmentTokenProvider).apply {
            // Each notification is set only when its override is non-null; otherwise the builder
            // keeps its own setting.
            tripRecordingNotification?.also { setRecordingNotification(notification = it) }
            tripDetectedNotification?.also { setDetectedNotification(notification = it) }
        }.build()
    }


    /**
     * Flags are written before start() so that startArity's checks pass; on any exception the
     * failure is reported and both flags are rolled back to false.
     */
    final override fun optIn() {
        try {
            setOptedIn(true)
            setEnabled(true)
            start()
        } catch (exception: Exception) {
            initializationCallback.onArityInitializationFailure(ArityInitializationFailure(cause = exception))
            setOptedIn(false)
            setEnabled(false)
        }
    }

    /**
     * Both flags are cleared first, so the provider stays off even when no instance is found and
     * the method throws.
     */
    final override fun optOut() {
        setEnabled(false)
        setOptedIn(false)
        val arity: ArityApp? = try {
            arityApp ?: AritySDK.arity()
        } catch (exception: ArityNotInitializedException) {
            null
        }
        arityApp = null
        if (arity != null) {
            arity.shutdown(shutdownCallback)
        } else {
            throw ArityNotInitializedException("Unable to shutdown Arity, it does not appear that Arity is currently running")
        }
    }

    /**
     * Same as optOut but keeps the opt-in flag, so start(force = true) can bring the SDK back
     * without a new opt-in.
     */
    final override fun shutdown() {
        setEnabled(false)
        val arity: ArityApp? = try {
            arityApp ?: AritySDK.arity()
        } catch (exception: ArityNotInitializedException) {
            null
        }
        arityApp = null
        if (arity != null) {
            arity.shutdown(shutdownCallback)
        } else {
            throw ArityNotInitializedException("Unable to shutdown Arity, it does not appear that Arity is currently running")
        }
    }

    @Throws(ArityInitializationFailure::class, ArityAlreadyInitializedException::class)
    final override fun arity(): ArityApp {
        // A disabled provider fails before any lookup, even if a global instance is still running.
        if (!isEnabled()) {
            throw ArityInitializationFailure("AritySDK is currently shut down.")
        }
        // Lookup order is cached instance, then the global SDK, then startArity; startArity
        // returns null when a flag is off, which falls through to the throw below.
        var plugin: ArityApp? = arityApp
        if (plugin == null) {
            try {
                plugin = AritySDK.arity()
                arityApp = plugin
            } catch (exception: ArityNotInitializedException) {
                plugin = startArity()
                arityApp = plugin
            }
        }
        plugin?.also {
            return it
        }
        throw ArityInitializationFailure("Unable to initialize an instance of the AritySDK.  Make sure the user has been opted in and the SDK is turned on")
    }

    final override fun start() {
        start(false)
    }

    final override fun start(force: Boolean) {
        // Acts only on the main thread; on any other thread, including one with no Looper, the
        // call does nothing and reports nothing.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // Force re-enables a shut down SDK but does not opt the user in.
                if (force) {
                    setEnabled(true)
                }
                // The cache is overwritten even when startArity returns null.
                arityApp = startArity()
            } catch (exception: Exception) {
                initializationCallback.onArityInitializationFailure(
                    ArityInitializationFailure(
                        cause = exception
                    )
                )
            }
        }
    }

    @Throws(ArityAlreadyInitializedException::class, ArityInitializationFailure::class)
    private fun startArity(): ArityApp? {
        var arity: ArityApp? = null
        // Both flags are required; opt-in is checked first, so a user who is neither opted in nor
        // enabled gets the opt-in message.
        if (isOptedIn() && isEnabled()) {
            arity = AritySDK.with(applicationContext, runtimeEnvironment, reverseGeocoder).init(
                arityConfig, initializationCallback
            )
        } else {
            if (!isOptedIn()) {
                initializationCallback.onArityInitializationFailure(
                    ArityInitializationFailure("User is not opted in.  Please opt in before starting the AritySDK")
                )
            } else {
                initializationCallback.onArityInitializationFailure(
                    ArityInitializationFailure(
                        "The AritySDK is currently shutdown.  Please call start with \"Force\" = \"true\" to restart the SDK"
                    )
                )
            }
        }
        return arity
    }

    /**
     * Reads and writes synchronize on the provider; apply() updates the in-memory value at once
     * and writes to disk asynchronously.
     */
    @Synchronized
    fun isEnabled(): Boolean {
        return sharedPreferences.getBoolean(PROVIDER_PREFERENCE_RUN, false)
    }

    @Synchronized
    private fun setEnabled(enabled: Boolean) {
        sharedPreferences.edit().putBoolean(PROVIDER_PREFERENCE_RUN, enabled).apply()
    }

    @Synchronized
    fun isOptedIn(): Boolean {
        return sharedPreferences.getBoolean(PROVIDER_PREFERENCE_OPT_IN, false)
    }

    @Synchronized
    private fun setOptedIn(optedIn: Boolean) {
        sharedPreferences.edit().putBoolean(PROVIDER_PREFERENCE_OPT_IN, optedIn).apply()
    }
}
