/*
 * Mutable cart line that can travel through Android Parcels; writeToParcel and the nested Creator
 * must agree on field order, and CREATOR hands that Creator to the framework.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class CartItemVO @JvmOverloads constructor(
    var itemId: Int = 0,
    var quantity: Float = 0f,
    var articleId: String = "",
    var title: String = "",
    var isTriggerArticle: Boolean = false,
    var isToPatch: Boolean = false
) : Parcelable {
    /**
     * Builds an item without an id, so itemId keeps its default of 0.
     */
    constructor(_articleId: String, _title: String, quantity: Float, isTriggerArticle: Boolean, isToPatch: Boolean) : this() {
        this.articleId = _articleId
        this.title = _title
        this.quantity = quantity
        this.isTriggerArticle = isTriggerArticle
        this.isToPatch = isToPatch
    }

    override fun describeContents(): Int = 0

    /**
     * Booleans go out as ints 1 or 0, because createFromParcel turns them back with readInt() !=
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(itemId)
        writeFloat(quantity)
        writeString(articleId)
        writeString(title)
        writeInt(if (isTriggerArticle) 1 else 0)
        writeInt(if (isToPatch) 1 else 0)
    }

    class Creator : Parcelable.Creator<CartItemVO> {
        override fun createFromParcel(parcel: Parcel): CartItemVO = with(parcel) {
            // Reads happen in the same order writeToParcel writes; a null string here makes !!
            // throw.
            CartItemVO(readInt(), readFloat(), readString()!!, readString()!!, readInt()!=0, readInt()!=0)
        }

        override fun newArray(size: Int): Array<CartItemVO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CartItemVO> = Creator()
    }
}
