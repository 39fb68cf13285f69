package at.billa.shopping.components.general.helper

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Amounts for display in German notation: a whole step gives a whole number ("3"), a fractional
 * step up to two decimals with a comma ("2,5").
 */
object ValueFormatter {

    @JvmStatic
    fun format(value: Float, step: Float): String =
        if (step % 1f == 0f) value.roundToInt().toString()
        else DecimalFormat("0.##", DecimalFormatSymbols(Locale.GERMANY)).format(value.toDouble())
}
