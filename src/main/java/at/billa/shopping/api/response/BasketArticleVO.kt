/*
 * Carries one article line of a basket and flattens it into an Android Parcel. writeToParcel and
 * Creator.createFromParcel must agree field for field, because the reader takes values back in
 * exactly the order the writer stored them. Adding or reordering a field means editing both sides
 * together.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BasketArticleVO(override val itemType: String,
                           var quantity: Float,
                           val article: ArticleVO?,
                           val price: String,
                           val totalPrice: String,
                           val strikePrice: String?,
                           val discount: String?,
                           val priceHighlighted: Boolean,
                           val priceTag: String?) : BasketItem {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.itemType)
        dest.writeFloat(this.quantity)
        // The nullable article gets an int marker first: 1 means its own parcel data follows, and
        // 0 means nothing follows, so the reader yields null.
        if (article != null) {
            dest.writeInt(1)
            article.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        dest.writeString(this.price)
        dest.writeString(this.totalPrice)
        dest.writeString(this.strikePrice)
        dest.writeString(this.discount)
        // True is stored as 1 and false as 0, and the reader maps any nonzero int back to true.
        dest.writeInt(if (priceHighlighted) 1 else 0)
        dest.writeString(this.priceTag)
    }

    class Creator : Parcelable.Creator<BasketArticleVO> {
        override fun createFromParcel(`in`: Parcel): BasketArticleVO {
            return BasketArticleVO(
                    `in`.readString(),
                    `in`.readFloat(),
                    if (`in`.readInt() != 0) ArticleVO.CREATOR.createFromParcel(`in`) else null,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readInt() != 0,
                    `in`.readString())
        }

        override fun newArray(size: Int): Array<BasketArticleVO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BasketArticleVO> = BasketArticleVO.Creator()
    }
}
