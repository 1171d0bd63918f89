package plugin;

import android.content.Context;

/**
 * A request the app runs for a page: where it runs, its URL and its kind (1: a login).
 */
public final class PluginRequest {
    public final Context context;
    public final String url;
    public final int kind;

    public PluginRequest(Context context, String url, int kind) {
        this.context = context;
        this.url = url;
        this.kind = kind;
    }
}
