package com.selrator.trip.data

abstract class LocationRecord {

    @Transient
    var hasCalculatedAccuracy: Boolean? = false
    @Transient
    var calculatedDistance: Float? = 0.0f

    @Transient
    var hasCalculatedSpeed: Boolean? = false

    /**
     * Bit flags used to tag this location record.
     */
    @Transient
    var flags: Int = 0
        private set

    /**
     * Data of the previous location
     */
    @Transient
    var prevLatitude: Double? = 0.0
    @Transient
    var prevLongitude: Double? = 0.0
    @Transient
    var prevHorizontalAccuracyMeters: Float? = 0.0f

    /**
     * Add a flag or signify to this location record.
     *
     * @param flag A flag (or signify) to add
     */
    fun addFlag(flag: Int?) {
        if (flag != null) {
            // OR-ing is idempotent, so adding the same flag twice leaves flags unchanged.
            flags = flags or flag
        }
    }

    /**
     * Checks a flag or signify on this location record.
     *
     * @param flag A flag (or signify) to check
     * @return Whether or not this flag (or signify) is set on this location record
     */
    fun hasFlag(flag: Int?): Boolean {
        // A multi-bit flag counts as set only when all its bits are set; e.g. flags 0b0101 with
        // flag 0b0110 gives false.
        return flag != null && (flags and flag) == flag
    }

    /**
     * Removes a flag or signify on this location record.
     *
     * @param flag A flag (or signify) to remove
     */
    fun removeFlag(flag: Int?) {
        if (flag != null) {
            if (hasFlag(flag)) {
                // XOR clears the bits only because hasFlag confirmed they are all set; without
                // that check it would set missing bits instead.
                flags = flags xor flag
            }
        }
    }

    /**
     * Check if there are any flags on this location record.
     *
     * @return Whether or not there are any flags at all on this location record.
     */
    fun hasAnyFlag(): Boolean {
        // A flag using the sign bit makes flags negative, which this check reports as no flags.
        return flags > 0
    }

    override fun toString(): String {
        return  "  hasCalculatedAccuracy=$hasCalculatedAccuracy" +
                ", mCalculatedDistance=$calculatedDistance" +
                ", Prev loc latitude=$prevLatitude" +
                ", Prev loc longitude=$prevLongitude" +
                ", Prev horizontalAccuracyMeters=$prevHorizontalAccuracyMeters"
    }
}
