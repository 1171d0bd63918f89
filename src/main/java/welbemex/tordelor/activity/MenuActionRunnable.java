/*
 * Runs one of four deferred UI actions chosen by an integer kind, casting the context and payload
 * to the types that kind expects. Kind 0 unlocks the drawer, shows the action bar and copies the
 * web fragment's page title into it. Kind 1 clears the WebView cache and the API cache, then
 * invokes the callback. Kind 2 hides the loader, resumes a visible content fragment and shows the
 * message as a toast, and any other kind opens the payload link through PageNavigator. A context
 * or payload of the wrong type for its kind throws ClassCastException when run.
 */
package welbemex.tordelor.activity;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;


import app.tordelor.api.CacheCheck;
import app.login.BaseWebFragment;
import kotlin.jvm.functions.Function0;
import logging.Logger;
import navigation.PageNavigator;
import request.DeepLink;
import request.RenviTro;

public final class MenuActionRunnable implements Runnable {

    public MenuActionRunnable(Context context, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Set once in the constructor and read only by run; kind decides how context and payload are
     * cast.
     */
    public final int kind;
    public final Context context;
    public final Object payload;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ModuleActivity moduleActivity = (ModuleActivity) context;
                BaseWebFragment webFragment = (BaseWebFragment) payload;

                // LOCK_MODE_UNDEFINED resets the lock state to default, lifting the locked-closed
                // mode that TordelorBaseActivity.onCreate sets so the drawer can be swiped again.
                moduleActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);

                if (moduleActivity.getSupportActionBar() != null) {
                    moduleActivity.getSupportActionBar().show();

                    /* Set webfragment title*/
                    if (webFragment.webView != null) {
                        // A null page title becomes an empty string, so an untitled page clears
                        // the previous title instead of leaving it in place.
                        String webfragmentTitle = webFragment.webView.getTitle() != null ? webFragment.webView.getTitle() : "";

                        // Skips the title update while the activity is finishing.
                        if (!moduleActivity.isFinishing() && moduleActivity.getSupportActionBar() != null) {
                            moduleActivity.getSupportActionBar().setTitle(webfragmentTitle);
                        }
                    }
                }

                break;
            }
            case 1: {
                Context context = this.context;
                Function0<?> callback = (Function0<?>) this.payload;
                try {
                    try {
                        new WebView(context).clearCache(true);
                        CacheCheck.clearCache();
                    } catch (Exception e) {
                        Logger.debug("Exception in clearApplicationWebCaches: " + e.toString());
                    }
                } finally {
                    // Inside finally, so the callback still runs when clearing throws something
                    // the catch does not handle, such as an Error.
                    if (callback != null) callback.invoke();
                }
                break;
            }
            case 2: {
                ModuleActivity moduleActivity = (ModuleActivity) context;
                String msg = (String) payload;

                moduleActivity.setLoaderVisible(false);
                BaseWebFragment contentFragment = moduleActivity.getContentFragment();
                // The fragment is touched only when it is non-null and visible.
                if (contentFragment != null && contentFragment.isVisible()) {
                    contentFragment.onResume();
                }

                Toast.makeText(moduleActivity, msg, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                ModuleActivity moduleActivity = (ModuleActivity) context;
                DeepLink nextLink = (DeepLink) payload;

                // The cast requires the DeepLink payload to be a RenviTro; any other subtype
                // throws here.
                PageNavigator.open(moduleActivity, (RenviTro) nextLink);
            }
        }
    }
}
