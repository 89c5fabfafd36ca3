/*
 * Declares how listeners of a given type are added and removed.
 */
package com.selrator.appex.core.observable

interface BaseObservable<ListenerType> {
    fun registerListener(listener: ListenerType)
    fun unregisterListener(listener: ListenerType)
}
