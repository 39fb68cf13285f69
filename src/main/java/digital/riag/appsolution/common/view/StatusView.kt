/*
 * Status panel with a title, message, image and primary and secondary buttons. Construction
 * inflates the layout, applies the default gap as padding on all sides and the theme background,
 * then fills every part from XML attributes. Callers can set parts one by one, fill everything
 * from runtime data with showContent, or switch to one of the two preset error states.
 */
package digital.riag.appsolution.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import at.billa.service.R
import f6.applyPrimaryStyle
import f6.hide
import f6.loadImage
import fm.ContentImage
import il.ViewStatusBinding
import n6.ThemeUtils
import yk.StatusViewStyleable

class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs, 0) {

    private val binding: ViewStatusBinding

    init {
        inflate(context, R.layout.view_status, this)
        // Binding has to come after inflate, because it looks up the children that inflate has
        // just attached to this view.
        binding = ViewStatusBinding.bind(this)
        val padding = context.resources.getDimensionPixelSize(R.dimen.android_default_gap)
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(ThemeUtils.resolveColor(context, android.R.attr.colorBackground))

        // Indices are positions in StatusViewStyleable.ATTRS: 0 is primary button text, 1 is
        // image, 2 is message, 3 is secondary text and 4 is title. An unset attribute gives null
        // text or no drawable. The array is recycled once all five are read and must not be
        // touched after that.
        val typedArray = context.obtainStyledAttributes(attrs, StatusViewStyleable.ATTRS)
        binding.statusTitle.text = typedArray.getString(4)
        binding.statusMessage.text = typedArray.getString(2)
        binding.statusImage.setImageDrawable(typedArray.getDrawable(1))
        binding.statusButton.text = typedArray.getString(0)
        binding.statusSecondaryButton.text = typedArray.getString(3)
        typedArray.recycle()
    }

    fun setImage(@DrawableRes image: Int) {
        binding.statusImage.setImageResource(image)
    }

    fun setImage(image: Drawable) {
        binding.statusImage.setImageDrawable(image)
    }

    fun setMessage(msg: CharSequence) {
        binding.statusMessage.text = msg
    }

    fun setMessage(@StringRes msg: Int) {
        binding.statusMessage.setText(msg)
    }

    /**
     * A null subtitle leaves the current message as it is instead of clearing it. A null button
     * text hides that button, and any other text is set and the button is made visible. The image
     * is loaded as a square, with width and height both equal to status_view_image_size.
     */
    fun showContent(title: String, subtitle: String?, image: ContentImage, primaryButtonText: String?, secondaryButtonText: String?) {
        setTitle(title)
        subtitle?.let { setMessage(it) }
        val imageSize = context.resources.getDimensionPixelSize(R.dimen.status_view_image_size)
        binding.statusImage.loadImage(image.url, image.circular, imageSize, imageSize)
        val statusButton = binding.statusButton
        if (primaryButtonText == null) {
            statusButton.hide()
        } else {
            statusButton.text = primaryButtonText
            statusButton.visibility = View.VISIBLE
        }
        val statusSecondaryButton = binding.statusSecondaryButton
        if (secondaryButtonText == null) {
            statusSecondaryButton.hide()
        } else {
            statusSecondaryButton.text = secondaryButtonText
            statusSecondaryButton.visibility = View.VISIBLE
        }
    }

    fun setOnButtonClickListener(listener: (View) -> Unit) {
        binding.statusButton.setOnClickListener(listener)
    }

    fun setOnSecondaryButtonClickListener(listener: (View) -> Unit) {
        binding.statusSecondaryButton.setOnClickListener(listener)
    }

    fun setPrimaryButtonText(@StringRes text: Int) {
        binding.statusButton.setText(text)
        // The primary style is applied every time the text is set, so each preset error state
        // restyles the button again.
        binding.statusButton.applyPrimaryStyle()
    }

    fun setTitle(title: CharSequence) {
        binding.statusTitle.text = title
    }

    fun setTitle(@StringRes title: Int) {
        binding.statusTitle.setText(title)
    }

    /**
     * Preset error state. It shows the primary button with the retry text and hides the secondary
     * one; click listeners set earlier stay attached.
     */
    fun showGenericError() {
        setTitle(R.string.error_generic_title)
        setMessage(R.string.error_generic_subtitle)
        setImage(2131230971)
        setPrimaryButtonText(R.string.error_retry)
        // The button has to be made visible here, because an earlier showContent call with a null
        // primary text may have hidden it.
        binding.statusButton.visibility = View.VISIBLE
        binding.statusSecondaryButton.hide()
    }

    fun showOffline() {
        setTitle(R.string.error_offline_title)
        setMessage(R.string.error_offline_subtitle)
        setImage(2131230972)
        setPrimaryButtonText(R.string.error_retry)
        binding.statusButton.visibility = View.VISIBLE
        binding.statusSecondaryButton.hide()
    }
}
