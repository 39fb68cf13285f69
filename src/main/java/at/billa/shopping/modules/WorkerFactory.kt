package at.billa.shopping.modules

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

/**
 * Builds one kind of worker with its dependencies; null when it does not build the asked one.
 */
interface WorkerFactory {
    fun create(appContext: Context, params: WorkerParameters): ListenableWorker?
}
