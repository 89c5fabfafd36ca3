/*
 * Keeps a lock-guarded set of listeners and sends events to each one asynchronously. Registering
 * and unregistering synchronize on the instance. `notify` reads a copied snapshot of the set and
 * launches one coroutine per listener on `scope`, so callbacks may run concurrently and never hold
 * the lock. A failure in one callback is caught inside its own coroutine and passed to
 * `exceptionManager`, so the other deliveries still run.
 */
package com.selrator.appex.core.observable

import com.selrator.appex.core.ExceptionManager
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseObservableImpl<ListenerType> : BaseObservable<ListenerType> {
    private val listenerSet: HashSet<ListenerType> = HashSet()
    open val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Never assigned in this class, so failures are dropped unless a subclass overrides
     * exceptionManager.
     */
    open val exceptionManager: ExceptionManager? = null

    /**
     * Returns the live set, not a copy; callers that change it hold the same lock on this.
     */
    private fun getListenerSet(): HashSet<ListenerType> {
        synchronized(this) {
            return listenerSet
        }
    }

    /** The set of listeners.
     * This returns an unmodifiable version of the set. */
    val listeners: Set<ListenerType>
        get() = synchronized(this) { Collections.unmodifiableSet(HashSet(getListenerSet())) }

    fun notify(event: ListenerType.() -> Unit) {
        // Each read of `listeners` builds a new copy, so listeners added during delivery miss this
        // event.
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                scope.launch {
                    try {
                        event(listener)
                    } catch (exception: Exception) {
                        exceptionManager?.notifyExceptionOccurred(exception)
                    }
                }
            }
        }
    }

    fun <T> notify(data: T, event: suspend ListenerType.(T) -> Unit) {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                scope.launch {
                    try {
                        event(listener, data)
                    } catch (exception: Exception) {
                        exceptionManager?.notifyExceptionOccurred(exception)
                    }
                }
            }
        }
    }

    override fun registerListener(listener: ListenerType) {
        synchronized(this) {
            // `HashSet.add` keeps an equal element that is already stored, so removing first makes
            // the newly passed instance the stored one.
            getListenerSet().remove(listener)
            getListenerSet().add(listener)
        }
    }

    override fun unregisterListener(listener: ListenerType) {
        synchronized(this) { getListenerSet().remove(listener) }
    }
}
