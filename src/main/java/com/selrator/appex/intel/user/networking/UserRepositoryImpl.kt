/*
 * Fetches a user's commute behavior over the network. The stored session supplies the org and user
 * ids, the converter turns the request into a request schema and the response schema back into
 * UserCommutes, and Networking performs the endpoint call. Each failure path, from a missing
 * session to a bad payload, ends as a UserRepository.UserException. The outer catch rewraps even
 * the UserExceptions thrown inside it, and because the wrapping constructor copies the message,
 * their text survives.
 */
package com.selrator.appex.intel.user.networking

import com.selrator.appex.core.api.exception.httpErrorBadRequest
import com.selrator.appex.core.api.exception.httpErrorEmptyBody
import com.selrator.appex.core.api.user.UserCommutes
import com.selrator.appex.core.api.user.UserCommutesRequest
import com.selrator.appex.core.data.ArityResponse
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.intel.user.networking.convert.ConversionException
import com.selrator.appex.intel.user.networking.convert.UserConverter
import com.selrator.appex.intel.user.networking.endpoint.UserEndpoint

internal class UserRepositoryImpl(
    private val sessionStore: SessionStore,
    private val networking: Networking,
    private val userEndpoint: UserEndpoint,
    private val converter: UserConverter
) : UserRepository {
    /**
     * Label passed to the shared HTTP error-message helpers so that the messages name this
     * request.
     */
    private val userTag = "user"

    @Throws(UserRepository.UserException::class)
    override suspend fun queryUserBehavior(request: UserCommutesRequest): UserCommutes {
        // wrapping everything in this catch ensures we structure all errors as
        // UserExceptions regardless of what kind of problems occur.
        return try {
            // Without a session there are no ids to address the call, so the request fails before
            // any network work.
            val session = sessionStore.fetchSession() ?: throw UserRepository.UserException(
                "Unable to request a session refresh as there is not " +
                        "currently a session stored on this device. Please reinitialize AritySDK."
            )

            userEndpoint.queryUserBehavior(
                session.orgId,
                session.userId,
                converter.convert(request)
            ).let { call ->
                when (val resp = networking.call(call)) {
                    is ArityResponse.Success -> {
                        // a payload that cannot be converted is reported with the converter's message
                        try {
                            // A success whose data is null is reported with the same empty-body
                            // message as ErrorNoBody.
                            converter.convert(
                                resp.data ?: throw UserRepository.UserException(
                                    httpErrorEmptyBody(userTag)
                                )
                            )
                        } catch (e: ConversionException) {
                            throw UserRepository.UserException(e.message)
                        }
                    }

                    is ArityResponse.ErrorNoBody -> {
                        throw UserRepository.UserException(
                            httpErrorEmptyBody(userTag)
                        )
                    }

                    is ArityResponse.ErrorNotOk -> {
                        // The HTTP code and the server message both go into the error text.
                        throw UserRepository.UserException(
                            httpErrorBadRequest(
                                resp.code, resp.message, userTag
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            throw UserRepository.UserException(e)
        }
    }
}
