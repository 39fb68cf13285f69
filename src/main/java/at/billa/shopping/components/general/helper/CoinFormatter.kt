package at.billa.shopping.components.general.helper

import java.util.Locale

/** Cent amounts as euro prices, and coin counts, in Austrian notation. */
object CoinFormatter {

    /** 1234 → "€ 12,34". */
    @JvmStatic
    fun formatPrice(cents: Int): String = String.format(Locale.GERMANY, "€ %,.2f", cents / 100.0)

    /** Whole euros without decimals: 4000 → "€ 40", 4050 → "€ 40,50". */
    @JvmStatic
    fun formatPriceLabel(cents: Int): String =
        if (cents % 100 == 0) String.format(Locale.GERMANY, "€ %,d", cents / 100) else formatPrice(cents)

    /** 12345 → "12.345". */
    @JvmStatic
    fun format(coins: Int): String = String.format(Locale.GERMANY, "%,d", coins)
}
