/*
 * Keeps only the item type of a basket entry and round-trips that single string through a Parcel.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BasketUnknownVO(override val itemType: String) : BasketItem, Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(itemType)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BasketUnknownVO> {
    override fun createFromParcel(parcel: Parcel): BasketUnknownVO {
      // The read asserts non-null, so a parcel holding a null string here throws.
      return BasketUnknownVO(parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<BasketUnknownVO?> {
      return arrayOfNulls(size)
    }
  }
}
