/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.collections

class ArraysKt private constructor() : c_2()
