/*
 * Robolectric tests of sign-in and session handling. Every test first logs in through
 * AppTestSupport.logIn, then checks the account manager, the "token" preferences file holding the
 * customer token as JSON, USER_ID in the default preferences, and the user held by LoginHelper.
 * Later tests age or overwrite the stored token and call CustomerTask.updateCustomer to check
 * refresh and retry. Another expires both tokens to check logout and clean-up of stored data, and
 * the last binds the authenticator service the way the system would. The private token helper
 * decodes the stored JSON with Gson so tests can read it and write it back.
 */
package at.billa.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.service.AppTestSupport;
import at.billa.service.activity.LoginActivity;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.Drive;
import at.billa.service.importer.vtc.model.Savings;
import at.billa.service.importer.vtc.model.Voucher;
import at.mineto.sso.ReweAuthenticatorService;
import at.service.rewe.authapi.model.CustomerToken;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login screen, the account of type at.mineto.account, the customer token and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A successful login must finish the screen with RESULT_OK, leave exactly one account of the
     * type, and store customer id 100001 both in the account's token and in the default
     * preferences.
     */
    @Test
    public void loginAddsAccountStoresTokenAndCustomer() throws Exception {
        LoginActivity screen = AppTestSupport.logIn("max@example.at", "geheim123");
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Account[] accounts = AccountManager.get(app).getAccountsByType("at.mineto.account");
        assertEquals(1, accounts.length);
        assertEquals("max@example.at", accounts[0].name);
        // The auth token under the sso token type is the customer token as JSON, so Gson turns it
        // back into CustomerToken to read the id.
        CustomerToken token = new Gson().fromJson(AccountManager.get(app).peekAuthToken(accounts[0], "at.mineto.account.sso"),
                CustomerToken.class);
        assertEquals(100001, (int) token.customerId);
        // The default of 0 in getInt makes this check fail if USER_ID was never stored.
        assertEquals(100001, PreferenceManager.getDefaultSharedPreferences(app).getInt("USER_ID", 0));

        LoginHelper login = LoginHelper.getInstance(app);
        assertTrue(login.isLogIn());
        User user = login.getUser();
        assertEquals("Max Mustermann", user.getDisplayName());
        // getPoints returns the points as a string, hence the comparison with "1250".
        assertEquals("9250000012348", login.getKudaNr());
        assertEquals("1250", user.getPoints());
        List<String> topics = new ArrayList<>();
        for (Topic t : user.getNewsletterTopics()) {
            topics.add(t.getName());
        }
        // Topic names are compared as an ordered list, so the order in which the user's topics
        // come back matters here.
        assertEquals(List.of("Angebote & Aktionen", "Vorteilsclub News"), topics);
    }

    /**
     * With a wrong password the German error toast shows, the screen stays open, and neither an
     * account nor a login state is left behind.
     */
    @Test
    public void wrongPasswordShowsTheErrorAndAddsNoAccount() throws Exception {
        LoginActivity screen = AppTestSupport.logIn("max@example.at", "falsch");

        assertEquals("Es ist ein Fehler aufgetreten.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, AccountManager.get(screen).getAccountsByType("at.mineto.account").length);
        assertFalse(LoginHelper.getInstance(screen).isLogIn());
    }

    /**
     * These credentials lead to a notice dialog instead of a finished login, and afterwards no
     * account or login state may remain.
     */
    @Test
    public void customerWithoutClubMembershipIsLoggedOutAgainWithTheNotice() throws Exception {
        LoginActivity screen = AppTestSupport.logIn("kein.mitglied@example.at", "test1234");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, AccountManager.get(screen).getAccountsByType("at.mineto.account").length);
        assertFalse(LoginHelper.getInstance(screen).isLogIn());
    }

    @Test
    public void expiredAccessTokenIsRefreshedForTheNextCustomerCall() throws Exception {
        AppTestSupport.logIn("max@example.at", "geheim123");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences tokens = app.getSharedPreferences("token", 0);
        // The access token before the refresh is kept to show that updateCustomer replaced it.
        String before = token(tokens).accessToken;
        // An "expires" value one second in the past marks the access token as expired; commit
        // writes synchronously, so the value is in place before updateCustomer reads it.
        tokens.edit().putLong("expires", System.currentTimeMillis() - 1000).commit();

        User user = new CustomerTask().updateCustomer(app);

        assertEquals("Max Mustermann", user.getDisplayName());
        // A different access token and an expiry in the future show that the refresh happened
        // during this call and was stored.
        assertNotEquals(before, token(tokens).accessToken);
        assertTrue(tokens.getLong("expires", 0) > System.currentTimeMillis());
    }

    /** The server no longer knows the cached access token: 401, then a token from the account (refreshed) and a retry. */
    @Test
    public void rejectedTokenIsReplacedThroughTheAccount() throws Exception {
        AppTestSupport.logIn("max@example.at", "geheim123");
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences tokens = app.getSharedPreferences("token", 0);
        CustomerToken stale = token(tokens);
        // Only the access token changes; the token is written back as JSON under the same "token"
        // key the app reads, so the rest of it stays intact.
        stale.accessToken = "unbekannt";
        tokens.edit().putString("token", new Gson().toJson(stale)).commit();

        User user = new CustomerTask().updateCustomer(app);

        assertEquals("Max Mustermann", user.getDisplayName());
        // After the retry, the stored token no longer holds the rejected value, and the user is
        // still logged in.
        assertNotEquals("unbekannt", token(tokens).accessToken);
        assertTrue(LoginHelper.getInstance(app).isLogIn());
    }

    /**
     * Both tokens expired: the token lookup posts the logout event; the application's receivers log out and, on the
     * login state change, drop the club data.
     */
    @Test
    public void expiredRefreshTokenLogsOutAndClearsTheUsersData() throws Exception {
        AppTestSupport.logIn("max@example.at", "geheim123");
        Application app = RuntimeEnvironment.getApplication();
        VtcDataEntityManager club = new VtcDataEntityManager(app);
        // Rows go into drive, savings, card and voucher storage, so the zero counts at the end
        // prove the clean-up removed them.
        club.updateDrive(new Drive());
        club.updateSavings(new Savings("4599"));
        club.updateCardData(List.of(new CardData()));
        Voucher voucher = new Voucher();
        voucher.setCampaignId("880101");
        club.updateVoucher(List.of(voucher), 1);
        SharedPreferences tokens = app.getSharedPreferences("token", 0);
        // Zero for both "expires" and "refresh_expires" marks the access and the refresh token as
        // expired.
        tokens.edit().putLong("expires", 0).putLong("refresh_expires", 0).commit();

        // The lookup returns null instead of a token, and the logout it sets off runs later, so
        // the test waits for the account to vanish and for getVouchers(2) to be empty.
        assertNull(new AccountManagerWrapper(app).blockingGetAuthToken());
        AppTestSupport.idleUntil(() -> AccountManager.get(app).getAccountsByType("at.mineto.account").length == 0
                && club.getVouchers(2).isEmpty(), 5000);

        assertFalse(LoginHelper.getInstance(app).isLogIn());
        OrmLiteDatabaseHelper db = Injector.getDependency(app, OrmLiteDatabaseHelper.class);
        // Summing the five DAO counts checks all five tables with one assertion; any leftover row
        // makes the sum non-zero.
        assertEquals(0, db.getUserDao().countOf() + db.getTopicsDao().countOf() + db.getDrivesDao().countOf()
                + db.getSavingsDao().countOf() + db.getCardDatasDao().countOf());
        // Both preference files must be empty as a whole, not just missing the keys written at
        // login.
        assertTrue(tokens.getAll().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }

    /** What the system does with the manifest's authenticator: find it for the account type, bind it, ask for a token. */
    @Test
    public void authenticatorServiceIssuesTokensForItsAccountType() throws Exception {
        AppTestSupport.logIn("max@example.at", "geheim123");
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // This is the query the system makes: the standard authenticator action limited to this
        // package, with GET_META_DATA so the authenticator XML can be loaded from the result.
        List<ResolveInfo> found = pm.queryIntentServices(new Intent("android.accounts.AccountAuthenticator")
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        ServiceInfo info = found.get(0).serviceInfo;
        assertEquals(ReweAuthenticatorService.class.getName(), info.name);
        XmlResourceParser xml = info.loadXmlMetaData(pm, "android.accounts.AccountAuthenticator");
        // The empty loop advances the parser to the first start tag, whose android:accountType
        // attribute is read next.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals("at.mineto.account", xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));

        // The binder returned by onBind is the one a system call would go through; ACCOUNT_MANAGER
        // is granted before the getAuthToken call made on it.
        IBinder binder = Robolectric.setupService(ReweAuthenticatorService.class).onBind(new Intent(info.name));
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Bundle options = new Bundle();
        // The client access token travels in the options bundle under "access_token", the last
        // argument of getAuthToken.
        options.putString("access_token", ClientTokenProvider.getInstance(app).getClientToken().accessToken);
        // A one-element array lets the anonymous response store the result; the assertion after
        // the call reads it, so it relies on onResult having run by then.
        Bundle[] answer = new Bundle[1];
        IAccountAuthenticator.Stub.asInterface(binder).getAuthToken(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                answer[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                // Any error reported by the authenticator fails the test with its message.
                throw new AssertionError(message);
            }
        }, new Account("max@example.at", "at.mineto.account"), "at.mineto.account.sso", options);

        // The returned auth token is again a JSON customer token, and its id must match the
        // logged-in customer.
        assertEquals(100001, (int) new Gson().fromJson(answer[0].getString(AccountManager.KEY_AUTHTOKEN), CustomerToken.class).customerId);
    }

    private static CustomerToken token(SharedPreferences tokens) {
        // Reads the JSON under "token"; when the key is missing, getString gives null and Gson's
        // fromJson returns null for it.
        return new Gson().fromJson(tokens.getString("token", null), CustomerToken.class);
    }
}
