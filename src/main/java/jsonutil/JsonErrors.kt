package jsonutil

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

/**
 * The errors a generated Moshi adapter throws for a null or missing required property.
 */
object JsonErrors {
    fun unexpectedNull(propertyName: String, jsonName: String, reader: JsonReader): JsonDataException =
        Util.unexpectedNull(propertyName, jsonName, reader)

    fun missingProperty(propertyName: String, jsonName: String, reader: JsonReader): JsonDataException =
        Util.missingProperty(propertyName, jsonName, reader)
}
