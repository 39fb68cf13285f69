/*
 * Passes value to checkNotNullFromComponent and returns its result as a non-null T.
 */
package inject

object ComponentChecks {
    fun <T> requireProvided(value: T?): T = checks.ComponentPreconditions.checkNotNullFromComponent(value)
}
