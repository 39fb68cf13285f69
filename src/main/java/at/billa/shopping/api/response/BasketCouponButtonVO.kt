/*
 * A basket row that carries only its itemType, written to and read from a Parcel as a single
 * string.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

open class BasketCouponButtonVO(override val itemType: String) : BasketItem {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemType)
    }

    class Creator : Parcelable.Creator<BasketCouponButtonVO> {
        /**
         * The Creator always builds this class itself from the one string it reads.
         */
        override fun createFromParcel(`in`: Parcel) = BasketCouponButtonVO(`in`.readString())

        override fun newArray(size: Int) = arrayOfNulls<BasketCouponButtonVO>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasketCouponButtonVO> = BasketCouponButtonVO.Creator()
    }
}
