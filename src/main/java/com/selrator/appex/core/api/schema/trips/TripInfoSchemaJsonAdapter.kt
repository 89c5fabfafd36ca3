/*
 * Converts TripInfoSchema to and from a JSON object using Moshi's streaming reader and writer. The
 * constructor fetches one delegate adapter per value type from the given Moshi, and both
 * directions reuse each delegate for every property of that type. Reading matches each key against
 * a fixed options table and keeps values in nullable locals. It builds the object only after the
 * closing brace, so keys may arrive in any order. Writing emits all 24 keys in one fixed order,
 * and the reader accepts that output back.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The only constructor argument is the Moshi instance, and all delegate adapters are resolved once
 * here rather than on each call.
 */
class TripInfoSchemaJsonAdapter(moshi: Moshi) : JsonAdapter<TripInfoSchema>() {
  /**
   * selectName returns a key's position in this list, so these 24 entries must stay in the same
   * order as the 0 to 23 branches in fromJson. Adding, removing or reordering a name without
   * changing the branches sends values into the wrong locals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("averageSpeed", "demVersion",
      "distance", "driverPassengerPrediction", "duration", "endLocation", "endTime", "gpsTrails",
      "grade", "id", "idleTime", "maxSpeed", "memberDeviceId", "mobileAppDevice",
      "mobileOsVersion", "mobileAppVersion", "programCode", "startLocation", "startTime",
      "tripTerminateId", "tripTerminateReason", "userLabeledDriverPassenger",
      "userLabeledVehicleMode", "vehicleModePrediction")

  /**
   * This uses the primitive double type and is shared by averageSpeed, distance and maxSpeed. The
   * trailing name only labels the first property that uses the adapter.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "averageSpeed")

  /**
   * This adapter serves the five required strings. The nullable one below comes from the same
   * String class and differs only in how fromJson treats a null result.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "demVersion")

  /**
   * This adapter is shared by the nine nullable string properties, whose null results are stored
   * as they are.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "driverPassengerPrediction")

  /**
   * This uses the primitive int type and serves duration, idleTime and tripTerminateId, none of
   * which may be null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "duration")

  /**
   * One adapter serves both startLocation and endLocation.
   */
  private val tripLocationSchemaAdapter: JsonAdapter<TripLocationSchema> =
      moshi.adapter(TripLocationSchema::class.java, emptySet(), "endLocation")

  /**
   * The parameterized List type makes Moshi decode each element with the adapter for
   * TripGpsTrailSchema, and a null list is kept as null.
   */
  private val nullableListOfTripGpsTrailSchemaAdapter:
      JsonAdapter<List<TripGpsTrailSchema>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TripGpsTrailSchema::class.java),
      emptySet(), "gpsTrails")

  /**
   * The boxed Integer type lets tripTerminateReason hold null, which the primitive intAdapter
   * above cannot.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tripTerminateReason")

  /**
   * The capacity of 36 is the exact length of the three appended pieces: 21 for the prefix, 14 for
   * the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TripInfoSchema").append(')')
  }

  /**
   * Consumes exactly one JSON object from the reader. It throws if a required key is missing or
   * null, and it ignores keys it does not know.
   */
  override fun fromJson(reader: JsonReader): TripInfoSchema {
    // A null local means the key has not been read yet. If a key appears twice, the later value
    // overwrites the earlier one, so {"id":"a","id":"b"} yields id "b".
    var averageSpeed: Double? = null
    var demVersion: String? = null
    var distance: Double? = null
    var driverPassengerPrediction: String? = null
    var duration: Int? = null
    var endLocation: TripLocationSchema? = null
    var endTime: String? = null
    var gpsTrails: List<TripGpsTrailSchema>? = null
    var grade: String? = null
    var id: String? = null
    var idleTime: Int? = null
    var maxSpeed: Double? = null
    var memberDeviceId: String? = null
    var mobileAppDevice: String? = null
    var mobileOsVersion: String? = null
    var mobileAppVersion: String? = null
    var programCode: String? = null
    var startLocation: TripLocationSchema? = null
    var startTime: String? = null
    var tripTerminateId: Int? = null
    var tripTerminateReason: Int? = null
    var userLabeledDriverPassenger: String? = null
    var userLabeledVehicleMode: String? = null
    var vehicleModePrediction: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A name not in options yields -1 and is not consumed by selectName, which is why the -1
      // branch skips it explicitly.
      when (reader.selectName(options)) {
        // For a required property, a null from the delegate fails at once, at this key, with
        // unexpectedNull naming the property and the reader's path.
        0 -> averageSpeed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("averageSpeed",
            "averageSpeed", reader)
        1 -> demVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demVersion",
            "demVersion", reader)
        2 -> distance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance",
            "distance", reader)
        // For a nullable property, an explicit JSON null and an absent key both end up as null, so
        // callers cannot tell the two apart.
        3 -> driverPassengerPrediction = nullableStringAdapter.fromJson(reader)
        4 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        5 -> endLocation = tripLocationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endLocation",
            "endLocation", reader)
        6 -> endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "endTime", reader)
        7 -> gpsTrails = nullableListOfTripGpsTrailSchemaAdapter.fromJson(reader)
        8 -> grade = nullableStringAdapter.fromJson(reader)
        9 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        10 -> idleTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idleTime",
            "idleTime", reader)
        11 -> maxSpeed = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxSpeed",
            "maxSpeed", reader)
        12 -> memberDeviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memberDeviceId",
            "memberDeviceId", reader)
        13 -> mobileAppDevice = nullableStringAdapter.fromJson(reader)
        14 -> mobileOsVersion = nullableStringAdapter.fromJson(reader)
        15 -> mobileAppVersion = nullableStringAdapter.fromJson(reader)
        16 -> programCode = nullableStringAdapter.fromJson(reader)
        17 -> startLocation = tripLocationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startLocation",
            "startLocation", reader)
        18 -> startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "startTime", reader)
        19 -> tripTerminateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tripTerminateId",
            "tripTerminateId", reader)
        20 -> tripTerminateReason = nullableIntAdapter.fromJson(reader)
        21 -> userLabeledDriverPassenger = nullableStringAdapter.fromJson(reader)
        22 -> userLabeledVehicleMode = nullableStringAdapter.fromJson(reader)
        23 -> vehicleModePrediction = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be skipped as well, or the reader would next try to read it as a
          // property name.
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before any required key is checked, so a missing-key error is
    // raised only after the whole object has been read.
    reader.endObject()
    // Each required local that is still null becomes a missingProperty error. For example, an
    // object that has every key except "endTime" passes the loop and then fails here on endTime.
    // The nullable locals are passed through unchanged.
    return TripInfoSchema(
        averageSpeed = averageSpeed ?: throw Util.missingProperty("averageSpeed", "averageSpeed", reader),
        demVersion = demVersion ?: throw Util.missingProperty("demVersion", "demVersion", reader),
        distance = distance ?: throw Util.missingProperty("distance", "distance", reader),
        driverPassengerPrediction = driverPassengerPrediction,
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        endLocation = endLocation ?: throw Util.missingProperty("endLocation", "endLocation", reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "endTime", reader),
        gpsTrails = gpsTrails,
        grade = grade,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        idleTime = idleTime ?: throw Util.missingProperty("idleTime", "idleTime", reader),
        maxSpeed = maxSpeed ?: throw Util.missingProperty("maxSpeed", "maxSpeed", reader),
        memberDeviceId = memberDeviceId ?: throw Util.missingProperty("memberDeviceId",
            "memberDeviceId", reader),
        mobileAppDevice = mobileAppDevice,
        mobileOsVersion = mobileOsVersion,
        mobileAppVersion = mobileAppVersion,
        programCode = programCode,
        startLocation = startLocation ?: throw Util.missingProperty("startLocation", "startLocation",
            reader),
        startTime = startTime ?: throw Util.missingProperty("startTime", "startTime", reader),
        tripTerminateId = tripTerminateId ?: throw Util.missingProperty("tripTerminateId",
            "tripTerminateId", reader),
        tripTerminateReason = tripTerminateReason,
        userLabeledDriverPassenger = userLabeledDriverPassenger,
        userLabeledVehicleMode = userLabeledVehicleMode,
        vehicleModePrediction = vehicleModePrediction
    )
  }

  /**
   * A null trip is rejected rather than written as JSON null. Callers that need that behavior must
   * use the nullSafe wrapper named in the message.
   */
  override fun toJson(writer: JsonWriter, value: TripInfoSchema?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order they were read in, and each name is
    // followed immediately by its value.
    writer.beginObject()
    writer.name("averageSpeed")
    doubleAdapter.toJson(writer, value.averageSpeed)
    writer.name("demVersion")
    stringAdapter.toJson(writer, value.demVersion)
    writer.name("distance")
    doubleAdapter.toJson(writer, value.distance)
    writer.name("driverPassengerPrediction")
    // Nullable properties are written through their adapters even when null. Whether such a pair
    // appears as null or is dropped depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.driverPassengerPrediction)
    writer.name("duration")
    intAdapter.toJson(writer, value.duration)
    writer.name("endLocation")
    tripLocationSchemaAdapter.toJson(writer, value.endLocation)
    writer.name("endTime")
    stringAdapter.toJson(writer, value.endTime)
    writer.name("gpsTrails")
    nullableListOfTripGpsTrailSchemaAdapter.toJson(writer, value.gpsTrails)
    writer.name("grade")
    nullableStringAdapter.toJson(writer, value.grade)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("idleTime")
    intAdapter.toJson(writer, value.idleTime)
    writer.name("maxSpeed")
    doubleAdapter.toJson(writer, value.maxSpeed)
    writer.name("memberDeviceId")
    stringAdapter.toJson(writer, value.memberDeviceId)
    writer.name("mobileAppDevice")
    nullableStringAdapter.toJson(writer, value.mobileAppDevice)
    writer.name("mobileOsVersion")
    nullableStringAdapter.toJson(writer, value.mobileOsVersion)
    writer.name("mobileAppVersion")
    nullableStringAdapter.toJson(writer, value.mobileAppVersion)
    writer.name("programCode")
    nullableStringAdapter.toJson(writer, value.programCode)
    writer.name("startLocation")
    tripLocationSchemaAdapter.toJson(writer, value.startLocation)
    writer.name("startTime")
    stringAdapter.toJson(writer, value.startTime)
    writer.name("tripTerminateId")
    intAdapter.toJson(writer, value.tripTerminateId)
    writer.name("tripTerminateReason")
    nullableIntAdapter.toJson(writer, value.tripTerminateReason)
    writer.name("userLabeledDriverPassenger")
    nullableStringAdapter.toJson(writer, value.userLabeledDriverPassenger)
    writer.name("userLabeledVehicleMode")
    nullableStringAdapter.toJson(writer, value.userLabeledVehicleMode)
    writer.name("vehicleModePrediction")
    nullableStringAdapter.toJson(writer, value.vehicleModePrediction)
    // The object must be closed here, or the writer is left inside an unfinished object.
    writer.endObject()
  }
}
