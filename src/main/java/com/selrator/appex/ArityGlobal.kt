package com.selrator.appex

import android.content.Context
import com.selrator.appex.provider.ArityProvider

/**
 * Holds the current ArityApp and its provider. After reset, callers should not assume the previous
 * instance or isInitialized value still applies.
 */
interface ArityGlobal {
    /**
     * This instance is used to provide access to the Arity SDK via [ArityApp].
     */
    var instance: ArityApp?

    /**
     * Whether the current [instance] is initialized.
     */
    var isInitialized: Boolean

    /**
     * The current [ArityProvider].
     */
    val provider: ArityProvider

    /**
     * Initializes the SDK with the given [provider].
     */
    fun initialize(context: Context, provider: ArityProvider): ArityApp?

    /**
     * Resets the SDK.
     */
    fun reset()
}
