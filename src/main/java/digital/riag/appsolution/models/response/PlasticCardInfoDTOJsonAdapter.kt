/*
 * Converts between JSON objects and PlasticCardInfoDTO values. state is required and non-null,
 * while address and infoView accept null. fromJson also tracks in an int bitmask whether each of
 * those two keys appeared at all. When both appear, the public constructor is called directly;
 * otherwise a reflected constructor receives the mask, so the class itself fills in the parameters
 * whose keys were absent. toJson always writes all three keys, nulls included.
 */
package digital.riag.appsolution.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class PlasticCardInfoDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PlasticCardInfoDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("state", "address", "infoView")

  private val plasticCardStateAdapter: JsonAdapter<PlasticCardState> =
      moshi.adapter(PlasticCardState::class.java, emptySet(), "state")

  private val nullableAddressDTOAdapter: JsonAdapter<AddressDTO?> =
      moshi.adapter(AddressDTO::class.java, emptySet(), "address")

  private val nullableInfoViewDTOAdapter: JsonAdapter<InfoViewDTO?> =
      moshi.adapter(InfoViewDTO::class.java, emptySet(), "infoView")

  @Volatile
  private var constructorRef: Constructor<PlasticCardInfoDTO>? = null

  override fun fromJson(reader: JsonReader): PlasticCardInfoDTO {
    var state: PlasticCardState? = null
    var address: AddressDTO? = null
    var infoView: InfoViewDTO? = null
    // Every bit starts set; a cleared bit marks a key that was read, even when its value was null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> state = plasticCardStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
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
    reader.endObject()
    // With both keys read, the mask is -1 with bits 1 and 2 cleared, which is 0xfffffff9. If only
    // address came, the mask is 0xfffffffb, so bit 2 stays set and asks the class for infoView's
    // value.
    return if (mask0 == 0xfffffff9.toInt()) {
      PlasticCardInfoDTO(
          state = state ?: throw Util.missingProperty("state", "state", reader),
          address = address,
          infoView = infoView
      )
    } else {
      val localConstructor: Constructor<PlasticCardInfoDTO> = constructorRef ?:
          PlasticCardInfoDTO::class.java.getDeclaredConstructor(PlasticCardState::class.java,
          AddressDTO::class.java, InfoViewDTO::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          state ?: throw Util.missingProperty("state", "state", reader),
          address,
          infoView,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PlasticCardInfoDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    plasticCardStateAdapter.toJson(writer, value.state)
    writer.name("address")
    nullableAddressDTOAdapter.toJson(writer, value.address)
    writer.name("infoView")
    nullableInfoViewDTOAdapter.toJson(writer, value.infoView)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PlasticCardInfoDTO)"
}
