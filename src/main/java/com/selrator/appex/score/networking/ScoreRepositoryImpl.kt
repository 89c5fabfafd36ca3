/*
 * Fetches the current user's full score or simple score over the network and maps each HTTP
 * outcome to a domain value, null, or a ScoreException. Both methods take the same path: read the
 * stored session, build an endpoint call from its orgId and userId, run it through Networking,
 * then branch on the ArityResponse subtype. A success body is cast to its schema type and
 * converted. A 404 is the only case that returns null.
 */
package com.selrator.appex.score.networking

import com.selrator.appex.core.api.common.Session
import com.selrator.appex.core.api.exception.httpErrorBadRequest
import com.selrator.appex.core.api.exception.httpErrorEmptyBody
import com.selrator.appex.core.api.schema.score.ScoreSchema
import com.selrator.appex.core.api.schema.score.SimpleScoreSchema
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore
import com.selrator.appex.core.data.ArityResponse
import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.score.networking.ScoreRepository.ScoreException
import com.selrator.appex.score.networking.convert.ConversionException
import com.selrator.appex.score.networking.convert.ScoreConverter
import com.selrator.appex.score.networking.endpoint.ScoreEndpoint

internal class ScoreRepositoryImpl(
    private val sessionStore: SessionStore,
    private val networking: Networking,
    private val scoreEndpoint: ScoreEndpoint,
    private val converter: ScoreConverter
) : ScoreRepository {

    /**
     * Passed to the httpError helpers so that error messages say which query failed; queryScore
     * uses only scoreTag and querySimpleScore uses only simpleScoreTag.
     */
    private val scoreTag = "Score"
    private val simpleScoreTag = "SimpleScore"

    @Throws(ScoreException::class)
    override suspend fun queryScore(): Score? {
        // A missing session is reported as a ScoreException.
        val session: Session = sessionStore.fetchSession() ?: throw ScoreException(
            "Unable to request a session refresh as there is not currently a session stored on this device. " +
                "Please reinitialize AritySDK."
        )
        // The session's org and user IDs choose whose score is fetched. The call suspends until
        // Networking returns an ArityResponse.
        val response = networking.call(scoreEndpoint.queryScore(session.orgId, session.userId))

        // This stays null only on the 404 branch; every other branch either assigns a converted
        // score or throws.
        var result: Score? = null
        when (response) {
            is ArityResponse.Success<*> -> {
                try {
                    // A null body and a body the converter rejects both end as
                    // ConversionException. The catch below then turns either one into the
                    // ScoreException type that callers handle.
                    result = (response.data as ScoreSchema?)?.let { schema ->
                        converter.toScore(schema)
                    } ?: throw ConversionException(
                        httpErrorEmptyBody(
                            context = this,
                            tag = scoreTag
                        )
                    )
                } catch (e: ConversionException) {
                    // Only the message is carried over, so the new exception has ScoreException's
                    // default cause rather than e.
                    throw ScoreException(e.message!!)
                }
            }
            is ArityResponse.ErrorNoBody -> {
                // A response with no body is treated the same as an empty success body: both give
                // an empty-body ScoreException tagged "Score".
                throw ScoreException(
                    httpErrorEmptyBody(
                        context = this,
                        tag = scoreTag
                    )
                )
            }
            is ArityResponse.ErrorNotOk -> {
                // For example, code 404 returns null to the caller as "no score yet", while 401 or
                // 500 throws a ScoreException built from the code, the response message and the
                // tag.
                when (response.code) {
                    404 -> {
                        // a 404 means there is no score yet
                        result = null
                    }
                    else -> {
                        throw ScoreException(
                            httpErrorBadRequest(
                                context = this,
                                code = response.code,
                                reason = response.message,
                                tag = scoreTag
                            )
                        )
                    }
                }
            }
        }
        return result
    }

    /**
     * This mirrors queryScore step for step and differs only in endpoint, schema type, converter
     * method and tag. A change to error handling in one method must be repeated in the other to
     * keep their behaviour the same.
     */
    @Throws(ScoreException::class)
    override suspend fun querySimpleScore(): SimpleScore? {
        // As in queryScore, a missing session here is reported as a ScoreException.
        val session: Session = sessionStore.fetchSession() ?: throw ScoreException(
            "Unable to request a session refresh as there is not currently a session stored on this device. " +
                "Please reinitialize AritySDK."
        )
        val response = networking.call(scoreEndpoint.querySimpleScore(session.orgId, session.userId))

        var result: SimpleScore? = null
        when (response) {
            is ArityResponse.Success<*> -> {
                try {
                    result = (response.data as SimpleScoreSchema?)?.let { schema ->
                        converter.toSimpleScore(schema)
                    } ?: throw ConversionException(
                        httpErrorEmptyBody(
                            context = this,
                            tag = simpleScoreTag
                        )
                    )
                } catch (e: ConversionException) {
                    throw ScoreException(e.message!!)
                }
            }
            is ArityResponse.ErrorNoBody -> {
                throw ScoreException(
                    httpErrorEmptyBody(
                        context = this,
                        tag = simpleScoreTag
                    )
                )
            }
            is ArityResponse.ErrorNotOk -> {
                // The status rule is the same as in queryScore: 404 returns null and any other
                // code throws with simpleScoreTag.
                when (response.code) {
                    404 -> {
                        // a 404 means there is no score yet
                        result = null
                    }
                    else -> {
                        throw ScoreException(
                            httpErrorBadRequest(
                                context = this,
                                code = response.code,
                                reason = response.message,
                                tag = simpleScoreTag
                            )
                        )
                    }
                }
            }
        }
        return result
    }
}
