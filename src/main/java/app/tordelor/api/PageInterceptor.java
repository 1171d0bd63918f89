/*
 * Implements an OkHttp interceptor for page requests, plus the callback that handles its
 * background revalidations. intercept retries a 504 once when the device is online. It follows
 * redirects itself and hands internal login redirects to pageListener. It stores page settings
 * from network responses and passes the headers to headersListener. A response served purely from
 * cache is returned at once, while a forced-network copy, tagged with a per-call flags map, is
 * enqueued with responseCallback. A request that carries the backgroundRequest flag takes its own
 * branch, which stores settings and turns 304 and 401 answers into exceptions.
 */
package app.tordelor.api;

import request.DeepLink;

import request.RenviTroCreator;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.links.LoginRequirements;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import logging.Logger;
import welbemex.tordelor.activity.KGOCallbacksSuperActivity;
import welbemex.tordelor.application.TordelorApplication;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import page.PageSettings;
import request.RenviTro;

/**
 * Holds no state apart from the three listener fields and responseCallback; each intercept call
 * builds its own flags map, so concurrent calls do not share redirect or background markers.
 */
public final class PageInterceptor implements Interceptor {
    /**
     * Receives refresh results from ResponseCallback; when it is null, background responses are
     * read and closed but nothing is delivered.
     */
    public RefreshHeaderCallbacks listeners;
    /**
     * Called with the internal redirect target when a login is required; it is invoked without a
     * null check, so it must be assigned before such a redirect is intercepted.
     */
    public kotlin.jvm.functions.Function1<? super RenviTro, kotlin.Unit> pageListener;
    /**
     * Receives the response headers as a multimap each time page settings are stored; like
     * pageListener, it has to be set before a successful response arrives.
     */
    public kotlin.jvm.functions.Function1<? super Map<String, List<String>>, kotlin.Unit> headersListener;

    @Override
    public final Response intercept(Interceptor.Chain in) throws IOException {
        try {
            // Per-call markers that are attached as the request tag only to the background
            // revalidation built below, so redirectRequest travels with that request only when
            // this same call followed a redirect first.
            HashMap<String, String> flags = new HashMap<>();
            Interceptor.Chain chain = in;
            final Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder().build();
            // Captured before any redirect, so page settings are stored under this first URL even
            // when the final response came from a redirect target.
            String url = request.url().toString();
            Response response = chain.proceed(request);

            // Handle 504 responses
            if (response.code() == 504) {
                // When offline, a 504 is not returned: a local CONNECTIVITY_CHANGE broadcast is
                // sent, but only when the current activity is a KGOCallbacksSuperActivity, and the
                // call fails with an IOException.
                if (!TordelorApplication.isNetworkAvailable(TordelorApplication.instance)) {
                    Logger.error("network problem, show error loading page");
                    androidx.appcompat.app.AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
                    if (currentActivity instanceof KGOCallbacksSuperActivity) {
                        LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    }
                    response.close();
                    throw new IOException("Network problem, show error loading page");
                }
                // With network present, the original request is resent once, built with CacheControl.FORCE_NETWORK.
                // A second 504 is not retried here.
                response.close();
                response = chain.proceed(originalRequest.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
            }

            // Following HTTP redirection
            if (isRedirect(response)) {
                String location;
                int timesRedirected = 0;
                // The counter is checked after each hop and before it is incremented, so hops one
                // to eleven pass (counter 0 to 10) and the twelfth followed redirect is fetched,
                // closed and reported as "Hit max redirects".
                final int MAX_REDIRECTS = 10;
                while (isRedirect(response)) {
                    location = response.header("Location");
                    // A 201 counts as a redirect even without a Location header (see isRedirect),
                    // so it enters the loop and leaves it here with the 201 unchanged.
                    if (location == null || location.isEmpty()) {
                        Logger.info("Empty location or invalid url");
                        break;
                    }

                    HttpUrl resolved = response.request().url().resolve(location);
                    if (resolved != null) {
                        location = resolved.toString();
                    }
                    Logger.info("Location: " + location);

                    // Get redirect response if it's an internal login api
                    if (location != null && !location.isEmpty()) {
                        // RenviTro needs the three providers from RenviTroCreator; a missing app
                        // or base URL provider raises a checked Exception that leaves intercept
                        // through rethrow, and a missing application id raises Kotlin's
                        // uninitialized-property exception.
                        kotlin.jvm.functions.Function0 appUrl = RenviTroCreator.getAppUrl;
                        if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        kotlin.jvm.functions.Function0 baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        kotlin.jvm.functions.Function0 applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        RenviTro redirectLink = new RenviTro(location, appUrl, baseUrl, applicationId);
                        // Only internal targets are checked for login; external redirects go
                        // straight to the follow step below.
                        if (redirectLink.isInternal()) {
                            kotlin.jvm.functions.Function0 appUrl2 = RenviTroCreator.getAppUrl;
                            if (appUrl2 == null || RenviTroCreator.getBaseUrl == null) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            if (appUrl2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            kotlin.jvm.functions.Function0 baseUrl2 = RenviTroCreator.getBaseUrl;
                            if (baseUrl2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            kotlin.jvm.functions.Function0 applicationId2 = RenviTroCreator.getApplicationId;
                            if (applicationId2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            // A second RenviTro is built from the same location for the login
                            // check; while UrlRouter.returningFromLogin is set, login redirects
                            // are followed like any other.
                            if (LoginRequirements.requiresLogin(new RenviTro(location, appUrl2, baseUrl2, applicationId2))
                                    && !UrlRouter.returningFromLogin) {
                                // The listener learns the redirect target whether or not the login
                                // can be skipped.
                                pageListener.invoke(redirectLink);
                                Logger.info("Login api, interceptor redirect to login " + location);
                                if (LoginRequirements.canSkipLogin(redirectLink)) {
                                    // The unfollowed redirect response itself goes back to the
                                    // caller.
                                    return response;
                                }
                                Response.Builder loginResponse = response.newBuilder();
                                // Otherwise a copy of the redirect response with the non-HTTP
                                // status 603 tells the caller that login is needed, and the
                                // redirect is not followed.
                                loginResponse.code(603);
                                return loginResponse.build();
                            }
                        }
                    }

                    try {
                        // Marks this call as redirect-derived for any background request built
                        // later in it; ResponseCallback then produces no refresh for that request.
                        flags.put("redirectRequest", "true");
                        try {
                            // The redirect body is released before the chain proceeds again for
                            // the next hop.
                            response.close();
                        } catch(IllegalStateException e) {
                            Logger.warn(e, "Error closing previous Response before following redirect");
                        }
                        // Each hop starts from the original request, so its headers, tag, method
                        // and body carry over unless changed below; FORCE_NETWORK keeps the cache
                        // from answering the hop.
                        Request.Builder builder = originalRequest.newBuilder();
                        builder.url(location);
                        builder = builder.cacheControl(CacheControl.FORCE_NETWORK);

                        // The method comes from the request that produced this redirect, so once
                        // switched, later hops stay GET. For example, a POST answered by 302
                        // becomes a bodiless GET, while 303, 307 and 308 keep POST and the
                        // original body.
                        if ("POST".equals(response.request().method())) {
                            int code = response.code();
                            if (code == 301 || code == 302) {
                                builder.method("GET", null);
                            }
                        }

                        response = chain.proceed(builder.build());
                    } catch (UnknownServiceException e) {
                        Logger.error(e, "Error trying to redirect to " + location);
                        throw e;
                    } catch (IllegalArgumentException e) {
                        Logger.error(e, "Error trying to redirect to " + location);
                        Response.Builder errorResponse = response.newBuilder();
                        errorResponse.code(600);
                        return errorResponse.build();
                    } catch (IOException e) {
                        Logger.error(e, "Error trying to redirect to " + location);
                        Response.Builder errorResponse = response.newBuilder();
                        errorResponse.code(601);
                        return errorResponse.build();
                    } catch (Exception e) {
                        final String l = location;
                        Logger.info(new StringBuilder()
                                .append("Unable to follow HTTP Location redirect: ")
                                .append(l)
                                .append(" | Error: ").toString() + e);
                        break;
                    }

                    Logger.info(timesRedirected + " response code after redirect " + response.code() + " | URL: " + response.request().url());
                    if (timesRedirected > MAX_REDIRECTS) {
                        response.close();
                        throw new IOException("Hit max redirects");
                    }
                    ++timesRedirected;
                }
            }

            // Force network response
            if (response.networkResponse() != null && hasFlag(originalRequest, "backgroundRequest")) {
                if (response.isSuccessful()) {
                    final String pageUrl = url;
                    Logger.info("Performing background request: " + pageUrl);
                    // Stored under the raw request URL; headersListener then receives the same
                    // headers.
                    PageSettings.store(response, pageUrl);
                    this.headersListener.invoke(response.headers().toMultimap());
                    return response;
                } else if (response.code() == 304) {
                    response.close();
                    throw new IOException("Cache is up to date");
                } else {
                    Logger.debug(new StringBuilder()
                            .append("Force network call is not successful for URL: ")
                            .append(response.request().url())
                            .append(" | Code: ")
                            .append(response.code())
                            .append(": ")
                            .append(response.message())
                            .toString());
                    // Only a 401 raises UnauthorizedException; other failures are returned for the
                    // caller to inspect.
                    if (response.code() == 401) {
                        response.close();
                        throw new UnauthorizedException(url + " responded with a 401 status code");
                    }
                    return response;
                }
            }

            if (response.isSuccessful()) {
                // Response served without a network response: return it and, unless returning from login,
                // revalidate it in the background.
                if (response.cacheResponse() != null && response.networkResponse() == null) {
                    // No revalidation is scheduled while returning from login; the cached response
                    // is returned directly.
                    if (UrlRouter.returningFromLogin) {
                        return response;
                    }

                    final String responseEtag;
                    // The revalidation runs on the separate CacheCheck client, not on this chain,
                    // so the cached response is returned below without waiting for it.
                    OkHttpClient client = CacheCheck.client();
                    responseEtag = response.header("ETag");

                    // Perform a background network call if conditions are met
                    flags.put("backgroundRequest", "true");
                    Request.Builder requestBuilder = originalRequest.newBuilder().cacheControl(CacheControl.FORCE_NETWORK);
                    // The flags map is stored under the Object.class tag key, which is the key
                    // hasFlag reads.
                    requestBuilder.tag(Object.class, flags);

                    // With an ETag the refresh becomes conditional, so an unchanged page can come
                    // back as 304.
                    if (!TextUtils.isEmpty(responseEtag)) {
                        String etag = response.header("ETag");
                        if (etag != null) {
                            requestBuilder.header("If-None-Match", etag);
                        }
                    }

                    kotlin.jvm.functions.Function0 appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro;
                    if (url == null) {
                        renviTro = null;
                    } else {
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        kotlin.jvm.functions.Function0 baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        kotlin.jvm.functions.Function0 applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(url, appUrl, baseUrl, applicationId);
                    }
                    // A null RenviTro, pages with the api prefix and external pages without an
                    // ETag get a call that is created but never enqueued, so no refresh is sent
                    // for them; all other cached pages are revalidated asynchronously through
                    // responseCallback.
                    if (renviTro == null || renviTro.hasPrefix("api") || (TextUtils.isEmpty(responseEtag) && renviTro.hasPrefix("external"))) {
                        client.newCall(requestBuilder.build());
                    } else {
                        Callback callback = responseCallback;
                        client.newCall(requestBuilder.build()).enqueue(callback);
                    }
                } else {
                    // A successful response that came from the network outside the background
                    // branch: settings are stored and headers reported, with no refresh scheduled.
                    final String pageUrl = url;
                    Logger.info(new StringBuilder()
                            .append("Successful network response from URL: ")
                            .append(response.request().url())
                            .toString());
                    kotlin.jvm.functions.Function0 appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro;
                    if (pageUrl == null) {
                        renviTro = null;
                    } else {
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        kotlin.jvm.functions.Function0 baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        kotlin.jvm.functions.Function0 applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(pageUrl, appUrl, baseUrl, applicationId);
                    }
                    if (renviTro != null) {
                        // Stored under the normalised RenviTro form, unlike the background path,
                        // which stores under the raw request URL.
                        PageSettings.store(response, renviTro.toUrl());
                        this.headersListener.invoke(response.headers().toMultimap());
                    }
                }
            } else {
                // !response.isSuccessful()
                Logger.debug(new StringBuilder()
                        .append("Unsuccessful response from URL: ")
                        .append(response.request().url())
                        .append(" | Code: ")
                        .append(response.code())
                        .append(": ")
                        .append(response.message())
                        .toString());
            }
            // Reached for cached responses after a refresh is scheduled, for foreground network
            // successes, and for unsuccessful responses, which are only logged.
            return response;
        } catch (Throwable thrown) {
            // Every Throwable, including the checked Exception from an uninitialised
            // RenviTroCreator, is rethrown unchanged and unwrapped, even though intercept declares
            // only IOException.
            throw rethrow(thrown);
        }
    }

    /**
     * Shared by every revalidation enqueued from intercept; it reads the listener fields when a
     * response is delivered, not when the call was enqueued.
     */
    public final ResponseCallback responseCallback = new ResponseCallback();

    /**
     * Handles the background refresh calls: each response is skipped, rejected, or turned into a
     * content update or an updated-content message.
     */
    private final class ResponseCallback implements Callback {
        @Override
        public final void onResponse(Call call, Response response) {
            // handle onResponse for background calls only
            Response response1 = response;
            // Null and 504 responses end here; these early returns, like the failure return below,
            // leave UrlRouter.skipLoader untouched.
            if (shouldSkip(response1)) {
                return;
            }

            if (!response1.isSuccessful()) {
                Logger.warn(new StringBuilder()
                        .append("Force network response: ")
                        .append(response1.request().url())
                        .append(" | ")
                        .append(response1.message())
                        .append(" code: ")
                        .append(response1.code())
                        .toString());
                response1.close();
                return;
            }

            // Only flagged refreshes that were not redirect-derived, and that have a network response
            // without a cache response, produce page refresh options.
            if (hasFlag(response1.request(), "backgroundRequest")) {
                RefreshHeaderOptions options;
                Logger.info("onResponse | Background request: true");
                if (hasFlag(response1.request(), "redirectRequest")) {
                    options = null;
                } else if (response1.networkResponse() == null || response1.cacheResponse() != null) {
                    options = null;
                } else {
                    // Page settings are parsed from the refresh's own headers and paired with the
                    // stale-refresh header and the page data read by AuthHelper.
                    PageSettings page = PageSettings.parse(response1.headers().toMultimap());
                    String staleRefreshHeader = response1.header("X-Tordelor-Page-AutoRefreshStale");
                    String[] responseData = AuthHelper.readRefreshedPage(response1);

                    final List<String> responseData2;
                    if (responseData == null) {
                        responseData2 = Collections.emptyList();
                    } else {
                        // The array is cloned before Arrays.asList, so the list is backed by a
                        // copy rather than by the array AuthHelper returned.
                        Object clone = responseData.clone();
                        String[] strings = (String[]) clone;
                        responseData2 = Arrays.asList(strings);
                    }
                    options = new RefreshHeaderOptions(page, staleRefreshHeader, responseData2);
                }

                // An empty page-data list delivers nothing. Otherwise index 0 is the base URL, 1
                // the body, 2 the content type and 3 the encoding; indices 2 and 3, and the body
                // of non-image content, are read only when present.
                if (options != null && listeners != null && !options.responseData.isEmpty()) {
                    String refreshHeader = options.refreshHeader;
                    List<String> refreshData = options.responseData;
                    PageSettings page = options.pageOptions;

                    final String baseUrl = refreshData.get(0);
                    final boolean isImage;
                    String content;
                    final String contentType = (2 < refreshData.size() ? refreshData.get(2) : null);
                    // A missing content type counts as non-image: null becomes "" and fails
                    // startsWith("image").
                    isImage = (contentType != null ? contentType : "").startsWith("image");
                    final String encoding = (3 < refreshData.size() ? refreshData.get(3) : null);
                    String encoding2 = encoding != null ? encoding : "";
                    if (isImage) {
                        String b64;
                        Charset charset = null;
                        try {
                            // An empty or unknown encoding makes Charset.forName throw, which
                            // leaves the image content as an img tag with empty base64 data.
                            charset = Charset.forName(encoding2);
                        } catch (Exception e) {
                            charset = null;
                        }
                        if (charset == null) {
                            b64 = null;
                        } else {
                            // The body string is turned back into bytes with the header charset
                            // and Base64-encoded with flag 0 (DEFAULT), which inserts line breaks
                            // into long output.
                            b64 = Base64.encodeToString(refreshData.get(1).getBytes(charset), 0);
                        }
                        content = b64 == null ? "" : b64;
                        // The data URI always declares image/jpeg, whatever image subtype the
                        // content type named.
                        content = "<img src=\"data:image/jpeg;base64," + content + "\" />";
                    } else {
                        String body = (1 < refreshData.size() ? refreshData.get(1) : null);
                        content = body == null ? "" : body;
                    }

                    final String charset;
                    // Base64 output is plain text, so images report UTF-8 rather than
                    // the header encoding.
                    charset = isImage ? StandardCharsets.UTF_8.name() : encoding2;

                    // A missing content type is passed on as an empty string.
                    final PageRefreshData pageData = new PageRefreshData(baseUrl, content, contentType!=null? contentType : "", charset);
                    // The user is shown a message with the base URL only when the page enables
                    // update messages and the stale header is exactly "0"; any other value, or no
                    // header, replaces the content under the page id.
                    if (page.showUpdateMessage && refreshHeader != null && refreshHeader.equals("0")) {

                        String updateBaseUrl = pageData.baseUrl;
                        UpdatedContentMessageRequest updateRequest = new UpdatedContentMessageRequest(updateBaseUrl);
                        listeners.getShowUpdatedContentMessage().invoke(updateRequest);
                    } else {
                        final String pageId = page.pageId;
                        final PageOptions pageOptions = new PageOptions(pageId);
                        final PageRefreshOptions refreshOptions = new PageRefreshOptions(pageOptions, pageData);
                        listeners.getUpdateContent().invoke(refreshOptions);
                    }
                }
            } else {
                Logger.info(new StringBuilder().append("Not a background request: ").append(response1.request().url()).toString());
            }

            // Cleared once any response gets past the skip and failure checks, whether or not it
            // was a background request.
            if (UrlRouter.skipLoader) {
                UrlRouter.skipLoader = false;
            }
            response1.close();
        }

        @Override
        public final void onFailure(Call call, IOException e) {
            // Whatever the IOException, this acts only when the device is offline, sending the
            // same local connectivity broadcast as intercept.
            if (!TordelorApplication.isNetworkAvailable(TordelorApplication.instance)) {
                androidx.appcompat.app.AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
                if (currentActivity instanceof KGOCallbacksSuperActivity) {
                    LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    Logger.info("No network, broadcast sent");
                }
            }
        }
    }

    /**
     * Static and stateless; because a 504 is closed here, callers must not read that response
     * after a true result.
     */
    public static boolean shouldSkip(Response response) {
        if (response == null) {
            Logger.info("skip null response");
            return true;
        } else if (response.code() == 504) {
            Logger.info("skip empty response");
            response.close();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the Object.class tag is a HashMap whose value for the flag parses as
     * true, so a missing tag, another tag type or a value such as "yes" all give false.
     */
    public final boolean hasFlag(Request request, String flag) {
        boolean set = false;
        Object object = request.tag(Object.class);
        if (object instanceof HashMap) {
            HashMap map = (HashMap) request.tag(Object.class);
            if (map != null) {
                Object value = map.get(flag);
                if (value != null) {
                    set = Boolean.parseBoolean(value.toString());
                }
            }
        }
        return set;
    }

    /**
     * Because && binds tighter than ||, a 201 is a redirect even without Location, while a 3xx
     * code needs a non-empty Location. For example, a 302 with Location /x is a redirect, but a
     * 304 without Location is not.
     */
    public final boolean isRedirect(Response response) {
        boolean isRedirect = false;
        String location = response.header("Location");
        int code = response.code();
        if (code == 201 || code >= 300 && code < 400 && location != null && !location.isEmpty()) {
            isRedirect = true;
        }
        return isRedirect;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable object itself is
        // thrown; at the call site T is inferred as RuntimeException, so the compiler requires no
        // throws clause.
        throw (T) thrown;
    }

    /**
     * Thrown by the background branch for a 401, so callers can tell an authorisation failure from
     * other IOExceptions by its type.
     */
    public static final class UnauthorizedException extends IOException {
        public UnauthorizedException(String message) {
            super(message);
        }
    }
}
