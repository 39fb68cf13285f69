/*
 * Stores and reports the last update time of several data areas as epoch milliseconds in the
 * default shared preferences, one key per area. A single lazily created instance holds the
 * preferences and one editor for its whole life. Each update method writes the current time, and
 * each readable getter formats the stored value as date and hour and minute.
 */
package at.billa.service.importer.vtc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateTimes {

    //Constants
    private static final String LASTUPDATE_SAVINGS = "LASTUPDATE_SAVINGS";
    private static final String LASTUPDATE_CARDDATA = "LASTUPDATE_CARDDATA";
    private static final String LASTUPDATE_STORES = "LASTUPDATE_STORES";
    private static final String LASTUPDATE_DRIVE = "LASTUPDATE_DRIVE";
    private static final String LASTUPDATE_ROUNDERCOMMON = "LASTUPDATE_ROUNDERCOMMON";
    private static final String LASTUPDATE_VOUCHER = "LASTUPDATE_VOUCHER";
    private static final String LASTUPDATE_LOGIN ="LASTUPDATE_LOGIN";

    /**
     * Produces "dd.MM.yyyy, HH:mm " with a trailing space; the quoted comma is a literal. This
     * formatter and DATE are shared by every readable getter.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy',' HH:mm ");
    private static Date DATE = new Date();

    private static volatile UpdateTimes INSTANCE;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private UpdateTimes(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Double-checked locking on the volatile field creates the instance once; only the first
     * call's context is used and later contexts are ignored.
     */
    public static UpdateTimes getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (UpdateTimes.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateTimes(context);
                }
            }
        }
        return INSTANCE;
    }

    public void updateLastupdateStores() {
        setUpdateTime(LASTUPDATE_STORES);
    }

    public String getLastupdateSavingsReadable() {
        return getUpdateTimeReadable(LASTUPDATE_SAVINGS);
    }

    public String getLastupdateCarddataReadable() {
        return getUpdateTimeReadable(LASTUPDATE_CARDDATA);
    }

    public String getLastupdateDriveReadable() {
        return getUpdateTimeReadable(LASTUPDATE_DRIVE);
    }

    public String getLastupdateRoundercommonReadable() {
        return getUpdateTimeReadable(LASTUPDATE_ROUNDERCOMMON);
    }

    public String getLastupdateVoucherReadable() {
        return getUpdateTimeReadable(LASTUPDATE_VOUCHER);
    }

    public void updateLastupdateSavings() {
        setUpdateTime(LASTUPDATE_SAVINGS);
    }

    public void updateLastupdateCarddata() {
        setUpdateTime(LASTUPDATE_CARDDATA);
    }

    public void updateLastupdateDrive() {
        setUpdateTime(LASTUPDATE_DRIVE);
    }

    public void updateLastupdateRoundercommon() {
        setUpdateTime(LASTUPDATE_ROUNDERCOMMON);
    }

    public void updateLastupdateVoucher() {
        setUpdateTime(LASTUPDATE_VOUCHER);
    }

    private void setUpdateTime(String key) {
        // apply writes asynchronously and returns at once; the same editor is reused for every
        // key.
        editor.putLong(key, System.currentTimeMillis()).apply();
    }

    private String getUpdateTimeReadable(String key) {
        DATE.setTime(getUpdateTime(key));
        return DATE_FORMAT.format(DATE);
    }

    /**
     * A key never written reads as 0, so its readable time is the start of the epoch in the
     * device's time zone, e.g. "01.01.1970, 00:00 " under UTC.
     */
    private long getUpdateTime(String key) {
        return preferences.getLong(key, 0);
    }

    public void updateLastLogin() {
        setUpdateTime(LASTUPDATE_LOGIN);
    }

    public String getLastLoginUpdateReadable() {
        return getUpdateTimeReadable(LASTUPDATE_LOGIN);
    }
}
