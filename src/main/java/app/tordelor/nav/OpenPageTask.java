/*
 * Picks the web fragment that should display a loaded page, then hands it, with the link and the
 * parsed response parts, to AuthHelper.showFragment. Links without an external query parameter get
 * a WebFragment carrying the page settings. External links get a BrowserFragment by default, or a
 * NoNavBrowserFragment when the native-browser parameter is internal_page. They get a WebFragment
 * instead when the current content fragment's page is on the same host as the link. PageCallback
 * builds this task from a response and posts it to the UI thread.
 */
package app.tordelor.nav;

import request.RenviTroCreator;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;
import app.login.BaseWebFragment;
import app.login.BrowserFragment;
import app.login.WebFragment;
import app.login.NoNavBrowserFragment;
import page.PageSettings;
import okhttp3.Headers;
import welbemex.tordelor.activity.ModuleActivity;
import request.DeepLink;
import request.RenviTro;

public final class OpenPageTask implements Runnable {
    public final ModuleActivity activity;

    public final PageSettings navItem;

    public final Headers headers;

    public final DeepLink request;

    public final String[] urlParts;

    public OpenPageTask(ModuleActivity activity, PageSettings navItem, Headers headers,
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
        Headers headers = this.headers;
        DeepLink link = this.request;
        String[] urlParts = this.urlParts;

        // The Referer is read from the headers this task was given and is null when absent. Every
        // fragment except the plain external BrowserFragment receives it.
        String referer = headers.get("Referer");

        BaseWebFragment fragment;

        // An external link without a native-browser parameter opens in a BrowserFragment, and no
        // Referer is set on it.
        if (link.hasQueryParam("external")) {
            if (!link.hasParam("_renvitro_nativebrowser")) {
                fragment = BrowserFragment.newInstance(link.getUrl());

            } else {
                boolean internalPage = "internal_page".equals(
                    link.getParam("_renvitro_nativebrowser")
                );

                // Left null so that any path that does not pick a fragment falls through to the
                // BrowserFragment fallback further down.
                fragment = null;

                if (internalPage) {
                    Logger.debug(
                        new StringBuilder("make fragment (no nav browser) ").
                            append(link.getUrl()).toString()
                    );

                    String url = link.getUrl();

                    int uriArgument = NoNavBrowserFragment.index;

                    Logger.debug("set NoNav argument " + url);

                    NoNavBrowserFragment noNavFragment = new NoNavBrowserFragment();

                    Bundle args = new Bundle();
                    args.putString("url", url);
                    noNavFragment.setArguments(args);

                    // The page settings parsed from the response headers travel on the fragment
                    // itself, not in its arguments bundle.
                    noNavFragment.pageSettings = page;
                    fragment = noNavFragment;

                } else {
                    BaseWebFragment contentFragment = activity.getContentFragment();

                    // An external link can stay in a WebFragment only while a WebFragment is on
                    // screen; any other content fragment leads to the fallback.
                    if (contentFragment instanceof WebFragment) {
                        WebFragment kgoBrowserFragment =
                            (WebFragment) contentFragment;

                        String pageAddress = kgoBrowserFragment.pageAddress;

                        kotlin.jvm.functions.Function0 appUrl = RenviTroCreator.getAppUrl;
                        // RenviTroCreator must be initialised first; otherwise the checked
                        // exception escapes run unchecked.
                        if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                            throw sneakyThrow(new Exception(
                                "RenviTroCreator.init() must be called before calling create()"));
                        }

                        RenviTro renviTro;

                        if (pageAddress != null) {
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
                                pageAddress,
                                appUrl,
                                baseUrl,
                                applicationId
                            );

                            renviTro = creator;

                        } else {
                            renviTro = null;
                        }

                        // If the on-screen page and the link are both on host h, the link opens in
                        // a new WebFragment. Different hosts, a null link host or a missing page
                        // address fall back to a BrowserFragment.
                        if (renviTro != null && !TextUtils.isEmpty(renviTro.getUrl())) {
                            String fragmentHost = Uri.parse(
                                renviTro.getUrl()).getHost();
                            String requestHost = Uri.parse(
                                link.getUrl()).getHost();

                            if (requestHost != null && requestHost.equals(fragmentHost)) {
                                WebFragment kgoFragment = new WebFragment();

                                Bundle args = new Bundle();
                                args.putString("url", link.getUrl());
                                kgoFragment.setArguments(args);

                                kgoFragment.pageSettings = page;
                                fragment = kgoFragment;

                                Logger.debug(
                                    new StringBuilder("make external kgo browser").
                                        append(link.getUrl()).toString()
                                );
                            }
                        }
                    }
                }

                // Reached for any native-browser value other than internal_page whose host check
                // did not produce a fragment.
                if (fragment == null) {
                    Logger.debug(
                        new StringBuilder("make browser fragment ").
                            append(link.getUrl()).toString()
                    );

                    fragment = BrowserFragment.newInstance(link.getUrl());
                }

                // Applied after the choice, so whichever fragment the native-browser path ends
                // with carries the Referer.
                fragment.setReferer(referer);
            }

        } else {
            // Links that are not external always open in a WebFragment with the page settings and
            // Referer attached.
            String url = link.getUrl();

            WebFragment kgoFragment = new WebFragment();

            Bundle args = new Bundle();
            args.putString("url", url);
            kgoFragment.setArguments(args);

            kgoFragment.pageSettings = page;
            fragment = kgoFragment;

            fragment.setReferer(referer);
        }

        // urlParts is the array that AuthHelper.parseResponse produced in PageCallback, passed on
        // unchanged.
        AuthHelper.showFragment(activity, link, fragment, urlParts);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
