/*
 * Shows a coin total, three discount buttons for 10, 15 and 20 percent, and a collapsible details
 * section with a teaser image. The init block inflates the layout, styles the button labels, wires
 * the clicks to buttonClickListener and sizes the teaser. bindDiscounts copies response data into
 * visibility, enabled and activated states. setupDetailsToggle has to run before setExpanded or
 * any header tap, because it creates rotationAnimator. The first onMeasure creates
 * maxHeightAnimator and collapses the details, and both animators then move together.
 */
package at.billa.shopping.components.discountcollector

import android.animation.ObjectAnimator
import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import at.billa.service.R
import at.billa.shopping.ViewIds.discountCollectorButton1
import at.billa.shopping.ViewIds.discountCollectorButton2
import at.billa.shopping.ViewIds.discountCollectorButton3
import at.billa.shopping.ViewIds.discountCollectorDetails
import at.billa.shopping.ViewIds.discountCollectorHeader
import at.billa.shopping.ViewIds.discountCollectorStatus
import at.billa.shopping.ViewIds.discountCollectorUsedIcon
import at.billa.shopping.ViewIds.expansionIndicator
import at.billa.shopping.ViewIds.joeCoinsTotal
import at.billa.shopping.ViewIds.joeTeaser
import at.billa.shopping.api.response.ImageVO
import at.billa.shopping.api.response.JoeCoinsVO
import at.billa.shopping.api.response.JoeDiscountCollectorVO
import at.billa.shopping.components.general.helper.CoinFormatter
import at.billa.shopping.components.general.helper.findBestImage
import at.billa.shopping.components.general.helper.screenWidth
import at.billa.shopping.extensions.isVisible
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.extensions.show
import com.squareup.picasso.Picasso

class JoeDiscountCollectorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {
    /**
     * Created on the first measure pass. Only the end value is given, so ObjectAnimator reads the
     * start value from the view's maxHeight when it first runs.
     */
    private var maxHeightAnimator: ObjectAnimator? = null
    /**
     * Assigned only in setupDetailsToggle, so that method must be called before setExpanded or any
     * header click.
     */
    private lateinit var rotationAnimator: ObjectAnimator
    /**
     * Tracks whether the details are open; header taps flip it and setExpanded sets it directly.
     */
    private var expanded = false

    /**
     * Receives the percent (10, 15 or 20) and the inverse of the button's current activated state.
     * The click itself never changes isActivated; the button only changes after the next
     * bindDiscounts.
     */
    var buttonClickListener: (Int, Boolean) -> Unit = { _, _ -> }

    init {
        inflate(context, R.layout.view_discountcollector, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // shrink the third character of each discount label
        val tenPercent = SpannableString(context.getString(R.string.joe_dc_10_percent))
        val fifteenPercent = SpannableString(context.getString(R.string.joe_dc_15_percent))
        val twentyPercent = SpannableString(context.getString(R.string.joe_dc_20_percent))

        // The span runs from index 2 up to 3, exclusive, so only the third character is drawn at
        // half size. This needs labels of at least three characters.
        tenPercent.setSpan(RelativeSizeSpan(0.5f), 2, 3, 0)
        fifteenPercent.setSpan(RelativeSizeSpan(0.5f), 2, 3, 0)
        twentyPercent.setSpan(RelativeSizeSpan(0.5f), 2, 3, 0)

        findViewById<TextView>(discountCollectorButton1).text = tenPercent
        findViewById<TextView>(discountCollectorButton2).text = fifteenPercent
        findViewById<TextView>(discountCollectorButton3).text = twentyPercent

        findViewById<TextView>(discountCollectorButton1).setOnClickListener {
            buttonClickListener.invoke(10, !it.isActivated)
        }
        findViewById<TextView>(discountCollectorButton2).setOnClickListener {
            buttonClickListener.invoke(15, !it.isActivated)
        }
        findViewById<TextView>(discountCollectorButton3).setOnClickListener {
            buttonClickListener.invoke(20, !it.isActivated)
        }

        // For a width of 1080 px, 1080 / 2.11764706 is just under 510, and toInt truncates this to
        // 509.
        val imageHeight = (screenWidth(context) / 2.11764706).toInt()

        findViewById<ImageView>(joeTeaser).apply {
            this.layoutParams.height = imageHeight
        }
        // Needed so the changed teaser height takes effect.
        requestLayout()
    }

    /**
     * Sets up a 400 ms rotation of the indicator to 180 degrees, makes the details and the
     * indicator visible, and makes header taps toggle between open and closed.
     */
    fun setupDetailsToggle() {
        rotationAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(expansionIndicator),
            "rotation",
            180f
        ).apply {
            duration = 400
        }

        findViewById<ConstraintLayout>(discountCollectorDetails).show()
        findViewById<ImageView>(expansionIndicator).show()

        findViewById<LinearLayout>(discountCollectorHeader).setOnClickListener {
            if (expanded) {
                // reverse plays back from the animator's current state, which returns the
                // indicator to 0 degrees and the height to 0.
                rotationAnimator.reverse()
                maxHeightAnimator?.reverse()
            } else {
                rotationAnimator.start()
                maxHeightAnimator?.start()
            }
            expanded = !expanded
        }
    }

    /**
     * On the first pass the details' full measured height becomes the animator's target, and
     * maxHeight is then clamped to 0 so the section starts collapsed. Later passes leave both
     * untouched.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (maxHeightAnimator == null) {
            maxHeightAnimator = ObjectAnimator.ofInt(
                findViewById<ConstraintLayout>(discountCollectorDetails),
                "maxHeight",
                findViewById<ConstraintLayout>(discountCollectorDetails).measuredHeight
            ).apply {
                duration = 400
            }

            findViewById<ConstraintLayout>(discountCollectorDetails).maxHeight = 0
        }
    }

    /**
     * Sets the state without a visible transition. It throws if the details section is not
     * visible.
     */
    fun setExpanded(expand: Boolean) {
        if (findViewById<ConstraintLayout>(discountCollectorDetails).isVisible.not()) {
            throw IllegalStateException("call showJoeDetailsView before setting the expanded state")
        }
        if (expand) {
            rotationAnimator.start()
            maxHeightAnimator?.start()
        } else {
            rotationAnimator.reverse()
            maxHeightAnimator?.reverse()
        }
        // end jumps each animator to the final value for the direction just started, so the change
        // is instant.
        rotationAnimator.end()
        maxHeightAnimator?.end()
        expanded = expand
    }

    /**
     * Call again after each change to refresh the buttons, since clicks alone leave them
     * unchanged.
     */
    fun bindDiscounts(
        coins: JoeCoinsVO,
        discountCollector: List<JoeDiscountCollectorVO>,
        alreadyUsed: Boolean,
        teaserImage: List<ImageVO> = emptyList()
    ) {
        findViewById<TextView>(joeCoinsTotal).run {
            text = context.getString(R.string.joe_coins_format, CoinFormatter.format(coins.coinsTotal))
        }

        // Once the discount has been used, all three buttons are hidden and the used icon is shown
        // instead.
        findViewById<TextView>(discountCollectorButton1).run {
            setVisible(!alreadyUsed)
        }
        findViewById<TextView>(discountCollectorButton2).run {
            setVisible(!alreadyUsed)
        }
        findViewById<TextView>(discountCollectorButton3).run {
            setVisible(!alreadyUsed)
        }
        findViewById<ImageView>(discountCollectorUsedIcon).run {
            setVisible(alreadyUsed)
        }
        findViewById<TextView>(discountCollectorStatus).run {
            if (alreadyUsed) setText(R.string.joe_dc_already_used)
            else setText(R.string.joe_use_dc_now)
        }

        findViewById<TextView>(discountCollectorButton1).run {
            // A button is enabled only if some entry has its percent, so an empty list disables
            // all three.
            isEnabled = discountCollector.any { it.discountInPercent == 10 }
        }
        findViewById<TextView>(discountCollectorButton2).run {
            isEnabled = discountCollector.any { it.discountInPercent == 15 }
        }
        findViewById<TextView>(discountCollectorButton3).run {
            isEnabled = discountCollector.any { it.discountInPercent == 20 }
        }

        findViewById<TextView>(discountCollectorButton1).run {
            // Comparing with true makes a null activatedInBasket count as inactive.
            isActivated = discountCollector.any { it.discountInPercent == 10 && it.activatedInBasket == true }
        }
        findViewById<TextView>(discountCollectorButton2).run {
            isActivated = discountCollector.any { it.discountInPercent == 15 && it.activatedInBasket == true }
        }
        findViewById<TextView>(discountCollectorButton3).run {
            isActivated = discountCollector.any { it.discountInPercent == 20 && it.activatedInBasket == true }
        }

        // If no best image is found or its URL is blank, the current teaser stays as it is.
        if (teaserImage.isNotEmpty()) {
            findBestImage(teaserImage, screenWidth(context))?.url?.let {
                if (it.isNotBlank()) Picasso.get().load(it).into(findViewById<ImageView>(joeTeaser))
            }
        }
    }
}
