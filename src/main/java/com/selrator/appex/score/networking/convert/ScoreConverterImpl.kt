/*
 * Maps score response schemas to domain Score and SimpleScore objects, copying numeric fields
 * directly and sending each timestamp string through one parser. The interface methods unwrap the
 * schema's data payload and delegate to the data-level builders. Any malformed timestamp aborts
 * the whole conversion with ConversionException. No instance state is kept.
 */
package com.selrator.appex.score.networking.convert

import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.schema.score.ScoreDataSchema
import com.selrator.appex.core.api.schema.score.ScoreSchema
import com.selrator.appex.core.api.schema.score.SimpleScoreDataSchema
import com.selrator.appex.core.api.schema.score.SimpleScoreSchema
import com.selrator.appex.core.api.score.Score
import com.selrator.appex.core.api.score.SimpleScore

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ScoreConverterImpl: ScoreConverter {

    /**
     * Builds a full Score; each of the three parseDate calls may return null for blank text or
     * throw ConversionException.
     */
    fun scoreFromData(schema: ScoreDataSchema): Score =
        Score(
            brakingScore = schema.brakingScore,
            // a missing distracted driving score counts as a full score
            distractedDrivingScore = schema.distractedDrivingScore ?: 100,
            earliestActiveTime = parseDate(schema.earliestActiveDatetime),
            latestActiveTime = parseDate(schema.latestActiveDatetime),
            observedDays = schema.observedDays,
            score = schema.score,
            speedingScore = schema.speedingScore,
            timeOfCalculation = parseDate(schema.timeCalculated),
            timeOfDayScore = schema.timeOfDayScore,
            totalDistance = DistanceConverter(schema.totalMiles),
            tripCount = schema.tripCount,
            userId = schema.userId
        )

    /**
     * Same timestamp handling as scoreFromData, limited to the fields SimpleScore carries, with no
     * defaulting.
     */
    fun simpleScoreFromData(schema: SimpleScoreDataSchema): SimpleScore =
        SimpleScore(
            score = schema.score,
            totalDistance = DistanceConverter(schema.totalMiles),
            tripCount = schema.tripCount,
            userId = schema.userId,
            earliestActiveTime = parseDate(schema.earliestActiveDatetime),
            latestActiveTime = parseDate(schema.latestActiveDatetime),
            timeOfCalculation = parseDate(schema.timeCalculated)
        )

    override fun toScore(schema: ScoreSchema): Score =
        scoreFromData(schema.data)

    override fun toSimpleScore(schema: SimpleScoreSchema): SimpleScore =
        simpleScoreFromData(schema.data)

    private companion object {
        // blank input yields null, a failed parse throws ConversionException
        fun parseDate(str: String): Date? =
            try {
                // Non-blank text becomes epoch milliseconds, rewrapped as a Date below. A new
                // formatter is built on each call, so no SimpleDateFormat instance is shared
                // between threads. The text must include milliseconds and a trailing ISO 8601 zone
                // such as Z.
                str
                    .takeUnless { it.isBlank() }
                    ?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US).parse(str)?.time ?: 0L }
            } catch (e: ParseException) {
                // The ParseException message can be null, so the fallback names the input text.
                throw ConversionException(e.message ?: "unable to convert from $str")
            }
                ?.let { Date(it) }
    }
}
