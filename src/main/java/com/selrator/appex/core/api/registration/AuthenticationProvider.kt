package com.selrator.appex.core.api.registration

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest

/**
 * Authenticates this device against the platform on behalf of the host app, which supplies the
 * enrollment token; the SDK hands it the repository and session store it works with.
 */
interface AuthenticationProvider {
    suspend fun authenticate(): Session?

    suspend fun authenticate(orgId: String, userId: String, deviceId: String): Session?

    @Throws(RegistrationRepository.AcquireException::class)
    suspend fun optOutOfDataSale(session: Session, request: DataSaleOptOutRequest)

    @Throws(RegistrationRepository.AcquireException::class)
    suspend fun unenroll(session: Session)

    fun provideRegistrationRepository(registrationRepository: RegistrationRepository)

    fun provideSessionStore(sessionStore: SessionStore)

    fun onAuthenticationSucceeded(userId: String, orgId: String, deviceId: String)

    fun onAuthenticationFailed(e: Exception)
}
