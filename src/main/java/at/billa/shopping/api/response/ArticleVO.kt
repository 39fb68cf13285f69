/*
 * Holds one article's texts, price strings, tags and quantity limits so Android can pass it
 * between components through a Parcel. writeToParcel writes the fifteen constructor values in
 * constructor order. CREATOR.createFromParcel reads them back by position in that same order, so
 * both must change together.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleVO(val articleId: String = "",
                     val title: String = "",
                     val description: String = "",
                     val price: String = "",
                     val _strikePrice: String? = "",
                     val priceHighlighted: Boolean = false,
                     val priceAdditionalInfo: String? = "",
                     val priceValidityInfo: String? = "",
                     val tags: List<String> = ArrayList(),
                     val basketTag: String? = null,
                     val logisticsTag: String? = null,
                     val quantityStep: Float = 0f,
                     val maximalOrderQuantity: Float = 0f,
                     val unity: String? = "",
                     val availabilityStatus: String? = ""
) : Parcelable {
    /**
     * A null _strikePrice becomes "" at construction, and the getter also turns a later null
     * assignment into "". Because it is declared in the class body, this property is left out of
     * equals, hashCode, copy and the parcel.
     */
    var strikePrice: String? = (if (_strikePrice == null) "" else _strikePrice)
        get() = field ?: ""

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleVO> {
            override fun createFromParcel(parcel: Parcel): ArticleVO {
                return ArticleVO(parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.createStringArrayList(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ArticleVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(price)
        // The raw constructor value is written, not strikePrice, so a value assigned to
        // strikePrice after construction is lost and is derived again from _strikePrice on read.
        parcel.writeString(_strikePrice)
        parcel.writeInt(if (priceHighlighted) 1 else 0)
        parcel.writeString(priceAdditionalInfo)
        parcel.writeString(priceValidityInfo)
        parcel.writeStringList(tags)
        parcel.writeString(basketTag)
        parcel.writeString(logisticsTag)
        parcel.writeFloat(quantityStep)
        parcel.writeFloat(maximalOrderQuantity)
        parcel.writeString(unity)
        parcel.writeString(availabilityStatus)
    }
}
