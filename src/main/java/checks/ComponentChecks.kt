/*
 * Null checks for values a component returns. Every function in NullChecks and ComponentChecks
 * delegates to checkNotNullFromComponent, which returns the value typed as non-null or throws
 * IllegalStateException with a fixed message.
 */
package checks

/** A component's binding must not be null (as Dagger's Preconditions.checkNotNullFromComponent). */
object ComponentPreconditions {
    fun <T> checkNotNullFromComponent(value: T?): T = checkNotNull(value) { "Cannot return null from a non-@Nullable component method" }
}

object NullChecks {
    fun <T> requireProvided(value: T?): T = ComponentPreconditions.checkNotNullFromComponent(value)

    fun <T> checkFromComponent(value: T?): T = ComponentPreconditions.checkNotNullFromComponent(value)
}

object ComponentChecks {
    fun <T> requireProvided(value: T?): T = ComponentPreconditions.checkNotNullFromComponent(value)

    fun <T> checkNotNullFromComponent(value: T?): T = ComponentPreconditions.checkNotNullFromComponent(value)
}
