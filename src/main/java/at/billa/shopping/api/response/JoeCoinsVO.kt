/*
 * Carries two coin counts and makes them Parcelable, writing and reading them as two ints in the
 * same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class JoeCoinsVO(
        val coinsPreviousMonth: Int,
        val coinsTotal: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(coinsPreviousMonth)
        parcel.writeInt(coinsTotal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JoeCoinsVO> {
        /**
         * Reads in write order, previous month first and then total; reordering either side would
         * silently swap the two counts.
         */
        override fun createFromParcel(parcel: Parcel): JoeCoinsVO {
            return JoeCoinsVO(
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<JoeCoinsVO?> {
            return arrayOfNulls(size)
        }
    }
}
