/*
 * Holds a basket row with two bon counts and moves it through a Parcel. The writer stores
 * itemType, then onlineBonsCount, then activeOnlineBonsCount, and the Creator reads them back in
 * that same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

class BasketBonButtonVO(override val itemType: String, val onlineBonsCount: Int, val activeOnlineBonsCount: Int) : BasketItem {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(itemType)
            writeInt(onlineBonsCount)
            writeInt(activeOnlineBonsCount)
        }
    }

    class Creator : Parcelable.Creator<BasketBonButtonVO> {
        /**
         * The two readInt calls map by position, so swapping the written counts would swap the
         * fields without any error.
         */
        override fun createFromParcel(`in`: Parcel) = BasketBonButtonVO(
                `in`.readString(),
                `in`.readInt(),
                `in`.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<BasketBonButtonVO>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasketBonButtonVO> = BasketBonButtonVO.Creator()
    }
}
