/*
 * Groups up to four optional payment notes, one per kind of fulfilment, and picks one by a
 * payment-option string. Parcelling writes each note behind an int flag so an absent note takes no
 * field data and the reader knows whether to call the nested creator.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PaymentNotes(val delivery: PaymentNoteVO? = null,
                        val clickAndCollect: PaymentNoteVO? = null,
                        val clickAndCollectExternal: PaymentNoteVO? = null,
                        val driveIn: PaymentNoteVO? = null) : Parcelable {

  /**
   * An unknown or null option string returns null, as does a known option whose note is unset.
   */
  fun paymentNoteOf(paymentOption: String?) = when (paymentOption) {
    "ABHOLUNG" -> clickAndCollect
    "ABHOLUNG_EXTERN" -> clickAndCollectExternal
    "DRIVE_IN" -> driveIn
    "LIEFERUNG" -> delivery
    else -> null
  }

  override fun describeContents() = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes 1 then the note's fields, or just 0 when null; for example, with only driveIn set the
    // parcel holds 0, 0, 0, 1 followed by its four strings.
    delivery?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, 0)
    } ?: dest.writeInt(0)
    clickAndCollect?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, 0)
    } ?: dest.writeInt(0)
    clickAndCollectExternal?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, 0)
    } ?: dest.writeInt(0)
    driveIn?.let {
      dest.writeInt(1)
      it.writeToParcel(dest, 0)
    } ?: dest.writeInt(0)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<PaymentNotes> = object : Parcelable.Creator<PaymentNotes> {
      override fun createFromParcel(source: Parcel): PaymentNotes = PaymentNotes(
          if (source.readInt() != 0) PaymentNoteVO.CREATOR.createFromParcel(source) else null,
          if (source.readInt() != 0) PaymentNoteVO.CREATOR.createFromParcel(source) else null,
          if (source.readInt() != 0) PaymentNoteVO.CREATOR.createFromParcel(source) else null,
          if (source.readInt() != 0) PaymentNoteVO.CREATOR.createFromParcel(source) else null)

      override fun newArray(size: Int): Array<PaymentNotes?> = arrayOfNulls(size)
    }
  }
}
