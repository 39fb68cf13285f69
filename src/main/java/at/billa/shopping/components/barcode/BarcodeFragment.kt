/*
 * Shows a barcode full screen from one of two sources in the arguments. With a loyalty card, it
 * draws the card's barcode into an 800 by 240 bitmap and shows the card and member numbers below
 * it. Without one, it hides the numbers and loads the image at the passed URL with Picasso.
 */
package at.billa.shopping.components.barcode

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.domain.model.LoyaltyCard
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.logger.Logger
import at.billa.shopping.utils.BarcodeGenerator
import at.billa.shopping.utils.BitmapException
import com.squareup.picasso.Picasso

/** A barcode turned on its side to fill the screen: the loyalty card's (drawn here, with its numbers) or an image's. */
class BarcodeFragment : BaseFragment(R.layout.fragment_barcode_fullscreen, 0) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = view.findViewById<ImageView>(R.id.barcode_image)
        val numbers = view.findViewById<TextView>(R.id.barcode_numbers)
        val card = requireArguments().getParcelable<LoyaltyCard>(ARG_LOYALTY_CARD)
        if (card != null) {
            try {
                // If drawing fails, the error is only logged; the image stays empty while the
                // numbers are still shown.
                image.setImageBitmap(BarcodeGenerator.generate(card.barcode, BARCODE_WIDTH, BARCODE_HEIGHT))
            } catch (e: BitmapException) {
                Logger.logError(e)
            }
            numbers.text = getString(R.string.barcode_numbers, card.cardNumber, card.memberNumber)
        } else {
            // Without a card there are no numbers to show.
            numbers.setVisible(false)
            Picasso.get().load(requireArguments().getString(ARG_BARCODE_URL)).into(image)
        }
    }

    companion object factory {
        private const val ARG_LOYALTY_CARD = "ARG_LOYALTY_CARD"
        private const val ARG_BARCODE_URL = "ARG_BARCODE_URL"
        private const val BARCODE_WIDTH = 800
        private const val BARCODE_HEIGHT = 240

        /**
         * Both keys are always written, possibly as null. onViewCreated checks only the card, so
         * the card takes precedence when both are given.
         */
        fun newInstance(context: Context, loyaltyCard: LoyaltyCard? = null, barcodeUrl: String? = null) = BarcodeFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_LOYALTY_CARD, loyaltyCard)
                putString(ARG_BARCODE_URL, barcodeUrl)
            }
        }
    }
}
