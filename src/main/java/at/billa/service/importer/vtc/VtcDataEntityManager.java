/*
 * Reads and replaces the locally stored card, savings, drive, rounder and voucher data through
 * DAOs from an injected database helper. Update methods first delete the existing rows and then
 * insert the given ones, so each table holds only the latest import. Database errors are caught
 * and turned into fallbacks, mostly after logging: false for updates, an empty list or new object,
 * null, or 0, depending on the method.
 */
package at.billa.service.importer.vtc;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.ultis.CollectionUtils;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

public class VtcDataEntityManager {

    @InjectDependency
    private OrmLiteDatabaseHelper helper;

    /**
     * Injection sets helper; every instance method depends on it, while the static
     * deleteAllVtcData gets its own.
     */
    public VtcDataEntityManager(Context context) {
        Injector.inject(context, this);
    }

    /**
     * queryForFirst returns null when the table is empty; a new empty Savings is returned only
     * when the query throws.
     */
    public Savings getSavingsData() {
        Savings savings;
        try {
            savings = helper.getSavingsDao().queryBuilder().queryForFirst();
        } catch (Exception e) {
            L.e(e);
            savings = new Savings();
        }
        return savings;
    }

    /**
     * As with savings, an empty table yields null and only a failed query yields a new Drive.
     */
    public Drive getDriveData() {
        Drive drive;
        try {
            drive = helper.getDrivesDao().queryBuilder().queryForFirst();
        } catch (Exception e) {
            L.e(e);
            drive = new Drive();
        }
        return drive;
    }

    /**
     * Type 0 or 1 selects rows of exactly that type, 2 selects every row with a type below 2, and
     * any other value gives an empty list without querying.
     */
    public List<Voucher> getVouchers(int type) {
        List<Voucher> vouchers = null;
        try {
            QueryBuilder<Voucher, Integer> qb = helper.getVouchersDao().queryBuilder();
            Where<Voucher, Integer> where = qb.where();

            switch (type) {
                case 0:
                case 1:
                    vouchers = where.eq("type", type).query();
                    break;
                case 2:
                    vouchers = where.lt("type", type).query();
                    break;
                default:
                    vouchers = new ArrayList<>();
            }
        } catch (SQLException e) {
            L.e(e);
            vouchers = new ArrayList<>();
        }

        return vouchers;
    }

    /**
     * Only SQLException is caught; the delete and the create run as separate statements, and true
     * means both completed.
     */
    public boolean updateSavings(Savings savings) {
        boolean success = false;
        try {
            //delete all and save the new one
            helper.getSavingsDao().deleteBuilder().delete();
            helper.getSavingsDao().create(savings);
            success = true;
        } catch (SQLException e) {
            L.e(e);
        }
        return success;
    }

    public boolean updateDrive(Drive drive) {
        boolean success = false;
        try {
            //delete all and save the new one
            helper.getDrivesDao().deleteBuilder().delete();
            helper.getDrivesDao().create(drive);
            success = true;
        } catch (SQLException e) {
            L.e(e);
        }
        return success;
    }

    public List<CardData> getCardData() {
        List<CardData> cardDataList;
        try {
            // queryForAll gives every row; an empty table yields an empty list, as does a failure.
            cardDataList = helper.getCardDatasDao().queryForAll();
        } catch (SQLException e) {
            L.e(e);
            cardDataList = new ArrayList<>();
        }
        return cardDataList;
    }

    public boolean updateCardData(List<CardData> data) {
        boolean success = false;

        try {
            //delete all and save the new ones
            final Dao<CardData, Integer> cardDatasDao = helper.getCardDatasDao();
            // The delete runs inside the batch's transaction. A null list or any failed create
            // inside the batch rolls it back, keeping the old rows, and returns false.
            success = cardDatasDao.callBatchTasks(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    cardDatasDao.deleteBuilder().delete();
                    for (CardData cd : data) {
                        cardDatasDao.create(cd);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            L.e(e);
        }

        return success;
    }

    /**
     * Same delete-then-create replacement as updateSavings, applied to the rounder data table.
     */
    public boolean updateRounderCommon(RounderCommonData data) {
        boolean success = false;
        try {
            //delete all and save the new one
            helper.getRounderCommonDatasDao().deleteBuilder().delete();
            helper.getRounderCommonDatasDao().create(data);
            success = true;
        } catch (SQLException e) {
            L.e(e);
        }
        return success;
    }

    /**
     * Uses the same type rule as getVouchers for deleting, except that a type other than 0, 1 or 2
     * adds no condition and removes every voucher. Returns false when the list is null or empty,
     * even though the delete already ran.
     */
    public boolean updateVoucher(final List<Voucher> vouchers, int type) {
        boolean success = false;
        try {
            final Dao<Voucher, Integer> vouchersDao = helper.getVouchersDao();
            DeleteBuilder<Voucher, Integer> db = vouchersDao.deleteBuilder();

            // delete old entries, any other type deletes all
            switch (type) {
                case 0:
                case 1:
                    db.where().eq("type", type);
                    break;
                case 2:
                    db.where().lt("type", type);
                    break;
            }
            //Do the actual delete here
            db.delete();

            //If the vouchers are null then we only have deleted but none were given
            if (CollectionUtils.isEmpty(vouchers)) {
                return false;
            }

            //if new vouchers set, update them
            success = vouchersDao.callBatchTasks(() -> {
                for (Voucher v : vouchers) {
                    try {
                        vouchersDao.create(v);
                    } catch (SQLException e1) {
                        L.e(e1);
                    }
                }
                return true;
            });
        } catch (Exception e) {
            L.e(e);
        }

        return success;
    }

    /**
     * Finds the first card whose range holds now, with validFrom inclusive and validUntil
     * exclusive: for validFrom 100 and validUntil 200, now 150 matches and now 200 does not.
     * Returns null on no match or any error.
     */
    public CardData getValidCardData() {
        long now = System.currentTimeMillis();
        CardData cd = null;
        try {
            final Dao<CardData, Integer> cardDatasDao = helper.getCardDatasDao();
            cd = cardDatasDao.queryBuilder().where().le("validFrom", now).and().gt
                    ("validUntil", now).queryForFirst();
        } catch (Exception ignored) {
        }
        return cd;
    }

    /**
     * Counts vouchers still flagged newVoucher; any error gives 0.
     */
    public long getNewVoucherCount() {
        long count = 0;

        try {
            count = helper.getVouchersDao().queryBuilder().where().eq("newVoucher", true)
                    .countOf();
        } catch (Exception ignored) {

        }

        return count;
    }

    /**
     * The update has no where clause, so it clears newVoucher on every voucher row.
     */
    public void markAllVoucherRead() {
        try {
            UpdateBuilder<Voucher, Integer> voucherIntegerUpdateBuilder = helper.getVouchersDao().updateBuilder();
            voucherIntegerUpdateBuilder.updateColumnValue("newVoucher", false);
            voucherIntegerUpdateBuilder.update();
        } catch (Exception e) {
            L.e("unable to update vocher", e);
        }
    }

    /**
     * Static so it works without an instance: it takes its own helper from OpenHelperManager and
     * releases it in finally even when a delete fails. The first failing delete stops the
     * remaining ones.
     */
    public static void deleteAllVtcData(Context context) {
        OrmLiteDatabaseHelper dbHelper = OpenHelperManager.getHelper(context, OrmLiteDatabaseHelper.class);
        try {
            dbHelper.getDrivesDao().deleteBuilder().delete();
            dbHelper.getVouchersDao().deleteBuilder().delete();
            dbHelper.getSavingsDao().deleteBuilder().delete();
            dbHelper.getCardDatasDao().deleteBuilder().delete();
            dbHelper.getRounderCommonDatasDao().deleteBuilder().delete();
        } catch (Exception e) {
            L.e("unable to delete data", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
