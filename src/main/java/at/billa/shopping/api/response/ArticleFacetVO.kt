/*
 * Describes one facet as a name and its list of values, parcelled as the name, the value count,
 * then each value in order. The list is non-null, so no presence flag is written, and the CREATOR
 * always builds a list, possibly empty.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ArticleFacetVO(
        var name: String = "",
        var values: MutableList<ArticleFacetValueVO> = mutableListOf()
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(name)
        // The count tells the reader how many elements follow; an empty list writes 0.
        writeInt(values.size)
        values.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleFacetVO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                ArticleFacetVO(
                        readString(),
                        mutableListOf<ArticleFacetValueVO>().apply {
                            // With size 3, size-- yields 3, 2 and 1 before reaching 0, so exactly
                            // three values are read; 0 reads none.
                            var size = readInt()
                            while (size-- != 0) {
                                add(ArticleFacetValueVO.CREATOR.createFromParcel(this@with))
                            }
                        }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ArticleFacetVO>(size)
        }
    }
}
