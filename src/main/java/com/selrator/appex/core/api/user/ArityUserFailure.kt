/*
 * Exception subclass that passes its message straight to ArityException.
 */
package com.selrator.appex.core.api.user

import com.selrator.appex.core.api.exception.ArityException

class ArityUserFailure(message: String): ArityException(message)
