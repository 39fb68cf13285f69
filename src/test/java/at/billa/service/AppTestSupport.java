package at.billa.service;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.auth.AuthApiTask;
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.service.activity.SplashActivity;
import at.billa.service.cms.getcmscontent.GetCmsContentTask;
import at.billa.service.config.Config;
import at.billa.service.importer.login.CustomerTask;
import at.billa.service.activity.LoginActivity;

import at.billa.stubs.StubServer;
import at.service.rewe.authapi.model.CustomerToken;

import bolts.Task;

import com.google.gson.Gson;

import digital.riag.appsolution.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared by the tests and the Start runner: the stand-in servers, following started intents, reading the screen. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in servers once per JVM on the port the app's settings (res/values/servers.xml) name. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(8089);
        }
        return server;
    }

    /** Gives the device a location fix (network provider), as its location hardware would. */
    public static void deviceLocation(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Stops the stand-in servers, so the app meets refused connections; the next server() starts fresh ones. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Builds the activity that the given activity started last, as the system would, and brings it to resumed. */
    public static Activity followStartedActivity(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Builds (as the system would) the activity of the given class among those the activity started. */
    public static <T extends Activity> T followStarted(Activity from, Class<T> cls) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no " + cls.getSimpleName());
    }

    /** Builds (as the system would) the activity of that class that a link opens from the newest generation's main screen. */
    public static <T extends Activity> T openLink(String link, Class<T> cls) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the start's notification permission request
        }
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return followStarted(main.get(), cls);
    }

    /** Starts the program from its launcher, with a "route" extra (as a push or link does) unless null, and follows it. */
    public static Activity open(String route) throws ClassNotFoundException {
        server();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (route != null) {
            launch.putExtra("route", route);
        }
        return followStartedActivity(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }

    /** Logs in as LoginActivity does: customer token, Android account with the token, then the customer. */
    public static void login(String email, String password) throws Exception {
        previousStart();
        // the start-up's background work, which finds no account yet, settles first: a logout it posts runs now and
        // not after this login
        idleUntilQuiet();
        Context context = RuntimeEnvironment.getApplication();
        Task<CustomerToken> login = AuthApiTask.getInstance(context).login(email, password);
        login.waitForCompletion();
        if (login.isFaulted()) {
            throw new AssertionError(login.getError());
        }
        String json = new Gson().toJson(login.getResult());
        AccountManagerWrapper accounts = new AccountManagerWrapper(context);
        Account account = new Account(email, "at.mineto.account");
        accounts.addAccountExplicitly(account);
        accounts.setAuthToken(account, json);
        accounts.setUserData(account, "at.mineto.account.userdata", json);
        if (new CustomerTask().updateCustomer(context, email) == null) {
            throw new AssertionError("no customer for " + email);
        }
    }

    /**
     * What an earlier start of the program left behind: the properties file (the application loads it in the
     * background) and the CMS home-screen config (the first screen loads it once the properties are known).
     */
    public static void previousStart() throws Exception {
        server();
        Context context = RuntimeEnvironment.getApplication();
        BillaProperties.importProperties(context, true);
        // the imports end first (the application's own start-up import may be running, and then this one is skipped):
        // the properties an earlier test of the class left in the process are not this start's
        idleUntilQuiet();
        idleUntil(() -> BillaProperties.getInstance(context).getConfigUrl() != 0, 10000);
        Task<Void> config = new GetCmsContentTask(context, () -> new Config(context).deleteAll()).updateHomeScreenConfig();
        idleUntil(config::isCompleted, 10000);
        if (config.isFaulted()) {
            throw new AssertionError(config.getError());
        }
    }

    /** The added fragment of that class in the activity, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The activity's view with the given id, waiting for it: a screen's fragment may be added after the activity is handed over. */
    public static <T extends android.view.View> T view(Activity activity, int id) throws Exception {
        idleUntil(() -> activity.findViewById(id) != null, 5000);
        return activity.findViewById(id);
    }

    /**
     * Runs the main looper until the condition holds (background tasks post back to it), at most timeoutMs. The
     * app's clock (Robolectric's paused SystemClock, which also times the delayed messages of background loopers such
     * as Picasso's dispatcher) moves on with the real time that passes.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Signs in on the login screen as a user does (the stand-in server's seed logins, README) and waits until the
     * screen has handled the answer; the screen is returned.
     */
    public static LoginActivity logIn(String email, String password) throws Exception {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        View send = login.findViewById(R.id.send_login);
        send.performClick();
        idleUntil(send::isEnabled, 20000);
        return login;
    }

    /**
     * The application's data directory (files/, databases/, shared_prefs/) for a test class marked
     * {@code @LazyApplication(LazyLoad.ON)}, to put a previous run's files there before the application starts.
     */
    public static File dataDirBeforeStart() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("at.billa.service-dataDir").toFile();
    }

    /**
     * Runs the main looper until the app's background work (bolts' background executor, where its tasks fetch and
     * store) has been idle for half a second: for checks that something did not happen, or before acting on a screen
     * that several loads fill in turn.
     */
    public static void idleUntilQuiet() throws Exception {
        ThreadPoolExecutor background = (ThreadPoolExecutor) bolts.Task.BACKGROUND_EXECUTOR;
        int[] quiet = {0};
        idleUntil(() -> (quiet[0] = background.getActiveCount() == 0 ? quiet[0] + 1 : 0) > 25, 20000);
    }

    /** The texts of every shown TextView below the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
