/*
 * Carries an offer's name, text and image and writes them to a Parcel in a fixed order so Android
 * can rebuild the object from it.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class VTCOfferVO(val name: String = "",
                      val text: String = "",
                      val image: String = ""): Parcelable {

    override fun describeContents() = 0

    /**
     * Name, text and image go out in the same order that createFromParcel reads them back.
     */
    override fun writeToParcel(writeParcel: Parcel, flags: Int) = with(writeParcel) {
        writeString(name)
        writeString(text)
        writeString(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VTCOfferVO> =
            object : Parcelable.Creator<VTCOfferVO> {
                // The !! on each read throws if the parcel holds a null string at that position.
                override fun createFromParcel(source: Parcel) =
                    VTCOfferVO(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!
                    )

                override fun newArray(size: Int): Array<VTCOfferVO?> =
                    arrayOfNulls(size)
            }
    }
}
