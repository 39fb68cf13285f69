/*
 * Converts LocalDate values to and from JSON strings in ISO year-month-day form, and maps JSON
 * null to a null LocalDate in both directions.
 */
package digital.riag.appsolution.common.network.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

import java.time.LocalDate
import java.time.format.DateTimeFormatter

class MoshiLocalDateAdapter {
    /**
     * One formatter serves both directions, so what toJson writes always parses back in fromJson.
     */
    private val formatter = DateTimeFormatter.ISO_LOCAL_DATE

    @FromJson
    fun fromJson(reader: JsonReader): LocalDate? = when (reader.peek()) {
        // nextNull consumes the null token so the reader advances, and the result is discarded in
        // favour of null.
        JsonReader.Token.NULL -> reader.nextNull<Any>().let { null }
        else -> {
            val date = reader.nextString()
            // Text that is not an ISO local date, such as a value with a time part, makes parse
            // throw DateTimeParseException.
            LocalDate.parse(date, formatter)
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, value: LocalDate?) {
        // A null LocalDate becomes JSON null. Any other date is written as a formatted string.
        if (value == null || writer.value(formatter.format(value)) == null) {
            writer.nullValue()
        }
    }
}
