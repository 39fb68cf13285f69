/*
 * Holds four optional text fields of a payment note and writes them to an Android Parcel; the
 * creator reads them back to rebuild it.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PaymentNoteVO(val title: String?,
                         val description: String?,
                         val linkText: String?,
                         val linkUrl: String?) : Parcelable {
  override fun describeContents() = 0
  /**
   * Field order here must match the read order in createFromParcel, since a Parcel carries no
   * field names.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(title)
    dest.writeString(description)
    dest.writeString(linkText)
    dest.writeString(linkUrl)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<PaymentNoteVO> = object : Parcelable.Creator<PaymentNoteVO> {
      override fun createFromParcel(source: Parcel) = PaymentNoteVO(source.readString(), source.readString(), source.readString(), source.readString())
      override fun newArray(size: Int): Array<PaymentNoteVO?> = arrayOfNulls(size)
    }
  }
}
