package at.billa.shopping.modules;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * WorkManager's worker factory: the shop's workers come from their factories (keyed by worker class); for any
 * other class it answers null, so WorkManager creates that worker itself.
 */
@Singleton
public class BillaWorkerFactory extends androidx.work.WorkerFactory {

  private final Map<Class<? extends ListenableWorker>, Provider<WorkerFactory>> workerFactories;

  @Inject
  public BillaWorkerFactory(Map<Class<? extends ListenableWorker>, Provider<WorkerFactory>> workerFactories) {
    this.workerFactories = workerFactories;
  }

  @Override
  public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
    for (Map.Entry<Class<? extends ListenableWorker>, Provider<WorkerFactory>> entry : workerFactories.entrySet()) {
      if (entry.getKey().getName().equals(workerClassName)) {
        return entry.getValue().get().create(appContext, workerParameters);
      }
    }
    return null;
  }
}
