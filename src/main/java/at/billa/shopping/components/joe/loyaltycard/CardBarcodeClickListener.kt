/*
 * Click handler that opens BarcodeFullscreenActivity for the given loyalty card when the barcode
 * image is tapped.
 */
package at.billa.shopping.components.joe.loyaltycard

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import at.billa.shopping.components.barcode.BarcodeFullscreenActivity
import at.billa.shopping.domain.model.LoyaltyCard

class CardBarcodeClickListener(
    private val imageView: ImageView,
    bitmap: Bitmap,
    private val loyaltyCard: LoyaltyCard
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Uses the stored image view's context, so it does not depend on the nullable view passed
        // to onClick.
        imageView.context.startActivity(
            BarcodeFullscreenActivity.createIntent(
                imageView.context,
                loyaltyCard
            )
        )
    }
}
