package com.selrator.appex.score.networking

import com.selrator.appex.core.api.exception.ArityException
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore

/**
 * Contract for querying scores from the Arity API.
 */
interface ScoreRepository {

    /**
     * Thrown when a score request fails due to an invalid HTTP response or conversion error.
     *
     * @param message Error description.
     * @param cause The underlying throwable.
     */
    class ScoreException(message: String, cause: Throwable = Throwable()) : ArityException(
        message,
        cause
    )

    /**
     * Fetch the score for the current user.
     *
     * @return The user's [Score], or null if no score data is available.
     * @throws ScoreException if the request fails.
     */
    suspend fun queryScore(): Score?

    /**
     * Fetch the simple score for the current user.
     *
     * @return The user's [SimpleScore], or null if no score data is available.
     * @throws ScoreException if the request fails.
     */
    suspend fun querySimpleScore(): SimpleScore?
}
