/*
 * Describes a coupon or bon entry in the basket with an optional coin count. It is written to a
 * Parcel in the order itemType, name, articleId, coins, and the Creator reads it back in that same
 * order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BasketCouponOrBonVO(override var itemType: String,
                               val name: String,
                               val articleId: String,
                               val coins: Int?) : BasketItem {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(itemType)
            writeString(name)
            writeString(articleId)
            // A flag int guards the nullable coins: coins = 5 writes 1 then 5, while null writes
            // just 0. The reader reads the second int only when the flag is nonzero.
            if (coins != null) {
                writeInt(1)
                writeInt(coins)
            } else writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<BasketCouponOrBonVO> {
        override fun createFromParcel(`in`: Parcel) = BasketCouponOrBonVO(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() != 0) `in`.readInt() else null
        )

        override fun newArray(size: Int) = arrayOfNulls<BasketCouponOrBonVO>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasketCouponOrBonVO> = BasketCouponOrBonVO.Creator()
    }
}
