/*
 * Throttles timestamps: one passes, and becomes the new reference, only when at least the delay
 * has elapsed; a null delay or timestamp always blocks.
 */
package com.selrator.trip.timing

class TimeDelayGate(private val delayInNanoSec: Double?) {

    /**
     * Starts at 0, so with delay 5 the sequence 7, 10, 12 gives pass, block, pass.
     */
    private var lastTimestamp: Long = 0

    fun shouldBlock(timestamp: Long?): Boolean {
        var shouldBlock = true
        if (delayInNanoSec != null && timestamp != null) {
            val elapsedTimeDelta = (timestamp - lastTimestamp).toDouble()
            if (elapsedTimeDelta.compareTo(delayInNanoSec) >= 0) {
                lastTimestamp = timestamp
                shouldBlock = false
            }
        }
        return shouldBlock
    }
}
