/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.comparisons

import comparisonparts.ComparisonsBase

class ComparisonsKt private constructor() : ComparisonsBase()
