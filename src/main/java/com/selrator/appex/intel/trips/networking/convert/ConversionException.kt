package com.selrator.appex.intel.trips.networking.convert

import com.selrator.appex.core.api.exception.ArityException

/**
 * Thrown while mapping between the server schemas and the trip models.
 */
class ConversionException(msg: String) : ArityException(msg)
