/*
 * Loads a page for a BaseWebFragment in the background and puts the response into the fragment's
 * WebView on the main thread. The constructor marks the fragment pendingLoad and captures
 * UrlRouter.skipLoader as backPressed, which selects cached fetches for back navigation or network
 * fetches for refresh. A referrer is attached only when it differs from the URL being loaded.
 * onPostExecute clears pendingLoad, then shows an error screen for a null result, or loads the
 * result and updates the swipe spinner, navigation buttons and menus. createUrl, the shared
 * factory for RenviTro objects, is also used by LoginFragment.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import androidx.appcompat.app.AppCompatActivity;
import app.errors.ErrorInfo;
import okhttp3.Response;
import app.tordelor.api.CacheCheck;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import logging.Logger;
import page.PageSettings;
import kotlin.jvm.functions.Function0;
import request.RenviTroCreator;
import request.RenviTro;

import welbemex.tordelor.activity.ModuleActivity;

public class WebReloadTask extends AsyncTask<Object, Void, String[]> {

    /**
     * When true, a refresh proceeds even while the ModuleActivity reports a page already loading.
     */
    public boolean ignoreLoading;
    public boolean backPressed;
    public String currentUrl;
    /**
     * Weak so a pending task does not keep a destroyed fragment alive; each step checks it for
     * null.
     */
    public final WeakReference<BaseWebFragment> fragmentRef;
    public final String refererUrl;

    public WebReloadTask(BaseWebFragment fragment, String referer, String url) {
        fragmentRef = new WeakReference<>(fragment);
        refererUrl = referer;
        currentUrl = url;
        fragment.pendingLoad = true;
        // Read once here; doInBackground resets the global flag to false after a back-navigation
        // fetch, so it applies to a single task.
        backPressed = UrlRouter.skipLoader;
    }

    @Override
    public String[] doInBackground(Object... params) {
        BaseWebFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.getActivity() == null) {
            cancel(true);
            return null;
        }

        Response response;
        FragmentActivity activity = fragment.getActivity();
        Context context = fragment.getContext();
        if (backPressed) {
            Logger.debug("back pressed, run background update");
            // The referrer is passed in its external form when RenviTro gives one, otherwise as
            // the raw string; a null or equal referrer means a plain fetch.
            if (refererUrl != null && !currentUrl.equals(refererUrl)) {
                RenviTro convertedUrl = createUrl(refererUrl);
                if (convertedUrl != null) {
                    String refStr = convertedUrl.toExternalString();
                    if (refStr != null) {
                        response = CacheCheck.fetchCachedWithReferer(context, CacheCheck.addReferer(currentUrl, refStr));
                    } else {
                        Logger.debug("Unable to convert referer URL to external string: " + refererUrl);
                        response = CacheCheck.fetchCachedWithReferer(context, CacheCheck.addReferer(currentUrl, refererUrl));
                    }
                } else {
                    Logger.debug("Unable to convert referer URL to external string: " + refererUrl);
                    response = CacheCheck.fetchCachedWithReferer(context, CacheCheck.addReferer(currentUrl, refererUrl));
                }
            } else {
                response = CacheCheck.fetchCached(context, currentUrl);
            }

            // Cleared on the worker thread once the back-navigation fetch is done.
            UrlRouter.skipLoader = false;
        } else {
            Logger.debug("pull to refresh force the network");
            // A refresh during an active load is dropped unless ignoreLoading is set; after
            // cancel, AsyncTask calls onCancelled instead of onPostExecute.
            if (activity instanceof ModuleActivity && ((ModuleActivity) activity).isLoadingNow() && !ignoreLoading) {
                Logger.debug("Cancelling pull to refresh because page is currently loading");
                cancel(true);
                return null;
            }

            if (refererUrl != null && !currentUrl.equals(refererUrl)) {
                RenviTro convertedUrl = createUrl(refererUrl);
                if (convertedUrl != null) {
                    String refStr = convertedUrl.toExternalString();
                    if (refStr != null) {
                        Logger.verbose(currentUrl + " set referer " + refererUrl);
                        response = CacheCheck.fetchWithReferer(context, CacheCheck.addReferer(currentUrl, refStr));
                    } else {
                        Logger.debug("Unable to convert referer URL to external string: " + refererUrl);
                        response = CacheCheck.fetchCachedWithReferer(context, CacheCheck.addReferer(currentUrl, refererUrl));
                    }
                } else {
                    Logger.debug("Unable to convert referer URL to external string: " + refererUrl);
                    response = CacheCheck.fetchWithReferer(context, CacheCheck.addReferer(currentUrl, refererUrl));
                }
            } else {
                response = CacheCheck.fetch(context, currentUrl);
            }
        }

        // Each non-success, redirects included, returns null, which onPostExecute turns into an
        // error screen unless the task was cancelled.
        if ((response == null) || !response.isSuccessful()) {
            Logger.warn( "unsuccessful reload task " + (response == null ? "null response" : response.code()));

            // For a redirect, the Location target is opened in the app when possible; cancelling
            // then suppresses the error screen, since onPostExecute is not called for a cancelled
            // task.
            if ((response != null) && response.isRedirect()) {
                String url = response.header("Location");
                RenviTro userUrl = createUrl(url);
                if (userUrl != null
                        && userUrl.toExternalString() != null
                        && activity instanceof ModuleActivity
                        && UrlRouter.openInApp((ModuleActivity)activity,
                        userUrl)) {

                    cancel(true);
                } else {
                    Logger.debug("Cannot follow Location redirect URL: " + url);
                }
            }
            return null;
        }

        // The body is read into strings on the worker thread before the response is closed.
        String[] responseValues = AuthHelper.readResponse(response);
        response.close();

        return responseValues;
    }

    @Override
    public void onPostExecute(String[] result) {
        super.onPostExecute(result);
        Logger.verbose("post-execute");
        BaseWebFragment f = fragmentRef.get();
        AppCompatActivity activity = null;
        // pendingLoad is cleared only while the fragment is attached to an AppCompatActivity;
        // otherwise the method stops just below.
        if ((f != null) && (f.getActivity() instanceof AppCompatActivity)) {
            f.pendingLoad = false;
            activity = (AppCompatActivity) f.getActivity();
        }
        if ((activity == null) || activity.isFinishing() || isCancelled()) {
            Logger.warn("reload task has no context");
            return;
        }
        if (result == null) {
            ErrorInfo.showError(activity);
        } else {
            Logger.verbose("reload task loading response into webview");
            // Loads the strings read in doInBackground; the spinner, navigation buttons and menus
            // are updated after it.
            AuthHelper.loadResponse(f, result);

            if ((f.swipeRefresh != null)) {
                if (f.swipeRefresh.isRefreshing()) {
                    f.swipeRefresh.setRefreshing(false);
                }

                if (f instanceof BrowserFragment) {
                    // Navigation buttons update only for a BrowserFragment with a swipe view whose
                    // current URL has PageSettings.
                    PageSettings settings = PageSettings.forUrl(currentUrl);
                    if (settings != null) {
                        ((BrowserFragment) f).updateNavigationButtons();
                    }
                }
            }

            if (activity instanceof ModuleActivity) {
                ((ModuleActivity)activity).updateMenus(f);
            }
        }

        // Reached for both error and success results, so the bottom loader is hidden either way.
        if (activity instanceof ModuleActivity) {
            ((ModuleActivity)activity).hideBottomLoader();
        }
    }

    // Builds a RenviTro for the given url; null when the url is null.
    static RenviTro createUrl(String url) {
        // Throws when RenviTroCreator is not initialized, even for a null url, because this check
        // runs before the null check.
        Function0 appUrl = RenviTroCreator.getAppUrl;
        if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
            throw rethrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
        if (url == null) {
            return null;
        }
        if (appUrl == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
            throw null;
        }
        Function0 baseUrl = RenviTroCreator.getBaseUrl;
        if (baseUrl == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
            throw null;
        }
        Function0 applicationId = RenviTroCreator.getApplicationId;
        if (applicationId == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
            throw null;
        }
        // The RenviTro gets the raw url plus the three suppliers held by RenviTroCreator.
        return new RenviTro(url, appUrl, baseUrl, applicationId);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the checked Exception passes through
        // unchanged, while the call site infers T as an unchecked type and needs no throws clause.
        throw (T) thrown;
    }
}
