/*
 * Supplies ShoppingListSyncWorker.Factory objects, the worker's nested factory type, and holds
 * only a ShoppingListRepo provider; unlike the worker factory in this package, it takes no Context
 * or WorkerParameters.
 */
package at.billa.shopping.components.shoppinglist.data;

import javax.inject.Provider;

public final class ShoppingListSyncWorker_Factory_Factory implements Provider<ShoppingListSyncWorker.Factory> {
  private final Provider<ShoppingListRepo> shoppingListRepoProvider;

  public ShoppingListSyncWorker_Factory_Factory(
      Provider<ShoppingListRepo> shoppingListRepoProvider) {
    this.shoppingListRepoProvider = shoppingListRepoProvider;
  }

  @Override
  public ShoppingListSyncWorker.Factory get() {
    // Each get resolves the repo provider and builds a new nested Factory around it.
    return newInstance(shoppingListRepoProvider.get());
  }

  public static ShoppingListSyncWorker_Factory_Factory create(
      Provider<ShoppingListRepo> shoppingListRepoProvider) {
    return new ShoppingListSyncWorker_Factory_Factory(shoppingListRepoProvider);
  }

  public static ShoppingListSyncWorker.Factory newInstance(
      ShoppingListRepo shoppingListRepo) {
    return new ShoppingListSyncWorker.Factory(shoppingListRepo);
  }
}
