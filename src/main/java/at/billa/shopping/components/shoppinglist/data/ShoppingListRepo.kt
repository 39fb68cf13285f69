/*
 * Keeps the shopping list in a local store that the UI observes, and sends local edits to the
 * server through a WorkManager job. Adding, removing or batch-modifying an item writes the item
 * row and, for ids the server knows, a change row. For ids still containing "TEMP", the pending
 * change row is dropped or edited instead. syncWithRemote sends the stored changes as one batch
 * and replaces local items with the server's list, keeping local completed flags. It then clears
 * changes using its start time as the cutoff, and maps failures to error titles posted on
 * shoppingListSyncError.
 */
package at.billa.shopping.components.shoppinglist.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import at.billa.shopping.api.response.ShoppingListSearchItemVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.common.coroutines.scopes.AppCoroutineScope
import at.billa.shopping.datastores.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import timber.log.Timber
import java.util.UUID

class ShoppingListRepo(
  private val localDataSource: ShoppingListLocalDataSource,
  private val remoteDataSource: ShoppingListRemoteDataSource,
  private val toDbMapper: ShoppingListToDbMapper,
  private val fromDbMapper: ShoppingListFromDbMapper,
  context: Context
) : CoroutineScope by AppCoroutineScope() {

  companion object {
    const val SYNC_REQUEST_NAME = "ShoppingListSyncWithRemoteRequest"
    const val ERROR_TITLE_EMPTY = "empty"
    const val ERROR_TITLE_OFFLINE = "offline"
    const val ERROR_LOGGED_OFF = "loggedOff"
  }

  /**
   * Built on first access; NONE skips locking, so that first access must come from a single
   * thread. Each emission of stored entities is mapped to domain items.
   */
  val shoppingList: LiveData<List<ShoppingListItem>> by lazy(LazyThreadSafetyMode.NONE) {
    localDataSource.getLiveShoppingList().map { entities ->
      entities.map { fromDbMapper.mapFrom(it) }
    }
  }

  /**
   * Written with postValue from sync coroutines and with setValue in clearSyncError, so
   * clearSyncError must run on the main thread.
   */
  private val _shoppingListSyncError = MutableLiveData<ShoppingListSyncError>()
  val shoppingListSyncError: LiveData<ShoppingListSyncError> get() = _shoppingListSyncError

  private val workManager = WorkManager.getInstance(context)
  /**
   * A new request for every enqueue (WorkManager ignores a request whose id it already holds, so a
   * reused one would run only once), and it waits until a network is connected.
   */
  private val syncRequest get() = OneTimeWorkRequest.Builder(ShoppingListSyncWorker::class.java)
    .setConstraints(
      Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    )
    .build()

  /**
   * Each change gets a fresh random UUID as its first argument, so repeated edits to one item give
   * separate change rows. Null articleId and description become empty strings.
   */
  private fun getShoppingListChange(item: ShoppingListItem, action: String): ShoppingListChange {
    return ShoppingListChange(
      UUID.randomUUID().toString(),
      item.id,
      item.articleId.orEmpty(),
      item.title,
      item.description.orEmpty(),
      item.time,
      item.completed,
      action
    )
  }

  private fun hasMatch(item: ShoppingListItem, items: List<ShoppingListItem>) =
    items.find { it.id == item.id } != null

  /**
   * Matches "TEMP" anywhere in the id, not only as a prefix.
   */
  private fun hasTempId(id: String) = id.contains("TEMP")

  /**
   * The change row is saved before the sync request, so the worker it schedules can find the
   * addition.
   */
  suspend fun addNewItemLocal(item: ShoppingListItem) {
    val itemToInsert = toDbMapper.mapFrom(item)
    localDataSource.insertNewItem(itemToInsert)
    val itemChange = getShoppingListChange(item, ChangeAction.Added.name)
    localDataSource.saveItemChange(itemChange)
    requestSyncWithRemote()
  }

  /**
   * Fire-and-forget on the repo scope: the call returns before any rows are deleted.
   */
  fun clearData() {
    launch {
      localDataSource.deleteAllItems()
      localDataSource.deleteAllChanges()
    }
  }

  fun clearSyncError() {
    _shoppingListSyncError.value = null
  }

  /**
   * Change rows are built from the current rows first, because the bulk delete at the end would
   * leave nothing to read. A temp-id item only drops its pending change, so nothing about it is
   * sent.
   */
  suspend fun deleteAllCategoryItems(isCompleted: Boolean) {
    localDataSource.getShoppingList()
      .filter { it.completed == isCompleted }
      .forEach { item ->
        if (hasTempId(item.id)) {
          localDataSource.deleteChangeByItemId(item.id)
        } else {
          localDataSource.saveItemChange(
            getShoppingListChange(
              fromDbMapper.mapFrom(item),
              ChangeAction.Removed.name
            )
          )
        }
      }

    localDataSource.deleteAllCategoryItems(isCompleted)
  }

  /**
   * Removes the row, then either drops a temp item's pending change or records a Removed change
   * for a server item.
   */
  suspend fun deleteItemLocal(item: ShoppingListItem) {
    val mappedItem = toDbMapper.mapFrom(item)
    localDataSource.deleteItem(mappedItem)

    if (hasTempId(item.id)) {
      localDataSource.deleteChangeByItemId(item.id)
    } else {
      localDataSource.saveItemChange(getShoppingListChange(item, ChangeAction.Removed.name))
    }
  }

  /**
   * Groups stored changes by action name into one sync payload. Additions carry only article id
   * and title, and removals only an id. A change with any other action string is left out.
   */
  suspend fun getLocalChanges(): ShoppingListItemSync {
    val itemChanges = localDataSource.getShoppingListChanges()

    val additions = itemChanges
      .filter { it.action == ChangeAction.Added.name }
      .map { change -> ShoppingListItemAdd(change.articleId, change.title) }

    val removals = itemChanges
      .filter { it.action == ChangeAction.Removed.name }
      .map { change -> change.id }

    val modifications = itemChanges
      .filter { it.action == ChangeAction.Modified.name }
      .map { change ->
        ShoppingListItemModify(
          change.id,
          change.articleId,
          change.title,
          change.description
        )
      }

    return ShoppingListItemSync(additions, removals, modifications)
  }

  suspend fun hideAllCategoryItems(isCompleted: Boolean) {
    localDataSource.hideAllCategoryItems(isCompleted)
  }

  /**
   * REPLACE cancels a pending or running sync of the same name, so a burst of edits collapses into
   * one run for the latest request.
   */
  fun requestSyncWithRemote() {
    workManager.beginUniqueWork(
      SYNC_REQUEST_NAME,
      ExistingWorkPolicy.REPLACE,
      syncRequest
    ).enqueue()
  }

  suspend fun searchArticles(query: String): ApiResult<List<ShoppingListSearchItemVO>> =
    remoteDataSource.searchArticles(query)

  suspend fun showAllCategoryItems(isCompleted: Boolean) {
    localDataSource.showAllCategoryItems(isCompleted)
  }

  /**
   * Taken before reading changes and passed as the cutoff to every deleteOld call below.
   */
  suspend fun syncWithRemote() {
    val syncStartTime = Instant.now().toEpochMilli()
    val localChanges = getLocalChanges()

    when (val result = remoteDataSource.syncShoppingList(localChanges)) {
      is ApiResult.Success -> {
        val list = result.data

        // An empty list still posts ERROR_TITLE_EMPTY. It also clears old items, and its changes
        // are deleted at 191 like any success.
        if (list.isEmpty()) {
          Timber.w("Empty shopping list received")
          _shoppingListSyncError.postValue(ShoppingListSyncError(ERROR_TITLE_EMPTY))
          localDataSource.deleteOldItems(syncStartTime)
        } else {
          val itemList = updateResponseWithCompletedFlags(list).map { item ->
            toDbMapper.mapFrom(item)
          }

          localDataSource.deleteOldAndInsertNew(syncStartTime, itemList)
        }

        localDataSource.deleteOldChanges(syncStartTime)
      }
      is ApiResult.Failure -> {
        when (val error = result.error) {
          is ShoppingListSyncError -> {
            Timber.d("ShoppingListSyncError title: ${error.displayTitle}")
            Timber.d("ShoppingListSyncError message: ${error.displayMessage}")
            _shoppingListSyncError.postValue(error)
          }
          is ApiError -> {
            // Code 400 maps to logged off. Any other ApiError code, and any error that is neither
            // type, maps to offline.
            if (error.code == 400) {
              Timber.d("ShoppingListSyncError: ${error.message}")
              _shoppingListSyncError.postValue(ShoppingListSyncError(ERROR_LOGGED_OFF))
            } else {
              Timber.d("ShoppingListSyncError: ${error.message}")
              _shoppingListSyncError.postValue(ShoppingListSyncError(ERROR_TITLE_OFFLINE))
            }
          }
          else -> {
            Timber.d("ShoppingListSyncError: ${error.message}")
            _shoppingListSyncError.postValue(ShoppingListSyncError(ERROR_TITLE_OFFLINE))
          }
        }
      }
    }
  }

  /**
   * Writes only the item row. No change row or sync request is made, so the edit is not queued for
   * the server.
   */
  suspend fun updateItemLocal(item: ShoppingListItem) {
    localDataSource.updateItem(toDbMapper.mapFrom(item))
  }

  /**
   * A temp item gets only its pending change's title updated, while any other item gets a new
   * Modified change on every call. One sync request covers the whole batch.
   */
  suspend fun updateItemsLocal(items: List<ShoppingListItem>) {
    items.forEach { item ->
      localDataSource.updateItem(toDbMapper.mapFrom(item))
      if (hasTempId(item.id)) {
        localDataSource.getChangeByItemId(item.id)?.let {
          localDataSource.updateItemChange(it.copy(title = item.title))
        }
      } else {
        localDataSource.saveItemChange(getShoppingListChange(item, ChangeAction.Modified.name))
      }
    }

    requestSyncWithRemote()
  }

  /**
   * Matches by id only. Example: local completed ids {a} and response items a and b give a with
   * completed = true and b unchanged. A flag is never set back to false here.
   */
  suspend fun updateResponseWithCompletedFlags(items: List<ShoppingListItem>): List<ShoppingListItem> {
    val completedItems = localDataSource.getCompletedShoppingItems().map {
      fromDbMapper.mapFrom(it)
    }

    return if (completedItems.isEmpty()) {
      items
    } else {
      items.map { item ->
        if (hasMatch(item, completedItems)) {
          item.copy(completed = true)
        } else {
          item
        }
      }
    }
  }

  /**
   * Stored in change rows by name and compared by name in getLocalChanges, so renaming a constant
   * would leave existing rows unmatched.
   */
  enum class ChangeAction {
    Added, Modified, Removed
  }
}
