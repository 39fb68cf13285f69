/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.collections

import stdlibparts.CollectionsBase

class CollectionsKt private constructor() : CollectionsBase()
