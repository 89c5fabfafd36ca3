/*
 * Starts a background session refresh on demand and drops requests that arrive while one is
 * running. A flag, read and written under a lock on this instance, marks a refresh in progress and
 * is cleared when the attempt ends, whether it succeeded or failed.
 */
package com.selrator.appex.registration

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.registration.TokenRefreshManager
import com.selrator.appex.registration.networking.SessionTokenRefreshRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ArityTokenRefreshManager(
    private val tokenRefreshRepo: SessionTokenRefreshRepository,
    private val exceptionManager: ExceptionManager,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) : TokenRefreshManager {

    override var isUpdating: Boolean = false
        get() = synchronized(this) { field }
        set(value) = synchronized(this) { field = value }

    private val isNotUpdating: Boolean
        get() = !isUpdating

    /**
     * A call made while isUpdating is true is ignored rather than queued.
     */
    override fun refreshToken() {
        if (isNotUpdating) {
            isUpdating = true
            scope.launch {
                attemptTokenRefresh()
            }
        }
    }

    /**
     * A failed refresh is reported and yields null. The flag is reset in both cases so a later
     * refreshToken call can start a new refresh.
     */
    private fun attemptTokenRefresh(): Session? {
        val session = try {
            tokenRefreshRepo.refreshSession()
        } catch (e: Exception) {
            exceptionManager.notifyExceptionOccurred(e)
            null
        }
        isUpdating = false
        return session
    }
}
