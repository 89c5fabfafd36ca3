/*
 * Error raised when a user-behavior schema value cannot be converted.
 */
package com.selrator.appex.intel.user.networking.convert

import com.selrator.appex.core.api.exception.ArityException

class ConversionException(msg: String) : ArityException(msg)
