/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.io.path

import pathparts.PathsBase

class PathsKt private constructor() : PathsBase()
