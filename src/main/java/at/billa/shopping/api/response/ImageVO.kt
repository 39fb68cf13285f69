/*
 * Carries an image URL with its width and height and round-trips them through a Parcel.
 * writeToParcel writes url, width and height in that order, and the Parcel constructor, reached
 * through CREATOR, must read them back in the same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ImageVO(
        val url: String,
        val width: Int,
        val height: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(), //url
            parcel.readInt(), //width
            parcel.readInt()  //height
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(url)
            writeInt(width)
            writeInt(height)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ImageVO> {
            override fun createFromParcel(parcel: Parcel) = ImageVO(parcel)
            override fun newArray(size: Int): Array<ImageVO?> = arrayOfNulls(size)
        }
    }
}
