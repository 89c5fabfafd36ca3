/*
 * Collects the score feature's Koin modules into one list to load together; fetchScoreModule()
 * takes no arguments here, so all its dependencies come from Koin.
 */
package com.selrator.appex.score

import com.selrator.appex.score.networking.convert.scoreConverterModule
import com.selrator.appex.score.networking.endpoint.fetchScoreEndpointModule
import com.selrator.appex.score.networking.fetchScoreRepoModule
import org.koin.core.module.Module

val scoreModules: List<Module> = listOf(
    scoreConverterModule,
    fetchScoreModule(),
    fetchScoreEndpointModule(),
    fetchScoreRepoModule()
)
