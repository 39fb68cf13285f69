package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.g0_2
import com.squareup.moshi.q_2
import com.squareup.moshi.s_2
import com.squareup.moshi.y_2

import f4.b_2

import f6.i0_2

import wh.d_2

/**
 * Reads and writes an object whose achievedPoints and milestones keys must both be present and
 * non-null.
 */
class MilestoneDTOListJsonAdapter(moshi: g0_2) : JsonAdapter<MilestoneDTOList>() {
  private val options: q_2 = q_2.a("achievedPoints", "milestones")

  private val doubleAdapter: JsonAdapter<Double> = moshi.c(Double::class.javaPrimitiveType,
      emptySet(), "achievedPoints")

  private val listOfMilestoneDTOAdapter: JsonAdapter<List<MilestoneDTO>> =
      moshi.c(i0_2.Z2(List::class.java,
      MilestoneDTO::class.java), emptySet(), "milestones")

  override fun fromJson(reader: s_2): MilestoneDTOList {
    var achievedPoints: Double? = null
    var milestones: List<MilestoneDTO>? = null
    reader.b()
    // Keys may arrive in any order. A repeated key overwrites the earlier value, and an index of
    // -1 (a name outside options) sets no field.
    while (reader.s()) {
      when (reader.n0(options)) {
        -1 -> {
          reader.p0()
          reader.q0()
        }
        // An explicit null is rejected here, as the key is read. A missing key is only caught
        // after the object closes.
        0 -> achievedPoints = doubleAdapter.fromJson(reader) ?: throw d_2.m("achievedPoints",
              "achievedPoints", reader)
        1 -> milestones = listOfMilestoneDTOAdapter.fromJson(reader) ?: throw d_2.m("milestones",
            "milestones", reader)
      }
    }
    reader.k()
    return MilestoneDTOList(
        achievedPoints = achievedPoints ?: throw d_2.g("achievedPoints", "achievedPoints", reader),
        milestones = milestones ?: throw d_2.g("milestones", "milestones", reader)
    )
  }

  override fun toJson(writer: y_2, value: MilestoneDTOList?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.w("achievedPoints")
    doubleAdapter.toJson(writer, value.achievedPoints)
    writer.w("milestones")
    listOfMilestoneDTOAdapter.toJson(writer, value.milestones)
    writer.p()
  }

  /**
   * 38 is the length of the literal that follows.
   */
  override fun toString(): String = b_2.h(38,
      "GeneratedJsonAdapter(MilestoneDTOList)", "toString(...)")
}
