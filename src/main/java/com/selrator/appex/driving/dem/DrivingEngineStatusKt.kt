/*
 * Private integer mode constants that carry the same codes as the DrivingEngineStatus entries.
 */
package com.selrator.appex.driving.dem

private const val ENGINE_MODE_UNKNOWN = -1

private const val ENGINE_MODE_IDLE = 0

private const val ENGINE_MODE_DRIVING = 1

private const val ENGINE_MODE_SUSPENDED = 2

private const val ENGINE_MODE_SHUTDOWN = 3
