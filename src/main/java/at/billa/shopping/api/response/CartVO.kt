/*
 * Holds a shopping cart's id, timestamps, delivery-pass article ids, items and weight figures, and
 * lets Android pass it between components as a Parcelable. writeToParcel writes the fields in a
 * fixed order and the private Parcel constructor reads them back in exactly that order, so the two
 * must change together. Each nullable double travels as an int presence flag followed, when the
 * flag is 1, by the value.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class CartVO(
        var cartId: String = "",
        var createTime: String = "",
        var expireTime: String = "",
        var lastModified: String = "",
        var deliveryPassArticleIds: MutableList<String> = ArrayList(),
        var cartItems: MutableList<CartItemVO> = ArrayList(),
        val totalWeight: Double? = 0.0,
        val _maxWeight: Double? = 0.0,
        val _maxWeightExceededBy: Double? = -1.0) : Parcelable {

    /**
     * The getter turns null into 0.0, so writeToParcel always sees a value here and writes flag 1
     * for it.
     */
    var maxWeight: Double? = _maxWeight ?: 0.0
        get() = field ?: 0.0

    var maxWeightExceededBy: Double? = _maxWeightExceededBy ?: -1.0
        get() = field ?: -1.0

    /**
     * Starts from all defaults, so the item lists are empty and the weights keep their default
     * values; only the four strings are set.
     */
    constructor(_cartId: String, _createTime: String, _expireTime: String, _lastModified: String) : this() {
        this.cartId = _cartId
        this.createTime = _createTime
        this.expireTime = _expireTime
        this.lastModified = _lastModified
    }

    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.createStringArrayList()!!,
            parcel.let { parcelable ->
                val size = parcelable.readInt()
                // The size read here is the count written before the items in writeToParcel, so
                // exactly that many CartItemVO records are consumed.
                val list : MutableList<CartItemVO> = ArrayList(size)
                for (_empty in 0 until size) {
                    list.add(CartItemVO.CREATOR.createFromParcel(parcel) as CartItemVO)
                }
                list

            },
            parcel.let {
                // A flag of 0 yields null; for maxWeight that null then becomes 0.0 through the
                // property initializer, and for maxWeightExceededBy it becomes -1.0.
                if (it.readInt() != 0) {
                    it.readDouble()
                } else {
                    null
                }
            },
            parcel.let {
                if (it.readInt() != 0) {
                    it.readDouble()
                } else {
                    null
                }
            },
            parcel.let {
                if (it.readInt() != 0) {
                    it.readDouble()
                } else {
                    null
                }
            })

    fun addCartItem(cartItem: CartItemVO) {
        this.cartItems.add(cartItem)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cartId)
        parcel.writeString(createTime)
        parcel.writeString(expireTime)
        parcel.writeString(lastModified)
        parcel.writeStringList(deliveryPassArticleIds)
        parcel.writeInt(cartItems.size)
        cartItems.forEach {
            it.writeToParcel(parcel, 0)
        }
        // For example, a totalWeight of 12.5 writes 1 then 12.5, while null writes only 0, which
        // the reader maps back to null.
        totalWeight?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)

        maxWeight?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)

        maxWeightExceededBy?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<CartVO> {
        override fun createFromParcel(parcel: Parcel): CartVO {
            return CartVO(parcel)
        }

        override fun newArray(size: Int): Array<CartVO?> {
            return arrayOfNulls(size)
        }
    }
}
