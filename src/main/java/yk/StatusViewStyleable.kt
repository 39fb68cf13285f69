package yk

import at.billa.service.R

/**
 * StatusView's attributes, in the order its typed-array indices read them.
 */
object StatusViewStyleable {
    @JvmField
    val ATTRS: IntArray = R.styleable.StatusView
}
