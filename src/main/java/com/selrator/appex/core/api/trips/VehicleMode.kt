/*
 * Lists the vehicle types a trip can be labelled or predicted as.
 */
package com.selrator.appex.core.api.trips

enum class VehicleMode(){
    AIRPLANE,
    AUTOMOBILE,
    BICYCLE,
    BOAT,
    BUS,
    MOTORCYCLE,
    TRAIN,
    OTHER,
    UNKNOWN
}
