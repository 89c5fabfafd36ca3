/*
 * Maps trip update properties onto the update schema using BaseConverter's helpers. No reverse
 * geocoder is given, so none is available to inherited location conversion.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.schema.trips.TripUpdatePropertiesSchema
import com.selrator.appex.core.api.trips.TripUpdateProperties

internal class TripGeneralConverterImpl(exceptionManager: ExceptionManager) : BaseConverter(
    exceptionManager
),
    TripGeneralConverter {
    /**
     * The driver/passenger label comes out null unless the vehicle mode is AUTOMOBILE. The vehicle
     * mode itself comes out null when it is UNKNOWN.
     */
    override fun convert(properties: TripUpdateProperties) = TripUpdatePropertiesSchema(
        userLabeledVehicleMode = this.convertFromVehicleMode(properties.userLabeledVehicleMode),
        userLabeledDriverPassenger = this.convertFromPassengerMode(
            vehicleMode = properties.userLabeledVehicleMode,
            driverPassengerMode = properties.userLabeledDriverPassenger
        )
    )
}
