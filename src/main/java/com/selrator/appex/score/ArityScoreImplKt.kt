/*
 * Builds a Koin module that holds one shared ArityScoreImpl, which can also be resolved as
 * ArityScore. Each non-null argument is used as given, and each null argument is resolved from
 * Koin.
 */
package com.selrator.appex.score

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.score.networking.ScoreRepository
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchScoreModule(
    repository: ScoreRepository? = null,
    exceptionManager: ExceptionManager? = null,
    scope: CoroutineScope? = null
): Module = module {
    single {
        ArityScoreImpl(
            repository ?: get(),
            exceptionManager ?: get(),
            scope ?: get()
        )
    } bind ArityScore::class
}
