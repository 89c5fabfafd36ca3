package com.selrator.appex.core.api.registration

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.exception.ArityException
import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest

/**
 * Enrolls, reconnects and unenrolls devices and handles data-sale opt-out requests.
 */
interface RegistrationRepository {

    /**
     * Acquires a token from the client credentials; failures are reported as AcquireException.
     */
    @Throws(AcquireException::class)
    suspend fun fetchEnrollmentToken(clientId: String, clientSecret: String): String

    /**
     * Exchanges an enrollment token for a new Session.
     */
    @Throws(AcquireException::class)
    suspend fun enrollDevice(enrollmentToken: String): Session

    /**
     * Restores a Session for an existing user and device from the given token and ids.
     */
    @Throws(AcquireException::class)
    suspend fun reconnectUser(
        token: String,
        orgId: String,
        userId: String,
        deviceId: String
    ): Session

    /**
     * Unenrolls this device.
     *
     * @param session The current [Session] pertaining to the current user.
     * @return `true` if the operation was successful, `false` otherwise.
     */
    @Throws(AcquireException::class)
    suspend fun unenrollDevice(session: Session): Boolean

    class AcquireException(message: String, e: Throwable) :
        ArityException(message, e) {
        /**
         * Message-only form; wraps a fresh Throwable so there is always a non-null cause.
         */
        constructor(message: String) : this(message, Throwable())
    }

    /**
     * Opts the customer out of data sale.
     *
     * @param session The current [Session] pertaining to the current user.
     * @param request [DataSaleOptOutRequest] including ad id, orgId, user id and a date stamp of the opt-out.
     */
    @Throws(AcquireException::class)
    suspend fun optOutOfDataSale(
        session: Session,
        request: DataSaleOptOutRequest
    ): Boolean
}
