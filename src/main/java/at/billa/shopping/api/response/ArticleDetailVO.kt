/*
 * Holds article detail data (description, nested article, food-information list and medical info)
 * and parcels it. The nullable article and list are each preceded by a 1/0 presence int, and the
 * list also writes its size before its elements. createFromParcel reads the same sequence and
 * hands nested items to the ArticleVO and FoodInformationVO creators, which share the same parcel
 * position.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleDetailVO(
        val _description: String? = "",
        val article: ArticleVO?,
        val foodInformations: MutableList<FoodInformationVO>? = mutableListOf(),
        val medInfo: String? = null
) : Parcelable {

    /**
     * A null _description starts as "", and the getter also turns a later null assignment into "".
     * writeToParcel writes _description, not this property, so values set here are not what gets
     * parceled.
     */
    var description: String? = _description ?: ""
        get() = field ?: ""
        set(value) {
            field = value
        }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_description)
        if (article != null) {
            writeInt(1)
            // The nested article writes straight into dest, so its fields sit between the presence
            // flag and the food-information block.
            article.writeToParcel(dest, 0)
        } else {
            writeInt(0)
        }
        if (foodInformations != null) {
            writeInt(1)
            dest.writeInt(foodInformations.size)
            foodInformations.forEach { it.writeToParcel(dest, 0) }
        } else {
            writeInt(0)
        }
        writeString(medInfo)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleDetailVO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                ArticleDetailVO(
                        readString(),
                        if (readInt() != 0) {
                            ArticleVO.CREATOR.createFromParcel(parcel)
                        } else null,
                        when {
                            readInt() != 0 -> {
                                // A flag of 1 with size 0 yields an empty list, while a flag of 0
                                // yields null. Example: flag 1 and size 2 read two
                                // FoodInformationVO entries.
                                var size = readInt()
                                mutableListOf<FoodInformationVO>().apply {
                                    while (size-- != 0) {
                                        // this@with is the parcel itself, so each element
                                        // continues reading where the previous one stopped.
                                        add(FoodInformationVO.CREATOR.createFromParcel(this@with))
                                    }
                                }
                            }
                            else -> null
                        },
                        readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ArticleDetailVO>(size)
        }
    }
}
