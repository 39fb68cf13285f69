/*
 * Gson deserializer that chooses the concrete BasketItem class from the JSON object's itemType
 * string, then has the context read the same object as that class.
 */
package at.billa.shopping.api.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads a basket section's item as the VO its itemType names; unknown types become BasketUnknownVO. */
class BasketItemDeserializer : JsonDeserializer<BasketItem> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BasketItem {
        // A missing itemType falls through to BasketUnknownVO like any unmatched type. Input that
        // is not a JSON object fails in asJsonObject.
        val type = json.asJsonObject.get("itemType")?.asString ?: ""
        // The else branch returns from deserialize directly, so an unknown item keeps only its
        // type name.
        val cls = when (type) {
            "article" -> BasketArticleVO::class.java
            "price" -> BasketPriceVO::class.java
            "coupon", "bon" -> BasketCouponOrBonVO::class.java
            "couponButton" -> BasketCouponButtonVO::class.java
            "bonButton" -> BasketBonButtonVO::class.java
            "joe" -> BasketJoeVO::class.java
            "joeCoin" -> BasketJoeCoinVO::class.java
            else -> return BasketUnknownVO(type)
        }
        return context.deserialize(json, cls)
    }
}
