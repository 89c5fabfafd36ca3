/*
 * Contract for broadcasting caught exceptions to registered ArityExceptionListener observers.
 */
package com.selrator.appex.core

import com.selrator.appex.core.observable.BaseObservable

interface ExceptionManager: BaseObservable<ExceptionManager.ArityExceptionListener> {
    fun notifyExceptionOccurred(e: Exception)

    interface ArityExceptionListener {
        fun onExceptionOccurred(e: Exception)
    }
}
