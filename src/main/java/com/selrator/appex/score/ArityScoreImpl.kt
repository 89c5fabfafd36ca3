/*
 * Starts each score query as a coroutine in the injected scope, so a call returns at once and the
 * result arrives later through a callback. Only a ScoreRepository.ScoreException from the
 * repository is routed to onFailure. Exceptions thrown inside onSuccess are caught and handed to
 * the exception manager, so a failing callback is reported without reaching the scope.
 */
package com.selrator.appex.score

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore
import com.selrator.appex.score.networking.ScoreRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ArityScoreImpl(
    private val repository: ScoreRepository,
    private val exceptionManager: ExceptionManager,
    private val scope: CoroutineScope
) : ArityScore {
    override fun queryScore(onFailure: (Exception) -> Unit, onSuccess: (Score?) -> Unit) {
        scope.launch {
            // Failures from repository.queryScore are passed to the caller
            val score = try {
                repository.queryScore()
            } catch (e: ScoreRepository.ScoreException) {
                // return@launch ends the coroutine right after onFailure, so onSuccess is never
                // called for a failed query.
                return@launch onFailure(e)
            }
            // Exceptions in onSuccess should be notified
            try {
                // A null score still counts as success and is passed on unchanged; only a thrown
                // ScoreException means failure.
                onSuccess(score)
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }

    override fun querySimpleScore(onFailure: (Exception) -> Unit, onSuccess: (SimpleScore?) -> Unit) {
        scope.launch {
            // Failures from repository.querySimpleScore are passed to the caller
            val score = try {
                repository.querySimpleScore()
            } catch (e: ScoreRepository.ScoreException) {
                // Same rule as queryScore: the coroutine stops after onFailure, so onSuccess does
                // not run.
                return@launch onFailure(e)
            }
            // Exceptions in onSuccess should be notified
            try {
                onSuccess(score)
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
            }
        }
    }
}
