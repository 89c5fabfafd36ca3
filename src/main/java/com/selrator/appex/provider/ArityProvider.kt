/*
 * Wraps the SDK's lifecycle in a provider that keeps two persisted flags, "should be running" and
 * "opted in", in a private SharedPreferences file. It hands out an ArityApp only when both flags
 * are true. initWithContext must be called first: it stores the application context and the shared
 * preferences, and until then every flag read or write throws ArityNotInitializedException. optIn
 * and start set the flags, mark which operation is pending with isOptingIn or isStarting, and then
 * resolve arityApp, which reuses the running SDK or creates one with this object as both provider
 * and callback. onArityInitializationSuccess reads the pending marker to pick the event it logs,
 * while optOut and shutdown ask the SDK to stop and then clear the flags.
 */
package com.selrator.appex.provider

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.CallSuper
import com.selrator.appex.ArityApp
import com.selrator.appex.ArityNotInitializedException
import com.selrator.appex.AritySDK
import com.selrator.appex.core.api.CoreArityProvider
import com.selrator.appex.core.api.driving.DrivingEngineConfig
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.registration.ArityConfig
import com.selrator.appex.core.api.registration.ArityHttpCache
import com.selrator.appex.core.api.registration.ArityInitializationFailure
import com.selrator.appex.core.api.registration.AuthenticationProvider
import com.selrator.appex.core.api.registration.RuntimeEnvironment
import com.selrator.appex.data.DefaultReverseGeocoder
import com.selrator.appex.logging.LoggingProvider
import java.util.concurrent.TimeUnit

/**
 * [SharedPreferences] keys
 */
private const val PROVIDER_PREFERENCES = "arity_provider_shared_preferences"
/**
 * Key of the enabled flag; it reads false when absent, so a fresh install stays disabled until
 * start(force = true) or optIn writes it.
 */
private const val PROVIDER_PREFERENCE_RUN = "arity_provider_should_be_running"
/**
 * Key of a stored session string; the code only checks whether it is present with a non-null
 * value, when deriving a missing opt-in flag.
 */
private const val PROVIDER_PREFERENCE_SESSION = "316497845621356874"
private const val PROVIDER_PREFERENCE_OPT_IN = "arity_provider_opted_in"

/**
 * Thrown whenever the shared sharedPreferences is still null.
 */
private const val ARITY_NOT_INITIALIZED_WITH_CONTEXT_MESSAGE =
    "AritySDK is not initialized, make sure you call \"initWithContext\" and try again."

public open class ArityProvider @JvmOverloads public constructor (

    /**
     * Returns the instance of [AuthenticationProvider] passed in as a constructor parameter
     */
    public override val authenticationProvider: AuthenticationProvider,
    /**
     * Returns the keep-alive [BroadcastReceiver] class passed in as a constructor parameter
     */
    public override val keepAliveReceiverClass: Class<out BroadcastReceiver>? = null

) : CoreArityProvider, ArityApp.ShutdownCallback, ArityApp.InitializationCallback {

    /**
     * Companion state is shared by every instance in the process, so all providers see the same
     * flags, and initWithContext on any instance replaces the preferences for all.
     */
    private companion object {

        private var sharedPreferences: SharedPreferences? = null

        /**
         * Reads and writes lock the companion; apply() writes to disk asynchronously, but the new
         * value is visible to the next read at once.
         */
        @JvmStatic
        private var enabled: Boolean
            get() = synchronized(this) {
                sharedPreferences?.getBoolean(
                    PROVIDER_PREFERENCE_RUN, false
                ) ?: throw ArityNotInitializedException(ARITY_NOT_INITIALIZED_WITH_CONTEXT_MESSAGE)
            }
            set(value) = synchronized(this) {
                sharedPreferences?.edit()?.putBoolean(
                    PROVIDER_PREFERENCE_RUN, value
                )?.apply() ?: throw ArityNotInitializedException(ARITY_NOT_INITIALIZED_WITH_CONTEXT_MESSAGE)
            }

        /**
         * Indicates whether or not the current user has opted into the Arity collection platform.
         *
         * When no opt-in value has been stored yet, a stored session marks the user as opted in,
         * and the result is persisted.
         */
        @JvmStatic
        private var optedIn: Boolean
            get() = synchronized(this) {
                // Copied into a local so the null check and the later reads use the same instance.
                when (val sharedPreference = sharedPreferences) {
                    null -> throw ArityNotInitializedException(ARITY_NOT_INITIALIZED_WITH_CONTEXT_MESSAGE)
                    else -> {
                        // A stored opt-in value wins, including the false written by optOut.
                        if (sharedPreference.contains(PROVIDER_PREFERENCE_OPT_IN)) {
                            sharedPreference.getBoolean(PROVIDER_PREFERENCE_OPT_IN, false)

                        } else {
                            // Example: with no opt-in key and a session key holding any non-null
                            // string this gives true; with no session key it gives false.
                            val prevOptedIn = sharedPreference.contains(
                                PROVIDER_PREFERENCE_SESSION
                            ) && sharedPreference.getString(
                                PROVIDER_PREFERENCE_SESSION, null
                            ) != null

                            // Persisting the derived value makes later reads take the contains
                            // branch; the setter's lock is reentrant on the same thread.
                            optedIn = prevOptedIn
                            prevOptedIn
                        }
                    }
                }
            }
            set(value) = synchronized(this) {
                sharedPreferences?.edit()?.putBoolean(
                    PROVIDER_PREFERENCE_OPT_IN, value
                )?.apply() ?: throw ArityNotInitializedException(ARITY_NOT_INITIALIZED_WITH_CONTEXT_MESSAGE)
            }

        /**
         * In the only call, both provider and callback are the calling ArityProvider; the ids may
         * be null.
         */
        private fun createArity(
            context: Context,
            orgId: String?,
            userId: String?,
            deviceId: String?,
            provider: ArityProvider,
            callback: ArityApp.InitializationCallback
        ): ArityApp = AritySDK.with(context, provider).init(orgId, userId, deviceId, callback)
    }

    /**
     * Reading it before initWithContext throws, which is why startArity and isInitialized check
     * isInitialized first.
     */
    public final override lateinit var applicationContext: Context

    /**
     * Set by optIn(orgId, userId, deviceId) and read only when arityApp has to create the SDK;
     * they stay null after plain optIn.
     */
    private var orgId: String? = null
    private var userId: String? = null
    private var deviceId: String? = null

    /**
     * Pending-operation markers read by onArityInitializationSuccess; isOptingIn is checked before
     * isStarting.
     */
    private var isOptingIn: Boolean = false
    private var isStarting: Boolean = false

    /**
     * Returns the settings for the [DrivingEngine] established when setting up the
     * [DrivingEngineConfig.Builder]
     */
    public final override var drivingEngineConfig: DrivingEngineConfig? = null
        private set

    /**
     * Returns whether logging is enabled
     */
    public final override var isLoggingEnabled: Boolean = false
        private set

    /**
     * Returns the logging provider used by the SDK
     */
    public final override var loggingProvider: LoggingProvider? = null
        private set

    /**
     * Returns the notification to be shown while a trip is detected
     */
    public override val tripDetectedNotification: Notification? = null

    /**
     * Returns the notification to be shown while trip recording is in progress
     */
    public override val tripRecordingNotification: Notification? = null

    /**
     * Returns the [ArityConfig] object built from the settings of this [ArityProvider]
     */
    public final override val arityConfig: ArityConfig by lazy {
        // Built once, on first access; overridden notifications or keepAliveInterval must already
        // hold their values then, because later changes are not picked up.
        ArityConfig.Builder()
            .setDrivingEngineConfig(drivingEngineConfig)
            .setRecordingNotification(tripRecordingNotification)
            .setDetectedNotification(tripDetectedNotification)
            .setKeepAliveInterval(keepAliveInterval)
            .setKeepAliveReceiverClass(keepAliveReceiverClass)
            .setLoggingProvider(loggingProvider)
            .build()
    }

    public override val runtimeEnvironment: RuntimeEnvironment = RuntimeEnvironment.Production()

    /**
     * Lazy so applicationContext is read only on first access, which must come after
     * initWithContext.
     */
    public override val reverseGeocoder: ReverseGeocoder by lazy {
        DefaultReverseGeocoder(context = applicationContext)
    }

    public override val httpCache: ArityHttpCache = ArityHttpCache(false)

    public override val keepAliveInterval: TimeConverter = TimeConverter(1, TimeUnit.HOURS)

    private fun clearReconnectInfo() {
        orgId = null
        userId = null
        deviceId = null
    }

    /**
     * Null unless both flags are true. AritySDK.arity() is tried first; if it throws, a new SDK is
     * created with the stored ids, and a failure there is rethrown as
     * ArityNotInitializedException. The flag reads can throw too, so callers that must not fail
     * wrap this in try.
     */
    private val arityApp: ArityApp?
        get() = if (optedIn && enabled) try {
            AritySDK.arity()
        } catch (e: Exception) {
            try {
                createArity(
                    context = applicationContext,
                    orgId = this.orgId,
                    userId = this.userId,
                    deviceId = this.deviceId,
                    provider = this,
                    callback = this
                )
            } catch (e: Exception) {
                throw ArityNotInitializedException("Arity SDK Failed to initialize")
            }
        } else null

    /**
     * Opted out is reported first; otherwise the only other way startArity reaches here is the
     * enabled flag being false.
     */
    private fun notifyInitializationFailed() {
        if (!optedIn) {
            onArityInitializationFailure(
                e = ArityInitializationFailure(
                    "User is not opted in.  Please opt in before starting the AritySDK"
                )
            )
        } else {
            onArityInitializationFailure(
                e = ArityInitializationFailure(
                    "The AritySDK is currently shutdown.  Please call start with \"force\" = \"true\" to restart the SDK"
                )
            )
        }
    }

    /**
     * The flag check comes first, so an opted-out or disabled provider reports through the failure
     * callback instead of throwing. The context check matters when another instance set the shared
     * preferences but this one never called initWithContext.
     */
    private fun startArity(): ArityApp? = when {
        !optedIn || !enabled -> {
            isStarting = false
            isOptingIn = false
            notifyInitializationFailed()

            null
        }

        !this::applicationContext.isInitialized -> {
            throw ArityNotInitializedException(
                ARITY_NOT_INITIALIZED_WITH_CONTEXT_MESSAGE
            )
        }

        else -> {
            arityApp
        }
    }

    /**
     * Returns the associated ArityApp object.
     *
     * @throws ArityNotInitializedException
     */
    @Throws(ArityNotInitializedException::class)
    public fun arity(): ArityApp {
        // A null result here means a flag is off.
        return arityApp
            ?: throw ArityNotInitializedException("AritySDK is currently shut down or not initialized.")
    }

    /**
     * Sets the context to be used by the Arity SDK.
     */
    public fun initWithContext(context: Context): ArityProvider = this.apply {

        // Keeps only the application context, so a passed Activity is not retained.
        this.applicationContext = context.applicationContext

        // Overwrites the companion field on every call, from any instance.
        sharedPreferences = this.applicationContext.applicationContext.getSharedPreferences(
            PROVIDER_PREFERENCES, Context.MODE_PRIVATE
        )
    }

    public final override val isEnabled: Boolean
        get() = enabled
    public final override val isInTrip: Boolean
        get() = try {
            // Any exception, including one from the flag reads, yields false.
            isInitialized && arityApp?.isInTrip() == true
        } catch (e: Exception) {
            false
        }
    public final override val isInitialized: Boolean
        get() {
            return try {
                // Read inside the try, so an ArityNotInitializedException from the preferences or
                // SDK creation yields false.
                val app = arityApp
                // Both must hold: an instance created by another provider would otherwise count
                // while this one has no context.
                this::applicationContext.isInitialized && app != null
            } catch (e: Exception) {
                false
            }
        }

    public final override val isOptedIn: Boolean
        get() = optedIn
    public final override val isRunning: Boolean
        get() = try {
            isInitialized && arityApp?.isRunning() == true
        } catch (e: Exception) {
            false
        }

    /**
     * Call to opt the user in.
     */
    public final override fun optIn() {
        // The marker is set before start so the success callback logs opt-in events. start catches
        // its own exceptions, so this catch covers the optedIn write and anything thrown before
        // it.
        try {
            isOptingIn = true
            optedIn = true
            start(force = true)
        } catch (e: Exception) {
            onArityInitializationFailure(
                e = ArityInitializationFailure(
                    cause = e
                )
            )
            // Rolls the flag back so a failed opt-in is not left persisted.
            optedIn = false
            isOptingIn = false
        }
    }

    /**
     * Call to opt the user out.
     */
    public final override fun optOut() {
        // The SDK's optOut runs inside the block passed to logEvent, after the event is handed to
        // the logger.
        arityApp?.let { arity ->
            arity.logger?.logEvent(
                eventName = "appex_core.opt_out",
                message = "User as elected to opt out of Arity services"
            ) {
                arity.optOut(this)
            }
        }
        // Both flags are cleared whether or not an SDK instance was found, so later arityApp reads
        // return null.
        enabled = false
        optedIn = false
    }

    /**
     * Call to opt the user out of data sale.
     */
    public final override fun optOutOfDataSale() {
        // Resolved once, so the log event and the opt-out use the same instance.
        val app = arityApp
        app?.let { arity ->
            arity.logger?.logEvent(
                eventName = "appex_core.opt_out_data_sale",
                message = "User as elected to opt out of Arity services"
            )
        }
        app?.optOutOfDataSale()
    }

    /**
     * Call to shutdown the Arity collection platform
     */
    public final override fun shutdown() {
        arityApp?.let { arity ->
            arity.logger?.logEvent(
                eventName = "appex_core.shutdown",
                message = "Shutdown Called"
            ) {
                // As in optOut, the SDK call runs in the logEvent block.
                arity.shutdown(this)
            }
        }
        // Only enabled is cleared; opt-in is kept, so start(force = true) restarts without a new
        // opt-in, while plain start() gets the shutdown failure message.
        enabled = false
    }

    /**
     * Starts the Arity collections platform without re-enabling it after a shutdown.
     */
    public final override fun start() {
        start(force = false)
    }

    /**
     * Starts the Arity collections platform.
     *
     * @param force If the sdk should be re-enabled before starting, even after a shutdown
     */
    public final override fun start(force: Boolean) {
        try {
            if (force) {
                // Persisted before startArity reads it; without force, a shut-down provider stays
                // disabled.
                enabled = true
            }
            isStarting = true
            // The returned instance is discarded; the outcome reaches subclasses through the
            // callbacks.
            startArity()
        } catch (e: Exception) {
            onArityInitializationFailure(
                e = ArityInitializationFailure(
                    cause = e
                )
            )
        }
    }

    /**
     * Call to opt the user in to Arity collections platform using prior known credentials.
     */
    public final override fun optIn(orgId: String, userId: String, deviceId: String) {
        try {
            // Stored before optIn so arityApp can pass them to createArity when no SDK instance
            // exists yet.
            this.orgId = orgId
            this.userId = userId
            this.deviceId = deviceId

            optIn()
        } catch (e: Exception) {
            onArityInitializationFailure(
                e = ArityInitializationFailure(
                    cause = e
                )
            )
            optedIn = false
            isOptingIn = false
        }

    }

    @CallSuper
    override fun onArityInitializationSuccess(arity: ArityApp, type: ArityApp.InitializationType) {
        // Opt-in wins when both markers are set: optIn sets isOptingIn and then start sets
        // isStarting, so a success clears only isOptingIn and isStarting stays true.
        if (isOptingIn) {
            isOptingIn = false

            // Every type other than NEW logs the reauthenticated event.
            if (type == ArityApp.InitializationType.NEW) {
                arity.logger?.logEvent(
                    eventName = "appex_core.opt_in.new_user",
                    message = "User Opted into Arity Services"
                )
            } else {
                arity.logger?.logEvent(
                    eventName = "appex_core.opt_in.reauthenticated",
                    message = "User Opted into Arity Services after a failed refresh we could not recover from"
                )
            }
        } else if (isStarting) {
            isStarting = false

            arity.logger?.logEvent(
                eventName = "appex_core.startup_success",
                message = "Arity SDK Started"
            )
        }
    }

    /**
     * No-op by default; subclasses override it to see failures from start, optIn and
     * notifyInitializationFailed.
     */
    @CallSuper
    override fun onArityInitializationFailure(e: ArityInitializationFailure) {}

    override fun onArityInitializationSuccess(arity: ArityApp) {}

    /**
     * No-op by default; subclasses can react once a shutdown finishes.
     */
    @CallSuper
    override fun onArityShutdownCompleted() {}
}
