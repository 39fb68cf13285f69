package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.g0_2
import com.squareup.moshi.q_2
import com.squareup.moshi.s_2
import com.squareup.moshi.y_2

import f4.b_2

import wh.d_2

/**
 * Five fields are required. secondaryPoints, limit, pointIcon, limitReachedIcon and link end up
 * null when the key is absent or null.
 */
class PointsCollectorLoggedInDTOJsonAdapter(moshi: g0_2) :
    JsonAdapter<PointsCollectorLoggedInDTO>() {
  private val options: q_2 = q_2.a("headline", "description", "pointsLabel", "mode", "points",
      "secondaryPoints", "limit", "pointIcon", "limitReachedIcon", "link")

  /**
   * Shared by headline, description and pointsLabel; the name passed is only the first field's.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.c(String::class.java, emptySet(), "headline")

  private val pointsCollectorModeAdapter: JsonAdapter<PointsCollectorMode> =
      moshi.c(PointsCollectorMode::class.java, emptySet(), "mode")

  private val intAdapter: JsonAdapter<Int> = moshi.c(Int::class.javaPrimitiveType, emptySet(),
      "points")

  /**
   * Uses the object type rather than the primitive so a null can be returned. It serves both
   * secondaryPoints and limit.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.c(Int::class.javaObjectType,
      emptySet(), "secondaryPoints")

  private val nullableImageDTOAdapter: JsonAdapter<ImageDTO?> = moshi.c(ImageDTO::class.java,
      emptySet(), "pointIcon")

  private val nullableLinkDTOAdapter: JsonAdapter<LinkDTO?> = moshi.c(LinkDTO::class.java,
      emptySet(), "link")

  override fun fromJson(reader: s_2): PointsCollectorLoggedInDTO {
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
    reader.b()
    while (reader.s()) {
      // Indices follow the order of names in options, so adding or moving a name means updating
      // these branches too.
      when (reader.n0(options)) {
        -1 -> {
          reader.p0()
          reader.q0()
        }
        0 -> headline = stringAdapter.fromJson(reader) ?: throw d_2.m("headline", "headline",
            reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw d_2.m("description",
            "description", reader)
        2 -> pointsLabel = stringAdapter.fromJson(reader) ?: throw d_2.m("pointsLabel",
            "pointsLabel", reader)
        3 -> mode = pointsCollectorModeAdapter.fromJson(reader) ?: throw d_2.m("mode", "mode",
            reader)
        4 -> points = intAdapter.fromJson(reader) ?: throw d_2.m("points", "points", reader)
        // Optional fields accept null without error. No mask is kept because the data class
        // declares no default values.
        5 -> secondaryPoints = nullableIntAdapter.fromJson(reader)
        6 -> limit = nullableIntAdapter.fromJson(reader)
        7 -> pointIcon = nullableImageDTOAdapter.fromJson(reader)
        8 -> limitReachedIcon = nullableImageDTOAdapter.fromJson(reader)
        9 -> link = nullableLinkDTOAdapter.fromJson(reader)
      }
    }
    reader.k()
    return PointsCollectorLoggedInDTO(
        headline = headline ?: throw d_2.g("headline", "headline", reader),
        description = description ?: throw d_2.g("description", "description", reader),
        pointsLabel = pointsLabel ?: throw d_2.g("pointsLabel", "pointsLabel", reader),
        mode = mode ?: throw d_2.g("mode", "mode", reader),
        points = points ?: throw d_2.g("points", "points", reader),
        secondaryPoints = secondaryPoints,
        limit = limit,
        pointIcon = pointIcon,
        limitReachedIcon = limitReachedIcon,
        link = link
    )
  }

  /**
   * Every key name is written in the order of options, including the names of null fields.
   */
  override fun toJson(writer: y_2, value: PointsCollectorLoggedInDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.w("headline")
    stringAdapter.toJson(writer, value.headline)
    writer.w("description")
    stringAdapter.toJson(writer, value.description)
    writer.w("pointsLabel")
    stringAdapter.toJson(writer, value.pointsLabel)
    writer.w("mode")
    pointsCollectorModeAdapter.toJson(writer, value.mode)
    writer.w("points")
    intAdapter.toJson(writer, value.points)
    writer.w("secondaryPoints")
    nullableIntAdapter.toJson(writer, value.secondaryPoints)
    writer.w("limit")
    nullableIntAdapter.toJson(writer, value.limit)
    writer.w("pointIcon")
    nullableImageDTOAdapter.toJson(writer, value.pointIcon)
    writer.w("limitReachedIcon")
    nullableImageDTOAdapter.toJson(writer, value.limitReachedIcon)
    writer.w("link")
    nullableLinkDTOAdapter.toJson(writer, value.link)
    writer.p()
  }

  /**
   * 48 is the length of the literal that follows.
   */
  override fun toString(): String = b_2.h(48,
      "GeneratedJsonAdapter(PointsCollectorLoggedInDTO)", "toString(...)")
}
