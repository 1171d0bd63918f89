package app.tordelor.api;

import android.content.Context;

import okhttp3.Response;

/**
 * Blocking requests through the shared client.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    /** A blocking GET of [url]; null when it fails. Call it off the main thread. */
    public static Response execute(Context context, String url) {
        return CacheCheck.fetch(context, url);
    }
}
