/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.collections

import stdlibparts.SetsBase

class SetsKt private constructor() : SetsBase()
