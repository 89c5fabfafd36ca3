/*
 * Contract for turning network score schemas into domain models: a full ScoreSchema into Score,
 * and a SimpleScoreSchema into SimpleScore.
 */
package com.selrator.appex.score.networking.convert

import com.selrator.appex.core.api.schema.score.ScoreSchema
import com.selrator.appex.core.api.schema.score.SimpleScoreSchema
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore

interface ScoreConverter {
    fun toScore(schema: ScoreSchema): Score
    fun toSimpleScore(schema: SimpleScoreSchema): SimpleScore
}
