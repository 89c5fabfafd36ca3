/*
 * Maps UserBehaviorRequestSchema to and from a JSON object with eight optional keys. fromJson
 * starts every field at null and fills in only the names that appear. It skips unknown names and
 * never throws for an absent key or a JSON null, so {} yields a request whose fields are all null.
 * toJson writes each key in turn and hands null values to the nullable adapters. Three adapters
 * serve all eight fields: one for both locations, one for the five integers and one for the
 * boolean.
 */
package com.selrator.appex.core.api.schema.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UserBehaviorRequestSchemaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserBehaviorRequestSchema>() {
  /**
   * Index order is origin 0, departureDayOfWeek 1, departureTime 2, destination 3,
   * arrivalDayOfWeek 4, arrivalTime 5, limit 6, demo 7. This order must stay aligned with the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("origin", "departureDayOfWeek",
      "departureTime", "destination", "arrivalDayOfWeek", "arrivalTime", "limit", "demo")

  private val nullableUserLocationSchemaAdapter: JsonAdapter<UserLocationSchema?> =
      moshi.adapter(UserLocationSchema::class.java, emptySet(), "origin")

  /**
   * javaObjectType requests java.lang.Integer rather than primitive int, so the adapter accepts
   * and returns null. All five integer fields share it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "departureDayOfWeek")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "demo")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("UserBehaviorRequestSchema").append(')')
  }

  override fun fromJson(reader: JsonReader): UserBehaviorRequestSchema {
    var origin: UserLocationSchema? = null
    var departureDayOfWeek: Int? = null
    var departureTime: Int? = null
    var destination: UserLocationSchema? = null
    var arrivalDayOfWeek: Int? = null
    var arrivalTime: Int? = null
    var limit: Int? = null
    var demo: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check follows any of these reads, so input such as {"origin": null} leaves
        // origin null without an error.
        0 -> origin = nullableUserLocationSchemaAdapter.fromJson(reader)
        1 -> departureDayOfWeek = nullableIntAdapter.fromJson(reader)
        2 -> departureTime = nullableIntAdapter.fromJson(reader)
        3 -> destination = nullableUserLocationSchemaAdapter.fromJson(reader)
        4 -> arrivalDayOfWeek = nullableIntAdapter.fromJson(reader)
        5 -> arrivalTime = nullableIntAdapter.fromJson(reader)
        6 -> limit = nullableIntAdapter.fromJson(reader)
        7 -> demo = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserBehaviorRequestSchema(
        origin = origin,
        departureDayOfWeek = departureDayOfWeek,
        departureTime = departureTime,
        destination = destination,
        arrivalDayOfWeek = arrivalDayOfWeek,
        arrivalTime = arrivalTime,
        limit = limit,
        demo = demo
    )
  }

  override fun toJson(writer: JsonWriter, value: UserBehaviorRequestSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("origin")
    nullableUserLocationSchemaAdapter.toJson(writer, value.origin)
    writer.name("departureDayOfWeek")
    nullableIntAdapter.toJson(writer, value.departureDayOfWeek)
    writer.name("departureTime")
    nullableIntAdapter.toJson(writer, value.departureTime)
    writer.name("destination")
    nullableUserLocationSchemaAdapter.toJson(writer, value.destination)
    writer.name("arrivalDayOfWeek")
    nullableIntAdapter.toJson(writer, value.arrivalDayOfWeek)
    writer.name("arrivalTime")
    nullableIntAdapter.toJson(writer, value.arrivalTime)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value.limit)
    writer.name("demo")
    nullableBooleanAdapter.toJson(writer, value.demo)
    writer.endObject()
  }
}
