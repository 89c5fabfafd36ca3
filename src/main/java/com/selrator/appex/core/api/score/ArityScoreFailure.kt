package com.selrator.appex.core.api.score

import com.selrator.appex.core.api.exception.ArityException

/**
 * Arity Score failure, raised when a score could not be obtained.
 * This failure gives details like
 * 1) Failure reason
 *
 * @see Score
 */
class ArityScoreFailure(message: String) : ArityException(message)
