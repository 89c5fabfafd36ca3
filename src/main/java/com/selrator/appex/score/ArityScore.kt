/*
 * Declares a callback-style contract for fetching a full or a simple score; onFailure defaults to
 * doing nothing, so callers may pass only onSuccess.
 */
package com.selrator.appex.score

import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore

interface ArityScore {
    fun queryScore(
        onFailure: (Exception) -> Unit = {},
        onSuccess: (Score?) -> Unit
    )

    fun querySimpleScore(
        onFailure: (Exception) -> Unit = {},
        onSuccess: (SimpleScore?) -> Unit
    )
}
