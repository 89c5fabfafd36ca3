/*
 * Gathers the four Koin modules of the user feature (ArityUser, converter, endpoint and
 * repository) into one list. The list is built once, when the file is first loaded.
 */
package com.selrator.appex.intel.user

import com.selrator.appex.intel.user.networking.fetchUserRepoModule
import com.selrator.appex.intel.user.networking.convert.fetchUserConverterModule
import com.selrator.appex.intel.user.networking.endpoint.fetchUserEndpointModule
import org.koin.core.module.Module

/** Koin Module for Intel Modules */
private val userIntelModules: List<Module> = mutableListOf(
    fetchArityUserModule(),
    fetchUserConverterModule(),
    fetchUserEndpointModule(),
    fetchUserRepoModule()
)

/**
 * Each call returns the same list instance.
 */
fun getUserIntelModules(): List<Module> {
    return userIntelModules
}
