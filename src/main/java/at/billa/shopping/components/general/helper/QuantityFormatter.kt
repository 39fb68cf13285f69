package at.billa.shopping.components.general.helper

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Cart quantities as plain numbers (BillaButton reads its counter back with Float.parseFloat):
 * whole steps give whole numbers ("3"), fractional steps up to three decimals ("1.5").
 */
object QuantityFormatter {

    @JvmStatic
    fun format(quantity: Float, step: Float): String =
        if (step % 1f == 0f) quantity.roundToInt().toString()
        else DecimalFormat("0.###", DecimalFormatSymbols(Locale.ROOT)).format(quantity.toDouble())
}
