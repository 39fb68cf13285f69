/*
 * Converts AddDigitalWalletPaymentRequestDTO to and from a JSON object with a single optional
 * "cartId" string, delegating the value to Moshi's String adapter. Reading skips unknown keys and
 * leaves cartId null when the key is absent or null.
 */
package digital.riag.appsolution.models.ecom.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddDigitalWalletPaymentRequestDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddDigitalWalletPaymentRequestDTO>() {
    /**
     * Index 0 of these options is what selectName returns for "cartId". Any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cartId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "cartId",
        )

    override fun toString(): String = "GeneratedJsonAdapter(AddDigitalWalletPaymentRequestDTO)"

    override fun fromJson(reader: JsonReader): AddDigitalWalletPaymentRequestDTO {
        var cartId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so
                    // {"cartId":"c1","x":5} reads as cartId "c1".
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    cartId = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return AddDigitalWalletPaymentRequestDTO(
            cartId = cartId,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AddDigitalWalletPaymentRequestDTO?,
    ) {
        // A null DTO throws here instead of writing JSON null. Wrapping the adapter in nullSafe()
        // is the route for nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cartId")
        nullableStringAdapter.toJson(writer, value.cartId)
        writer.endObject()
    }
}
