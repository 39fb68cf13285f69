package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.g0_2
import com.squareup.moshi.q_2
import com.squareup.moshi.s_2
import com.squareup.moshi.y_2

import f4.b_2

import java.lang.reflect.Constructor

import wh.d_2

/**
 * state is required. address and infoView are nullable, and the mask tracks whether each key
 * appeared.
 */
class PlasticCardInfoDTOJsonAdapter(moshi: g0_2) : JsonAdapter<PlasticCardInfoDTO>() {
  private val options: q_2 = q_2.a("state", "address", "infoView")

  private val plasticCardStateAdapter: JsonAdapter<PlasticCardState> =
      moshi.c(PlasticCardState::class.java, emptySet(), "state")

  private val nullableAddressDTOAdapter: JsonAdapter<AddressDTO?> =
      moshi.c(AddressDTO::class.java, emptySet(), "address")

  private val nullableInfoViewDTOAdapter: JsonAdapter<InfoViewDTO?> =
      moshi.c(InfoViewDTO::class.java, emptySet(), "infoView")

  @Volatile
  private var constructorRef: Constructor<PlasticCardInfoDTO>? = null

  override fun fromJson(reader: s_2): PlasticCardInfoDTO {
    var state: PlasticCardState? = null
    var address: AddressDTO? = null
    var infoView: InfoViewDTO? = null
    // Starts with every bit set. Reading address clears bit 1 and reading infoView clears bit 2,
    // even when the JSON value is null.
    var mask0 = -1
    reader.b()
    while (reader.s()) {
      when (reader.n0(options)) {
        -1 -> {
          reader.p0()
          reader.q0()
        }
        0 -> state = plasticCardStateAdapter.fromJson(reader) ?: throw d_2.m("state", "state",
            reader)
        1 -> {
          address = nullableAddressDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          infoView = nullableInfoViewDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.k()
    // With both keys present the mask is -1 & ~2 & ~4 = 0xfffffff9, so the primary constructor
    // receives every argument. Any other mask goes through the constructor that takes the mask,
    // e.g. 0xfffffffd when only address appeared.
    return if (mask0 == 0xfffffff9.toInt()) {
      PlasticCardInfoDTO(
          state = state ?: throw d_2.g("state", "state", reader),
          address = address,
          infoView = infoView
      )
    } else {
      val localConstructor: Constructor<PlasticCardInfoDTO> = constructorRef ?:
          PlasticCardInfoDTO::class.java.getDeclaredConstructor(PlasticCardState::class.java,
          AddressDTO::class.java, InfoViewDTO::class.java, Int::class.javaPrimitiveType,
          d_2.c).also { constructorRef = it }
      localConstructor.newInstance(
          state ?: throw d_2.g("state", "state", reader),
          address,
          infoView,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: y_2, value: PlasticCardInfoDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.b()
    writer.w("state")
    plasticCardStateAdapter.toJson(writer, value.state)
    writer.w("address")
    nullableAddressDTOAdapter.toJson(writer, value.address)
    writer.w("infoView")
    nullableInfoViewDTOAdapter.toJson(writer, value.infoView)
    writer.p()
  }

  /**
   * 40 is the length of the literal that follows.
   */
  override fun toString(): String = b_2.h(40,
      "GeneratedJsonAdapter(PlasticCardInfoDTO)", "toString(...)")
}
