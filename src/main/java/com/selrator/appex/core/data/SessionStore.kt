/*
 * Contract for keeping a Session and two string values, adId and a unique device identifier, each
 * with fetch, store and forget operations. The fetch calls and refreshSession may return null.
 */
package com.selrator.appex.core.data

import com.selrator.appex.core.api.common.Session

interface SessionStore {
    fun refreshSession(oldSession: Session, mobileToken: String, refreshToken: String): Session?
    fun storeSession(session: Session)
    fun fetchSession(): Session?
    fun forgetSession()
    fun clearAllData()

    fun fetchAdId(): String?
    fun storeAdId(adId: String)
    fun forgetAdId()

    fun fetchUniqueDeviceIdentifier(): String?
    fun storeUniqueDeviceIdentifier(identifier: String)
    fun forgetUniqueDeviceIdentifier()
}
