/*
 * Reads and writes LocalDateTime as an ISO-8601 JSON string. It extends JsonAdapter directly
 * instead of using annotated methods, so it must be registered for the LocalDateTime type.
 */
package digital.riag.appsolution.common.network.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.time.LocalDateTime

class MoshiLocalDateTimeAdapter : JsonAdapter<LocalDateTime>() {
    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        // toString leaves out seconds when they and the nanoseconds are zero, and
        // LocalDateTime.parse accepts that shorter form.
        if (value == null) writer.nullValue() else writer.value(value.toString())
    }

    override fun fromJson(reader: JsonReader): LocalDateTime? {
        return if (reader.peek() == JsonReader.Token.NULL) {
            // The null token is consumed before null is returned, so the next token can be read.
            reader.nextNull<Any>().let { null }
        } else {
            LocalDateTime.parse(reader.nextString())
        }
    }
}
