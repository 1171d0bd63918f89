package app.tordelor.api;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.cookies.CookieManagerCookieJarAdapter;
import app.site.AppState;
import logging.Logger;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import plugin.AppInfo;
import welbemex.tordelor.application.TordelorApplication;

/**
 * The app's shared HTTP client for the site's server and pages: one OkHttpClient with a 16 MiB
 * disk cache, the WebView's cookies, PageInterceptor and AuthenticationHandler; plus request
 * builders that carry the app's headers, and blocking and queued fetches.
 */
public final class CacheCheck {

    /** The shared client; built on first use. */
    public static OkHttpClient client;
    /** The interceptor of the shared client (it follows redirects itself and may proceed more than once). */
    public static final PageInterceptor pageInterceptor = new PageInterceptor();
    /** URLs fetched through the shared client. */
    public static final HashSet<String> items = new HashSet<>();

    /** The client's disk cache (16 MiB in the cache dir); set by client(). */
    public static Cache cache;

    private CacheCheck() {
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            Context context = TordelorApplication.instance;
            if (cache == null || cache.isClosed()) {
                cache = new Cache(context.getCacheDir(), 16777216L);
            }
            client = new OkHttpClient.Builder()
                    .cache(cache)
                    .cookieJar(CookieManagerCookieJarAdapter.INSTANCE)
                    .connectTimeout(45L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .followRedirects(false)
                    .addInterceptor(pageInterceptor)
                    .authenticator(new AuthenticationHandler())
                    .build();
        }
        return client;
    }

    /** Adds the headers the server expects from the app. */
    public static Request.Builder addCacheHeaders(Request.Builder builder) {
        if (AppState.baseUrl != null) {
            builder.header("X-Tordelor-BaseURL", AppState.baseUrl);
        }
        if (AppState.device != null) {
            builder.header("X-Tordelor-Device", AppState.device);
        }
        String userAgent = AppInfo.getUserAgent();
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        builder.header("X-Tordelor-Navigation-Version", "3");
        return builder;
    }

    /** A GET of [url] with the app's headers. */
    public static Request.Builder requestBuilder(String url) {
        return addCacheHeaders(new Request.Builder().url(url).get());
    }

    public static void enqueue(Request request, Callback callback) {
        items.add(request.url().toString());
        client().newCall(request).enqueue(callback);
    }

    /** Queues [request] past the cache. */
    public static void executeNetwork(Request request, Callback callback) {
        enqueue(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build(), callback);
    }

    /** Queues a GET of [url]. */
    public static void fetch(String url, Callback callback) {
        enqueue(requestBuilder(url).build(), callback);
    }

    /** A blocking GET of [url]; null when it fails. */
    public static Response fetch(Context context, String url) {
        return execute(requestBuilder(url).build());
    }

    /** A blocking GET answered from the cache only (504 when it is not cached). */
    public static Response fetchCached(Context context, String url) {
        return execute(requestBuilder(url).cacheControl(CacheControl.FORCE_CACHE).build());
    }

    public static Response fetchWithReferer(Context context, Request request) {
        return execute(request);
    }

    public static Response fetchCachedWithReferer(Context context, Request request) {
        return execute(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
    }

    /** A GET of [url] that names [referer] as its referrer. */
    public static Request addReferer(String url, String referer) {
        Request.Builder builder = requestBuilder(url);
        if (referer != null) {
            builder.header("Referer", referer);
        }
        return builder.build();
    }

    /** True when the cache holds a response for [url]. */
    public static boolean isCached(String url) {
        client();
        try {
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                if (urls.next().equals(url)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.warn(e, "Cannot read the cache");
        }
        return false;
    }

    /** Empties the disk cache. */
    public static void clearCache() {
        try {
            client();
            cache.evictAll();
            items.clear();
        } catch (IOException e) {
            Logger.warn(e, "Cannot clear the cache");
        }
    }

    private static Response execute(Request request) {
        items.add(request.url().toString());
        try {
            return client().newCall(request).execute();
        } catch (IOException e) {
            Logger.warn(e, "Request failed: " + request.url());
            return null;
        }
    }
}
