package at.billa.shopping.data.mappers

/**
 * Maps a value of one type to another, e.g. a Room row to its domain item.
 */
abstract class BaseMapper<F, T> {
    abstract fun mapFrom(from: F): T
}
