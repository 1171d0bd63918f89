package app.tordelor.api;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.errors.ErrorInfo;
import app.http.Call;
import app.http.CallFactory;
import app.http.Callback;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.ResponseBody;
import app.http.impl.HttpClient;
import app.log.Logger;
import app.site.AppState;
import app.text.Strings;
import app.ui.MessageBuilder;
import app.util.KgoUrlCreator;
import app.util.Messages;
import config.Action;
import welbemex.tordelor.application.TordelorApplication;
import request.RenviTro;

/**
 * Provides a common callback interface for all
 * JSON based Tordelor API requests.
 */
public abstract class BaseRequest implements Callback, AuthResponseParser.JsonNodeMatcher {

    public volatile WeakReference<Context> contextRef;

    public volatile AuthResponseParser parser;

    /**
     * Full URLs, params included, of requests sent and not yet answered, shared by all requests. A
     * second send of the same URL is skipped until the first succeeds or fails.
     */
    public static volatile ArrayList<String> inProgressUrls = new ArrayList<>();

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
            url = Strings.concat(new StringBuilder().append(AppState.baseUrl).append("/").append(module).append("/"),
                    endpoint, ".json");
            Action appUrl = KgoUrlCreator.appUrl;
            if (appUrl == null || KgoUrlCreator.baseUrl == null) {
                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
            }
            if (url != null) {
                if (appUrl == null) {
                    KgoUrlCreator.reportUninitialized("getAppUrl");
                    throw null;
                }
                Action baseUrl = KgoUrlCreator.baseUrl;
                if (baseUrl == null) {
                    KgoUrlCreator.reportUninitialized("getBaseUrl");
                    throw null;
                }
                Action applicationId = KgoUrlCreator.applicationId;
                if (applicationId == null) {
                    KgoUrlCreator.reportUninitialized("getApplicationId");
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

    /**
     * Adds one parameter per value, all under the same key.
     */
    public final void addParams(String key,
                                final List<String> values) {
        for (String value : values) {
            this.request.addParam(key, value);
        }
    }

    @Override
    public void onFailure(final Call call,
                                 final IOException exc) {
        // Removed on failure too, so the same URL can be sent again.
        final String className = this.getUrl();
        inProgressUrls.remove(className);
        Logger.error("error calling the server: " + ((HttpClient) call).state.request);
        final String current = TordelorApplication.tordelorUrl;
        // No error is shown when no context was set.
        if (this.contextRef != null) {
            final Context context = this.contextRef.get();
            ErrorInfo.showError(context);
        }
    }

    @Override
    public void onResponse(final Call call,
                                  final HttpResponse response) throws IOException {
        ResponseBody body;
        boolean isRestored;
        Logger.info("OKRequest response");
        final String className = this.getUrl();
        // Removed before the skip check, so a skipped response still frees the URL.
        inProgressUrls.remove(className);

        if (PageInterceptor.shouldSkip(response)) {
            return;
        }

        if (this.parser == null) {
            this.parser = new AuthResponseParser();
        }

        if (response.isSuccessful() && (body = response.body) != null) {
            String string = body.string();
            // This request is passed as the matcher, so its matches() takes part in deciding
            // success.
            isRestored = this.parser.parseResponseJson(string, this, true);

            Logger.info(Messages.format("Parse success? ", isRestored));

            // Hashes and the unread count are stored only when parsing succeeded, a base URL is
            // set and the response has a cache response.
            if (isRestored && AppState.baseUrl != null && (response.cacheResponse != null)) {
                AppState.setStateHash(this.parser.requestStateHash);
                AppState.setDeployHash(this.parser.deployHash);
                AppState.setNavigationMenuHash(this.parser.navigationMenuHash);
                AppState.setUserMenuHash(this.parser.userMenuHash);
                AppState.setSiteConfigHash(this.parser.siteConfigHash);
                AppState.setUnreadMessageCount(this.parser.unreadMessageCount);
            }
        } else {
            // set up error message
            Logger.error(MessageBuilder.create("error parsing request ").append(((HttpClient) call).state.request).toString());
        }

        response.close();
    }

    /**
     * At most one request per URL is in flight, and duplicates are logged and dropped. If no
     * builder is returned, the URL stays marked as in progress.
     */
    public void send() {
        String url = this.getUrl();
        boolean alreadyInProgress = inProgressUrls.contains(url);

        if (!alreadyInProgress) {
            inProgressUrls.add(url);
            CallFactory client = CacheCheck.client();
            HttpRequest.RequestBuilder builder = CacheCheck.requestBuilder(url);

            if (builder != null) {
                HttpClient call;
                call = (HttpClient) client.newCall(builder.build());
                call.enqueue(this);
            }
            return;
        }
        String skipMessage = "Skipping request to: ";
        Logger.info(MessageBuilder.create(skipMessage).append(this.getUrl()).append(" because request is already in progress").toString());
    }

    public final String getUrl() {
        return this.request.toUrl();
    }

    public final void setParams(final Map<String, List<String>> params) {
        this.request.putParams(params);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Set in the constructor. addParams and setParams change it, so getUrl reflects every
     * parameter added so far.
     */
    public RenviTro request;

}
