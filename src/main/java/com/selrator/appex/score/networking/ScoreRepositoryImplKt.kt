/*
 * Builds a Koin module that registers one ScoreRepositoryImpl singleton, bound to ScoreRepository.
 * Any dependency left null is resolved from the container when the singleton is created, with
 * Networking taken from the NetworkingWithAuth qualifier. Callers therefore pass only the
 * dependencies they want to override.
 */
package com.selrator.appex.score.networking

import com.selrator.appex.core.data.SessionStore
import com.selrator.appex.core.networking.Networking
import com.selrator.appex.score.networking.convert.ScoreConverter
import com.selrator.appex.score.networking.endpoint.ScoreEndpoint
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

internal fun fetchScoreRepoModule(
    networking: Networking? = null,
    sessionStore: SessionStore? = null,
    scoreEndpoint: ScoreEndpoint? = null,
    converter: ScoreConverter? = null
): Module = module {
    single {
        ScoreRepositoryImpl(
            networking = networking ?: get(named("NetworkingWithAuth")),
            sessionStore = sessionStore ?: get(),
            scoreEndpoint = scoreEndpoint ?: get(),
            converter = converter ?: get()
        )
    }.bind(ScoreRepository::class)
}
