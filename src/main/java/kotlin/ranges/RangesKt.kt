/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.ranges

class RangesKt private constructor() : a_2()
