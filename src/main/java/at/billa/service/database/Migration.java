/*
 * Copies shopping lists and custom grocery items from a legacy Billa.sqlite database into the
 * ORMLite tables once, then removes the legacy files. execute runs only if that file is found,
 * either under external storage or in the app's private databases directory. It opens the file
 * through a SQLiteOpenHelper whose context resolves database paths to that location. The steps
 * are: delete properties.db, copy lists with their groceries, then copy the items flagged as
 * custom. Errors are logged, and the legacy file is deleted afterwards even if a step fails, so a
 * later call finds no file and does nothing.
 */
package at.billa.service.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

public class Migration
{
	/**
	 * Filled by Injector.inject in the constructor, which must run before any migrate step uses
	 * the helper.
	 */
	@InjectDependency
	private OrmLiteDatabaseHelper helper;
	private Context context;

	public Migration(Context context)
	{
		Injector.inject(context, this);
		this.context = context;
	}

	/**
	 * The finally block closes the database and then deletes Billa.sqlite whether or not the steps
	 * succeeded. A failed migration is therefore not retried.
	 */
	public void execute()
	{
		if (shouldRunDBMigration(context)) {
			final MigrationHelper migrationHelper = new MigrationHelper(new DatabaseContext(context));
			final SQLiteDatabase readableDatabase = migrationHelper.getReadableDatabase();
			try
			{
				cleanupPropertiesDB();
				migrateShoppingList(readableDatabase);
				migrateCustomGroceries(readableDatabase);
			} catch (Exception e) {
				L.w(e);
			} finally {
				if (readableDatabase != null) {
					readableDatabase.close();
				}
				if (migrationHelper != null) {
					migrationHelper.deleteDB();
				}
			}
		}
	}

	/**
	 * Uses the plain context, not DatabaseContext, so it deletes properties.db from the app's
	 * normal database location.
	 */
	private void cleanupPropertiesDB() {
		final File databasePath = context.getDatabasePath("properties.db");
		if (databasePath.exists()) {
			databasePath.delete();
		}
	}

	/**
	 * Copies rows of ZGROCERYITEM whose ZMY column equals "1", each as a ShopItem made from ZNAME
	 * with 1 as its second argument. If the query throws, for example because the table does not
	 * exist, the method returns without changes.
	 */
	private void migrateCustomGroceries(final SQLiteDatabase db)
	{
		Cursor groceryCursor = null;
		try
		{
			groceryCursor = db.rawQuery("Select * from ZGROCERYITEM where ZMY = ?", new String[] { "1" });
		} catch (Exception e) {
			return;
		}
		try
		{
		if (CollectionUtils.checkCursor(groceryCursor)) {
			groceryCursor.moveToFirst();
			final List<ShopItem> items = new ArrayList<>(groceryCursor.getCount());
			// The do-while reads the row that moveToFirst selected before it advances, so the
			// first row is not skipped.
			do
			{
				final String zname = groceryCursor.getString(groceryCursor.getColumnIndex("ZNAME"));
				items.add(new ShopItem(zname, 1));
			} while (groceryCursor.moveToNext());
			
			try
			{
				final Dao<ShopItem, Integer> shoppingItemDao = helper.getShoppingItemDao();
				// All inserts run in one batch. An exception is logged, and the cursor is still
				// closed by the outer finally.
				shoppingItemDao.callBatchTasks(new InputCallable<Integer, List<ShopItem>>(items) {
					@Override
					protected Integer call(final List<ShopItem> input) throws Exception
					{
						int created = 0;
						for (ShopItem si : input) {
							created += shoppingItemDao.create(si);
						}
						return created;
					}
				});
			} catch (Exception e) {
				L.e(e);
			}
		}
		} finally {
			if (groceryCursor != null) {
				groceryCursor.close();
			}
		}
	}

	/**
	 * Resolves the path through DatabaseContext, so the check uses the same external-then-private
	 * location that MigrationHelper opens and deleteDB removes.
	 */
	private boolean shouldRunDBMigration(Context context)
	{
        final DatabaseContext dbContext = new DatabaseContext(context);
        final File databasePath = dbContext.getDatabasePath("Billa.sqlite");
        return databasePath != null && databasePath.exists();
	}
	
	/**
	 * Lists are only copied together with their groceries. With no lists in the legacy file,
	 * ZGROCERY is not read at all.
	 */
	private void migrateShoppingList(final SQLiteDatabase db)
	{
		final Map<Integer, ShoppingList> shoppingLists = getShoppingLists(db);
		if (!shoppingLists.isEmpty()) {
			final Map<Integer, List<GroceryHolder>> groceries = getGroceries(db);
			final List<ShoppingListShopItem> items = getItems(shoppingLists, groceries);
			saveIntoDb(items);
		}
	}

	/**
	 * Groceries whose ZSHOPPINGLIST matches no list are dropped. Lists without groceries never get
	 * an entry, so they are not written. The list id is set to the Integer key's hashCode, which
	 * is its int value: legacy Z_PK 3 becomes id 3. All entries of one list share one ShoppingList
	 * instance.
	 */
	private List<ShoppingListShopItem> getItems(final Map<Integer, ShoppingList> shoppingLists, final Map<Integer, List<GroceryHolder>> groceries)
	{
		final List<ShoppingListShopItem> items = new ArrayList<>();
		for (Map.Entry<Integer, List<GroceryHolder>> entry : groceries.entrySet()) {
			final ShoppingList shoppingList = shoppingLists.get(entry.getKey());
			if (shoppingList != null) {
				shoppingList.setId(entry.getKey().hashCode());
				for (GroceryHolder gh : entry.getValue()) {
					items.add(new ShoppingListShopItem(shoppingList, gh.si, gh.amount, gh.image));
				}
			}
		}
		return items;
	}

	/**
	 * Groups each ZGROCERY row under its ZSHOPPINGLIST value, keeping the name, the amount as text
	 * and the thumbnail bytes. If an exception occurs partway through, it is logged and the rows
	 * read so far are returned.
	 */
	private Map<Integer, List<GroceryHolder>> getGroceries(final SQLiteDatabase db)
	{
		final Map<Integer, List<GroceryHolder>> map = new HashMap<>();
		Cursor groceryCursor = null;
		try
		{
			groceryCursor = db.rawQuery("Select * from ZGROCERY", null);
			if (CollectionUtils.checkCursor(groceryCursor)) {
				groceryCursor.moveToFirst();
				do
				{
					final String zname = groceryCursor.getString(groceryCursor.getColumnIndex("ZNAME"));
					final String amount = groceryCursor.getString(groceryCursor.getColumnIndex("ZAMOUNT"));
					final byte[] thumbnail = groceryCursor.getBlob(groceryCursor.getColumnIndex("ZTHUMBNAILIMAGE"));
					final int zshoppinglist = groceryCursor.getInt(groceryCursor.getColumnIndex("ZSHOPPINGLIST"));
					if (!map.containsKey(zshoppinglist)) {
						map.put(zshoppinglist, new ArrayList<GroceryHolder>());
					}
					final List<GroceryHolder> groceryHolders = map.get(zshoppinglist);
					groceryHolders.add(new GroceryHolder(new ShopItem(zname), amount, thumbnail));
				} while (groceryCursor.moveToNext());
				groceryCursor.close();
			}
		} catch (Exception e) {
			L.w(e);
		} finally {
			if (groceryCursor != null) {
				groceryCursor.close();
			}
		}
		return map;
	}
	
	/**
	 * Maps each legacy Z_PK to a new ShoppingList built from ZNAME with 1 as its second argument.
	 * On error, it logs the error and returns whatever it has read so far.
	 */
	private Map<Integer, ShoppingList> getShoppingLists(final SQLiteDatabase db)
	{
		final Map<Integer, ShoppingList> map = new HashMap<>();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery("Select * from ZSHOPPINGLIST", null);
			if (CollectionUtils.checkCursor(cursor)) {
				cursor.moveToFirst();
				do
				{
					String name = cursor.getString(cursor.getColumnIndex("ZNAME"));
					int id = cursor.getInt(cursor.getColumnIndex("Z_PK"));
					map.put(id, new ShoppingList(name, 1));
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (Exception e)
		{
			L.w(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Inserts every join entry in one batch through the helper's join-row DAO. Each insert adds to
	 * created.
	 */
	private void saveIntoDb(final List<ShoppingListShopItem> items)
	{
		try
		{
			final Dao<ShoppingListShopItem, Integer> shoppingListDao = helper.getShoppingListItemDao();
			shoppingListDao.callBatchTasks(new InputCallable<Integer, List<ShoppingListShopItem>>(items) {
				@Override
				protected Integer call(final List<ShoppingListShopItem> input) throws Exception
				{
					int created = 0;
					for (ShoppingListShopItem slsi : input) {
						created += shoppingListDao.create(slsi);
					}
					return created;
				}
			});
		} catch (Exception e) {
			L.e(e);
		}
	}

	/**
	 * Holds one legacy grocery row until its list is known and a ShoppingListShopItem can be built
	 * from it.
	 */
	private static final class GroceryHolder {
		ShopItem si;
		String amount;
		byte[] image;

		GroceryHolder(final ShopItem si, final String amount, final byte[] image)
		{
			this.si = si;
			this.amount = amount;
			this.image = image;
		}
	}

	/**
	 * Redirects database path resolution so that SQLiteOpenHelper opens the legacy file wherever
	 * it was stored.
	 */
	private static final class DatabaseContext extends ContextWrapper {
		public DatabaseContext(final Context base) {
			super(base);
		}

		/**
		 * The four-argument form drops the error handler and delegates, so both overloads end up
		 * at the same path lookup.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(final String name, final int mode, final SQLiteDatabase.CursorFactory factory, final DatabaseErrorHandler errorHandler) {
            return openOrCreateDatabase(name, mode, factory);
		}

		/**
		 * Opens the file resolved by getDatabasePath without a cursor factory. The mode and
		 * factory arguments are ignored.
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(final String name, final int mode, final SQLiteDatabase.CursorFactory factory) {
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
		}

        /**
         * Prefers <external storage>/Android/data/<package>/databases/<name>. If that file is
         * missing, it falls back to the file name inside the private directory from getDir, which
         * Android names app_databases.
         */
        @Override
        public File getDatabasePath(final String name) {
            final File file = Environment.getExternalStorageDirectory();
            final String path = file.getPath() + File.separator + "Android" + File.separator + "data" + File.separator + getBaseContext().getPackageName()
                    + File.separator + "databases" + File.separator + name;
            File ext = new File(path);
            if (!ext.exists()) {
                ext = new File(getBaseContext().getDir("databases", Context.MODE_PRIVATE).getPath(), name);
            }
            return ext;
        }
	}

	/**
	 * Version 1 with empty onCreate and onUpgrade: the helper only opens the existing legacy file
	 * and never builds or changes its schema.
	 */
	private static final class MigrationHelper extends SQLiteOpenHelper {
        private DatabaseContext context;

		public MigrationHelper(final DatabaseContext context) {
			super(context, "Billa.sqlite", null, 1);
            this.context = context;
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		}

        /**
         * Deletes the file at the path DatabaseContext resolves, the same one shouldRunDBMigration
         * checked, so the next execute does nothing.
         */
        public void deleteDB() {
            final File file = context.getDatabasePath("Billa.sqlite");
            if (file != null) {
                file.delete();
            }
        }
	}
}
