/*
 * Carries a newsletter topic id and name, and flattens them into an Android Parcel and back so the
 * value can pass between components.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class NewsletterVO(
    val newsletterTopicId: Int = 0,
    val newsletterTopicName: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(newsletterTopicId)
        dest.writeString(newsletterTopicName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NewsletterVO> {
            override fun createFromParcel(parcel: Parcel): NewsletterVO {
                // Reads the int first and then the string, matching the order writeToParcel uses;
                // the !! throws if the name comes back null.
                return NewsletterVO(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NewsletterVO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
