package shoppinglist

/**
 * The shopping list database's migrations; none is written yet, so the builder gets none.
 */
class ShoppingListMigrations
