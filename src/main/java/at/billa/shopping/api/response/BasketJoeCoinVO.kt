/*
 * Basket row holding a coin sum, parcelled as the itemType string followed by the coinSum int and
 * read back in that same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BasketJoeCoinVO(override val itemType: String, val coinSum: Int) : BasketItem {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(itemType)
            writeInt(coinSum)
        }
    }

    class Creator : Parcelable.Creator<BasketJoeCoinVO> {
        /**
         * Each call reads exactly one string and then one int, starting from the parcel's current
         * position.
         */
        override fun createFromParcel(`in`: Parcel) = BasketJoeCoinVO(
                `in`.readString(),
                `in`.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<BasketJoeCoinVO>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasketJoeCoinVO> = BasketJoeCoinVO.Creator()
    }
}
