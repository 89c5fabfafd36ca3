package com.selrator.appex.extension

import android.content.Context
import com.selrator.appex.ArityApp
import com.selrator.appex.ArityNotInitializedException
import com.selrator.appex.AritySDK
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.registration.RuntimeEnvironment

/**
 * Execute [execution] within the context of the AritySDK.
 *
 * @param execution the execution to take place against the presumed initialized AritySDK.
 * @return [ArityApp] instance upon a successful execution of `execution`.
 * @throws [ArityNotInitializedException] if AritySDK has not been initialized
 */
fun arity(execution: ArityApp.() -> Unit): ArityApp {
    // The initialization check happens before runInApp; if the SDK is torn down between the check
    // and the call, runInApp still reports it as ArityNotInitializedException.
    if (AritySDK.isInitialized()) {
        return runInApp(execution)
    } else {
       throw ArityNotInitializedException()
    }
}

/**
 * Execute the provided [execution] block against the initialized AritySDK.
 *
 * @param execution the execution to take place against the presumed initialized AritySDK.
 * @return [ArityApp] Upon a successful execution of `execution`.
 * @throws [ArityNotInitializedException] upon failure to execute [execution], wrapping the
 * inner exception as its cause.
 */
private fun runInApp(execution: ArityApp.() -> Unit): ArityApp {
    return try {
        // Any exception thrown by AritySDK.arity() or by the execution block itself is rethrown as
        // ArityNotInitializedException, so errors raised inside execution surface under that type
        // with the original as cause.
        AritySDK.arity().let { commandConsumer ->
            commandConsumer.apply(execution)
            commandConsumer
        }
    } catch (nie: Exception) {
        throw ArityNotInitializedException(cause = nie)
    }
}

/**
 * Starts the SDK in the given environment.
 *
 * See [AritySDK] for more details.
 *
 * @receiver [Context] of the android process
 * @param runtimeEnvironment [RuntimeEnvironment] to run Arity in
 * @param reverseGeocoder [ReverseGeocoder] optional reverse geocoder to attach for use by the SDK.
 * @param execution [ArityApp] block applied against the already initialized SDK instance, or
 * against the newly started instance if the SDK has not been initialized yet.
 */
fun Context.startArity(
    runtimeEnvironment: RuntimeEnvironment,
    reverseGeocoder: ReverseGeocoder?,
    execution: ArityApp.() -> Unit
): ArityApp {
    // When the SDK is already initialized, runtimeEnvironment and reverseGeocoder are ignored and
    // the existing instance is used, so a different environment cannot be selected by calling this
    // again.
    return if (AritySDK.isInitialized()) {
        // This path can throw ArityNotInitializedException when execution fails, while the start
        // path below lets exceptions from execution propagate unwrapped.
        runInApp(execution)
    } else { AritySDK
            .with(this, runtimeEnvironment, reverseGeocoder)
            .let { commandConsumer ->
            commandConsumer.apply(execution)
            // The instance is returned after execution has run, so the caller gets the same
            // ArityApp the block was applied to.
            commandConsumer
        }
    }
}

/**
 * Starts the SDK in the default Production environment with the given reverse geocoder.
 *
 * See [AritySDK] for more details.
 *
 * @receiver [Context] of the android process
 * @param reverseGeocoder [ReverseGeocoder] optional reverse geocoder to attach for use by the SDK.
 * @param execution [ArityApp] block applied against the already initialized SDK instance, or
 * against the newly started instance if the SDK has not been initialized yet.
 */
fun Context.startArity(
    reverseGeocoder: ReverseGeocoder?,
    execution: ArityApp.() -> Unit
) = startArity(RuntimeEnvironment.Production(), reverseGeocoder, execution)

/**
 * Starts the SDK in the given environment without a reverse geocoder.
 *
 * See [AritySDK] for more details.
 *
 * @receiver [Context] of the android process
 * @param runtimeEnvironment [RuntimeEnvironment] to run Arity in
 * @param execution [ArityApp] block applied against the already initialized SDK instance, or
 * against the newly started instance if the SDK has not been initialized yet.
 */
fun Context.startArity(
    runtimeEnvironment: RuntimeEnvironment,
    execution: ArityApp.() -> Unit
) = startArity(runtimeEnvironment, null, execution)

/**
 * Starts the SDK in the default Production environment.
 *
 * See [AritySDK] for more details
 *
 * @receiver [Context] of the android process
 * @param execution [ArityApp] block applied against the already initialized SDK instance, or
 * against the newly started instance if the SDK has not been initialized yet.
 */
fun Context.startArity(
    execution: ArityApp.() -> Unit
) = startArity(RuntimeEnvironment.Production(), execution)
