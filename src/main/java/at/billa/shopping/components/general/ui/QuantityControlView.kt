package at.billa.shopping.components.general.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.billa.service.R
import com.squareup.picasso.Picasso

/**
 * Base of the article views with an add-to-cart quantity control: image, favourite, badges and the
 * price texts are filled here into the views the subclass passes; the quantity itself is the
 * subclass's (it forwards to its BillaButton).
 */
abstract class QuantityControlView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    FrameLayout(context, attrs, defStyle) {

    /** Edge length the article image is loaded in; 0 loads it as it is. */
    private var imageSize = 0

    /** Whether the shown article is a favourite (setFavoriteState keeps it in step with the icon). */
    private var isFavorite = false

    fun setImageSize(size: Int) {
        imageSize = size
    }

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
    }

    /** One badge per slot in order; slots without a badge are hidden. */
    fun setBadgeImages(badges: List<String>, badgeImageViews: List<ImageView>) {
        badgeImageViews.forEachIndexed { index, view ->
            val badge = badges.getOrNull(index)
            view.contentDescription = badge
            setVisible(view, badge != null)
        }
    }

    /**
     * The loyalty-club (VTC) price. A group-article price is prefixed by its grouping text; such an
     * article is only sold as a group, so the add button is hidden for it.
     */
    fun setVtcInfoText(
        vtcPrice: TextView, vtcAddButtonContainer: View, forceGroupArticlePrice: Boolean,
        groupingText: String?, priceVisible: Boolean, priceText: String?
    ) {
        vtcPrice.text = if (forceGroupArticlePrice && !groupingText.isNullOrEmpty()) "$groupingText $priceText" else priceText
        setVisible(vtcPrice, priceVisible && !priceText.isNullOrEmpty())
        setVisible(vtcAddButtonContainer, !forceGroupArticlePrice)
    }

    fun setImageClick(imageView: ImageView, clickListener: OnClickListener) {
        imageView.setOnClickListener(clickListener)
    }

    /** Loads the article's picture (files host: files/artikel/{articleId}_01__600x600.jpg). */
    fun setImageUrl(imageView: ImageView, articleId: String) {
        val url = context.getString(R.string.files_base_url) + "files/artikel/" + articleId + "_01__600x600.jpg"
        val request = Picasso.get().load(url)
            .placeholder(R.drawable.ic_article_placeholder)
            .error(R.drawable.ic_article_placeholder)
        if (imageSize > 0) request.resize(imageSize, imageSize).centerInside()
        request.into(imageView)
    }

    fun setFavoriteClick(favoriteView: View, clickListener: OnClickListener) {
        favoriteView.setOnClickListener(clickListener)
    }

    fun setFavoriteState(favoriteView: View, favorite: Boolean) {
        isFavorite = favorite
        favoriteView.isSelected = favorite
    }

    fun setPriceAdditionalText(view: TextView, text: String?) = setOptionalText(view, text)

    fun setStrikePriceText(view: TextView, text: String?) {
        view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setOptionalText(view, text)
    }

    fun setPriceValidityText(view: TextView, text: String?) = setOptionalText(view, text)

    /** A discounted price is shown in red. */
    fun setPriceText(view: TextView, text: String?, discounted: Boolean) {
        view.text = text
        view.setTextColor(ContextCompat.getColor(context, if (discounted) R.color.app_billa_red else R.color.app_grey_dark))
    }

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setOptionalText(view: TextView, text: String?) {
        view.text = text
        setVisible(view, !text.isNullOrEmpty())
    }

    abstract fun setQuantity(quantity: Float, step: Float)

    abstract fun setQuantityAnimated(quantity: Float, step: Float)

    abstract fun canIncrease(): Boolean

    abstract fun canDecrease(): Boolean

    abstract val quantity: Float

    abstract fun setIncreaseClickListener(increaseClickListener: OnClickListener)

    abstract fun setDecreaseClickListener(decreaseClickListener: OnClickListener)

    abstract fun setIncreaseLongClickListener(increaseLongClickListener: OnLongClickListener)

    abstract fun setDecreaseLongClickListener(decreaseLongClickListener: OnLongClickListener)

    abstract fun setEraseLongClickListener(eraseLongClickListener: OnLongClickListener)

    abstract fun setDecreaseButtonInFocus(inFocus: Boolean)

    abstract fun setIsIncreaseButtonTouched(isTouched: Boolean)
}
