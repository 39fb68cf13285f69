/*
 * Converts between JSON objects and MilestoneDTOList values, reading the achievedPoints number and
 * the milestones array through adapters taken from the Moshi instance once, at construction.
 * fromJson collects each field into a nullable local while it scans the object. It builds the
 * result only after endObject, so both fields must be present and non-null. toJson writes both
 * fields in a fixed order and needs a non-null value.
 */
package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class MilestoneDTOListJsonAdapter(moshi: Moshi) : JsonAdapter<MilestoneDTOList>() {
  /**
   * Field names are matched by their position here: selectName returns 0 for achievedPoints, 1 for
   * milestones and -1 for any other name, and the when below relies on these numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("achievedPoints", "milestones")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "achievedPoints")

  private val listOfMilestoneDTOAdapter: JsonAdapter<List<MilestoneDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MilestoneDTO::class.java), emptySet(), "milestones")

  override fun fromJson(reader: JsonReader): MilestoneDTOList {
    var achievedPoints: Double? = null
    var milestones: List<MilestoneDTO>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys are skipped along with their values; if a key repeats, the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> achievedPoints = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("achievedPoints",
              "achievedPoints", reader)
        1 -> milestones = listOfMilestoneDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("milestones",
            "milestones", reader)
      }
    }
    reader.endObject()
    // A JSON null fails at the field itself via unexpectedNull, while an absent key reaches this
    // point and fails with missingProperty.
    return MilestoneDTOList(
        achievedPoints = achievedPoints ?: throw Util.missingProperty("achievedPoints", "achievedPoints", reader),
        milestones = milestones ?: throw Util.missingProperty("milestones", "milestones", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MilestoneDTOList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("achievedPoints")
    doubleAdapter.toJson(writer, value.achievedPoints)
    writer.name("milestones")
    listOfMilestoneDTOAdapter.toJson(writer, value.milestones)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(MilestoneDTOList)"
}
