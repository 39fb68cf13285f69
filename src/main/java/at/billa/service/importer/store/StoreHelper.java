/*
 * Singleton access to the OrmLite stores table through the injected database helper's stores DAO.
 * It can replace the whole table in one transaction, find the store nearest a location, filter
 * stores by parking and charging points, and compute the latitude and longitude bounding box of
 * all stores. The list, import and bounds methods log failures and return an empty list, all-zero
 * bounds or nothing, while getNearestStore lets SQLException propagate.
 */
package at.billa.service.importer.store;

import android.content.Context;
import android.location.Location;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.store.model.Store;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

public class StoreHelper {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile StoreHelper INSTANCE = null;

    @InjectDependency
    private OrmLiteDatabaseHelper helper;

    private StoreHelper(Context context) {
        // Injection fills helper, and every query method depends on it.
        Injector.inject(context, this);
    }

    /**
     * Only the context passed on the first successful call is used for injection. Contexts passed
     * on later calls are ignored.
     */
    public static StoreHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (StoreHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StoreHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Ranks by the sum of absolute latitude and longitude differences in degrees, not by true
     * distance. For example, a store 0.1 away in latitude and 0.2 in longitude scores 0.3, which
     * beats one 0.25 and 0.1 away (0.35).
     */
    public Store getNearestStore(Location location) throws SQLException {

        // create our dao
        Dao<Store, Integer> storesDao = helper.getStoresDao();

        // query for the raw results
        GenericRawResults<Store> stores = storesDao.queryRaw("SELECT * FROM stores ORDER BY ABS(latitude - ?) + ABS(longitude - ?) ASC LIMIT 1", //SQL
                storesDao.getRawRowMapper(), //Mapper to convert raw results to objects
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude())
        );//SQL Parameters

        List<Store> results = stores.getResults();

        // Returns null when the table has no rows.
        return CollectionUtils.isEmpty(results) ? null : results.get(0);
    }

    /**
     * The delete and all inserts run in one transaction, so any failure rolls the table back to
     * its previous contents. Because subsidiary is the primary key, one duplicate id aborts the
     * whole import. Errors are only logged.
     */
    public void createStores(final Store[] stores) {
        try {
            final Dao<Store, Integer> storesDao = helper.getStoresDao();
            TransactionManager.callInTransaction(storesDao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    storesDao.deleteBuilder().delete();
                    for (Store s : stores) {
                        storesDao.create(s);
                    }
                    return null;
                }
            });

        } catch (Throwable e) {
            L.e(e);
        }
    }

    /**
     * With neither flag set, all stores are returned. Parking requires at least one parking spot,
     * electro requires at least one free or paid charging point, and both flags together require
     * both conditions. Any failure returns an empty list.
     */
    public List<Store> getStores(boolean hasParking, boolean hasElektro) {
        List<Store> stores;
        try {

            QueryBuilder<Store, Integer> builder = helper.getStoresDao().queryBuilder();
            Where<Store, Integer> where = null;

            if (hasParking) {
                where = builder.where();
                where.ge("parkingSpots", 1);
            }

            if (hasElektro) {
                // The parking clause is already on the where, so it is joined by AND with the OR
                // of the two charging clauses.
                if (where != null) {
                    where.and(where,
                            where.or(
                                    where.ge("powerStationFree", "1"),
                                    where.ge("powerStationPaid", "1")
                            )
                    );
                } else {
                    Where<Store, Integer> whereElektro = builder.where();
                    whereElektro.or(
                            whereElektro.ge("powerStationFree", "1"),
                            whereElektro.ge("powerStationPaid", "1")
                    );
                }
            }
            stores = builder.query();
        } catch (Throwable e) {
            L.e(e);
            stores = new ArrayList<>();
        }
        return stores;
    }

    /**
     * Runs one aggregate query for longitude and another for latitude on the same builder. Any
     * failure while querying or parsing is logged as a warning and yields all-zero bounds.
     */
    public StoreBounds getBounds() {
        StoreBounds bounds;
        try {
            Dao<Store, Integer> storesDao = helper.getStoresDao();
            QueryBuilder<Store, Integer> storeIntegerQueryBuilder = storesDao.queryBuilder();

            storeIntegerQueryBuilder
                    .selectRaw("MIN(longitude)", "MAX(longitude)")
                    .orderBy("longitude", false);
            GenericRawResults<String[]> longitudes = storesDao.queryRaw(storeIntegerQueryBuilder.prepareStatementString());
            // Reset clears the longitude select so the builder can be reused for the latitude
            // query.
            storeIntegerQueryBuilder.reset();

            storeIntegerQueryBuilder
                    .selectRaw("MIN(latitude)", "MAX(latitude)")
                    .orderBy("latitude", false);
            GenericRawResults<String[]> latitudes = storesDao.queryRaw(storeIntegerQueryBuilder.prepareStatementString());

            String[] latitudesResult = latitudes.getFirstResult();
            String[] longitudesResult = longitudes.getFirstResult();

            // Each result row is [MIN, MAX], so index 1 feeds the max arguments and index 0 the
            // min. For example, latitudes "46.4" and "48.9" give maxlat 48.9 and minLat 46.4.
            bounds = new StoreBounds(Double.parseDouble(latitudesResult[1]), Double.parseDouble(latitudesResult[0]),
                    Double.parseDouble(longitudesResult[1]), Double.parseDouble(longitudesResult[0]));
        } catch (Throwable e) {
            L.w(e);
            bounds = new StoreBounds();
        }
        return bounds;
    }

    /**
     * Holds the box of stored coordinates. The no-argument constructor keeps all four values at 0,
     * which is the fallback when bounds can't be read.
     */
    public final static class StoreBounds {
        public double maxlat = 0;
        public double minLat = 0;
        public double maxLong = 0;
        public double minLong = 0;

        public StoreBounds() {

        }

        public StoreBounds(double maxlat, double minLat, double maxLong, double minLong) {
            this.maxlat = maxlat;
            this.minLat = minLat;
            this.maxLong = maxLong;
            this.minLong = minLong;

        }
    }
}
