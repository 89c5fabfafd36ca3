package com.selrator.appex.core.api.trips

import com.selrator.appex.core.api.exception.ArityException

/**
 * Arity Trip failure, raised when trips could not be obtained.
 * This failure gives details like
 * 1) Failure reason
 *
 * @see TripInfo
 */
class ArityTripFailure(message: String) : ArityException(message)
