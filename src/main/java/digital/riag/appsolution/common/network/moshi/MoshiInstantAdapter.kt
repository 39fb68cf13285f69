/*
 * Lets Moshi read Instant values from JSON strings and write them back as strings, with JSON null
 * mapped to a null Instant in both directions.
 */
package digital.riag.appsolution.common.network.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.time.Instant

/**
 * Converts between an [Instant] and its JSON string
 */
class MoshiInstantAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Instant? = when (reader.peek()) {
        // The null token has to be consumed so that the reader moves past it.
        JsonReader.Token.NULL -> reader.nextNull<Any>().let { null }
        else -> {
            val date = reader.nextString()
            // Instant.parse accepts only ISO-8601 instants in UTC and throws
            // DateTimeParseException on any other text.
            Instant.parse(date)
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: Instant?) {
        // A null Instant is written as JSON null. Any other Instant is written in its ISO-8601
        // toString form.
        if (value == null || writer.value(value.toString()) == null) {
            writer.nullValue()
        }
    }
}
