/*
 * Holds one order's details and moves them into an Android Parcel and back. writeToParcel writes
 * each field in a fixed sequence, and CREATOR.createFromParcel reads them back in exactly that
 * sequence. The address, position sections and receipts are handed to their own writers and
 * creators. Both sides must change together, because adding, removing or reordering a field on
 * only one side shifts every later read.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDateTime

const val RECEIPT_TYPE_BILL = "Bill"

const val RECEIPT_TYPE_RETURN = "Return"

data class OrdersDetailVO(
        val orderStatus: String,
        val orderId: String,
        val orderNumber: String,
        val orderDate: LocalDateTime?,
        val deliveryDateFrom: LocalDateTime?,
        val deliveryDateTo: LocalDateTime?,
        val deliveryAddress: AddressVO?,
        val distributionType: String,
        val paymentMethod: String,
        val priceString: String,
        val positionSections: MutableList<PositionSectionVO> = mutableListOf(),
        val receipts: List<Receipt> = emptyList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(orderStatus)
        writeString(orderId)
        writeString(orderNumber)
        // LocalDateTime goes in as a Serializable, which can also carry null, so the nullable
        // dates need no separate presence flag.
        writeSerializable(orderDate)
        writeSerializable(deliveryDateFrom)
        writeSerializable(deliveryDateTo)
        // presence flag followed by the address itself
        if (deliveryAddress != null) {
            writeInt(1)
            deliveryAddress.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        writeString(distributionType)
        writeString(paymentMethod)
        writeString(priceString)
        // lists are written as size followed by each element
        writeInt(positionSections.size)
        for (positionSection in positionSections) {
            positionSection.writeToParcel(parcel, 0)
        }
        writeInt(receipts.size)
        for (receipt in receipts) {
            receipt.writeToParcel(parcel, 0)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrdersDetailVO> {
            // Reads in the same order as the write. The address is built only when its flag is
            // non-zero. Each list size read first sets how many elements the list builder pulls,
            // so a size of 2 makes two PositionSectionVO reads before the receipt count is read.
            override fun createFromParcel(source: Parcel) = OrdersDetailVO(
                    orderStatus = source.readString(),
                    orderId = source.readString(),
                    orderNumber = source.readString(),
                    orderDate = source.readSerializable() as LocalDateTime?,
                    deliveryDateFrom = source.readSerializable() as LocalDateTime?,
                    deliveryDateTo = source.readSerializable() as LocalDateTime?,
                    deliveryAddress = if (source.readInt() != 0) AddressVO.CREATOR.createFromParcel(source) else null,
                    distributionType = source.readString(),
                    paymentMethod = source.readString(),
                    priceString = source.readString(),
                    positionSections = MutableList(source.readInt()) { PositionSectionVO.CREATOR.createFromParcel(source) },
                    receipts = List(source.readInt()) { Receipt.CREATOR.createFromParcel(source) }
            )

            override fun newArray(size: Int): Array<OrdersDetailVO?> = arrayOfNulls(size)
        }
    }
}
