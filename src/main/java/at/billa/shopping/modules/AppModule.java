/*
 * Supplies the network and storage bindings. These are one Retrofit client built from app
 * resources, the API service interfaces created from that client, the local database with its
 * shopping-list DAO, and the map of worker factories. Every method is static, so a component calls
 * them directly without a module instance, as DaggerAppComponent does. Methods marked @Singleton
 * are built once per component. The DAO, store, brands and worker-map methods are unscoped and run
 * on every request.
 */
package at.billa.shopping.modules;

import android.app.Application;

import androidx.work.ListenableWorker;

import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.service.R;
import at.billa.shopping.api.AccountApi;
import at.billa.shopping.api.ShoppingListApi;
import at.billa.shopping.components.shoppinglist.data.ShoppingListDao;
import at.billa.shopping.components.shoppinglist.data.ShoppingListSyncWorker;
import at.billa.shopping.db.BillaDb;

import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The shop API client, the shop's database and the workers' factories. */
@Module
public class AppModule {

  /** The shop API (setting shop_api_base_url) with the app's customer login, like the legacy customer calls. */
  @Provides
  @Singleton
  static Retrofit provideRetrofit(Application application) {
    // The base URL comes from a string resource, and Retrofit rejects a URL without a trailing
    // slash by throwing at build time. Bodies are converted with Gson, and every service created
    // from this client shares its OkHttp client.
    return new Retrofit.Builder()
      .baseUrl(application.getString(R.string.shop_api_base_url))
      .client(OkHttpClientFactory.getInstance().getOkClientWithCustomerAuth(application))
      .addConverterFactory(GsonConverterFactory.create())
      .addCallAdapterFactory(new RxSingleCallAdapterFactory())
      .build();
  }

  @Provides
  @Singleton
  static AccountApi provideAccountApi(Retrofit retrofit) {
    return retrofit.create(AccountApi.class);
  }

  @Provides
  @Singleton
  static ShoppingListApi provideShoppingListApi(Retrofit retrofit) {
    return retrofit.create(ShoppingListApi.class);
  }

  @Provides
  @Singleton
  static BillaDb provideBillaDb(Application application) {
    return BillaDb.Companion.buildDatabase(application);
  }

  @Provides
  static ShoppingListDao provideShoppingListDao(BillaDb db) {
    // Unscoped, but the database behind it is a singleton, so each call only asks that one
    // database for its DAO.
    return db.shoppingListDao();
  }

  /** The factories of the shop's workers, by worker class. */
  @Provides
  static Map<Class<? extends ListenableWorker>, Provider<WorkerFactory>> provideWorkerFactories(
    Provider<ShoppingListSyncWorker.Factory> shoppingListSync) {
    // The map holds exactly one immutable entry. The method reference turns the sync worker's
    // factory provider into a Provider<WorkerFactory>, and each get on it asks shoppingListSync
    // again.
    return Collections.singletonMap(ShoppingListSyncWorker.class, shoppingListSync::get);
  }

  // shop: main, basket, checkout and the other order screens (shopC)
  @Provides
  @Singleton
  static at.billa.shopping.api.ApiService provideApiService(Retrofit retrofit) {
    return retrofit.create(at.billa.shopping.api.ApiService.class);
  }

  @Provides
  @Singleton
  static at.billa.shopping.api.CheckoutApi provideCheckoutApi(Retrofit retrofit) {
    return retrofit.create(at.billa.shopping.api.CheckoutApi.class);
  }

  @Provides
  @Singleton
  static at.billa.shopping.api.ContentApi provideContentApi(Retrofit retrofit) {
    return retrofit.create(at.billa.shopping.api.ContentApi.class);
  }

  @Provides
  @Singleton
  static at.billa.shopping.api.BasketApi provideBasketApi(Retrofit retrofit) {
    return retrofit.create(at.billa.shopping.api.BasketApi.class);
  }

  // shop: store finder
  @Provides
  static at.billa.shopping.api.StoreApi provideStoreApi(Retrofit retrofit) {
    // Unscoped, like the brands service below: each request creates a new service proxy from the
    // shared Retrofit client.
    return retrofit.create(at.billa.shopping.api.StoreApi.class);
  }

  // shop: brands (w1)
  @Provides
  static at.billa.shopping.api.BrandsApi provideBrandsApi(Retrofit retrofit) {
    return retrofit.create(at.billa.shopping.api.BrandsApi.class);
  }
}
