/*
 * Builds ShoppingListSyncWorker instances from a Context, WorkerParameters and a ShoppingListRepo.
 * get resolves the three providers in that order and passes them to newInstance, which invokes the
 * worker constructor; create simply wraps the three providers in a new factory.
 */
package at.billa.shopping.components.shoppinglist.data;

import android.content.Context;

import androidx.work.WorkerParameters;

import javax.inject.Provider;

public final class ShoppingListSyncWorker_Factory implements Provider<ShoppingListSyncWorker> {
  private final Provider<Context> ctxProvider;

  private final Provider<WorkerParameters> paramsProvider;

  private final Provider<ShoppingListRepo> shoppingListRepoProvider;

  public ShoppingListSyncWorker_Factory(Provider<Context> ctxProvider,
      Provider<WorkerParameters> paramsProvider, Provider<ShoppingListRepo> shoppingListRepoProvider) {
    this.ctxProvider = ctxProvider;
    this.paramsProvider = paramsProvider;
    this.shoppingListRepoProvider = shoppingListRepoProvider;
  }

  @Override
  public ShoppingListSyncWorker get() {
    // WorkerParameters also come from a provider, so each worker built here gets whatever
    // parameters that provider returns at the moment get is called.
    return newInstance(ctxProvider.get(), paramsProvider.get(), shoppingListRepoProvider.get());
  }

  public static ShoppingListSyncWorker_Factory create(Provider<Context> ctxProvider,
      Provider<WorkerParameters> paramsProvider, Provider<ShoppingListRepo> shoppingListRepoProvider) {
    return new ShoppingListSyncWorker_Factory(ctxProvider, paramsProvider, shoppingListRepoProvider);
  }

  public static ShoppingListSyncWorker newInstance(Context ctx, WorkerParameters params,
      ShoppingListRepo shoppingListRepo) {
    return new ShoppingListSyncWorker(ctx, params, shoppingListRepo);
  }
}
