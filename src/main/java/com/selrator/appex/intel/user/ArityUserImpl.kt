/*
 * Runs the user-behavior query from UserRepository in a coroutine and hands the outcome to the
 * caller's callbacks. An exception from the repository becomes an ArityUserFailure that carries
 * the exception's message, or a fixed fallback text when the message is null. Exceptions thrown by
 * either callback are caught and passed to ExceptionManager.
 */
package com.selrator.appex.intel.user

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.user.ArityUserFailure
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest
import com.selrator.appex.intel.user.networking.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(DelicateCoroutinesApi::class)
class ArityUserImpl(
    private val repository: UserRepository,
    private val exceptionManager: ExceptionManager,
    private val coroutineScope: CoroutineScope = GlobalScope
) : ArityUser {
    override fun queryUserBehavior(
        request: UserCommutesRequest,
        onFailure: (ArityUserFailure) -> Unit,
        onSuccess: (UserCommutes) -> Unit
    ) {
        // The call returns at once, and the callbacks run later within the given scope, which is
        // GlobalScope by default.
        coroutineScope.launch {
            try {
                val commutes = repository.queryUserBehavior(request)
                // The inner try keeps an exception from onSuccess out of the outer catch, so a
                // failing receiver never also triggers onFailure.
                try {
                    onSuccess(commutes)
                } catch (receiverException: Exception) {
                    exceptionManager.notifyExceptionOccurred(receiverException)
                }
            } catch (ex: Exception) {
                try {
                    val failure = ArityUserFailure(
                        ex.message ?: "Unable to perform query user behavior call"
                    )
                    onFailure(failure)
                } catch (receiverException: Exception) {
                    exceptionManager.notifyExceptionOccurred(receiverException)
                }
            }
        }
    }
}
