/*
 * Carries one typed content page element with optional images, text, articles, link and voucher
 * code, and writes it to and reads it from an Android Parcel. Each list is preceded by a 0/1 int
 * that says whether it is null; a present list then writes its size and its items.
 * createFromParcel must read the fields in exactly the order writeToParcel wrote them.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ContentPageElementVO(
    val type: String,

    val _images: List<ImageVO>? = emptyList(),

    val _text: String? = "",

    val _articles: List<ArticleVO>? = emptyList(),

    val _link: String? = "",

    val _voucherCode: String? = ""
) : Parcelable {
    /**
     * These getters turn a null stored value into an empty string or list, so callers never see
     * null even though the setters accept it.
     */
    var text: String? = _text ?: ""
        get() = field ?: ""
    var link: String? = _link ?: ""
        get() = field ?: ""
    var voucherCode: String? = _voucherCode ?: ""
        get() = field ?: ""
    var images: List<ImageVO>? = _images ?: emptyList()
        get() = field ?: emptyList()
    var articles: List<ArticleVO>? = _articles ?: emptyList()
        get() = field ?: emptyList()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        // Writes the raw underscored values, not the defaulting properties, so a null list stays
        // null after a round trip; for example, an _images of two items writes 1, then 2, then
        // each image.
        dest.writeInt(if (_images != null) 1 else 0)
        if (_images != null) {
            dest.writeInt(_images.size)
            _images.forEach { it.writeToParcel(dest, 0) }
        }
        dest.writeString(_text)
        dest.writeInt(if (_articles != null) 1 else 0)
        if (_articles != null) {
            dest.writeInt(_articles.size)
            _articles.forEach { it.writeToParcel(dest, 0) }
        }
        dest.writeString(_link)
        dest.writeString(_voucherCode)
    }

    companion object CREATOR : Parcelable.Creator<ContentPageElementVO> {
        override fun createFromParcel(parcel: Parcel): ContentPageElementVO {
            val type = parcel.readString()!!
            var images: MutableList<ImageVO>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                images = mutableListOf()
                // The range 1..size is empty when size is 0, so a list that was present but empty
                // reads back as empty, not null.
                for (i in 1..size) {
                    images.add(ImageVO.CREATOR.createFromParcel(parcel))
                }
            }
            val text = parcel.readString()
            var articles: MutableList<ArticleVO>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                articles = mutableListOf()
                for (i in 1..size) {
                    articles.add(ArticleVO.CREATOR.createFromParcel(parcel))
                }
            }
            val link = parcel.readString()
            val voucher = parcel.readString()
            return ContentPageElementVO(
                type = type,
                _images = images,
                _text = text,
                _articles = articles,
                _link = link,
                _voucherCode = voucher
            )
        }

        override fun newArray(size: Int): Array<ContentPageElementVO?> = arrayOfNulls(size)
    }

}
