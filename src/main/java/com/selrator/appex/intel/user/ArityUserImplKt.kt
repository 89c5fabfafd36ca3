/*
 * Provides a Koin module with one shared ArityUserImpl bound to ArityUser. It uses the given
 * repository and ExceptionManager, or resolves them from the graph. The coroutine scope stays at
 * its default.
 */
package com.selrator.appex.intel.user

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.intel.user.networking.UserRepository
import org.koin.dsl.bind
import org.koin.dsl.module

fun fetchArityUserModule(
    repository: UserRepository? = null,
    exceptionManager: ExceptionManager? = null
) = module {
    single {
        ArityUserImpl(
            repository ?: get(),
            exceptionManager ?: get()
        )
    } bind ArityUser::class
}
