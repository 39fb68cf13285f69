/*
 * One facet value holds its label, a total count and whether it is active. It is parcelled as a
 * string, an int and the boolean as an int, and read back in that same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleFacetValueVO(
        val value: String = "",
        val total: Int = 0,
        val active: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(value)
        dest.writeInt(total)
        // true is stored as 1 and false as 0; the reader treats any nonzero int as true.
        writeInt(if (active) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleFacetValueVO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The constructor arguments are read in write order: value, total, then active.
                ArticleFacetValueVO(
                        readString(),
                        readInt(),
                        readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ArticleFacetValueVO>(size)
        }
    }
}
