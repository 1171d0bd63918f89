package app.tordelor.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.links.LoginRequirements;
import logging.Logger;
import welbemex.tordelor.activity.KGOCallbacksSuperActivity;
import welbemex.tordelor.application.TordelorApplication;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import page.PageSettings;
import request.DeepLink;
import request.RenviTro;
import text.ErrorFormatter;

/**
 * Network interceptor that follows redirects itself, detects login redirects, stores page settings
 * from responses, and revalidates responses served without a network round trip through a flagged
 * background request.
 */
public final class PageInterceptor implements ja.w_2 {
    /**
     * May be null; background refresh results are then dropped after parsing.
     */
    public RefreshHeaderCallbacks listeners;
    /**
     * Must be set before any internal login redirect is seen, or the call below throws.
     */
    public l7.l_2<? super DeepLink, b7.h_2> pageListener;
    public l7.l_2<? super Map<String, List<String>>, b7.h_2> headersListener;

    @Override
    public final ja.c0_2 a(ja.w_2.a_2 in) throws IOException {
        try {
            HashMap<String, String> flags = new HashMap<>();
            oa.f_2 chain = (oa.f_2) in;
            final ja.a0_2 originalRequest = chain.f;
            // A copy of the original request is sent; retries and redirects are rebuilt from
            // originalRequest, not from this copy.
            ja.a0_2 request = new ja.a0_2.a_2(originalRequest).a();
            String url = request.b.j;
            ja.c0_2 response = chain.a(request);

            // Handle 504 responses
            if (response.m == 504) {
                // A 504 with no network broadcasts CONNECTIVITY_CHANGE, but only when the current
                // activity is a KGOCallbacksSuperActivity. The body is closed before throwing.
                if (!TordelorApplication.isNetworkAvailable(TordelorApplication.instance)) {
                    Logger.error("network problem, show error loading page");
                    d.e_2 currentActivity = TordelorApplication.instance.currentActivity;
                    if (currentActivity instanceof KGOCallbacksSuperActivity) {
                        v0.a_2.a(currentActivity).b(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    }
                    response.close();
                    throw new IOException("Network problem, show error loading page");
                }
                // With network present, the original request is resent once, built with ja.e_2.n.
                // A second 504 is not retried here.
                response = chain.a(new ja.a0_2.a_2(originalRequest).b(ja.e_2.n).a());
            }

            // Following HTTP redirection
            if (isRedirect(response)) {
                String location;
                // The counter is checked before it is incremented, so "Hit max redirects" is
                // thrown after the twelfth followed hop (counter 11 > 10).
                int timesRedirected = 0;
                final int MAX_REDIRECTS = 10;
                while (isRedirect(response)) {
                    location = ja.c0_2.k(response, "Location");
                    if (location == null || location.isEmpty()) {
                        Logger.info("Empty location or invalid url");
                        break;
                    }

                    // A relative Location is resolved against the URL of the request that produced
                    // this response. If it cannot be resolved, the raw header value is used.
                    ja.v_2 resolved = response.j.b.h(location);
                    if (resolved != null) {
                        location = resolved.j;
                    }
                    Logger.info("Location: " + location);

                    // Get redirect response if it's an internal login api
                    if (location != null && !location.isEmpty()) {
                        l7.a_2 appUrl = a5.f_2.i;
                        if (appUrl == null || a5.f_2.j == null) {
                            // These checks fail with this message unless the URL settings were
                            // initialised before the first request.
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        if (appUrl == null) {
                            a5.f_2.s("getAppUrl");
                            throw null;
                        }
                        l7.a_2 baseUrl = a5.f_2.j;
                        if (baseUrl == null) {
                            a5.f_2.s("getBaseUrl");
                            throw null;
                        }
                        l7.a_2 applicationId = a5.f_2.k;
                        if (applicationId == null) {
                            a5.f_2.s("getApplicationId");
                            throw null;
                        }
                        RenviTro url1 = new RenviTro(location, appUrl, baseUrl, applicationId);
                        if (url1.isInternal()) {
                            l7.a_2 appUrl2 = a5.f_2.i;
                            if (appUrl2 == null || a5.f_2.j == null) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            if (appUrl2 == null) {
                                a5.f_2.s("getAppUrl");
                                throw null;
                            }
                            l7.a_2 baseUrl2 = a5.f_2.j;
                            if (baseUrl2 == null) {
                                a5.f_2.s("getBaseUrl");
                                throw null;
                            }
                            l7.a_2 applicationId2 = a5.f_2.k;
                            if (applicationId2 == null) {
                                a5.f_2.s("getApplicationId");
                                throw null;
                            }
                            // A login-protected internal URL notifies pageListener. Unless login
                            // can be skipped, it returns status 603 so the caller can route to
                            // login instead of following. After a return from login, this check is
                            // bypassed.
                            if (LoginRequirements.requiresLogin(new RenviTro(location, appUrl2, baseUrl2, applicationId2))
                                    && !UrlRouter.returningFromLogin) {
                                pageListener.n(url1);
                                Logger.info("Login api, interceptor redirect to login " + location);
                                if (LoginRequirements.canSkipLogin(url1)) {
                                    // The unfollowed redirect response itself is returned.
                                    return response;
                                }
                                ja.c0_2.a_2 loginResponse = new ja.c0_2.a_2(response);
                                loginResponse.c = 603;
                                return loginResponse.a();
                            }
                        }
                    }

                    try {
                        // Marks every later background refresh built from this flags map as
                        // redirect-derived, so its callback skips refreshing the page.
                        flags.put("redirectRequest", "true");
                        try {
                            // The previous body must be released before the next request on the
                            // chain. A failure to close is only logged.
                            response.close();
                        } catch(IllegalStateException e) {
                            Logger.warn(e, "Error closing previous Response before following redirect");
                        }
                        ja.a0_2.a_2 builder = new ja.a0_2.a_2(originalRequest);
                        builder.h(location);
                        builder = builder.b(ja.e_2.n);

                        // A POST answered with 301 or 302 is re-sent as GET with no body. Other
                        // redirect codes keep the method.
                        if ("POST".equals(response.j.c)) {
                            int code = response.m;
                            if (code == 301 || code == 302) {
                                builder.e("GET", null);
                            }
                        }

                        response = chain.a(builder.a());
                    } catch (UnknownServiceException e) {
                        Logger.error(e, "Error trying to redirect to " + location);
                        throw e;
                    } catch (IllegalArgumentException e) {
                        Logger.error(e, "Error trying to redirect to " + location);
                        ja.c0_2.a_2 errorResponse = new ja.c0_2.a_2(response);
                        errorResponse.c = 600;
                        return errorResponse.a();
                    } catch (IOException e) {
                        Logger.error(e, "Error trying to redirect to " + location);
                        ja.c0_2.a_2 errorResponse = new ja.c0_2.a_2(response);
                        errorResponse.c = 601;
                        return errorResponse.a();
                    } catch (Exception e) {
                        final String l = location;
                        Logger.info(ErrorFormatter.format(e, new StringBuilder()
                                .append("Unable to follow HTTP Location redirect: ")
                                .append(l)
                                .append(" | Error: ")));
                        break;
                    }

                    Logger.info(timesRedirected + " response code after redirect " + response.m + " | URL: " + response.j.b);
                    if (timesRedirected > MAX_REDIRECTS) {
                        response.close();
                        throw new IOException("Hit max redirects");
                    }
                    ++timesRedirected;
                }
            }

            // Force network response
            if (response.q != null && hasFlag(originalRequest, "backgroundRequest")) {
                if (response.v()) {
                    final String pageUrl = url;
                    Logger.info("Performing background request: " + pageUrl);
                    PageSettings.store(response, pageUrl);
                    this.headersListener.n(response.o.d());
                    return response;
                } else if (response.m == 304) {
                    response.close();
                    throw new IOException("Cache is up to date");
                } else {
                    Logger.debug(new StringBuilder()
                            .append("Force network call is not successful for URL: ")
                            .append(response.j.b)
                            .append(" | Code: ")
                            .append(response.m)
                            .append(": ")
                            .append(response.l)
                            .toString());
                    if (response.m == 401) {
                        response.close();
                        throw new UnauthorizedException(url + " responded with a 401 status code");
                    }
                    return response;
                }
            }

            if (response.v()) {
                // Response served without response.q: return it and, unless returning from login,
                // revalidate it in the background.
                if (response.r != null && response.q == null) {
                    if (UrlRouter.returningFromLogin) {
                        return response;
                    }

                    final String responseEtag;
                    ja.y_2 call = CacheCheck.client;
                    responseEtag = ja.c0_2.k(response, "ETag");

                    // Perform a background network call if conditions are met
                    flags.put("backgroundRequest", "true");
                    ja.a0_2.a_2 requestBuilder = new ja.a0_2.a_2(originalRequest).b(ja.e_2.n);
                    if (requestBuilder.e.isEmpty()) {
                        requestBuilder.e = new LinkedHashMap<>();
                    }
                    Map requestTags = requestBuilder.e;
                    // The flags map is attached under the Object.class key, where hasFlag reads it
                    // on the second pass.
                    requestTags.put(Object.class, Object.class.cast(flags));

                    // The stored ETag is sent as If-None-Match so an unchanged page answers 304.
                    if (!TextUtils.isEmpty(responseEtag)) {
                        String etag = ja.c0_2.k(response, "ETag");
                        if (etag != null) {
                            requestBuilder.c("If-None-Match", etag);
                        }
                    }

                    l7.a_2 appUrl = a5.f_2.i;
                    if (appUrl == null || a5.f_2.j == null) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro;
                    if (url == null) {
                        renviTro = null;
                    } else {
                        if (appUrl == null) {
                            a5.f_2.s("getAppUrl");
                            throw null;
                        }
                        l7.a_2 baseUrl = a5.f_2.j;
                        if (baseUrl == null) {
                            a5.f_2.s("getBaseUrl");
                            throw null;
                        }
                        l7.a_2 applicationId = a5.f_2.k;
                        if (applicationId == null) {
                            a5.f_2.s("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(url, appUrl, baseUrl, applicationId);
                    }
                    // API URLs, and external URLs without an ETag, are built without
                    // responseCallback. All others are enqueued with it.
                    if (renviTro == null || renviTro.hasPrefix("api") || (TextUtils.isEmpty(responseEtag) && renviTro.hasPrefix("external"))) {
                        call.a(requestBuilder.a());
                    } else {
                        ja.g_2 callback = responseCallback;
                        ((na.e_2) call.a(requestBuilder.a())).e(callback);
                    }
                } else {
                    final String pageUrl = url;
                    Logger.info(new StringBuilder()
                            .append("Successful network response from URL: ")
                            .append(response.j.b)
                            .toString());
                    l7.a_2 appUrl = a5.f_2.i;
                    if (appUrl == null || a5.f_2.j == null) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro;
                    if (pageUrl == null) {
                        renviTro = null;
                    } else {
                        if (appUrl == null) {
                            a5.f_2.s("getAppUrl");
                            throw null;
                        }
                        l7.a_2 baseUrl = a5.f_2.j;
                        if (baseUrl == null) {
                            a5.f_2.s("getBaseUrl");
                            throw null;
                        }
                        l7.a_2 applicationId = a5.f_2.k;
                        if (applicationId == null) {
                            a5.f_2.s("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(pageUrl, appUrl, baseUrl, applicationId);
                    }
                    if (renviTro != null) {
                        // Stored under the normalised RenviTro form, unlike the background path,
                        // which stores under the raw request URL.
                        PageSettings.store(response, renviTro.toUrl());
                        this.headersListener.n(response.o.d());
                    }
                }
            } else {
                // !response.isSuccessful()
                Logger.debug(new StringBuilder()
                        .append("Unsuccessful response from URL: ")
                        .append(response.j.b)
                        .append(" | Code: ")
                        .append(response.m)
                        .append(": ")
                        .append(response.l)
                        .toString());
            }
            return response;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * One callback instance is shared by every background refresh.
     */
    public final ResponseCallback responseCallback = new ResponseCallback();

    private final class ResponseCallback implements ja.g_2 {
        @Override
        public final void e(ja.f_2 call, ja.c0_2 response) {
            // handle onResponse for background calls only
            ja.c0_2 response1 = response;
            // Null and 504 responses are dropped; a 504 is closed first.
            if (shouldSkip(response1)) {
                return;
            }

            if (!response1.v()) {
                Logger.warn(new StringBuilder()
                        .append("Force network response: ")
                        .append(response1.j.b)
                        .append(" | ")
                        .append(response1.l)
                        .append(" code: ")
                        .append(response1.m)
                        .toString());
                response1.close();
                return;
            }

            // Only flagged refreshes that were not redirect-derived, and that have response.q set
            // without response.r, produce page refresh options.
            if (hasFlag(response1.j, "backgroundRequest")) {
                RefreshHeaderOptions options;
                Logger.info("onResponse | Background request: true");
                if (hasFlag(response1.j, "redirectRequest")) {
                    options = null;
                } else if (response1.q == null || response1.r != null) {
                    options = null;
                } else {
                    PageSettings page = PageSettings.parse(response1.o.d());
                    String staleRefreshHeader = ja.c0_2.k(response1, "X-Tordelor-Page-AutoRefreshStale");
                    String[] responseData = AuthHelper.getRefreshHeaders(response1);

                    final List<String> responseData2;
                    // Missing refresh headers become an empty list.
                    if (responseData == null) {
                        responseData2 = Collections.emptyList();
                    } else {
                        Object clone = responseData.clone();
                        String[] strings = (String[]) clone;
                        responseData2 = Arrays.asList(strings);
                    }
                    options = new RefreshHeaderOptions(page, staleRefreshHeader, responseData2);
                }

                if (options != null && listeners != null) {
                    String refreshHeader = options.refreshHeader;
                    List<String> responseData3 = options.responseData;
                    PageSettings page = options.pageOptions;

                    // Positions in the refresh list: 0 base URL, 1 body, 2 content type, 3
                    // encoding. Missing entries at 1–3 fall back to empty strings.
                    final String baseUrl = responseData3.get(0);
                    final boolean isImage;
                    String content;
                    final String contentType = c7.k_2.e0(responseData3, 2);
                    // A content type containing "image" turns the body into an inline base64 img
                    // tag.
                    isImage = t7.k_2.q1(contentType != null ? contentType : "", "image", false);
                    final String encoding = c7.k_2.e0(responseData3, 3);
                    String encoding2 = encoding != null ? encoding : "";
                    if (isImage) {
                        String b64;
                        Charset charset = null;
                        // An unknown or empty encoding name makes Charset.forName throw. The image
                        // content is then empty instead of failing the callback.
                        try {
                            charset = Charset.forName(encoding2);
                        } catch (Exception e) {
                            charset = null;
                        }
                        if (charset == null) {
                            b64 = null;
                        } else {
                            b64 = Base64.encodeToString(responseData3.get(1).getBytes(charset), 0);
                        }
                        content = b64 == null ? "" : b64;
                        content = ErrorFormatter.wrap("<img src=\"data:image/jpeg;base64,", content, "\" />");
                    } else {
                        String s5 = c7.k_2.e0(responseData3, 1);
                        content = s5 == null ? "" : s5;
                    }

                    final String charset;
                    // Base64 output is plain text, so images report t7.a_2.b's name rather than
                    // the header encoding.
                    charset = isImage ? t7.a_2.b.name() : encoding2;

                    final PageRefreshData pageData = new PageRefreshData(baseUrl, content, contentType!=null? contentType : "", charset);
                    // With update messages enabled and a stale-refresh header of exactly "0", the
                    // user is told content changed instead of having it replaced.
                    if (page.showUpdateMessage && refreshHeader != null && refreshHeader.equals("0")) {

                        String updateBaseUrl = pageData.baseUrl;
                        UpdatedContentMessageRequest updateRequest = new UpdatedContentMessageRequest(updateBaseUrl);
                        listeners.showUpdatedContentMessage.n(updateRequest);
                    } else {
                        final String pageId = page.pageId;
                        final PageOptions pageOptions = new PageOptions(pageId);
                        final PageRefreshOptions refreshOptions = new PageRefreshOptions(pageOptions, pageData);
                        listeners.updateContent.n(refreshOptions);
                    }
                }
            } else {
                Logger.info(new StringBuilder().append("Not a background request: ").append(response1.j.b).toString());
            }

            // Resets skipLoader after a background response is handled.
            if (UrlRouter.skipLoader) {
                UrlRouter.skipLoader = false;
            }
            response1.close();
        }

        /**
         * Only a missing network is acted on; other failures of background refreshes are ignored.
         */
        @Override
        public final void c(ja.f_2 call, IOException e) {
            if (!TordelorApplication.isNetworkAvailable(TordelorApplication.instance)) {
                d.e_2 currentActivity = TordelorApplication.instance.currentActivity;
                if (currentActivity instanceof KGOCallbacksSuperActivity) {
                    v0.a_2.a(currentActivity).b(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                    Logger.info("No network, broadcast sent");
                }
            }
        }
    }

    public static boolean shouldSkip(ja.c0_2 response) {
        if (response == null) {
            Logger.info("skip null response");
            return true;
        } else if (response.m == 504) {
            Logger.info("skip empty response");
            response.close();
            return true;
        }
        return false;
    }

    /**
     * Only a HashMap tag counts. Values go through Boolean.parseBoolean, so only "true" (any case)
     * sets a flag.
     */
    public final boolean hasFlag(ja.a0_2 request, String flag) {
        boolean set = false;
        Object object = request.f.get(Object.class);
        if (object instanceof HashMap) {
            HashMap map = (HashMap) request.f.get(Object.class);
            if (map != null) {
                Object obj = map.get(flag);
                if (obj != null) {
                    set = Boolean.parseBoolean(obj.toString());
                }
            }
        }
        return set;
    }

    public final boolean isRedirect(ja.c0_2 response) {
        boolean isRedirect = false;
        String location = ja.c0_2.k(response, "Location");
        int code = response.m;
        // 201 counts as a redirect even without Location. A 3xx needs a non-empty Location, so a
        // bare 304 is not followed.
        if (code == 201 || code >= 300 && code < 400 && location != null && !location.isEmpty()) {
            isRedirect = true;
        }
        return isRedirect;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Lets checked exceptions leave the interceptor unwrapped, so IOExceptions and the init
        // errors above reach the caller as they were thrown.
        throw (T) thrown;
    }

    /**
     * Extends IOException so handlers for I/O failures also see a 401 from a background refresh.
     */
    public static final class UnauthorizedException extends IOException {
        public UnauthorizedException(String message) {
            super(message);
        }
    }
}
