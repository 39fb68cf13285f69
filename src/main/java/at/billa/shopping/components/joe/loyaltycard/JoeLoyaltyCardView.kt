/*
 * Custom view that inflates its own card layout and, once setCardData is called, shows a barcode
 * image together with the card and member numbers. The barcode bitmap is generated to the image
 * view's current size, and tapping the image hands the card to CardBarcodeClickListener, which
 * opens the full-screen barcode.
 */
package at.billa.shopping.components.joe.loyaltycard

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import at.billa.service.R
import at.billa.shopping.ViewIds
import at.billa.shopping.domain.model.LoyaltyCard
import at.billa.shopping.extensions.ContextExtensions
import at.billa.shopping.utils.BarcodeGenerator

class JoeLoyaltyCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_joe_loyalty_card, this)
        setBackgroundColor(ContextExtensions.getColorCompat(context, R.color.joe_card_bg_color))
    }

    /**
     * Call this after layout, because the barcode is generated at the image view's current width
     * and height, and both are 0 before the view has been measured.
     */
    fun setCardData(loyaltyCard: LoyaltyCard) {
        BarcodeGenerator.generate(
            loyaltyCard.barcode,
            findViewById<ImageView>(ViewIds.cardBarcode).width,
            findViewById<ImageView>(ViewIds.cardBarcode).height
        ).let {
            findViewById<ImageView>(ViewIds.cardBarcode).apply {
                setImageDrawable(BitmapDrawable(resources, it))
                setOnClickListener(CardBarcodeClickListener(this, it, loyaltyCard))
            }
        }
        // The card and member numbers are inserted into localized format strings from resources,
        // not shown raw.
        findViewById<TextView>(ViewIds.cardNb).text =
            context.getString(R.string.joe_loyalty_card_card_nb, loyaltyCard.cardNumber)
        findViewById<TextView>(ViewIds.memberNb).text =
            context.getString(R.string.joe_loyalty_card_member_nb, loyaltyCard.memberNumber)
    }
}
