/*
 * Describes the network calls for device registration: enrolling with a token yields a Session,
 * which the data-sale opt-out and unenroll calls then take.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.exception.ArityException
import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest

interface RegistrationRepository {
    class AcquireException(message: String) : ArityException(message)

    @Throws(AcquireException::class)
    suspend fun enrollDevice(enrollmentToken: String): Session

    @Throws(AcquireException::class)
    suspend fun optOutOfDataSale(
        session: Session,
        request: DataSaleOptOutRequest
    ): Boolean

    @Throws(AcquireException::class)
    suspend fun unenrollDevice(
        session: Session
    ): Boolean
}
