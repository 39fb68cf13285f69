package dbsupport

/**
 * The schema version the shopping list database migrates to.
 */
class MigrationHelper(val version: Int)
