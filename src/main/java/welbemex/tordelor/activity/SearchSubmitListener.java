/*
 * Turns a submitted search query into a deep link and hands it to the activity. A non-empty query
 * closes the left drawer, is appended as a query parameter to the section's search URL, and is
 * wrapped in a RenviTro built from the three suppliers held by RenviTroCreator. The activity then
 * runs the search with that link. Null or empty queries are declined by returning false, and
 * checked exceptions are rethrown unchanged through sneakyThrow.
 */
package welbemex.tordelor.activity;

import android.net.Uri;

import androidx.appcompat.widget.SearchView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import nav.MenuSection;
import request.DeepLink;
import request.RenviTro;
import request.RenviTroCreator;

public final class SearchSubmitListener implements SearchView.OnQueryTextListener {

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
    public final boolean onQueryTextSubmit(final String query) {
        try {
            if (query != null && query.length() > 0) {

                activity.drawerLayout.closeDrawer(activity.leftDrawer);

                // appendQueryParameter encodes the value and keeps the URL's existing parameters,
                // so query a b with parameter q adds q=a%20b.
                String search = Uri.parse(searchConfig.searchUrl).buildUpon()
                        .appendQueryParameter(searchConfig.queryParameter, query).toString();

                Function0<String> appUrl = RenviTroCreator.getAppUrl;
                // Throws if RenviTroCreator has not been initialized, before any link is built.
                if (!(appUrl != null && RenviTroCreator.getBaseUrl != null)) {
                    throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                }
                DeepLink url = null;
                // search comes from toString and is not null here; getApplicationId is checked
                // only in this block, so a missing one throws UninitializedPropertyAccessException
                // rather than the plain Exception above.
                if (search != null) {
                    if (appUrl == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                        throw null;
                    }
                    Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                    if (baseUrl == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                        throw null;
                    }
                    Function0<String> applicationId = RenviTroCreator.getApplicationId;
                    if (applicationId == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                        throw null;
                    }
                    url = new RenviTro(search, appUrl, baseUrl, applicationId);
                }

                // Returning true marks the query as handled, so SearchView skips its default
                // submit action.
                activity.runSearch(url);
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            // sneakyThrow throws before returning, so this throw never completes; it only ends the
            // path, and the original exception type, including the checked Exception above,
            // reaches the caller.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // We just leave it alone.
        return false;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // throwable passes through as it is.
        throw (T) thrown;
    }
}
