package app.tordelor.nav;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.async.StringUtils;
import app.logging.Logger;
import app.login.BaseWebFragment;
import app.login.BrowserFragment;
import app.login.KgoBrowserFragment;
import app.login.NoNavBrowserFragment;
import app.menu.PageSettings;
import ja.u_2;
import welbemex.tordelor.activity.ModuleActivity;
import request.DeepLink;
import request.RenviTro;

/**
 * Picks the fragment for a page. A link without the external query parameter gets a
 * KgoBrowserFragment. An external link without the native-browser flag gets a plain
 * BrowserFragment with no referer. "internal_page" gets a NoNavBrowserFragment. Any other flag
 * value gets a KgoBrowserFragment only when the current page shares the link's host.
 */
public final class OpenPageTask implements Runnable {
    public final ModuleActivity activity;

    public final PageSettings navItem;

    public final u_2 headers;

    public final DeepLink request;

    public final String[] urlParts;

    public OpenPageTask(ModuleActivity activity, PageSettings navItem, u_2 headers,
                        DeepLink request, String[] urlParts) {
        this.activity = activity;
        this.navItem = navItem;
        this.headers = headers;
        this.request = request;
        this.urlParts = urlParts;
    }

    @Override
    public final void run() {
        ModuleActivity activity = this.activity;

        PageSettings page = this.navItem;
        u_2 headers = this.headers;
        DeepLink link = this.request;
        String[] urlParts = this.urlParts;

        String referer = headers.a("Referer");

        BaseWebFragment fragment;

        if (link.hasQueryParam("external")) {
            if (!link.hasParam("_renvitro_nativebrowser")) {
                fragment = BrowserFragment.newInstance(link.getUrl());

            } else {
                // Any other flag value, including an empty one, takes the host comparison path.
                boolean internalPage = "internal_page".equals(
                    link.getParam("_renvitro_nativebrowser")
                );

                fragment = null;

                if (internalPage) {
                    Logger.debug(
                        d.h_2.a("make fragment (no nav browser) ").
                            append(link.getUrl()).toString()
                    );

                    String url = link.getUrl();

                    int uriArgument = NoNavBrowserFragment.index;

                    Logger.debug(StringUtils.concat("set NoNav argument ", url));

                    NoNavBrowserFragment noNavFragment = new NoNavBrowserFragment();

                    Bundle args = new Bundle();
                    args.putString("url", url);
                    noNavFragment.e0(args);

                    noNavFragment.pageSettings = page;
                    fragment = noNavFragment;

                } else {
                    BaseWebFragment contentFragment = activity.getContentFragment();

                    if (contentFragment instanceof KgoBrowserFragment) {
                        KgoBrowserFragment kgoBrowserFragment =
                            (KgoBrowserFragment) contentFragment;

                        String pageAddress = kgoBrowserFragment.pageAddress;

                        // The init check covers the first two values. The application id is
                        // checked only when a page address exists.
                        l7.a_2 appUrl = a5.f_2.i;
                        if (appUrl == null || a5.f_2.j == null) {
                            throw sneakyThrow(new Exception(
                                "RenviTroCreator.init() must be called before calling create()"));
                        }

                        RenviTro renviTro;

                        if (pageAddress != null) {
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
                                pageAddress,
                                appUrl,
                                baseUrl,
                                applicationId
                            );

                            renviTro = creator;

                        } else {
                            renviTro = null;
                        }

                        // Example: if the current page and the link share a host, the link stays
                        // in a KgoBrowserFragment. A different host, or a link with no host, falls
                        // through to BrowserFragment below.
                        if (renviTro != null && !TextUtils.isEmpty(renviTro.getUrl())) {
                            String fragmentHost = Uri.parse(
                                renviTro.getUrl()).getHost();
                            String requestHost = Uri.parse(
                                link.getUrl()).getHost();

                            if (requestHost != null && requestHost.equals(fragmentHost)) {
                                KgoBrowserFragment kgoFragment = new KgoBrowserFragment();

                                Bundle args = new Bundle();
                                args.putString("url", link.getUrl());
                                kgoFragment.e0(args);

                                kgoFragment.pageSettings = page;
                                fragment = kgoFragment;

                                Logger.debug(
                                    d.h_2.a("make external kgo browser").
                                        append(link.getUrl()).toString()
                                );
                            }
                        }
                    }
                }

                if (fragment == null) {
                    Logger.debug(
                        d.h_2.a("make browser fragment ").
                            append(link.getUrl()).toString()
                    );

                    fragment = BrowserFragment.newInstance(link.getUrl());
                }

                // Every fragment on the flagged external path gets the referer.
                fragment.setReferer(referer);
            }

        } else {
            String url = link.getUrl();

            KgoBrowserFragment kgoFragment = new KgoBrowserFragment();

            Bundle args = new Bundle();
            args.putString("url", url);
            kgoFragment.e0(args);

            kgoFragment.pageSettings = page;
            fragment = kgoFragment;

            fragment.setReferer(referer);
        }

        AuthHelper.showFragment(activity, link, fragment, urlParts);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced. It only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
