package app.tordelor.nav;

import app.login.BaseWebFragment;
import app.login.BrowserFragment;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import request.RenviTro;

/**
 * Opens urls[0] in a BrowserFragment on the current activity. It hides the owner's bottom loader
 * when the owner is a ModuleActivity, then passes the title and tag to the fragment.
 */
public final class LoadPageTask implements Runnable {
    public final String[] urls;
    public final d.e_2 owner;
    public final String title;
    public final String tag;

    public LoadPageTask(String[] urlParts, d.e_2 activity, String titleString,
                        String subtitle) {
        this.urls = urlParts;
        this.owner = activity;
        this.title = titleString;
        this.tag = subtitle;
    }

    @Override
    public final void run() {
        // urls must have at least one element. A null first element gives showFragment a null
        // request.
        BaseWebFragment fragment = BrowserFragment.newInstance(urls[0]);

        // The current activity must be a ModuleActivity, or the cast throws.
        ModuleActivity activity = (ModuleActivity) TordelorApplication.instance.currentActivity;

        String url = urls[0];

        if (a5.f_2.i == null || a5.f_2.j == null) {
            throw sneakyThrow(new Exception(
                "RenviTroCreator.init() must be called before calling create()"));
        }

        RenviTro renviTro = null;

        if (url != null) {
            l7.a_2 appUrl = a5.f_2.i;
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

        if (owner instanceof ModuleActivity) {
            ((ModuleActivity) owner).hideBottomLoader();
        }
        // Title and tag are set only after the fragment has been handed to showFragment.
        fragment.setCredentials(title, tag);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
