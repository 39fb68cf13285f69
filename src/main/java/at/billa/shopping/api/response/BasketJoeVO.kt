/*
 * Carries a basket entry's Joe data, flattened into an Android Parcel and rebuilt by CREATOR. Both
 * methods must handle fields in the same order: item type, list size then each entry, coins, then
 * the used flag.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BasketJoeVO(override val itemType: String,
                       val joeRabattsammlerAvailable: List<JoeDiscountCollectorVO>,
                       val joeCoins: JoeCoinsVO,
                       val joeRabattsammlerUsed: Boolean) : BasketItem, Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(itemType)
    // The count goes first so the reader knows how many records follow; two entries write 2, then
    // two records.
    parcel.writeInt(joeRabattsammlerAvailable.size)
    for (joeDiscountCollector in joeRabattsammlerAvailable) {
      joeDiscountCollector.writeToParcel(parcel, 0)
    }
    joeCoins.writeToParcel(parcel, 0)
    // Stored as 1 or 0; the reader treats any nonzero int as true.
    parcel.writeInt(if (joeRabattsammlerUsed) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BasketJoeVO> {
    override fun createFromParcel(parcel: Parcel): BasketJoeVO {
      return BasketJoeVO(
        parcel.readString()!!,
        List(parcel.readInt()) { JoeDiscountCollectorVO.CREATOR.createFromParcel(parcel) },
        JoeCoinsVO.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0)
    }

    override fun newArray(size: Int): Array<BasketJoeVO?> {
      return arrayOfNulls(size)
    }
  }
}
