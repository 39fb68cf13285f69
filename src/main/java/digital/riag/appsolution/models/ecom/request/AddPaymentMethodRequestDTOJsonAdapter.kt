/*
 * Reads and writes AddPaymentMethodRequestDTO as a JSON object. "paymentId" is a required string
 * and "paymentProvider" is an optional nested object, handled by whatever adapter Moshi supplies
 * for PaymentProviderRequestDTO. fromJson collects the fields in any order, skipping unknown keys,
 * and then builds the DTO. A missing or null paymentId makes it fail.
 */
package digital.riag.appsolution.models.ecom.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import jsonutil.JsonErrors

class AddPaymentMethodRequestDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddPaymentMethodRequestDTO>() {
    /**
     * Indexes 0 and 1 match the when branches in fromJson, so reordering these names means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("paymentId", "paymentProvider")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "paymentId",
        )

    private val nullablePaymentProviderRequestDTOAdapter: JsonAdapter<PaymentProviderRequestDTO?> =
        moshi.adapter(
            PaymentProviderRequestDTO::class.java,
            emptySet(),
            "paymentProvider",
        )

    override fun toString(): String = "GeneratedJsonAdapter(AddPaymentMethodRequestDTO)"

    override fun fromJson(reader: JsonReader): AddPaymentMethodRequestDTO {
        var paymentId: String? = null
        var paymentProvider: PaymentProviderRequestDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit {"paymentId":null} is rejected at once with unexpectedNull,
                    // before the rest of the object is read.
                    paymentId =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonErrors.unexpectedNull("paymentId", "paymentId", reader)
                }

                1 -> {
                    // An explicit null and an absent key both leave paymentProvider null. If a key
                    // repeats, the last value wins.
                    paymentProvider = nullablePaymentProviderRequestDTOAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // An absent key, as in {"paymentProvider":{}}, reaches this point with paymentId still
        // null and throws missingProperty.
        return AddPaymentMethodRequestDTO(
            paymentId = paymentId ?: throw JsonErrors.missingProperty("paymentId", "paymentId", reader),
            paymentProvider = paymentProvider,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AddPaymentMethodRequestDTO?,
    ) {
        // A null DTO throws rather than writing JSON null, unless the adapter is wrapped with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("paymentId")
        stringAdapter.toJson(writer, value.paymentId)
        writer.name("paymentProvider")
        nullablePaymentProviderRequestDTOAdapter.toJson(writer, value.paymentProvider)
        writer.endObject()
    }
}
