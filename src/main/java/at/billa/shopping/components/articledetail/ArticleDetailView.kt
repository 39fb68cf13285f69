/*
 * A header view for the article detail screen: it inflates its own layout and sets its size,
 * padding, elevation and background. Each public setter finds one child view by a ViewIds constant
 * and passes it, with the caller's value, to a helper inherited from QuantityControlView. The
 * quantity overrides all go to the one BillaButton under V_ADD_BUTTON, usually together with its
 * V_ADD_BUTTON_TEXT label. Because of this, the view keeps no quantity or display state in its own
 * fields, and every read or write goes back to the child views.
 */
package at.billa.shopping.components.articledetail

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import at.billa.service.R
import at.billa.shopping.ViewIds.H_BADGE_1
import at.billa.shopping.ViewIds.H_BADGE_2
import at.billa.shopping.ViewIds.H_BADGE_3
import at.billa.shopping.ViewIds.H_BADGE_4
import at.billa.shopping.ViewIds.H_BADGE_5
import at.billa.shopping.ViewIds.H_FAVORITE
import at.billa.shopping.ViewIds.H_PRICE_ADDITIONAL
import at.billa.shopping.ViewIds.H_PRICE_STRIKE
import at.billa.shopping.ViewIds.H_PRICE_VALIDITY
import at.billa.shopping.ViewIds.V_ADD_BUTTON
import at.billa.shopping.ViewIds.V_ADD_BUTTON_TEXT
import at.billa.shopping.ViewIds.V_ARTICLE_NUMBER
import at.billa.shopping.ViewIds.V_IMAGE
import at.billa.shopping.ViewIds.V_NOT_AVAILABLE_INFO
import at.billa.shopping.ViewIds.V_PRICE
import at.billa.shopping.ViewIds.V_VTC_PRICE
import at.billa.shopping.components.general.ui.BillaButton
import at.billa.shopping.components.general.ui.QuantityControlView
import at.billa.shopping.extensions.setVisible
import java.util.Locale

class ArticleDetailView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : QuantityControlView(context, attrs, defStyle) {

    /**
     * Kotlin default arguments create no Java overloads, so this explicit (Context, AttributeSet)
     * constructor is what layout inflation from XML can call.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {

        // The layout's children are attached to this view. Every id looked up below must therefore
        // exist in view_article_detail.
        inflate(context, R.layout.view_article_detail, this)
        // The layout params are ConstraintLayout params: full width, with the height following the
        // content.
        layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.navigation_drawer_item_top_down_padding))
        elevation = resources.getDimension(R.dimen.default_elevation)
        setBackgroundColor(ContextCompat.getColor(context, R.color.app_grey_light))

        setImageSize(resources.getDimensionPixelSize(R.dimen.article_detail_image_size))
        setFavorite(false)
    }

    /**
     * All tags go in together with the five badge slots in a fixed order. setAvailability shows or
     * hides these same five slots.
     */
    fun setBadges(tags: List<String>) {
        setBadgeImages(
            badges = tags,
            badgeImageViews = listOf(
            findViewById<ImageView>(H_BADGE_1), findViewById<ImageView>(H_BADGE_2),
            findViewById<ImageView>(H_BADGE_3), findViewById<ImageView>(H_BADGE_4),
            findViewById<ImageView>(H_BADGE_5)
        ) )
    }

    /**
     * The VTC price text and the add-button container are passed along with the four caller
     * values, which are forwarded unchanged.
     */
    fun setVtcInfo(forceGroupArticlePrice: Boolean, groupingText: String?,
                   priceVisible: Boolean, priceText: String?) {
        setVtcInfoText(vtcPrice = findViewById(V_VTC_PRICE), vtcAddButtonContainer =
        findViewById(V_ADD_BUTTON),
            forceGroupArticlePrice = forceGroupArticlePrice,
            groupingText = groupingText, priceVisible =
        priceVisible, priceText = priceText)
    }

    fun setImageClickListener(clickListener: OnClickListener) {
        setImageClick(findViewById<ImageView>(V_IMAGE), clickListener)
    }

    fun setImage(articleId: String) {
        setImageUrl(findViewById<ImageView>(V_IMAGE), articleId)
    }

    fun setFavoriteClickListener(likeClickListener: OnClickListener) {
        setFavoriteClick(findViewById(H_FAVORITE), likeClickListener)
    }

    fun setFavorite2(favorite: Boolean) {
        setFavoriteState(findViewById(H_FAVORITE), favorite)
    }

    fun setPriceAdditionalInfo(text: String?) {
        setPriceAdditionalText(findViewById(H_PRICE_ADDITIONAL), text)
    }

    fun setStrikePrice(text: String?) {
        setStrikePriceText(findViewById(H_PRICE_STRIKE), text)
    }

    fun setPriceValidityInfo(text: String?) {
        setPriceValidityText(findViewById(H_PRICE_VALIDITY), text)
    }

    fun setPrice(text: String?, isDiscounted: Boolean) {
        setPriceText(findViewById(V_PRICE), text, isDiscounted)
    }

    /**
     * Only the exact string "available" counts as available. For example, null, "Available" or
     * "sold_out" all show the not-available info and hide the favourite button, the add button and
     * all five badges. "available" does the opposite.
     */
    fun setAvailability(availability : String?) {
        var available = availability == "available"
        setVisible(findViewById<TextView>(V_NOT_AVAILABLE_INFO), !available)
        setVisible(findViewById<ImageButton>(H_FAVORITE), available)
        setVisible(findViewById<BillaButton>(V_ADD_BUTTON), available)
        setVisible(findViewById<ImageView>(H_BADGE_1), available)
        setVisible(findViewById<ImageView>(H_BADGE_2), available)
        setVisible(findViewById<ImageView>(H_BADGE_3), available)
        setVisible(findViewById<ImageView>(H_BADGE_4), available)
        setVisible(findViewById<ImageView>(H_BADGE_5), available)
    }

    /**
     * This sets the quantity directly on the add button. setQuantityAnimated below calls
     * setQuantityState instead, with the same arguments.
     */
    override fun setQuantity(quantity: Float, step: Float) {
        findViewById<BillaButton>(V_ADD_BUTTON).setQuantity(quantity, step,
            findViewById<TextView>(V_ADD_BUTTON_TEXT))
    }

    override fun setQuantityAnimated(quantity: Float, step: Float) {
        findViewById<BillaButton>(V_ADD_BUTTON).setQuantityState(quantity, step,
            findViewById<TextView>(V_ADD_BUTTON_TEXT))
    }

    /**
     * The article text fills the single placeholder of the article_number string, formatted with
     * the German locale.
     */
    fun setArticleId(article: String) {
        findViewById<TextView>(V_ARTICLE_NUMBER).text = String.format(Locale.GERMANY,
            context.getString(R.string.article_number), article)
    }

    /**
     * The button's setIncreaseVisibility both updates the label and supplies the Boolean returned
     * here. canDecrease works the same way for decreasing.
     */
    override fun canIncrease(): Boolean {
        return findViewById<BillaButton>(V_ADD_BUTTON).setIncreaseVisibility(
            findViewById<TextView>(V_ADD_BUTTON_TEXT))
    }

    override fun canDecrease(): Boolean {
        return findViewById<BillaButton>(V_ADD_BUTTON).setDecreaseVisibility(
            findViewById<TextView>(V_ADD_BUTTON_TEXT))
    }

    /**
     * The quantity is read back from the button each time, so it reflects what the button
     * currently shows, not a stored copy.
     */
    override val quantity : Float
        get() {
            return (findViewById<BillaButton>(V_ADD_BUTTON)).getUiQuantity()
        }

    /**
     * This and the listener setters below all attach to the one add button, which handles the
     * increase, decrease and erase actions.
     */
    override fun setIncreaseClickListener(increaseClickListener: OnClickListener) {
        findViewById<BillaButton>(V_ADD_BUTTON).setIncreaseClickListener(increaseClickListener)
    }

    override fun setDecreaseClickListener(decreaseClickListener: OnClickListener) {
        findViewById<BillaButton>(V_ADD_BUTTON).setDecreaseClickListener(decreaseClickListener)
    }

    override fun setIncreaseLongClickListener(increaseLongClickListener: OnLongClickListener) {
        findViewById<BillaButton>(V_ADD_BUTTON).setIncreaseLongClickListener(increaseLongClickListener)
    }

    override fun setDecreaseLongClickListener(decreaseLongClickListener: OnLongClickListener) {
        findViewById<BillaButton>(V_ADD_BUTTON).setDecreaseLongClickListener(decreaseLongClickListener)
    }

    override fun setEraseLongClickListener(eraseLongClickListener: OnLongClickListener) {
        findViewById<BillaButton>(V_ADD_BUTTON).setEraseLongClickListener(eraseLongClickListener)
    }

    override fun setDecreaseButtonInFocus(inFocus: Boolean) {
        findViewById<BillaButton>(V_ADD_BUTTON).setIncreasePressed(inFocus, findViewById(V_ADD_BUTTON_TEXT))
    }

    override fun setIsIncreaseButtonTouched(isTouched: Boolean) {
        findViewById<BillaButton>(V_ADD_BUTTON).setIncreaseActive(isTouched, findViewById(V_ADD_BUTTON_TEXT))
    }
}
