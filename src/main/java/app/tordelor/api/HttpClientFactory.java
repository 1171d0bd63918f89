package app.tordelor.api;

import android.content.Context;

import java.io.IOException;

import app.cache.DiskLruCache;
import app.cookies.CookieManagerCookieJarAdapter;
import app.http.Cache;
import app.http.CallFactory;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.impl.HttpClient;
import app.images.DiskCache;
import app.images.ImageDownloader;
import app.images.ImageEngine;
import app.images.ImageLoader;
import app.images.MemoryCache;
import app.images.NetworkInterceptor;
import app.site.AppState;
import app.time.Durations;
import plugin.AppInfo;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Sets up the shared HTTP client and the image loader
 * whose requests go through it.
 */
public final class HttpClientFactory {

	/**
	 * Shared call factory, replaced each time createApi runs. It is null until then, and
	 * HeaderInterceptor uses whatever instance is current.
	 */
	public static CallFactory client;

	/**
	 * Returns an image loader for image api requests.
	 * @return A configured {@link ImageLoader} instance.
	 */
	public final ImageLoader createApi() {
		Context context;
		ImageEngine engine;
		DiskCache diskCache;
		MemoryCache memoryCache;
		ImageDownloader downloader;
		ImageLoader.Mode mode = ImageLoader.Mode.DEFAULT;

		context = TordelorApplication.instance;
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}
		// The application context is used so the loader holds no activity.
		context = context.getApplicationContext();

		CallFactory.Builder builder = new CallFactory.Builder();
		Context cacheContext = TordelorApplication.instance;
		// reuse the shared cache unless it is missing or its disk cache was closed
		cacheCheck:
		{
			if (CacheCheck.cache != null) {
				if (CacheCheck.cache == null) {
					break cacheCheck;
				}
				DiskLruCache lruCache = CacheCheck.cache.diskLruCache;
				boolean closed;
				synchronized (lruCache) {
					closed = lruCache.closed;
				}
				if (!closed) {
					break cacheCheck;
				}
			}
			// 16 MiB
			CacheCheck.cache = new Cache(cacheContext.getCacheDir(), 16777216L);
		}
		builder.cache = CacheCheck.cache;
		builder.cookieJar = CookieManagerCookieJarAdapter.instance;
		builder.connectTimeout = Durations.toMillis(45L);
		builder.writeTimeout = Durations.toMillis(15L);
		builder.readTimeout = Durations.toMillis(30L);
		builder.retryOnConnectionFailure = true;
		client = new CallFactory(builder);

		// Image requests go through HeaderInterceptor, and so through the shared client above with
		// its cache and cookie jar.
		HeaderInterceptor headers = new HeaderInterceptor();
		diskCache = new DiskCache(context);
		downloader = new ImageDownloader();
		memoryCache = new MemoryCache(diskCache);
		engine = new ImageEngine(context, downloader, ImageLoader.executor, headers, diskCache, memoryCache);
		return new ImageLoader(context, engine, diskCache, mode, memoryCache);
	}

	public final class HeaderInterceptor implements NetworkInterceptor {
		@Override
		public final HttpResponse intercept(final HttpRequest request) throws IOException {
			HttpRequest.RequestBuilder builder;
			builder = new HttpRequest.RequestBuilder(request);
			if (AppState.baseUrl != null) {
				builder.header(KEY_HASH, AppState.baseUrl);
			}
			if (AppState.device != null) {
				builder.header(KEY_DEVICE, AppState.device);
			}
			if (AppState.baseUrl != null) {
				builder.header(KEY_HASH, AppState.baseUrl);
				if (AppState.device != null) {
					builder.header(KEY_DEVICE, AppState.device);
				}
			}
			// User-Agent, navigation version and Accept are set on every request.
			builder.header(KEY_AGENT, AppInfo.getUserAgent());
			builder.header(KEY_VERSION, VALUE_VERSION);
			builder.header(KEY_ACCEPT, VALUE_ACCEPT);
			// Reads client at call time, so createApi must have run first.
			return ((HttpClient) HttpClientFactory.client.newCall(builder.build())).execute();
		}
	}

	private static final String KEY_HASH = "X-Tordelor-BaseURL";

	private static final String KEY_DEVICE = "X-Tordelor-Device";

	private static final String KEY_AGENT = "User-Agent";

	private static final String KEY_VERSION = "X-Tordelor-Navigation-Version";

	private static final String KEY_ACCEPT = "Accept";

	private static final String VALUE_ACCEPT = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";

	private static final String VALUE_VERSION = "3";

}
