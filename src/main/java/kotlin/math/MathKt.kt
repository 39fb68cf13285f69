/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.math

import mathparts.MathBase

class MathKt private constructor() : MathBase()
