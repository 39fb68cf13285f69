/*
 * A titled price line with a highlight flag, parcelled as two strings followed by an int that the
 * reader turns back into a Boolean.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Implements Parcelable directly rather than BasketItem, so it has no itemType and is not read
 * through BasketItem's Gson adapter.
 */
data class BasketDiscountVO(val title: String, val price: String, val highlighted: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(price)
            writeInt(if (highlighted) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<BasketDiscountVO> {
        override fun createFromParcel(`in`: Parcel) = BasketDiscountVO(
                `in`.readString(),
                `in`.readString(),
                `in`.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<BasketDiscountVO>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasketDiscountVO> = BasketDiscountVO.Creator()
    }
}
