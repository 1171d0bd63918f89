/*
 * Sends a JSON API request for one module endpoint and handles its reply. The constructor builds a
 * RenviTro for the URL, and addParams, setParams and getUrl all go through it. send claims the URL
 * in the static inProgressUrls list before enqueueing, and both onFailure and onResponse release
 * it, so a second send of the same URL while one is in flight is only logged. onResponse parses a
 * successful body with AuthResponseParser, passing this object as its JsonNodeMatcher so each
 * subclass supplies matches, and may then copy the parser's hashes into AppState.
 */
package app.tordelor.api;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.errors.ErrorInfo;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import logging.Logger;
import app.site.AppState;
import request.RenviTroCreator;
import kotlin.jvm.functions.Function0;
import request.RenviTro;

/**
 * Provides a common callback interface for all
 * JSON based Tordelor API requests.
 */
public abstract class BaseRequest implements Callback, AuthResponseParser.JsonNodeMatcher {

    /**
     * Held weakly so a pending request does not keep the screen alive; onFailure shows an error
     * only when this has been set.
     */
    public volatile WeakReference<Context> contextRef;

    /**
     * Created on the first response if still null, so a caller may set one beforehand; its hash
     * fields are read after parsing.
     */
    public volatile AuthResponseParser parser;

    /**
     * Shared by every request of every subclass; claimUrl and releaseUrl change it under the class
     * lock.
     */
    public static volatile ArrayList<String> inProgressUrls = new ArrayList<>();

    /** Marks url as in flight, under one lock with the check; false when it already was. */
    static synchronized boolean claimUrl(String url) {
        // ArrayList.add always returns true, so the result rests on contains alone.
        return !inProgressUrls.contains(url) && inProgressUrls.add(url);
    }

    static synchronized void releaseUrl(String url) {
        // Removes one entry; since both callbacks call this first, a URL is freed whether the call
        // fails or answers.
        inProgressUrls.remove(url);
    }

    /**
     * Builds <baseUrl>/<module>/<endpoint>.json, e.g. "tordelor" and "menus" give
     * <baseUrl>/tordelor/menus.json. A null AppState.baseUrl is appended as the text "null".
     * KgoUrlCreator must be initialised first.
     */
    public BaseRequest(String module, String endpoint) {
        try {
            RenviTro renviTro;
            String url;
            renviTro = null;
            url = String.join("", new StringBuilder().append(AppState.baseUrl).append("/").append(module).append("/"),
                    endpoint, ".json");
            Function0<String> appUrl = RenviTroCreator.getAppUrl;
            if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
            }
            if (url != null) {
                if (appUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                    throw null;
                }
                Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                if (baseUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                    throw null;
                }
                Function0<String> applicationId = RenviTroCreator.getApplicationId;
                if (applicationId == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                    throw null;
                }

                renviTro = new RenviTro(url,
                        appUrl,
                        baseUrl,
                        applicationId);
            }

            this.request = renviTro;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void addParams(String key,
                                final List<String> values) {
        // One addParam call per value, in list order; an empty list adds nothing.
        for (String value : values) {
            this.request.addParam(key, value);
        }
    }

    @Override
    public void onFailure(final Call call,
                                 final IOException exc) {
        // Released first so the same URL can be sent again even though this call failed.
        releaseUrl(this.getUrl());
        Logger.error("error calling the server: " + call.request());
        if (this.contextRef != null) {
            final Context context = this.contextRef.get();
            ErrorInfo.showError(context);
        }
    }

    @Override
    public void onResponse(final Call call,
                                  final Response response) throws IOException {
        ResponseBody body;
        boolean isRestored;
        Logger.info("OKRequest response");
        // Released before the skip check, so skipped responses free the URL too.
        releaseUrl(this.getUrl());

        // A skipped response returns here without parsing and without the close at the end of this
        // method.
        if (PageInterceptor.shouldSkip(response)) {
            return;
        }

        if (this.parser == null) {
            this.parser = new AuthResponseParser();
        }

        if (response.isSuccessful() && (body = response.body()) != null) {
            String string = body.string();
            isRestored = this.parser.parseResponseJson(string, this, true);

            Logger.info("Parse success? " + isRestored);

            // Hashes and the unread count are copied only when parsing returned true, a base URL
            // is set and OkHttp reports a cache response for this call.
            if (isRestored && AppState.baseUrl != null && (response.cacheResponse() != null)) {
                AppState.setStateHash(this.parser.stateHash);
                AppState.setDeployHash(this.parser.deployHash);
                AppState.setNavigationMenuHash(this.parser.navigationMenuHash);
                AppState.setUserMenuHash(this.parser.userMenuHash);
                AppState.setSiteConfigHash(this.parser.siteConfigHash);
                AppState.setUnreadMessageCount(this.parser.unreadMessageCount);
            }
        } else {
            // set up error message
            Logger.error(new StringBuilder().append("error parsing request ").append(call.request()).toString());
        }

        response.close();
    }

    public void send() {
        String url = this.getUrl();
        boolean alreadyInProgress = !claimUrl(url);

        if (!alreadyInProgress) {
            OkHttpClient client = CacheCheck.client();
            Request.Builder builder = CacheCheck.requestBuilder(url);

            if (builder != null) {
                Call call;
                call = client.newCall(builder.build());
                // Asynchronous: onFailure or onResponse runs later on an OkHttp thread with this
                // object as callback.
                call.enqueue(this);
            }
            return;
        }
        String skipMessage = "Skipping request to: ";
        Logger.info(new StringBuilder().append(skipMessage).append(this.getUrl()).append(" because request is already in progress").toString());
    }

    public final String getUrl() {
        // Computed afresh on each call; send and both callbacks use it as the in-flight key, so
        // params should not change between send and reply.
        return this.request.toUrl();
    }

    public final void setParams(final Map<String, List<String>> params) {
        this.request.putParams(params);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException only so callers can write throw sneakyThrow(...);
        // the cast is erased, so the original throwable always propagates and this never returns.
        throw (T) thrown;
    }

    /**
     * Set once by the constructor; every param and URL method here delegates to it.
     */
    public RenviTro request;

}
