/*
 * Defines the contract for requesting a user's commute behavior, with the result reported through
 * callbacks. Failures are ignored unless an onFailure is passed.
 */
package com.selrator.appex.intel.user

import com.selrator.appex.core.api.user.ArityUserFailure
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest

interface ArityUser {
    fun queryUserBehavior(
        request: UserCommutesRequest,
        onFailure: (ArityUserFailure) -> Unit = {},
        onSuccess : (UserCommutes) -> Unit
    )
}
