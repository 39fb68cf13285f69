package at.billa.shopping;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import bolts.Task;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.droidparts.Injector;
import org.droidparts.bus.EventBus;
import org.robolectric.Robolectric;

/**
 * Robolectric uses this class in place of the manifest's BillaApplication (its "Test" + name rule). All tests of a
 * JVM share one class loader, so process-wide state of the previous test's application (singletons holding its
 * context, Picasso's singleton, ORMLite's shared helper on the old database, event receivers, WorkManager) would meet
 * the new one. A device starts each process fresh: this clears that state before the application starts, then runs
 * the app's own onCreate (the legacy start-up and the shop's).
 */
public class TestBillaApplication extends BillaApplication {

    /** Classes whose static fields of their own type hold a process-wide instance. */
    private static final String[] SINGLETONS = {
            "at.billa.frischgekocht.service.properties.billa.BillaProperties",
            "at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider",
            "at.billa.frischgekocht.service.webservices.auth.AuthApiTask",
            "at.billa.service.importer.login.LoginHelper",
            "at.billa.service.importer.vtc.UpdateTimes",
            "at.billa.service.importer.store.StoreHelper",
            "at.billa.service.domain.shoppinglist.ShoppingHelper",
            "at.billa.service.cms.general.GetCmsContentPageBuilder",
            "at.billa.service.utils.Tracker",
    };

    @Override
    public void onCreate() {
        try {
            resetProcessState();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the manifest's providers start before Application.onCreate, as on a device (Robolectric installs none)
        Robolectric.setupContentProvider(InitializationProvider.class, "at.billa.service.androidx-startup");
        super.onCreate();
    }

    private static void resetProcessState() throws ReflectiveOperationException {
        // the old process's background tasks end first (no task for 200 ms, at most 5 s), so none of them fills a
        // singleton with the old context after the reset below
        ThreadPoolExecutor background = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        for (long quiet = 0; quiet < 200 && System.currentTimeMillis() < end; quiet = background.getActiveCount() > 0 || !background.getQueue().isEmpty() ? 0 : quiet + 10) {
            LockSupport.parkNanos(10_000_000);
        }
        // a late task of the old process may have set DroidParts up again with the old context and its helpers
        Injector.tearDown();
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == cls) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Class<?> factory = Class.forName("at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory");
        Object instance = factory.getMethod("getInstance").invoke(null);
        for (String client : new String[]{"clientAuth", "customerAuth"}) {
            set(factory, instance, client, null);
        }

        set(Picasso.class, null, "singleton", null);
        // androidx.startup's initializer registry, which would take the new process's initializers as run
        set(AppInitializer.class, null, "sInstance", null);
        // WorkManager's instance, set up on demand with the old application's configuration and worker factory
        set(WorkManagerImpl.class, null, "sDelegatedInstance", null);
        set(WorkManagerImpl.class, null, "sDefaultInstance", null);

        synchronized (OpenHelperManager.class) {
            OrmLiteSqliteOpenHelper helper = (OrmLiteSqliteOpenHelper) get(OpenHelperManager.class, null, "helper");
            if (helper != null) {
                helper.close();
                set(OpenHelperManager.class, null, "helper", null);
                set(OpenHelperManager.class, null, "instanceCount", 0);
            }
        }

        // import guards that the old process cleared only from its main looper, which no longer runs
        ((AtomicBoolean) get(Class.forName("at.billa.service.importer.vtc.task.VtcImportTask"), null, "IS_RUNNING")).set(false);

        ((Map<?, ?>) get(EventBus.class, null, "eventNameToReceivers")).clear();
        ((Map<?, ?>) get(EventBus.class, null, "stickyEvents")).clear();
    }

    private static Object get(Class<?> cls, Object target, String name) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Class<?> cls, Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
