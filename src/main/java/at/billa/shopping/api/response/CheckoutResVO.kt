/*
 * Holds a checkout result (basket lines, customer, price strings, order, payment amounts and
 * coupons) and lets it travel through an Android Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. Each nullable object is preceded by a 1/0 presence
 * flag, and the article list by its size.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class CheckoutResVO(
    val articleItems: List<BasketArticleVO>,
    var customer: CustomerVO?,
    val totalPrice: String,
    val totalArticlePrice: String,
    val totalDiscount: String?,
    val deliveryPassPrice: String?,

    val serviceOrDeliveryPrice: String,
    val serviceOrDeliveryTitle: String,

    val order: OrderVO?,

    val amountLeftToPay: Double = 0.0,

    val giftBalance: Double = 0.0,

    val isBooked: Boolean = false,

    val amountToAuthorizeForOnlinePayments: String? = null,

    /** Coupon codes assigned to the cart */
    val coupons: List<String> = emptyList()
) : Parcelable {
    /**
     * Reads values in the same order writeToParcel wrote them, so reordering either side shifts
     * every later field; the !! reads fail if a non-null String field comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<BasketArticleVO>(size).apply {
                repeat(size) { add(BasketArticleVO.CREATOR.createFromParcel(parcel) as BasketArticleVO) }
            }
        },
        if (parcel.readInt() != 0) CustomerVO.CREATOR.createFromParcel(parcel) as CustomerVO else null,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) OrderVO.CREATOR.createFromParcel(parcel) as OrderVO else null,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(articleItems.size)
        for (item in articleItems) {
            item.writeToParcel(parcel, 0)
        }
        // A local copy is needed because customer is a var and cannot be smart-cast, so
        // writeToParcel is called on the copy.
        val customer = customer
        if (customer != null) {
            parcel.writeInt(1)
            customer.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(totalPrice)
        parcel.writeString(totalArticlePrice)
        parcel.writeString(totalDiscount)
        parcel.writeString(deliveryPassPrice)
        parcel.writeString(serviceOrDeliveryPrice)
        parcel.writeString(serviceOrDeliveryTitle)
        // This uses the same 1/0 presence flag as customer; order is a val, so it smart-casts
        // without a copy.
        if (order != null) {
            parcel.writeInt(1)
            order.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeDouble(amountLeftToPay)
        parcel.writeDouble(giftBalance)
        // Booleans travel as Int 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isBooked) 1 else 0)
        parcel.writeString(amountToAuthorizeForOnlinePayments)
        // writeStringList stores its own length, matching createStringArrayList on the read side.
        parcel.writeStringList(coupons)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CheckoutResVO> {
        override fun createFromParcel(parcel: Parcel): CheckoutResVO {
            return CheckoutResVO(parcel)
        }

        override fun newArray(size: Int): Array<CheckoutResVO?> {
            return arrayOfNulls(size)
        }
    }
}
