package com.selrator.appex.driving.dem

/**
 * Indicates that engine status is unknown
 */
private const val ENGINE_MODE_UNKNOWN = -1

/**
 * Indicates that SDK Engine is IDLE
 */
private const val ENGINE_MODE_IDLE = 0

/**
 * Indicates that SDK Engine is DRIVING
 */
private const val ENGINE_MODE_DRIVING = 1

/**
 * Indicates that SDK Engine is suspended
 */
private const val ENGINE_MODE_SUSPENDED = 2

/**
 * Indicates that SDK Engine is shutdown
 */
private const val ENGINE_MODE_SHUTDOWN = 3

/**
 * Driving Engine State
 */
enum class DrivingEngineState(private val drivingEngineStatusId: Int) {

    /**
     * It means that status is unknown.
     */
    UNKNOWN(ENGINE_MODE_UNKNOWN),

    /**
     * It means that Driving engine is idle.
     */
    IDLE(ENGINE_MODE_IDLE),

    /**
     * It means that Driving engine is driving
     */
    DRIVING(ENGINE_MODE_DRIVING),

    /**
     * It means that Driving engine is suspended.
     */
    SUSPENDED(ENGINE_MODE_SUSPENDED),

    /**
     * It means that Driving engine is shutdown
     */
    SHUTDOWN(ENGINE_MODE_SHUTDOWN);

    companion object {
        /**
         * Maps a raw engine status id to its state, e.g. 2 gives SUSPENDED and -1 gives UNKNOWN.
         * Any id outside -1..3 returns null rather than UNKNOWN, so callers must handle null
         * separately.
         */
        fun fromInt(driveEngineStatus: Int): DrivingEngineState? {
            for (drivingEngineState in values()) {
                if (drivingEngineState.drivingEngineStatusId == driveEngineStatus) {
                    return drivingEngineState
                }
            }
            // No matching id; UNKNOWN is only returned for an input of -1.
            return null
        }
    }
}
