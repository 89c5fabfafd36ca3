/*
 * Exception carrying a message, thrown when score timestamp text fails to parse.
 */
package com.selrator.appex.score.networking.convert

import com.selrator.appex.core.api.exception.ArityException

class ConversionException(msg: String): ArityException(msg)
