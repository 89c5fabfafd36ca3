package com.selrator.appex.service

/**
 * Contract for scheduling and cancelling a periodic keep alive broadcast.
 */
interface KeepAliveManager {
    /**
     * Schedules a keep alive
     */
    fun schedule()

    /**
     * Cancels scheduled keep alive
     */
    fun cancel()
}
