/*
 * Runs a shopping-list sync as a WorkManager background job. The nested factory gives the same
 * repo to every worker it builds, and doWork runs one remote sync and reports the outcome.
 */
package at.billa.shopping.components.shoppinglist.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import at.billa.shopping.modules.WorkerFactory
import timber.log.Timber

class ShoppingListSyncWorker(
    ctx: Context,
    params: WorkerParameters,
    private val shoppingListRepo: ShoppingListRepo
) : CoroutineWorker(ctx, params) {


    /**
     * Attempts to sync with ShoppingListRepo, and returns whether or not it succeeded.
     */
    override suspend fun doWork(): Result {
        try {
            shoppingListRepo.syncWithRemote()
            return Result.success()
        } catch (throwable: Throwable) {
            Timber.d(throwable)
            return Result.failure()
        }
    }


    class Factory(private val shoppingListRepo: ShoppingListRepo) : WorkerFactory {

        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker? {
            return ShoppingListSyncWorker(appContext, params, shoppingListRepo)
        }

    }

}
