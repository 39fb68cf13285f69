/*
 * Holds a named content page and its ordered elements, parcelling them as the name, an element
 * count, then each element's own parcel data.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ContentPageVO(
    val name: String? = "",

    val elements: List<ContentPageElementVO> = emptyList()
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // The count written first tells createFromParcel how many elements to read back.
        dest.writeInt(elements.size)
        elements.forEach { it.writeToParcel(dest, 0) }
    }

    companion object CREATOR : Parcelable.Creator<ContentPageVO> {
        override fun createFromParcel(parcel: Parcel): ContentPageVO {
            val name = parcel.readString()
            val count = parcel.readInt()
            // Capacity is preset from the count; a count of 0 yields an empty list.
            val elements = ArrayList<ContentPageElementVO>(count)
            for (i in 1..count) {
                elements.add(ContentPageElementVO.CREATOR.createFromParcel(parcel))
            }
            return ContentPageVO(name, elements)
        }

        override fun newArray(size: Int): Array<ContentPageVO?> = arrayOfNulls(size)
    }
}
