/*
 * Declares four categories of trip ending, including UNKNOWN, with plain enum behavior only.
 */
package com.selrator.appex.core.api.trips

enum class TripTerminationType {
    AUTOMATIC,
    MANUAL,
    SYSTEM,
    UNKNOWN
}
