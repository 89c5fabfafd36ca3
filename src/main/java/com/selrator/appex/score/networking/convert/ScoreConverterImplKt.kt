/*
 * Koin module registering one ScoreConverterImpl, also resolvable as ScoreConverter.
 */
package com.selrator.appex.score.networking.convert

import org.koin.dsl.bind
import org.koin.dsl.module

val scoreConverterModule = module {
    single { ScoreConverterImpl() } bind ScoreConverter::class
}
