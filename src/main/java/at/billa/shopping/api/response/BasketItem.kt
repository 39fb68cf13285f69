package at.billa.shopping.api.response

import android.os.Parcelable

/**
 * Every implementation writes itemType as its first parcel field.
 */
interface BasketItem : Parcelable {
    val itemType: String
}
