package at.billa.shopping.modules;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/** Creates one kind of the shop's workers, with what it needs from the app component. */
public interface WorkerFactory {

  ListenableWorker create(Context appContext, WorkerParameters params);
}
