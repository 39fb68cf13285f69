package at.billa.shopping.modules;

import android.app.Application;

import androidx.work.ListenableWorker;

import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.service.R;
import at.billa.shopping.api.AccountApi;

import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The shop API client and the workers' factories. */
@Module
public class AppModule {

  /** The shop API (setting shop_api_base_url) with the app's customer login, like the legacy customer calls. */
  @Provides
  @Singleton
  static Retrofit provideRetrofit(Application application) {
    return new Retrofit.Builder()
      .baseUrl(application.getString(R.string.shop_api_base_url))
      .client(OkHttpClientFactory.getInstance().getOkClientWithCustomerAuth(application))
      .addConverterFactory(GsonConverterFactory.create())
      .build();
  }

  @Provides
  @Singleton
  static AccountApi provideAccountApi(Retrofit retrofit) {
    return retrofit.create(AccountApi.class);
  }

  /** The factories of the shop's workers in this build, by worker class. */
  @Provides
  static Map<Class<? extends ListenableWorker>, Provider<WorkerFactory>> provideWorkerFactories() {
    return Collections.emptyMap();
  }
}
