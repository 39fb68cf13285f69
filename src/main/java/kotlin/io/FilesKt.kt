/*
 * Declares a class whose private constructor blocks instantiation from outside it.
 */
package kotlin.io

import stdlibparts.FilesBase

class FilesKt private constructor() : FilesBase()
