/*
 * Builds a BrowserFragment and a RenviTro from the first address in the array and passes both to
 * AuthHelper.showFragment. The activity used there is the application's current activity, not the
 * stored owner. The RenviTro needs RenviTroCreator's URL suppliers, so RenviTroCreator must be
 * initialised before this runs. The whole array is passed through to showFragment, although only
 * its first element is read here.
 */
package app.tordelor.nav;

import request.RenviTroCreator;

import app.login.BaseWebFragment;
import app.login.BrowserFragment;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import request.RenviTro;

/**
 * Opens urls[0] in a BrowserFragment on the current activity. It hides the owner's bottom loader
 * when the owner is a ModuleActivity, then passes the host and realm to the fragment.
 */
public final class LoadPageTask implements Runnable {
    public final String[] urls;
    public final androidx.appcompat.app.AppCompatActivity owner;
    public final String host;
    public final String realm;

    public LoadPageTask(String[] urlParts, androidx.appcompat.app.AppCompatActivity activity, String host,
                        String realm) {
        this.urls = urlParts;
        this.owner = activity;
        this.host = host;
        this.realm = realm;
    }

    @Override
    public final void run() {
        BaseWebFragment fragment = BrowserFragment.newInstance(urls[0]);

        // The current activity is cast to ModuleActivity, so the foreground screen must be one; it
        // need not be the same object as owner.
        ModuleActivity activity = (ModuleActivity) TordelorApplication.instance.currentActivity;

        String url = urls[0];

        // If either supplier is unset, init has not run, and the checked exception is thrown
        // unchecked out of run, which cannot declare it.
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
            throw sneakyThrow(new Exception(
                "RenviTroCreator.init() must be called before calling create()"));
        }

        RenviTro renviTro = null;

        // For a null first address no RenviTro is made, and showFragment receives null in its
        // place.
        if (url != null) {
            kotlin.jvm.functions.Function0 appUrl = RenviTroCreator.getAppUrl;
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

            RenviTro creator = new RenviTro(
                url,
                appUrl,
                baseUrl,
                applicationId
            );
            renviTro = creator;
        }
        String[] splitResponse = urls;
        AuthHelper.showFragment(activity, renviTro, fragment, splitResponse);

        // Only the owner's loader is hidden, and only when the owner is a ModuleActivity; owners
        // of other types are left untouched.
        if (owner instanceof ModuleActivity) {
            ((ModuleActivity) owner).hideBottomLoader();
        }
        // Host and realm are set only after the fragment has been handed to showFragment.
        fragment.setCredentials(host, realm);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
