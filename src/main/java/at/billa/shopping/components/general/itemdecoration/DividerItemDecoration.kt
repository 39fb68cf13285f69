package at.billa.shopping.components.general.itemdecoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration as AndroidxDivider

/** A thin line between the rows of a vertical list (the theme's list divider). */
class DividerItemDecoration(context: Context) : AndroidxDivider(context, VERTICAL)
