/*
 * Holds a basket's price summary, flattened into a Parcel and rebuilt by CREATOR. Both directions
 * use the same order: five required strings, two optional ones, the discount count and its
 * entries, then the optional authorization amount. Any change to a field must be made in both
 * methods.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BasketPriceVO(override val itemType: String,
                         val serviceOrDeliveryPrice: String,
                         val serviceOrDeliveryTitle: String,
                         val totalPrice: String,
                         val totalArticlePrice: String,
                         val deliveryPassPrice: String?,
                         val totalDiscount: String?,
                         val discounts: List<BasketDiscountVO>,
                         val amountToAuthorizeForOnlinePayments: String? = null) : BasketItem, Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(itemType)
    parcel.writeString(serviceOrDeliveryPrice)
    parcel.writeString(serviceOrDeliveryTitle)
    parcel.writeString(totalPrice)
    parcel.writeString(totalArticlePrice)
    // These two may be null, and the reader keeps them nullable rather than asserting.
    parcel.writeString(deliveryPassPrice)
    parcel.writeString(totalDiscount)
    parcel.writeInt(discounts.size)
    for (discount in discounts) {
      discount.writeToParcel(parcel, 0)
    }
    parcel.writeString(amountToAuthorizeForOnlinePayments)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BasketPriceVO> {
    override fun createFromParcel(parcel: Parcel): BasketPriceVO {
      return BasketPriceVO(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        List(parcel.readInt()) { BasketDiscountVO.CREATOR.createFromParcel(parcel) },
        parcel.readString())
    }

    override fun newArray(size: Int): Array<BasketPriceVO?> {
      return arrayOfNulls(size)
    }
  }
}
