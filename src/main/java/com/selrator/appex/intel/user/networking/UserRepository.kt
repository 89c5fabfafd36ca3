/*
 * Declares the suspend call that turns a commute request into a user's commutes, with
 * UserException as its declared failure type, which stores only a message.
 */
package com.selrator.appex.intel.user.networking

import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest

interface UserRepository {

    @Throws(UserException::class)
    suspend fun queryUserBehavior(request: UserCommutesRequest): UserCommutes

    class UserException : Exception {
        constructor(ex: Exception) : super(ex.message)

        constructor(msg: String?) : super(msg)
    }
}
