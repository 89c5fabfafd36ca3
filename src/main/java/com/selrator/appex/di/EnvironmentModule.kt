/*
 * Builds a Koin module that provides one RuntimeEnvironment, which falls back to Production when
 * null is passed.
 */
package com.selrator.appex.di

import com.selrator.appex.core.api.registration.RuntimeEnvironment
import org.koin.dsl.module

fun environmentModule(environment: RuntimeEnvironment?) = module {
    single<RuntimeEnvironment> { environment ?: RuntimeEnvironment.Production() }
}
