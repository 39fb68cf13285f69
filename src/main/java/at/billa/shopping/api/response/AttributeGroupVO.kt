/*
 * Groups article attributes under one description and parcels the list as a count followed by each
 * attribute's own data.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class AttributeGroupVO(val description: String = "",
                            val attributes: List<ArticleAttributeVO> = ArrayList()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AttributeGroupVO> {
            override fun createFromParcel(parcel: Parcel): AttributeGroupVO {
                return AttributeGroupVO(parcel.readString(), mutableListOf<ArticleAttributeVO>().apply {
                    // Reads exactly the count that writeToParcel wrote, so an empty list means
                    // zero iterations. For example, a count of 3 consumes three attribute entries
                    // in turn.
                    repeat(parcel.readInt()) { add(ArticleAttributeVO.CREATOR.createFromParcel(parcel)) }
                })
            }

            override fun newArray(size: Int): Array<AttributeGroupVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeInt(attributes.size)
        attributes.forEach { it.writeToParcel(parcel, 0) }
    }
}
