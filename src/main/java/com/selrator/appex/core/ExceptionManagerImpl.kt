/*
 * Passes each reported exception to listeners through the base class's notify, which uses the
 * injected coroutine scope that the base class requires as an override.
 */
package com.selrator.appex.core

import com.selrator.appex.core.observable.BaseObservableImpl
import kotlinx.coroutines.CoroutineScope

class ExceptionManagerImpl(
    override val scope: CoroutineScope
) : BaseObservableImpl<ExceptionManager.ArityExceptionListener>(), ExceptionManager {

    override fun notifyExceptionOccurred(e: Exception) {
        notify {
            onExceptionOccurred(e)
        }
    }
}
