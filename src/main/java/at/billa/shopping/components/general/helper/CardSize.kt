package at.billa.shopping.components.general.helper

import android.content.Context
import at.billa.service.R

/** The width of a card's barcode image in pixels (the widget draws it at this width, half as high). */
fun Context.getCardSize(): Int = resources.getDimensionPixelSize(R.dimen.widget_card_size)
