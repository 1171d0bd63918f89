package navigation;

import app.login.BaseWebFragment;
import app.login.WebFragment;
import app.tordelor.api.CacheCheck;
import app.tordelor.nav.PageCallback;
import request.RenviTro;
import request.RenviTroCreator;
import welbemex.tordelor.activity.ModuleActivity;

/**
 * Opens a page in the module activity: fetches it, with the current page as its referrer, and
 * hands the response to PageCallback, which shows it (or downloads or redirects).
 */
public final class PageNavigator {
    private PageNavigator() {
    }

    public static void open(ModuleActivity activity, RenviTro link) {
        BaseWebFragment current = activity.getContentFragment();
        String referer = null;
        if (current instanceof WebFragment) {
            WebFragment page = (WebFragment) current;
            referer = page.currentUrl != null ? page.currentUrl : page.pageAddress;
        }
        CacheCheck.enqueue(CacheCheck.addReferer(link.getUrl(), referer), new PageCallback(activity, link));
    }

    public static void loadPage(ModuleActivity activity, String url) {
        RenviTro link = RenviTroCreator.create(url);
        if (link != null) {
            open(activity, link);
        }
    }
}
