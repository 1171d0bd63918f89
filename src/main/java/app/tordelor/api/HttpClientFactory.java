package app.tordelor.api;

import android.content.Context;

import java.io.IOException;

import java.util.concurrent.TimeUnit;

import app.cookies.CookieManagerCookieJarAdapter;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.site.AppState;
import plugin.AppInfo;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Sets up the shared HTTP client and the image loader
 * whose requests go through it.
 */
public final class HttpClientFactory {

	/**
	 * Shared call factory, replaced each time createPicasso runs. It is null until then, and
	 * HeaderInterceptor uses whatever instance is current.
	 */
	public static OkHttpClient client;

	/**
	 * Returns an image loader for image api requests.
	 * @return A configured {@link Picasso} instance.
	 */
	public final Picasso createPicasso() {
		Context context;

		context = TordelorApplication.instance;
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null.");
		}
		// The application context is used so the loader holds no activity.
		context = context.getApplicationContext();

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		Context cacheContext = TordelorApplication.instance;
		// reuse the shared cache unless it is missing or its disk cache was closed
		cacheCheck:
		{
			if (CacheCheck.cache != null) {
				if (CacheCheck.cache == null) {
					break cacheCheck;
				}
				Cache lruCache = CacheCheck.cache;
				boolean closed;
				synchronized (lruCache) {
					closed = lruCache.isClosed();
				}
				if (!closed) {
					break cacheCheck;
				}
			}
			// 16 MiB
			CacheCheck.cache = new Cache(cacheContext.getCacheDir(), 16777216L);
		}
		builder.cache(CacheCheck.cache);
		builder.cookieJar(CookieManagerCookieJarAdapter.INSTANCE);
		builder.connectTimeout(45L, TimeUnit.SECONDS);
		builder.writeTimeout(15L, TimeUnit.SECONDS);
		builder.readTimeout(30L, TimeUnit.SECONDS);
		builder.retryOnConnectionFailure(true);
		client = builder.build();

		// Image requests go through HeaderInterceptor, and so through the shared client above with
		// its cache and cookie jar.
		HeaderInterceptor headers = new HeaderInterceptor();
		return new Picasso.Builder(context).downloader(new OkHttp3Downloader(client.newBuilder().addInterceptor(headers).build())).build();
	}

	public final class HeaderInterceptor implements Interceptor {
		@Override
		public final Response intercept(final Interceptor.Chain chain) throws IOException {
			Request.Builder builder;
			builder = chain.request().newBuilder();
			if (AppState.baseUrl != null) {
				builder.header(KEY_BASE_URL, AppState.baseUrl);
			}
			if (AppState.device != null) {
				builder.header(KEY_DEVICE, AppState.device);
			}
			if (AppState.baseUrl != null) {
				builder.header(KEY_BASE_URL, AppState.baseUrl);
				if (AppState.device != null) {
					builder.header(KEY_DEVICE, AppState.device);
				}
			}
			// User-Agent, navigation version and Accept are set on every request.
			builder.header(KEY_AGENT, AppInfo.getUserAgent());
			builder.header(KEY_VERSION, VALUE_VERSION);
			builder.header(KEY_ACCEPT, VALUE_ACCEPT);
			// Reads client at call time, so createPicasso must have run first.
			return HttpClientFactory.client.newCall(builder.build()).execute();
		}
	}

	private static final String KEY_BASE_URL = "X-Tordelor-BaseURL";

	private static final String KEY_DEVICE = "X-Tordelor-Device";

	private static final String KEY_AGENT = "User-Agent";

	private static final String KEY_VERSION = "X-Tordelor-Navigation-Version";

	private static final String KEY_ACCEPT = "Accept";

	private static final String VALUE_ACCEPT = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";

	private static final String VALUE_VERSION = "3";

}
