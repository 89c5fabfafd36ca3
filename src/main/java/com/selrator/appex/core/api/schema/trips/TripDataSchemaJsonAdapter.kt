/*
 * Converts TripDataSchema to and from JSON for Moshi. Reading matches each key against a fixed
 * name table and fills local variables. A bit mask records which defaulted properties were read,
 * and the object is then built through the class's defaults constructor, found by reflection and
 * cached. Writing emits every property in one fixed order, using one adapter per value type. The
 * name table, the when branches, the mask bits and the constructor parameter list must all keep
 * the same order.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TripDataSchemaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TripDataSchema>() {

    /**
     * selectName returns the position in this list. That position picks the when branch for each
     * key and equals the constructor parameter index and the mask bit for that property.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "averageSpeed", "distance", "driverPassengerPrediction", "duration", "endLocation", "endTime", "extremeBrakingCount", "grade", "hardBrakingCount", "maxSpeed", "memberDeviceId", "rejectCode", "rejectReason", "speedingCount", "startLocation", "startTime", "userLabeledDriverPassenger", "userLabeledVehicleMode", "vehicleModePrediction")

    /**
     * Used for id, where the caller turns a JSON null into an error; the optional strings go
     * through nullableStringAdapter, and any null it returns is kept.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by averageSpeed, distance and maxSpeed; each caller rejects a JSON null.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "averageSpeed")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "driverPassengerPrediction")

    /**
     * Shared by duration and the three count properties; each caller rejects a JSON null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "duration")

    /**
     * Shared by endLocation and startLocation; both reject a JSON null and both are required.
     */
    private val tripLocationSchemaAdapter: JsonAdapter<TripLocationSchema> =
        moshi.adapter(TripLocationSchema::class.java, emptySet(), "endLocation")


    /**
     * Yields GeneratedJsonAdapter(TripDataSchema); 36 is only the builder's starting capacity.
     */
    override fun toString(): String =
        StringBuilder(36)
            .append("GeneratedJsonAdapter(")
            .append("TripDataSchema")
            .append(')')
            .toString()

    /**
     * Reads one JSON object and must be called with the reader at its opening brace. Unknown keys
     * are skipped and a repeated key keeps its last value. A null for a non-null property throws
     * at once, and a missing location throws only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): TripDataSchema {
        reader.beginObject()
        var id: String? = null
        var averageSpeed = 0.0
        var distance = 0.0
        var driverPassengerPrediction: String? = null
        var duration = 0
        var endLocation: TripLocationSchema? = null
        var endTime: String? = null
        var extremeBrakingCount = 0
        var grade: String? = null
        var hardBrakingCount = 0
        var maxSpeed = 0.0
        var memberDeviceId: String? = null
        var rejectCode: String? = null
        var rejectReason: String? = null
        var speedingCount = 0
        var startLocation: TripLocationSchema? = null
        var startTime: String? = null
        var userLabeledDriverPassenger: String? = null
        var userLabeledVehicleMode: String? = null
        var vehicleModePrediction: String? = null
        // All bits set means every defaulted parameter falls back to its default, and each branch
        // clears the bit at its parameter index. Reading only id turns -1 into 0xFFFFFFFE, which
        // is -2, so id takes the JSON value while averageSpeed and the others keep their defaults.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The key is not in options, so both its name and its value are dropped,
                    // leaving the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    // 4294967294L is 0xFFFFFFFE, and toInt keeps the low 32 bits, giving -2, which
                    // clears bit 0.
                    mask = mask and 4294967294L.toInt()
                }
                1 -> {
                    averageSpeed = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("averageSpeed", "averageSpeed", reader)
                    mask = mask and 4294967293L.toInt()
                }
                2 -> {
                    distance = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("distance", "distance", reader)
                    mask = mask and 4294967291L.toInt()
                }
                3 -> {
                    // A JSON null is accepted here and still clears bit 3, so the decoded null is
                    // passed instead of the default, which is also null.
                    driverPassengerPrediction = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294967287L.toInt()
                }
                4 -> {
                    duration = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask = mask and 4294967279L.toInt()
                }
                5 -> {
                    // No bit is cleared for endLocation, which is bit 5. It has no default, so its
                    // bit stays set and a missing value is caught when the constructor arguments
                    // are built.
                    endLocation = tripLocationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "endLocation",
                        "endLocation",
                        reader
                    )
                }
                6 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    // Bit 6 is cleared with 0xFFFFFFBF; the later masks follow the same pattern,
                    // with exactly one zero bit at the parameter index.
                    mask = mask and 4294967231L.toInt()
                }
                7 -> {
                    extremeBrakingCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "extremeBrakingCount",
                            "extremeBrakingCount",
                            reader
                        )
                    mask = mask and 4294967167L.toInt()
                }
                8 -> {
                    grade = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294967039L.toInt()
                }
                9 -> {
                    hardBrakingCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "hardBrakingCount",
                            "hardBrakingCount",
                            reader
                        )
                    mask = mask and 4294966783L.toInt()
                }
                10 -> {
                    maxSpeed = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxSpeed", "maxSpeed", reader)
                    mask = mask and 4294966271L.toInt()
                }
                11 -> {
                    memberDeviceId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294965247L.toInt()
                }
                12 -> {
                    rejectCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294963199L.toInt()
                }
                13 -> {
                    rejectReason = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294959103L.toInt()
                }
                14 -> {
                    speedingCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "speedingCount",
                            "speedingCount",
                            reader
                        )
                    mask = mask and 4294950911L.toInt()
                }
                15 -> {
                    // startLocation is bit 15 and, like endLocation, leaves its bit set because it
                    // is required rather than defaulted.
                    startLocation = tripLocationSchemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startLocation",
                        "startLocation",
                        reader
                    )
                }
                16 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294901759L.toInt()
                }
                17 -> {
                    userLabeledDriverPassenger = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294836223L.toInt()
                }
                18 -> {
                    userLabeledVehicleMode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4294705151L.toInt()
                }
                19 -> {
                    vehicleModePrediction = nullableStringAdapter.fromJson(reader)
                    // Bit 19 is the last one. If all twenty keys appear, the mask ends as
                    // 0xFFF08020, where only bits 5, 15 and 20 and upward remain set.
                    mask = mask and 4294443007L.toInt()
                }
            }
        }
        // Consumes the closing brace. The required-location checks run after this, while the
        // constructor arguments are being evaluated.
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        val constructor = this.constructorRef ?: TripDataSchema::class.java.getDeclaredConstructor(
            String::class.java,
            Double::class.java,
            Double::class.java,
            String::class.java,
            Int::class.java,
            TripLocationSchema::class.java,
            String::class.java,
            Int::class.java,
            String::class.java,
            Int::class.java,
            Double::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.java,
            TripLocationSchema::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The arguments follow the lookup types: the twenty properties, then the mask, then null
        // for the marker parameter. id is null here only when its key was absent, in which case
        // bit 0 is still set and the constructor substitutes the default empty string.
        return constructor.newInstance(
            id,
            averageSpeed,
            distance,
            driverPassengerPrediction,
            duration,
            endLocation ?: throw Util.missingProperty(
                "endLocation",
                "endLocation",
                reader
            ),
            endTime,
            extremeBrakingCount,
            grade,
            hardBrakingCount,
            maxSpeed,
            memberDeviceId,
            rejectCode,
            rejectReason,
            speedingCount,
            startLocation ?: throw Util.missingProperty(
                "startLocation",
                "startLocation",
                reader
            ),
            startTime,
            userLabeledDriverPassenger,
            userLabeledVehicleMode,
            vehicleModePrediction,
            mask,
            null
        )
    }

    /**
     * Writes all twenty keys in declaration order, passing null optional strings through
     * nullableStringAdapter. A null TripDataSchema is refused because this adapter is not
     * null-safe by itself.
     */
    override fun toJson(writer: JsonWriter, value: TripDataSchema?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("averageSpeed")
        doubleAdapter.toJson(writer, value.averageSpeed)
        writer.name("distance")
        doubleAdapter.toJson(writer, value.distance)
        writer.name("driverPassengerPrediction")
        nullableStringAdapter.toJson(writer, value.driverPassengerPrediction)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("endLocation")
        tripLocationSchemaAdapter.toJson(writer, value.endLocation)
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.name("extremeBrakingCount")
        intAdapter.toJson(writer, value.extremeBrakingCount)
        writer.name("grade")
        nullableStringAdapter.toJson(writer, value.grade)
        writer.name("hardBrakingCount")
        intAdapter.toJson(writer, value.hardBrakingCount)
        writer.name("maxSpeed")
        doubleAdapter.toJson(writer, value.maxSpeed)
        writer.name("memberDeviceId")
        nullableStringAdapter.toJson(writer, value.memberDeviceId)
        writer.name("rejectCode")
        nullableStringAdapter.toJson(writer, value.rejectCode)
        writer.name("rejectReason")
        nullableStringAdapter.toJson(writer, value.rejectReason)
        writer.name("speedingCount")
        intAdapter.toJson(writer, value.speedingCount)
        writer.name("startLocation")
        tripLocationSchemaAdapter.toJson(writer, value.startLocation)
        writer.name("startTime")
        nullableStringAdapter.toJson(writer, value.startTime)
        writer.name("userLabeledDriverPassenger")
        nullableStringAdapter.toJson(writer, value.userLabeledDriverPassenger)
        writer.name("userLabeledVehicleMode")
        nullableStringAdapter.toJson(writer, value.userLabeledVehicleMode)
        writer.name("vehicleModePrediction")
        nullableStringAdapter.toJson(writer, value.vehicleModePrediction)
        writer.endObject()
    }

    /**
     * Caches the defaults constructor after the first fromJson. Volatile makes the stored
     * reference visible across threads, and if several threads make their first call at once, each
     * may look it up and the last store wins.
     */
    @Volatile
    private var constructorRef: Constructor<TripDataSchema>? = null
}
