/*
 * Contract for refreshing the stored session while letting SessionTokenListener observers hear of
 * the result; refreshSession returns the refreshed Session or null.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.observable.BaseObservable
import com.selrator.appex.registration.ArityRegistration

internal interface SessionTokenRefreshRepository : BaseObservable<ArityRegistration.SessionTokenListener> {
    fun refreshSession(): Session?
}
