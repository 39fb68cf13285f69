/*
 * Converts between JSON objects and PointsCollectorLoggedInDTO values. fromJson reads each of the
 * ten keys into a nullable local, using adapters taken from Moshi once at construction. It skips
 * unknown keys and builds the DTO after the object closes. The five fields headline, description,
 * pointsLabel, mode and points must be present and non-null; the other five may be missing or null
 * and then stay null. toJson writes all ten keys in the same order, emitting null for empty
 * optional fields.
 */
package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import com.squareup.moshi.internal.Util

class PointsCollectorLoggedInDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<PointsCollectorLoggedInDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("headline", "description", "pointsLabel", "mode", "points",
      "secondaryPoints", "limit", "pointIcon", "limitReachedIcon", "link")

  /**
   * One String adapter serves headline, description and pointsLabel; the field name passed here is
   * only that of the first field using it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "headline")

  private val pointsCollectorModeAdapter: JsonAdapter<PointsCollectorMode> =
      moshi.adapter(PointsCollectorMode::class.java, emptySet(), "mode")

  /**
   * The primitive type gives the non-null adapter used for points; the object type below gives a
   * nullable one, which secondaryPoints and limit share.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "points")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "secondaryPoints")

  /**
   * pointIcon and limitReachedIcon share this adapter.
   */
  private val nullableImageDTOAdapter: JsonAdapter<ImageDTO?> = moshi.adapter(ImageDTO::class.java,
      emptySet(), "pointIcon")

  private val nullableLinkDTOAdapter: JsonAdapter<LinkDTO?> = moshi.adapter(LinkDTO::class.java,
      emptySet(), "link")

  override fun fromJson(reader: JsonReader): PointsCollectorLoggedInDTO {
    var headline: String? = null
    var description: String? = null
    var pointsLabel: String? = null
    var mode: PointsCollectorMode? = null
    var points: Int? = null
    var secondaryPoints: Int? = null
    var limit: Int? = null
    var pointIcon: ImageDTO? = null
    var limitReachedIcon: ImageDTO? = null
    var link: LinkDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, so 4 means points and 9 means link; -1 marks
      // a key not listed, which is skipped together with its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headline", "headline",
            reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        2 -> pointsLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointsLabel",
            "pointsLabel", reader)
        3 -> mode = pointsCollectorModeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode",
            reader)
        4 -> points = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points", reader)
        // Optional fields take null both from a JSON null and from a missing key, so the two cases
        // can't be told apart afterwards.
        5 -> secondaryPoints = nullableIntAdapter.fromJson(reader)
        6 -> limit = nullableIntAdapter.fromJson(reader)
        7 -> pointIcon = nullableImageDTOAdapter.fromJson(reader)
        8 -> limitReachedIcon = nullableImageDTOAdapter.fromJson(reader)
        9 -> link = nullableLinkDTOAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // For example, a JSON object lacking mode passes the loop but fails here with missingProperty,
    // while mode: null has already failed inside the loop.
    return PointsCollectorLoggedInDTO(
        headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        pointsLabel = pointsLabel ?: throw Util.missingProperty("pointsLabel", "pointsLabel", reader),
        mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
        points = points ?: throw Util.missingProperty("points", "points", reader),
        secondaryPoints = secondaryPoints,
        limit = limit,
        pointIcon = pointIcon,
        limitReachedIcon = limitReachedIcon,
        link = link
    )
  }

  /**
   * A null DTO is rejected rather than written as JSON null; callers that need that must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: PointsCollectorLoggedInDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("headline")
    stringAdapter.toJson(writer, value.headline)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("pointsLabel")
    stringAdapter.toJson(writer, value.pointsLabel)
    writer.name("mode")
    pointsCollectorModeAdapter.toJson(writer, value.mode)
    writer.name("points")
    intAdapter.toJson(writer, value.points)
    writer.name("secondaryPoints")
    nullableIntAdapter.toJson(writer, value.secondaryPoints)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value.limit)
    writer.name("pointIcon")
    nullableImageDTOAdapter.toJson(writer, value.pointIcon)
    writer.name("limitReachedIcon")
    nullableImageDTOAdapter.toJson(writer, value.limitReachedIcon)
    writer.name("link")
    nullableLinkDTOAdapter.toJson(writer, value.link)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PointsCollectorLoggedInDTO)"
}
