/*
 * Lazily creates and caches shared objects that droidparts injects by type. Each getter builds its
 * object on the first call, keeps it in a field of this provider and returns that same reference
 * on later calls. The one exception is getConfig, which returns a new Config on every call.
 * Several getters only wrap the target class's own getInstance. getPicasso builds on
 * getOkHttp3Downloader, so asking for Picasso also creates the downloader if it does not exist
 * yet.
 */
package at.billa.service;

import android.content.Context;
import android.os.StatFs;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.billa.service.config.Config;
import at.billa.service.database.OrmLiteDatabaseHelper;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.importer.login.LoginHelper;
import at.billa.service.importer.store.StoreHelper;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.importer.vtc.VtcDataEntityManager;
import at.billa.service.utils.CmsImageLoader;
import at.billa.service.utils.OkHttp3Downloader;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.droidparts.AbstractDependencyProvider;

public class DependencyProvider extends AbstractDependencyProvider {

    private static final String PICASSO_CACHE = "picasso-cache";
    /**
     * Lower bound for calculateDiskCacheSize, and also the fallback when the volume size cannot be
     * read.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    /**
     * Upper bound of 50 MB for calculateDiskCacheSize.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private Gson gson;
    private ClientTokenProvider clientTokenProvider;
    private VtcDataEntityManager vtcDataEntityManager;
    private ShoppingHelper shoppingListHelper;
    private OrmLiteDatabaseHelper helper;
    private StoreHelper storeHelper;
    private BillaProperties billaProperties;
    private Picasso picasso;
    private CmsImageLoader cmsImageLoader;
    private LoginHelper loginHelper;
    private OkHttp3Downloader downloader;
    private UpdateTimes updateTimes;

    public DependencyProvider(Context ctx) {
        super(ctx);
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public ClientTokenProvider getClientTokenProvider(Context context) {
        if (clientTokenProvider == null) {
            clientTokenProvider = ClientTokenProvider.getInstance(context);
        }
        return clientTokenProvider;
    }

    public VtcDataEntityManager getVtcDataEntityManager(Context context) {
        if (vtcDataEntityManager == null) {
            vtcDataEntityManager = new VtcDataEntityManager(context);
        }
        return vtcDataEntityManager;
    }

    public ShoppingHelper getShoppingListHelper(Context c) {
        if (shoppingListHelper == null) {
            shoppingListHelper = ShoppingHelper.getInstance(c);
        }
        return shoppingListHelper;
    }

    /**
     * OrmLite's OpenHelperManager counts each getHelper call. Caching the result means this
     * provider acquires the helper only once.
     */
    public OrmLiteDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, OrmLiteDatabaseHelper.class);
        }
        return helper;
    }

    /**
     * Not cached: every caller gets its own Config built from the given context.
     */
    public Config getConfig(Context c) {
        return new Config(c);
    }

    public StoreHelper getStoreHelper(Context c) {
        if (storeHelper == null) {
            storeHelper = StoreHelper.getInstance(c);
        }
        return storeHelper;
    }

    public BillaProperties getBillaProperties(Context c) {
        if (billaProperties == null) {
            billaProperties = BillaProperties.getInstance(c);
        }
        return billaProperties;
    }

    public Picasso getPicasso(Context c) {
        if (picasso == null) {
            // Uses the application context so the long-lived Picasso instance does not keep an
            // Activity alive.
            Context applicationContext = c.getApplicationContext();
            // The debug boolean resource turns on both Picasso's logging and its on-image source
            // indicators.
            boolean log = applicationContext.getResources().getBoolean(R.bool.debug);
            picasso = new Picasso.Builder(applicationContext)
                    .downloader(getOkHttp3Downloader(applicationContext))
                    .loggingEnabled(log)
                    .indicatorsEnabled(log)
                    .build();
            // Picasso allows the global singleton to be set only once and throws if it already
            // exists. The null check above keeps this call to the first build.
            Picasso.setSingletonInstance(picasso);
        }
        return picasso;
    }

    public OkHttp3Downloader getOkHttp3Downloader(Context c) {
        if (downloader == null) {
            Context applicationContext = c.getApplicationContext();
            downloader = new OkHttp3Downloader(applicationContext);
        }
        return downloader;
    }

    public CmsImageLoader getCmsImageLoader(Context context) {
        if (cmsImageLoader == null) {
            cmsImageLoader = new CmsImageLoader(context);
        }
        return cmsImageLoader;
    }

    public LoginHelper getLoginHelper(Context c) {
        if (loginHelper == null) {
            loginHelper = LoginHelper.getInstance(c);
        }
        return loginHelper;
    }

    public UpdateTimes getUpdateTimes(Context c) {
        if (updateTimes == null) {
            updateTimes = UpdateTimes.getInstance(c);
        }
        return updateTimes;
    }

    /**
     * Returns the picasso-cache folder inside the app cache dir. It creates the folder if missing,
     * but ignores the mkdirs result, so the folder may still not exist afterwards.
     */
    private static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE);
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Takes 1/50 of the volume's total size and clamps it between 5 MB and 50 MB. For example, a
     * 16 GB volume gives about 327 MB, which becomes 50 MB, while a 100 MB volume gives 2 MB,
     * which becomes 5 MB.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Casting to long before multiplying keeps the int block count times the int block
            // size from overflowing on large volumes.
            size = ((long) statFs.getBlockCount() * statFs.getBlockSize()) / 50;
        } catch (IllegalArgumentException ignored) {
        }

        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
