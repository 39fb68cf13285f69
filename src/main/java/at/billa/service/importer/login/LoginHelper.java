/*
 * Keeps the app's single logged-in user in a local OrmLite database and in step with the platform
 * account reached through AccountManagerWrapper. loginSuccessful and logout both go through one
 * synchronized setLoginState. On login it replaces the stored user and its newsletter topics. On
 * logout it clears the user, topic, card, drive and savings tables, the default preferences, the
 * token and the account. Each isLogIn call reconciles the two sources and clears the stored user
 * when the account is gone or names a different email. Login-state changes are announced on the
 * EventBus as "MESSAGE_LOGIN_STATE_CHANGED", and most failures are logged rather than thrown.
 */
package at.billa.service.importer.login;

import android.accounts.Account;
import android.content.Context;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import android.preference.PreferenceManager;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.Savings;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

import solid.functions.Action1;
import solid.stream.Stream;

import timber.log.Timber;

public class LoginHelper {

    /**
     * Created lazily; volatile so the unsynchronized first check in getInstance never sees a
     * half-built object.
     */
    private static volatile LoginHelper INSTANCE = null;

    /**
     * Holds the application context, so the singleton doesn't keep an Activity alive.
     */
    private Context context;

    private AccountManagerWrapper wrapper;

    /**
     * Filled by Injector.inject in the constructor; every DAO lookup below goes through it.
     */
    @InjectDependency
    private OrmLiteDatabaseHelper helper;

    private LoginHelper(Context context) {
        this.context = context.getApplicationContext();
        Injector.inject(context, this);
        wrapper = new AccountManagerWrapper(context);
    }

    /**
     * Only the first caller's context builds the instance; later calls ignore their argument and
     * get the same object.
     */
    public static LoginHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LoginHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    public final void loginSuccessful(User user) {
        setLoginState(true, user);

    }

    public void logout() {
        setLoginState(false, null);
    }


    /**
     * Synchronized so concurrent login and logout calls apply one after the other. A login without
     * a user returns silently with nothing changed.
     */
    private synchronized void setLoginState(boolean login, User user) {
        if (context == null || (user == null && login)) return;

        try {

            final Dao<User, Integer> userDao = helper.getUserDao();
            final Dao<Topic, Integer> topicsDao = helper.getTopicsDao();
            final Dao<CardData, Integer> cardDatasDao = helper.getCardDatasDao();
            final Dao<Drive, Integer> drivesDao = helper.getDrivesDao();
            final Dao<Savings, Integer> savingsDao = helper.getSavingsDao();

            // Evaluated before any rows change. It is true for every logout, and for a login only
            // when isLogIn finds no current session. A re-login while already logged in therefore
            // posts no event here, though isLogIn itself may clear data and post one.
            boolean firsttime = !(login && isLogIn());

            if (login) {
                // Runs before the user row is replaced, so topics of the previous user don't
                // survive a new login.
                topicsDao.deleteBuilder().delete();
                // The delete and the create run in one transaction, so isLogIn on another thread never
                // finds the user row gone in between.
                TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                    userDao.deleteBuilder().delete();
                    return userDao.create(user);
                });

                // Each topic is inserted on its own; a failed insert is logged and the remaining
                // topics are still written.
                if (user.getNewsletterTopics() != null) {
                    Stream.stream(user.getNewsletterTopics()).forEach(new Action1<Topic>() {
                        @Override
                        public void call(Topic value) {
                            try {
                                topicsDao.create(value);
                            } catch (SQLException e) {
                                L.e(e);
                            }
                        }
                    });
                }

                UpdateTimes.getInstance(context).updateLastLogin();
            } else {

                // Logged as a new Exception so the caller's stack trace reaches the log.
                Timber.e(new Exception("Logout happened at"));
                // clear shared prefs
                PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();

                // Token and account are removed before the tables are emptied.
                AccountManagerWrapper wrapper1 = new AccountManagerWrapper(this.context);
                wrapper1.removeToken();
                wrapper1.removeAccount();
                userDao.deleteBuilder().delete();
                topicsDao.deleteBuilder().delete();
                cardDatasDao.deleteBuilder().delete();
                drivesDao.deleteBuilder().delete();
                savingsDao.deleteBuilder().delete();


            }
            if (firsttime)
                EventBus.postEvent("MESSAGE_LOGIN_STATE_CHANGED");
            Crashlytics.setBool("login", login);
        } catch (Exception e) {
            Timber.e(new Exception("Exception in setLoginState", e));
            L.e(e);
        }

    }

    public boolean isActivatedMember() {
        User u = getUser();
        return u != null && u.isActiveMember();
    }

    /**
     * Returns the user number for an active member and the user id otherwise, or "" when no user
     * is stored.
     */
    public String getKudaNr() {
        final User u = getUser();
        return u == null ? "" : u.isActiveMember() ? u.getUserNumber() : u.getUserId();
    }


    /**
     * Reading the state has side effects: it can delete stored rows, post an event and start a
     * token fetch.
     */
    public final boolean isLogIn() {
        boolean isLoggedIn = false;
        try {
            Dao<User, Integer> userDao = helper.getUserDao();
            // Handles an account removed while user rows remain: the rows are wiped and the change
            // announced.
            if (!wrapper.isExistAccount() && userDao.countOf() > 0) {
                clearUserData(userDao);
                EventBus.postEvent("MESSAGE_LOGIN_STATE_CHANGED");
            }

            // if the account differs from the stored user, drop the stored data and fetch a new token
            final Account userAccount = wrapper.getCurrentAccount();
            final User u = getUser();
            // Example: account named a@x with stored email b@x clears the stored data and starts a
            // token fetch on a Bolts background task, which this method doesn't wait for.
            final boolean dbUserChanged = userAccount != null && u != null && !userAccount.name.equals(u.getEmail());

            if (dbUserChanged) {
                clearUserData(userDao);
                Task.callInBackground(() -> {
                    wrapper.blockingGetAuthToken();
                    return null;
                });
            }

            // Checked after the clean-up steps, so after either clear this returns false.
            isLoggedIn = userDao.countOf() > 0 && wrapper.isExistAccount();
        } catch (SQLException e) {
            L.e(e);
        }
        return isLoggedIn;
    }

    /**
     * Leaves card, drive and savings rows and the preferences in place; only logout clears those.
     */
    private void clearUserData(Dao<User, Integer> userDao) throws SQLException {
        userDao.deleteBuilder().delete();
        helper.getTopicsDao().deleteBuilder().delete();
        wrapper.removeToken();
        wrapper.removeCustomerID();
    }

    /**
     * The table is treated as holding at most one row. The first row is used, and null means
     * either no user or a failed query.
     */
    public User getUser() {
        try {
            final List<User> users = helper.getUserDao().queryForAll();
            if (users != null && !users.isEmpty()) {
                return users.get(0);
            }
        } catch (SQLException e) {
            L.e(e);
        }
        return null;
    }

    /**
     * Requires a stored user; only SQLException is caught here.
     */
    public void updateUsePermanentRound(boolean usePermanentRound) {
        try {
            final User u = getUser();
            u.setUsePermanentRound(usePermanentRound);
            helper.getUserDao().update(u);
        } catch (SQLException e) {
            L.e(e);
        }
    }


}
