/*
 * Collects the driving modules for registration and reports whether the driving engine is usable.
 */
package com.selrator.appex.driving

import com.selrator.appex.driving.dem.fetchDrivingEngineModule
import com.selrator.coreEngine.driving.DEMDrivingEngineManager

import org.koin.core.module.Module

/**
 * Built once and shared, with no arguments passed, so every dependency of ArityDrivingImpl comes
 * from the container.
 */
private val drivingModules: List<Module> = listOf(
            fetchDrivingModule(),
            fetchDrivingEngineModule())

fun getDrivingModules(): List<Module> = drivingModules

fun isDrivingEngineEnabled(): Boolean {
    return try {
        // An exception from the engine manager, a null instance, or an engine mode of 3 all report
        // the engine as disabled.
        DEMDrivingEngineManager.getInstance() != null && DEMDrivingEngineManager.getInstance().engineMode != 3
    } catch (e: Exception) {
        false
    }
}
