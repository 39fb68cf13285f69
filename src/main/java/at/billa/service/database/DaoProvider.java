/*
 * Hands out one lazily created, cached ORMLite DAO per entity, all tied to the helper given to the
 * constructor. Most DAOs come straight from the helper's getDao. Three are custom subclasses built
 * on the helper's connection source: one for shopping list entries and two for CMS content and
 * paragraphs. Each custom DAO fetches the DAOs it depends on through this provider while it is
 * being constructed. As a result, asking for the content DAO first also creates and caches the
 * paragraph, image and meta info DAOs. Deleting CMS content then cascades down that chain.
 */
package at.billa.service.database;

import at.billa.service.cms.getcmscontent.model.GetCmsContent;
import at.billa.service.cms.getcmscontent.model.GetCmsContentImage;
import at.billa.service.cms.getcmscontent.model.GetCmsContentMetaInfos;
import at.billa.service.cms.getcmscontent.model.GetCmsContentParagraph;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.store.model.Store;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.model.RounderInfo;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.Callable;

class DaoProvider {
	
	/**
	 * The DAO fields start null and are each filled on the first call to their getter. Later calls
	 * reuse the same instance.
	 */
	private Dao<GetCmsContent, Integer> contentDao = null;
	private Dao<GetCmsContentParagraph, Integer> paragraphDao = null;
	private Dao<GetCmsContentImage, Integer> imageDao = null;
	private Dao<GetCmsContentMetaInfos, Integer> metaInfoDao = null;

	private Dao<CardData, Integer> cardDatasDao = null;
	private Dao<Drive, Integer> drivesDao = null;
	private Dao<RounderCommonData, Integer> rounderCommonDatasDao = null;
	private Dao<RounderInfo, Integer> rounderInfosDao = null;
	private Dao<Voucher, Integer> vouchersDao = null;
	private Dao<Savings, Integer> savingsDao = null;
	private Dao<User, Integer> userDao = null;
	private Dao<Store, Integer> storeDao = null;
	private Dao<ShoppingList, Integer> shoppingListsDao = null;
	private Dao<ShopItem, Integer> shoppingItemDao = null;
	private Dao<ShoppingListShopItem, Integer> shoppingListsItemDao = null;
	private Dao<Topic, Integer> topicsDao = null;

	/**
	 * The helper is the one source of DAOs and of the connection source given to the custom DAOs.
	 */
	private OrmLiteSqliteOpenHelper helper;

	public DaoProvider(final OrmLiteSqliteOpenHelper helper) {
		this.helper = helper;
	}

	public Dao<Topic, Integer> getTopicsDao() throws SQLException {
		if (topicsDao == null) {
			topicsDao = helper.getDao(Topic.class);
		}
		return topicsDao;
	}

	public Dao<Store, Integer> getStoresDao() throws SQLException {
		if (storeDao == null) {
			storeDao = helper.getDao(Store.class);
		}
		return storeDao;
	}

	public Dao<CardData, Integer> getCardDatasDao() throws SQLException {
		if (cardDatasDao == null) {
			cardDatasDao = helper.getDao(CardData.class);
		}
		return cardDatasDao;
	}

	public Dao<Drive, Integer> getDrivesDao() throws SQLException {
		if (drivesDao == null) {
			drivesDao = helper.getDao(Drive.class);
		}
		return drivesDao;
	}

	public Dao<RounderCommonData, Integer> getRounderCommonDatasDao() throws SQLException {
		if (rounderCommonDatasDao == null) {
			rounderCommonDatasDao = helper.getDao(RounderCommonData.class);
		}
		return rounderCommonDatasDao;
	}

	public Dao<Voucher, Integer> getVouchersDao() throws SQLException {
		if (vouchersDao == null) {
			vouchersDao = helper.getDao(Voucher.class);
		}
		return vouchersDao;
	}

	public Dao<Savings, Integer> getSavingsDao() throws SQLException {
		if (savingsDao == null) {
			savingsDao = helper.getDao(Savings.class);
		}
		return savingsDao;
	}

	public Dao<User, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = helper.getDao(User.class);
		}
		return userDao;
	}

	public Dao<ShoppingList, Integer> getShoppingListDao() throws SQLException {
		if (shoppingListsDao == null) {
			shoppingListsDao = helper.getDao(ShoppingList.class);
		}
		return shoppingListsDao;
	}

	public Dao<ShopItem, Integer> getShoppingItemDao() throws SQLException
	{
		if (shoppingItemDao == null) {
			shoppingItemDao = helper.getDao(ShopItem.class);
		}
		return shoppingItemDao;
	}

	/**
	 * The custom DAO is built here instead of taken from helper.getDao, so its create override
	 * runs. Its constructor also creates and caches the shopping item and shopping list DAOs.
	 */
	public Dao<ShoppingListShopItem, Integer> getShoppingListItemDao() throws SQLException
	{
		if (shoppingListsItemDao == null) {
			shoppingListsItemDao = new ShoppingListShopItemDao(helper.getConnectionSource(), this);
		}
		return shoppingListsItemDao;
	}

	/**
	 * Building this DAO triggers getGetCmsContentParagraphDao. That call in turn creates the image
	 * and meta info DAOs, so four fields are filled by one call.
	 */
	public Dao<GetCmsContent, Integer> getGetCmsContentDao() throws SQLException {
		if (contentDao == null) {
			contentDao = new GetCmsContentDao(helper.getConnectionSource(), this);
		}
		return contentDao;
	}

	
	/**
	 * This is a custom DAO, so deleting paragraphs also deletes their images and meta infos.
	 */
	public Dao<GetCmsContentParagraph, Integer> getGetCmsContentParagraphDao() throws SQLException {
		if (paragraphDao == null) {
			paragraphDao = new GetCmsParagraphDao(helper.getConnectionSource(), this);
		}
		return paragraphDao;
	}
	
	public Dao<GetCmsContentImage, Integer> getGetCmsImageDao() throws SQLException {
		if (imageDao == null) {
			imageDao = helper.getDao(GetCmsContentImage.class);
		}
		return imageDao;
	}

	public Dao<GetCmsContentMetaInfos, Integer> getGetCmsMetaInfoDao() throws SQLException {
		if (metaInfoDao == null) {
			metaInfoDao = helper.getDao(GetCmsContentMetaInfos.class);
		}
		return metaInfoDao;
	}
	
	/**
	 * A join-row DAO that stores the referenced list and item before the join row itself.
	 */
	private static final class ShoppingListShopItemDao extends BaseDaoImpl<ShoppingListShopItem, Integer>
	{
		private final Dao<ShopItem, Integer> shoppingItemDao;
		private final Dao<ShoppingList, Integer> shoppingListDao;

		protected ShoppingListShopItemDao(final ConnectionSource connectionSource, final DaoProvider provider) throws SQLException {
			super(connectionSource, ShoppingListShopItem.class);
			this.shoppingItemDao = provider.getShoppingItemDao();
			this.shoppingListDao = provider.getShoppingListDao();
		}

		/**
		 * Each referenced object goes through createIfNotExists, which returns either the row
		 * already stored with that id or the newly created one. Putting the returned objects back
		 * into data keeps the foreign keys pointing at stored rows. Several entries sharing one
		 * list therefore insert it only once. The returned count covers only the join row.
		 */
		@Override
		public int create(final ShoppingListShopItem data) throws SQLException {
			final ShoppingList ifNotExists = shoppingListDao.createIfNotExists(data.getShoppingList());
			final ShopItem ifNotExists1 = shoppingItemDao.createIfNotExists(data.getShopItem());
			data.setShoppingList(ifNotExists);
			data.setShopItem(ifNotExists1);
			return super.create(data);
		}
	}

	/**
	 * A paragraph DAO whose single and collection deletes also remove the paragraph's images and
	 * meta infos.
	 */
	private static final class GetCmsParagraphDao extends BaseDaoImpl<GetCmsContentParagraph, Integer> {
		private Dao<GetCmsContentImage, Integer> getCmsImageDao;
		private Dao<GetCmsContentMetaInfos, Integer> getCmsMetaInfoDao;

		protected GetCmsParagraphDao(final ConnectionSource connectionSource, final DaoProvider provider) throws SQLException {
			super(connectionSource, GetCmsContentParagraph.class);
			this.getCmsImageDao = provider.getGetCmsImageDao();
			this.getCmsMetaInfoDao = provider.getGetCmsMetaInfoDao();
		}


		/**
		 * Clear everything is not supported by this dao.
		 */
		@Override
		public int delete(final PreparedDelete<GetCmsContentParagraph> preparedDelete) throws SQLException {
			throw new UnsupportedOperationException();
		}

		/**
		 * Child rows go first, then the paragraph. The result counts only the paragraph rows
		 * reported by super.delete, not the children removed.
		 */
		@Override
		public int delete(final GetCmsContentParagraph data) throws SQLException {
			getCmsImageDao.delete(data.getImages());
			getCmsMetaInfoDao.delete(data.getMetaInfos());
			return super.delete(data);
		}

		/**
		 * The loop runs inside callBatchTasks and calls this class's single-object delete for each
		 * paragraph, so every paragraph's children are removed too. The sum is the number of
		 * paragraph rows deleted. For example, three paragraphs give 3, no matter how many images
		 * they had.
		 */
		@Override
		public int delete(final Collection<GetCmsContentParagraph> data) throws SQLException {
			return callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					int del = 0;
					for (final GetCmsContentParagraph content : data) {
						del += delete(content);
					}
					return del;
				}
			});
		}

	}
	
	/**
	 * Deleting content cascades through childDao, the custom paragraph DAO, and from there to
	 * images and meta infos.
	 */
	private static final class GetCmsContentDao extends BaseDaoImpl<GetCmsContent, Integer> {
		private Dao<GetCmsContentParagraph, Integer> childDao;
		
		protected GetCmsContentDao(final ConnectionSource connectionSource, final DaoProvider provider) throws SQLException {
			super(connectionSource, GetCmsContent.class);
			this.childDao = provider.getGetCmsContentParagraphDao();
		}
		
		
		/**
		 * Clear everything is not supported by this dao.
		 */
		@Override
		public int delete(final PreparedDelete<GetCmsContent> preparedDelete) throws SQLException {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Paragraphs are removed through the paragraph DAO's collection delete, which runs its own
		 * batch and cascade. Only then is the content row deleted.
		 */
		@Override
		public int delete(final GetCmsContent data) throws SQLException {
				childDao.delete(data.getParagraphs());
			return super.delete(data);
		}
		
		
		/**
		 * Batches the single-object delete for each item, so every content row cascades to its
		 * paragraphs. The result counts only content rows.
		 */
		@Override
		public int delete(final Collection<GetCmsContent> data) throws SQLException {
			return callBatchTasks(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					int del = 0;
					for (final GetCmsContent content : data) {
						del += delete(content);
					}
					return del;
				}
			});
		}
		
	}
	
}
