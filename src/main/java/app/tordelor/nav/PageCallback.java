/*
 * OkHttp callback that turns a page response into UI work on a ModuleActivity held through a weak
 * reference. onResponse first replaces the stored request when the response came from a different
 * URL. handleResponse then sorts the response into redirect, calendar download, displayable page,
 * pending login or error, and posts the matching task to the UI thread. The static helpers are
 * shared with ErrorPageCallback. UrlRouter's loginPending flag is cleared whenever a page is shown
 * or a pending login is acted on.
 */
package app.tordelor.nav;

import request.RenviTroCreator;

import android.text.TextUtils;

import app.errors.ErrorInfo;
import app.tordelor.api.PageInterceptor;
import logging.Logger;
import page.PageSettings;
import app.util.MimeUtils;
import app.resourceids.StringResources;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Headers;
import welbemex.tordelor.activity.ModuleActionRunnable;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.activity.MenuActionRunnable;
import request.DeepLink;
import request.RenviTro;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class PageCallback implements Callback {
    /**
     * Held weakly so an in-flight call does not keep a closed activity reachable; getLiveActivity
     * turns it into null once the activity is gone.
     */
    public final WeakReference<ModuleActivity> activityRef;
    /**
     * Not final, because onResponse replaces it with a request built from the response URL.
     */
    public DeepLink request;

    public PageCallback(ModuleActivity activity, DeepLink deepLink) {
        activityRef = new WeakReference<>(activity);
        request = deepLink;
    }

    /**
     * A null or finishing activity only gets a logged warning. Unauthorized failures are logged
     * with no UI, and every other failure shows ErrorInfo. An empty message is replaced by fixed
     * text for the log.
     */
    public static void reportFailure(IOException e, ModuleActivity activity) {
        if ((activity == null) || activity.isFinishing()) {
            Logger.warn("Fragment Manager activity is null");
            return;
        }
        String errorMessage = e.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "Callback Error, fragment manager";
        }

        Logger.warn(new StringBuilder("callback failure ").append(errorMessage).toString());

        if (e instanceof PageInterceptor.UnauthorizedException) {
            Logger.info("auth exception error message: " + e.getMessage());
        } else {
            ErrorInfo.show(activity);
        }
    }

    /**
     * Returns null when the activity was collected, is finishing or is destroyed, so callers must
     * handle null.
     */
    public static ModuleActivity getLiveActivity(WeakReference<ModuleActivity> moduleRef) {
        ModuleActivity activity = moduleRef.get();
        if ((activity == null) || activity.isFinishing() || activity.isDestroyed()) {
            Logger.info("dropping fragment transaction, callback returned to null activity");
            return null;
        }
        return activity;
    }

    public static void handleResponse(ModuleActivity activity, Response response,
                                 DeepLink request) {
        // The response is closed here because no later step will read it.
        if ((activity == null) || activity.isFinishing()) {
            Logger.error("null activity, cannot show page");
            response.close();
            return;
        }
        if (PageInterceptor.shouldSkip(response)) {
            Logger.debug("Callback, bad response");
            return;
        }

        Logger.debug(new StringBuilder("Fragment Callback response code: ").
            append(response.code()).
            append(" | URL: ").
            append(response.request().url().toString()).toString()
        );

        String redirectUrl = response.header("Location");
        // responseData holds the parts that AuthHelper.parseResponse extracts. Index 2 is used as
        // the content type and index 1 drives the file-extension check.
        String[] responseData = AuthHelper.parseResponse(response);

        String contentType = responseData != null? responseData[2] : "" ;
        int responseCode = response.code();

        // A 201 counts as a redirect even without Location, while a 3xx counts only with a
        // non-empty Location. So a 302 with Location only hides the loader, and a 304 without one
        // goes on to the content checks.
        boolean isRedirect = responseCode == HttpURLConnection.HTTP_CREATED ||
            (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE &&
                responseCode < HttpURLConnection.HTTP_BAD_REQUEST &&
                redirectUrl != null &&
                !redirectUrl.isEmpty());

        if (isRedirect) {
            Logger.debug(new StringBuilder("Response is a redirect, no need to display it. " +
                            "Current URL: ").
                    append(request.getUrl()).
                    append(" | Redirect URL: ").append(redirectUrl).toString()
            );
            activity.setLoaderVisible(false);

        } else if (contentType != null && ( java.util.Objects.equals(contentType, "text/calendar")
            || MimeUtils.isIcal(contentType))) {
            // Calendar content, matched by exact text/calendar or by MimeUtils' iCal test, is
            // handed to UrlRouter as a download instead of being displayed.
            UrlRouter.handleDownload(activity, request, contentType);

        } else {
            boolean isPageContent;

            if (responseData != null) {
                isPageContent = AuthHelper.isPageContent(responseData[2]);

                // A response is shown as a page only when its content type passes isPageContent
                // and responseData[1] is null or empty. A page type with a non-empty second part
                // is not shown as a page.
                boolean missingFileExtension = true;
                if (responseData[1] != null && !responseData[1].isEmpty()) {
                    missingFileExtension = false;
                }
                isPageContent = (isPageContent && missingFileExtension);

            } else {
                isPageContent = false;
            }

            if (isPageContent) {
                UrlRouter.loginPending = false;
                Headers headers = response.headers();
                if (responseData != null) {
                    // Page settings are parsed from all response headers as a multimap, then
                    // posted with the response parts to OpenPageTask.
                    PageSettings navItem = PageSettings.parse(headers.toMultimap());
                    activity.runOnUiThread(
                        new OpenPageTask(
                            activity,
                            navItem,
                            // the Referer that OpenPageTask reads is a header of the request
                            response.request().headers(),
                            request,
                            responseData
                        )
                    );
                }
            } else if (UrlRouter.loginPending) {
                UrlRouter.loginPending = false;
                // Content that is not a page, arriving while a login is pending, is answered with
                // a ModuleActionRunnable carrying code 1.
                activity.runOnUiThread(
                    new ModuleActionRunnable(activity, 1)
                );
            } else {
                // Any other response shows the generic error together with the HTTP reason phrase.
                showError(activity, response.message());
            }
        }
        response.close();
    }

    /**
     * The text is the generic error description, plus a newline and the message when one is given,
     * e.g. description then Not Found on the next line. It is posted to the UI thread with code 2.
     */
    public static void showError(ModuleActivity activity, String message) {
        String result = activity.getString(StringResources.generic_error_description);
        String errorDescription = result;
        if (!TextUtils.isEmpty(message)) {
            errorDescription = errorDescription + "\n" + message;
        }
        activity.runOnUiThread(
            new MenuActionRunnable(
                activity,
                errorDescription,
                2
            )
        );
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Logger.info("onFailure in Fragment Manager");

        ModuleActivity activity = getLiveActivity(activityRef);
        reportFailure(e, activity);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ModuleActivity liveActivity = getLiveActivity(activityRef);
        if ((response.request() != null) && (response.request().url() != null)) {
            String responseUrl = response.request().url().toString();

            // In OkHttp, response.request() is the request that produced this response, which
            // after followed redirects can have another URL. Only in that case is the stored
            // request replaced.
            if (!responseUrl.equals(request.getUrl())) {
                Map<String, List<String>> oldQueryParams = request.getQueryParams();

                kotlin.jvm.functions.Function0 appUrl = RenviTroCreator.getAppUrl;
                if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                    throw sneakyThrow(new Exception(
                        "RenviTroCreator.init() must be called before calling create()"));
                }

                RenviTro renviTro = null;

                if (responseUrl != null) {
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
                        responseUrl,
                        appUrl,
                        baseUrl,
                        applicationId
                    );
                    renviTro = creator;
                }

                request = renviTro;

                if (request != null) {
                    // The old parameters are copied over the new ones, so the original values win
                    // for shared keys: old {a:[1]} and new {a:[2], b:[3]} merge to {a:[1], b:[3]}.
                    Map<String, List<String>> newQueryParams = renviTro.parseQueryParams();
                    newQueryParams.putAll(oldQueryParams);
                    request.setQueryParams(newQueryParams);
                }
            }
        }
        // The live activity may be null here; handleResponse then logs and closes the response.
        handleResponse(liveActivity, response, this.request);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
