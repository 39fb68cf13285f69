/*
 * Common Parcelable type for basket rows; Gson reads it through BasketItemDeserializer.
 */
package at.billa.shopping.api.response

import android.os.Parcelable

@com.google.gson.annotations.JsonAdapter(BasketItemDeserializer::class)
interface BasketItem : Parcelable {
    val itemType: String
}
