package welbemex.tordelor.activity;

import android.net.Uri;

import androidx.appcompat.widget.SearchView;

import config.Action;
import nav.MenuSection;
import request.DeepLink;
import request.UrlDeepLink;
import urls.KgoUrlCreator;

/**
 * Builds a search deep link from the menu's search section and hands it to the activity.
 */
public final class SearchSubmitListener implements SearchView.l_2 {

    public final MenuSection searchConfig;
    public final TordelorBaseActivity activity;

    /**
     * Handles search queries in the menu.
     */
    public SearchSubmitListener(TordelorBaseActivity activity, MenuSection searchConfig) {
        this.activity = activity;
        this.searchConfig = searchConfig;
    }

    @Override
    public final void onQueryTextSubmit(final String query) {
        try {
            // Null or empty queries are ignored and the drawer state is left alone.
            if (query != null && query.length() > 0) {

                activity.drawerLayout.d(activity.leftDrawer);

                // The query is appended as an encoded parameter. With queryParameter "q" and query
                // "a b", the URL gains "q=a%20b".
                String search = Uri.parse(searchConfig.searchUrl).buildUpon()
                        .appendQueryParameter(searchConfig.queryParameter, query).toString();

                Action appUrl = KgoUrlCreator.appUrl;
                // Throws if KgoUrlCreator has not been initialized, before any link is built.
                if (!(appUrl != null && KgoUrlCreator.baseUrl != null)) {
                    throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                }
                DeepLink url = null;
                if (search != null) {
                    if (appUrl == null) {
                        KgoUrlCreator.throwUninitialized("getAppUrl");
                        throw null;
                    }
                    Action baseUrl = KgoUrlCreator.baseUrl;
                    if (baseUrl == null) {
                        KgoUrlCreator.throwUninitialized("getBaseUrl");
                        throw null;
                    }
                    Action applicationId = KgoUrlCreator.applicationId;
                    if (applicationId == null) {
                        KgoUrlCreator.throwUninitialized("getApplicationId");
                        throw null;
                    }
                    url = new UrlDeepLink(search, appUrl, baseUrl, applicationId);
                }

                activity.runSearch(url);
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged rather than being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void a() {
        // We just leave it alone.
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
