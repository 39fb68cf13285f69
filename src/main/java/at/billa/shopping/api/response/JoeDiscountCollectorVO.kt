/*
 * Describes one discount collector offer and flattens it into a Parcel, encoding the nullable
 * activation flag as a presence int before its value. createFromParcel must read the fields in
 * exactly the order writeToParcel writes them, since a Parcel carries no field names.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class JoeDiscountCollectorVO(
    val triggerArticleId: String,
    val discountInPercent: Int,
    val barcodeUrl: String,
    var activatedInBasket: Boolean?,
    val titleImageUrl: String = "",
    val coins: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(triggerArticleId)
        parcel.writeInt(discountInPercent)
        parcel.writeString(barcodeUrl)
        // Presence flag, followed by the value only when present
        if (activatedInBasket != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (activatedInBasket!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(titleImageUrl)
        parcel.writeInt(coins)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JoeDiscountCollectorVO> {
        override fun createFromParcel(parcel: Parcel): JoeDiscountCollectorVO {
            // Example: a written 1 then 0 reads back false, while a lone 0 reads back null and
            // consumes no second int, so the title URL is read next.
            return JoeDiscountCollectorVO(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<JoeDiscountCollectorVO?> {
            return arrayOfNulls(size)
        }
    }
}
