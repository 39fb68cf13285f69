/*
 * Passes a nullable value to checkNotNullFromComponent and returns it typed as non-null.
 */
package componentcheck

object ComponentChecks {
    fun <T> requireFromComponent(value: T?): T = checks.ComponentPreconditions.checkNotNullFromComponent(value)
}
