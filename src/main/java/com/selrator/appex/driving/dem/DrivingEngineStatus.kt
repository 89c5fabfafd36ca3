/*
 * Maps the engine's integer mode codes to enum values. fromInt searches the entries in order and
 * returns null for an unlisted code such as 4.
 */
package com.selrator.appex.driving.dem

/**
 * Maps to [DEMDrivingEngineManager.getEngineMode()]
 */
enum class DrivingEngineStatus(private val drivingEngineStatusId: Int) {
    UNKNOWN(-1), IDLE(0), DRIVING(1), SUSPENDED(2), SHUTDOWN(3);

    companion object {
        fun fromInt(driveEngineStatus: Int) = values().find {
            it.drivingEngineStatusId == driveEngineStatus
        }
    }
}
