package at.billa.service.utils;

import android.content.Context;
import android.os.StatFs;

import com.squareup.picasso.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.droidparts.util.L;

/**
 * Picasso downloader on an OkHttp client with its own disk cache in cacheDir/picasso-cache, so
 * single URLs can be evicted from that cache with remove.
 */
public class OkHttp3Downloader implements Downloader {

    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private final Cache cache;
    private final com.squareup.picasso.OkHttp3Downloader delegate;

    public OkHttp3Downloader(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        cache = new Cache(dir, diskCacheSize(dir));
        delegate = new com.squareup.picasso.OkHttp3Downloader(new OkHttpClient.Builder().cache(cache).build());
    }

    /**
     * 2% of the volume, clamped to 5–50 MB; 5 MB if the volume cannot be read.
     */
    private static long diskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    @Override
    public Response load(Request request) throws IOException {
        return delegate.load(request);
    }

    /**
     * Evicts every cached response whose URL equals url, so the next load goes to the network.
     * Errors are only logged.
     */
    public void remove(String url) {
        if (url == null) {
            return;
        }
        try {
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                if (url.equals(urls.next())) {
                    urls.remove();
                }
            }
        } catch (Exception e) {
            L.w(e);
        }
    }

    @Override
    public void shutdown() {
        try {
            cache.close();
        } catch (IOException ignored) {
        }
    }
}
