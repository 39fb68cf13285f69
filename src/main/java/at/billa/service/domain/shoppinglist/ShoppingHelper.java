/*
 * Keeps shopping lists, catalogue shop items and the entries linking them in the ORMLite database
 * reached through the injected helper. A single process-wide instance is created lazily. Most
 * writes are wrapped in a bolts Task.call, catch and log their own exceptions, and report failure
 * through a default result such as null, 0 or -1. Reads return plain lists and fall back to an
 * empty list on error. Lists get their items, overall state and active-item count from their entry
 * rows each time they are loaded.
 */
package at.billa.service.domain.shoppinglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

public class ShoppingHelper {

    /**
     * Volatile so the double-checked lookup in getInstance never sees a reference to an instance
     * that is only partly built.
     */
    private static volatile ShoppingHelper INSTANCE = null;

    @InjectDependency
    private OrmLiteDatabaseHelper helper;

    /**
     * Fills the helper field through droidparts injection. Every DAO call below depends on this
     * having happened.
     */
    private ShoppingHelper(Context context) {
        Injector.inject(context, this);
    }

    /**
     * Only the first context passed here is used for injection. Later calls return the same
     * instance and ignore their argument.
     */
    public static ShoppingHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ShoppingHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShoppingHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    public Task<ShoppingList> createShoppingList(final ShoppingList shoppingList) {
        // Task.call runs the callable at once on the calling thread, so the database work happens
        // before this method returns. A null result means the create failed.
        return Task.call(new Callable<ShoppingList>() {
            @Override
            public ShoppingList call() throws Exception {
                ShoppingList result = null;
                try {
                    Dao<ShoppingList, Integer> shoppingListDao = helper.getShoppingListDao();
                    // createIfNotExists returns the stored row instead of inserting when a list
                    // with the same id already exists.
                    result = shoppingListDao.createIfNotExists(shoppingList);
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    public Task<Integer> deleteShoppingList(final ShoppingList shoppingList) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int result = 0;
                try {
                    Dao<ShoppingList, Integer> shoppingListDao = helper.getShoppingListDao();
                    // Entries of the list are deleted first, so no row still points at the list
                    // when it is removed under enforced foreign keys. The result counts only
                    // deleted list rows, 1 on success and 0 if it is missing or an error occurs.
                    DeleteBuilder<ShoppingListShopItem, Integer> shoppingListItemBuilder = helper.getShoppingListItemDao().deleteBuilder();
                    shoppingListItemBuilder.where().eq("spList_id", shoppingList.getId());
                    shoppingListItemBuilder.delete();
                    result = shoppingListDao.delete(shoppingList);
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    public Task<Integer> updateShoppingList(final ShoppingList shoppingList) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int result = 0;
                try {
                    Dao<ShoppingList, Integer> shoppingListDao = helper.getShoppingListDao();
                    result = shoppingListDao.update(shoppingList);
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    public Task<Integer> updateShoppingListState(final ShoppingList shoppingList) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int result = 0;
                try {
                    Dao<ShoppingList, Integer> shoppingListDao = helper.getShoppingListDao();

                    UpdateBuilder<ShoppingListShopItem, Integer> updateBuilder = helper.getShoppingListItemDao().updateBuilder();
                    // Copies the list's state onto every entry of that list. Only then is the list
                    // row saved, and its update count becomes the result.
                    updateBuilder.updateColumnValue("state", shoppingList.getState());
                    updateBuilder.setWhere(updateBuilder.where().eq("spList_id", shoppingList.getId()));
                    updateBuilder.update();

                    result = shoppingListDao.update(shoppingList);
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    /**
     * Each list costs one extra query for its entries. A list whose entries have states 1, 0 and 1
     * gets state 1 and an active count of 2. A list where no entry has state 1 gets state 0 and a
     * count of 0.
     */
    public List<ShoppingList> getShoppingList() {
        List<ShoppingList> items;

        try {
            items = helper.getShoppingListDao().queryForAll();
            Dao<ShoppingListShopItem, Integer> shoppingListDao = helper.getShoppingListItemDao();
            for (ShoppingList item : items) {
                List<ShopItem> shopItems = new ArrayList<>();
                List<ShoppingListShopItem> shoppingListShopItems = shoppingListDao.queryBuilder().where().eq("spList_id",
                        item.getId()).query();
                boolean activeState = false;
                int countOfActiveItems = 0;
                for (ShoppingListShopItem shoppingListShopItem : shoppingListShopItems) {
                    if (shoppingListShopItem.getState() == 1) {
                        activeState = true;
                        countOfActiveItems++;
                    }
                    shopItems.add(shoppingListShopItem.getShopItem());
                }
                item.setShopItems(shopItems);
                // A list with no entries keeps its stored state and count unchanged.
                if (!shopItems.isEmpty()) {
                    item.setState(activeState ? 1 : 0);
                    item.setCountOfActiveItems(countOfActiveItems);
                }
            }
        } catch (Exception e) {
            L.e(e);
            // Any failure discards lists already loaded and returns an empty list.
            items = new ArrayList<>();
        }

        return items;
    }

    public List<ShoppingListShopItem> getShoppingList(final ShoppingList shoppingList) {
        List<ShoppingListShopItem> items;
        try {
            // Sorting by id descending puts the most recently created entries of the list first.
            items = helper.getShoppingListItemDao().queryBuilder().orderBy("id", false).where().eq("spList_id", shoppingList.getId()).query();
        } catch (Exception e) {
            L.e(e);
            items = new ArrayList<>();
        }

        return items;
    }

    public List<ShopItem> getShopItemsList(int shopItemType, String shopItemSearchedName) {
        List<ShopItem> items;
        try {
            final QueryBuilder<ShopItem, Integer> builder = helper.getShoppingItemDao().queryBuilder();
            // Names are sorted ignoring letter case. With type 0 the ge("type", 0) filter still
            // leaves out negative types such as -1.
            final Where<ShopItem, Integer> where = builder.orderByRaw("name COLLATE NOCASE ASC").where();
            // type 0 selects all types
            if (shopItemType == 0) {
                where.ge("type", shopItemType);
            } else {
                where.eq("type", shopItemType);
            }

            if (!TextUtils.isEmpty(shopItemSearchedName)) {
                // The search text is trimmed and wrapped in wildcards, so " milk " matches any
                // name containing "milk". SelectArg binds it as a parameter instead of pasting it
                // into the SQL.
                SelectArg selectArg = new SelectArg("%" + shopItemSearchedName.trim() + "%");
                where.and().like("name", selectArg);
            }

            PreparedQuery<ShopItem> preparedQuery = builder.prepare();
            items = helper.getShoppingItemDao().query(preparedQuery);
        } catch (Exception e) {
            L.e(e);
            items = new ArrayList<>();
        }

        return items;
    }

    public Task<Integer> saveShoppingListShopItem(final ShoppingListShopItem item) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Integer id = -1;
                try {
                    // Matches the stored item by the trimmed name. If nothing matches, the entry
                    // keeps its own ShopItem unchanged.
                    SelectArg selectArg = new SelectArg(item.getShopItem().getName().trim());
                    PreparedQuery<ShopItem> query = helper.getShoppingItemDao().queryBuilder().where()
                            .eq("name", selectArg).prepare();
                    List<ShopItem> shopItems = helper.getShoppingItemDao().query(query);
                    if (shopItems != null && !shopItems.isEmpty()) {
                        ShopItem shopItem = shopItems.get(0);
                        if (shopItem != null) {
                            // A matched item stored with type -1 is promoted to type 1 and saved
                            // before the entry is linked to it.
                            if (shopItem.getType() == -1) {
                                shopItem.setType(1);
                                helper.getShoppingItemDao().update(shopItem);
                            }
                            item.setShopItem(shopItem);
                        }
                    }
                    Dao<ShoppingListShopItem, Integer> shoppingListDao = helper.getShoppingListItemDao();
                    // Dao.create returns the number of rows inserted, so the result is 1 on
                    // success. It stays -1 if any step throws.
                    id = shoppingListDao.create(item);
                } catch (Exception e) {
                    L.e(e);
                }

                return id;
            }
        });
    }

    public Task<ShoppingListShopItem> saveShoppingListShopItem(final String name, final Bitmap bitmap, final ShoppingList shoppingList) {
        return Task.call(new Callable<ShoppingListShopItem>() {

            @Override
            public ShoppingListShopItem call() throws Exception {
                try {

                    ShoppingListShopItem shoppingListShopItem;

                    HashMap<String, Object> argsMap = new HashMap<>();
                    argsMap.put("name", name);
                    // Looks up the name as given, without trimming, unlike the other save
                    // overload. When there is no match, a new item with type 1 is created.
                    List<ShopItem> shopItems = helper.getShoppingItemDao().queryForFieldValues(argsMap);
                    ShopItem shopItem;
                    if (shopItems != null && !shopItems.isEmpty()) {
                        shopItem = shopItems.get(0);
                    } else {
                        shopItem = helper.getShoppingItemDao().createIfNotExists(new ShopItem(name, 1));
                    }
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
                        // The quality value is ignored for PNG, which is lossless. The bytes
                        // become the entry's image, and its amount is left null.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        shoppingListShopItem = new ShoppingListShopItem(shoppingList, shopItem, null, stream.toByteArray());   
                    } else {
                        shoppingListShopItem = new ShoppingListShopItem(shoppingList, shopItem, null, null);
                    }
                    return helper.getShoppingListItemDao().createIfNotExists(shoppingListShopItem);
                } catch (Exception e) {
                    L.e(e);
                }
                return null;
            }
        });
    }


    public Task<Void> updateShoppingListShopItem(final ShoppingListShopItem listShopItem) {
        return Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                try {
                    Dao<ShoppingListShopItem, Integer> shoppingListDao = helper.getShoppingListItemDao();
                    // createOrUpdate inserts the entry when its id is not stored yet and updates
                    // it otherwise. The task result is always null.
                    shoppingListDao.createOrUpdate(listShopItem);
                } catch (Exception e) {
                    L.e(e);
                }

                return null;
            }
        });
    }

    public Task<Integer> updateShoppingListShopItem(final int id, final Bitmap bitmap) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {

                Integer result = null;
                try {
                    Dao<ShoppingListShopItem, Integer> shoppingListDao = helper.getShoppingListItemDao();
                    // An unknown id gives a null item and a null bitmap throws. Either way the
                    // exception is logged and the result stays null; otherwise it is the update
                    // count.
                    ShoppingListShopItem item = shoppingListDao.queryForId(id);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    item.setImage(stream.toByteArray());

                    result = shoppingListDao.update(item);
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    public Task<Integer> deleteShoppingListShopItem(final ShoppingListShopItem listShopItem) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Integer result = null;
                try {
                    Dao<ShoppingListShopItem, Integer> shoppingListDao = helper.getShoppingListItemDao();
                    // Only the link row is removed. The ShopItem stays in the catalogue for other
                    // lists and for search.
                    result = shoppingListDao.delete(listShopItem);
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    public Task<Integer> saveShopItem(final ShoppingList shoppingList, final ShopItem shopItem, final String amount) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {

                Integer result = -1;
                try {
                    // getResult can be read right away because the nested Task.call has already
                    // run on this thread and finished.
                    result = saveShoppingListShopItem(new ShoppingListShopItem(shoppingList, shopItem, amount, null)).getResult();
                } catch (Exception e) {
                    L.e(e);
                }
                return result;
            }
        });
    }

    public Task<Integer> updateShopItem(final ShopItem shopItem) {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // No catch here, so an SQLException faults the returned task instead of being
                // logged.
                return helper.getShoppingItemDao().update(shopItem);
            }
        });
    }

    public Task<ShoppingListShopItem> getShoppingListShopItemById(final int id) {
        // Unlike the other methods, this one runs on the bolts background executor, so callers
        // must continue from the task to get the entry.
        return Task.callInBackground(new Callable<ShoppingListShopItem>() {

            @Override
            public ShoppingListShopItem call() throws Exception {
                return helper.getShoppingListItemDao().queryForId(id);
            }
        });

    }

    public Task<ShoppingListShopItem> updateShopItem(final ShoppingListShopItem listShopItem) {
        return Task.call(new Callable<ShoppingListShopItem>() {
            @Override
            public ShoppingListShopItem call() throws Exception {
                try {
                    HashMap<String, Object> argsMap = new HashMap<>();
                    argsMap.put("name", listShopItem.getShopItem().getName());
                    List<ShopItem> shopItems = helper.getShoppingItemDao().queryForFieldValues(argsMap);
                    ShopItem shopItem;
                    // If a stored item has the same name, the entry is re-pointed to it. Otherwise
                    // the entry's own item is inserted.
                    if (shopItems != null && !shopItems.isEmpty()) {
                        shopItem = shopItems.get(0);

                        if (shopItem != null) {
                            listShopItem.setShopItem(shopItem);
                        }
                    } else {
                        shopItem = helper.getShoppingItemDao().createIfNotExists(listShopItem.getShopItem());
                    }
                    helper.getShoppingItemDao().update(listShopItem.getShopItem());
                    // The entry is given a fresh copy of the item read back by id before it is
                    // saved through createOrUpdate. The task result is always null.
                    listShopItem.setShopItem(helper.getShoppingItemDao().queryForId(shopItem.getId()));
                    updateShoppingListShopItem(listShopItem);
                } catch (Exception e) {
                    L.e(e);
                }

                return null;
            }
        });
    }
}
