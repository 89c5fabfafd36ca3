/*
 * Registers a device with remote endpoints and manages the resulting Session. fetchEnrollmentToken
 * trades client credentials for an access token. enrollDevice takes that token and returns a
 * Session. unenrollDevice, optOutOfDataSale and reconnectUser then authorize with session or
 * caller tokens. Each method gets a call from an endpoint, runs it through networking.call and
 * branches on whether the ArityResponse is a Success. Only reconnectUser writes to sessionStore.
 */
package com.selrator.appex.registration.networking

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.exception.httpErrorBadRequest
import com.selrator.appex.core.api.exception.httpErrorEmptyBody
import com.selrator.appex.core.api.exception.httpSuccessParseBodyFailed
import com.selrator.appex.registration.networking.data.DataSaleOptOutRequest
import com.selrator.appex.core.api.registration.RegistrationRepository
import com.selrator.appex.core.api.schema.registration.EnrollmentTokenSchema
import com.selrator.appex.core.api.schema.registration.ReconnectRequestSchema
import com.selrator.appex.core.api.schema.registration.ReconnectResponseSchema
import com.selrator.appex.core.api.schema.registration.SessionSchema
import com.selrator.appex.core.data.ArityResponse
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.core.networking.data.AuthToken
import com.selrator.appex.registration.networking.convert.SessionConverter
import com.selrator.appex.registration.networking.endpoint.ReconnectEndpoint
import com.selrator.appex.registration.networking.endpoint.RegistrationEndpoint

import okhttp3.FormBody

/**
 * Keeps no mutable state of its own; every collaborator is injected, normally by
 * fetchRegistrationRepositoryModule.
 */
class RegistrationRepositoryImpl(
    private val networking: Networking,
    private val sessionStore: SessionStore,
    private val registrationEndpoint: RegistrationEndpoint,
    private val reconnectEndpoint: ReconnectEndpoint,
    private val converter: SessionConverter,
) : RegistrationRepository {

    /**
     * Form field names and fixed values for the enrollment token request.
     */
    companion object {
        private const val PROPERTY_GRANT_TYPE = "grant_type"
        private const val PROPERTY_SCOPE = "scope"
        private const val PROPERTY_CLIENT_ID = "client_id"
        private const val PROPERTY_CLIENT_SECRET = "client_secret"
        private const val DEFAULT_GRANT_TYPE = "client_credentials"
        private const val DEFAULT_SCOPE = "enrollment"
    }

    override suspend fun fetchEnrollmentToken(clientId: String, clientSecret: String): String {
        // Builds a form-encoded client-credentials request with the fixed enrollment scope;
        // clientId and clientSecret are sent as plain form fields.
        val formBody = FormBody.Builder()
            .add(PROPERTY_GRANT_TYPE, DEFAULT_GRANT_TYPE)
            .add(PROPERTY_SCOPE, DEFAULT_SCOPE)
            .add(PROPERTY_CLIENT_ID, clientId)
            .add(PROPERTY_CLIENT_SECRET, clientSecret)
            .build()

        val call = registrationEndpoint.fetchEnrollmentToken(formBody)
        val enrollmentResponse = networking.call(call)

        return if (enrollmentResponse is ArityResponse.Success) {
            // A Success whose body is null, or has a null accessToken, still fails.
            enrollmentResponse.data?.accessToken ?: throw RegistrationRepository.AcquireException("Access Token is empty")
        } else {
            // Every non-Success subtype ends here, with its code and message in the text.
            throw RegistrationRepository.AcquireException("Enrollment Token HTTP Error: ${enrollmentResponse.code} - ${enrollmentResponse.message}")
        }
    }

    override suspend fun enrollDevice(enrollmentToken: String): Session {
        return try {
            // The enrollment token is wrapped as a bearer token, and its string form goes to the
            // endpoint.
            val authToken = AuthToken.BearerToken(enrollmentToken)
            val call = registrationEndpoint.enrollDevice(authToken.toString())
            val enrollmentResponse = networking.call(call)

            if (enrollmentResponse is ArityResponse.Success) {
                // A Success without a parsed body becomes an error labelled with enrollDeviceTag.
                val responseSession = enrollmentResponse.data ?: throw Exception(httpSuccessParseBodyFailed(this, enrollDeviceTag))
                converter.toSession(responseSession)
            } else if (enrollmentResponse is ArityResponse.ErrorNotOk) {
                // With message.toString(), a null message shows up as the text "null".
                throw Exception(httpErrorBadRequest(this, enrollmentResponse.code, enrollmentResponse.message.toString(), enrollDeviceTag))
            } else {
                // Any other response subtype is reported as an empty-body error.
                throw Exception(httpErrorEmptyBody(this, enrollDeviceTag))
            }
        } catch (e: Exception) {
            // Also catches the exceptions thrown just above, so callers get AcquireException for
            // any Exception; a null message becomes "null".
            throw RegistrationRepository.AcquireException(e.message.toString(), e)
        }
    }

    override suspend fun unenrollDevice(session: Session): Boolean {
        return try {
            val authToken = AuthToken.BearerToken(session.mobileToken).toString()

            val call = registrationEndpoint.unenrollDevice(authToken, session.orgId, session.userId)
            val unenrollmentResponse = networking.call(call)

            // Only Success counts as unenrolled; other responses give false rather than an
            // exception.
            if (unenrollmentResponse is ArityResponse.Success) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            // Only exceptions from building or running the call reach this point.
            throw RegistrationRepository.AcquireException(e.message.toString(), e)
        }
    }

    override suspend fun optOutOfDataSale(session: Session, request: DataSaleOptOutRequest): Boolean {
        // There is no try block here, so exceptions from the endpoint or networking propagate
        // unwrapped.
        val authToken = AuthToken.BearerToken(session.mobileToken).toString()

        val call = registrationEndpoint.dataSaleOptOut(authToken, request)
        val dataSaleResponse = networking.call(call)

        // Stays false unless the response is a Success; the body is never read.
        var hasOptedOut = false

        if (dataSaleResponse is ArityResponse.Success) {
            hasOptedOut = true
        }

        return hasOptedOut
    }

    override suspend fun reconnectUser(token: String, orgId: String, userId: String, deviceId: String)
    : Session {

        // Authorizes with the caller-supplied token, not with a stored session.
        val authToken = AuthToken.BearerToken(token).toString()

        // Only deviceId goes in the body; orgId and userId are passed separately to the endpoint.
        val body = ReconnectRequestSchema(deviceId)

        val call = reconnectEndpoint.reconnectSession(authToken, orgId, userId, body)
        val reconnectResponse = networking.call(call)

        return if (reconnectResponse is ArityResponse.Success) {
            reconnectResponse.data?.let { schema ->
                val defaultSession = Session(
                    userId,
                    deviceId,
                    orgId,
                    "",
                    ""
                )
                // Returns whatever sessionStore.refreshSession produces from a Session built from
                // the arguments plus the response's mobileToken and refreshToken.
                sessionStore.refreshSession(
                    defaultSession,
                    schema.mobileToken,
                    schema.refreshToken
                )
            } ?: throw RegistrationRepository.AcquireException("Reconnect response is null")
        } else {
            // A non-Success response fails with its code and message.
            throw RegistrationRepository.AcquireException(
                "Unable to reconnect to the requested user session: ${reconnectResponse.code} - ${reconnectResponse.message}"
            )
        }
    }
    /**
     * Label for the error-message helpers in enrollDevice; it is set when the instance is
     * constructed, before any method runs.
     */
    private val enrollDeviceTag: String = "Enroll Device"
}
