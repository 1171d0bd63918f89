/*
 * Shows a login page in a WebView by running LoginTask, a WebReloadTask variant, and handles the
 * app-host callback URLs that end a login or logout. The fragment's url argument is the page to
 * load; LoginTask fetches it off the main thread, and when the URL's host is the app's own host it
 * hands the URL to handleLoginCallback instead of loading it. handleLoginCallback reads the login
 * parameters, clears stored biometric entries on logout, lets LoginCallback take over when a
 * return API is named, and otherwise navigates to the success or failure URL on the UI thread.
 */
package app.login;

import request.DeepLink;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import okhttp3.Response;
import app.tordelor.api.CacheCheck;
import app.tordelor.api.LoginCallback;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import app.links.LoginRequirements;
import logging.Logger;
import welbemex.tordelor.R;
import app.resourceids.StringResources;
import app.web.ChromeClient;
import app.web.LoginWebViewClient;
import plugin.AppInfo;
import request.RenviTro;

import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.views.BottomBarLoader;

public class LoginFragment extends BaseWebFragment {

	public static final int defaultValue = 0;
    public String loginUrl;
    public LoginWebViewClient webClient;

    public static void handleLoginCallback(final ModuleActivity activity, String generatedUrl) {
        // All later decisions read this bundle of parameters parsed from the callback URL.
        Bundle parameters = LoginRequirements.toBundle(generatedUrl);

        final RenviTro destination;
        boolean success = LoginRequirements.isSuccess(parameters);
        // A cancel only logs; control still continues below and navigates to the success or
        // failure URL like any other callback.
        if ("cancel".equals(parameters.get("_kgologin_action"))) {
            Logger.info("login cancel");
        } else {
            boolean loggingIn = parameters.containsKey("_kgologin_action")
                    && "login".equals(parameters.getString("_kgologin_action"));
            // Success without a "login" action is taken as a logout, for example action "logout"
            // with success set, or no action at all.
            if (!loggingIn && success) {
                Logger.info("logout success");
                SharedPreferences.Editor edit = AppInfo.getPreferences().edit();
                // Rebuilt with BiometricOptInDialog.buildPrefKey from the authority parameter, so
                // both the entry and its "EncryptServiceV23"-prefixed twin are removed for that
                // authority under the current site host.
                String biometricPrefKey = BiometricOptInDialog.buildPrefKey(parameters.getString("_kgologin_authority"));
                edit.remove(biometricPrefKey);
                edit.remove("EncryptServiceV23" + biometricPrefKey).apply();
            }
        }

        // CALLBACK handling
        if (parameters.containsKey("_kgologin_return_api")) {
            // When LoginCallback handles the action, the page for the callback URL itself is
            // fetched and the return URLs are not used.
            if (LoginCallback.handleAction(UrlRouter.isDeviceSecure(activity), activity, parameters,
                    AppInfo.getPreferences())) {
                Logger.debug("internal api call out of server callback");
                activity.fetchPage(generatedUrl, false);
                return;
            }
        }
        String returnUrl = null;

        if (success) {
            // success case
            returnUrl = LoginRequirements.getParameter(parameters, "_kgologin_success_url");
        } else {
            Logger.warn("auth api call failed?!?");
            returnUrl = LoginRequirements.getParameter(parameters, "_kgologin_failure_url");
        }
        // Null when the chosen return parameter is missing; createUrl throws if RenviTroCreator
        // was never initialized.
        destination = WebReloadTask.createUrl(returnUrl);

        // This method is called from LoginTask.doInBackground on a worker thread, so the toast and
        // navigation are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destination == null) {
                    Logger.error("empty login return param");

                    Toast toast = Toast.makeText(activity,
                            StringResources.generic_error_description, Toast.LENGTH_SHORT);
                    toast.show();
                    UrlRouter.showFallback(activity);
                } else {
                    Logger.error("finish callback " + destination.getUrl());
                    AuthHelper.handlingCallback = true;
                    AuthHelper.navigate(activity, destination);
                }
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the base class leaves nothing to bind, so the view lookups are skipped.
        if (view == null) {
            return null;
        }
        webView = (WebView) view.findViewById(Ids.login_wview);
        bottomBar = (BottomBarLoader) view.findViewById(Ids.login_bottomBarLoader);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ModuleActivity activity = (ModuleActivity) getActivity();
        if (activity != null) {
            ChromeClient.configureSettings(activity, webView);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A new client is made on each view creation and replaces any earlier one on the WebView.
        webClient = new LoginWebViewClient(activity);
        webView.setWebViewClient(webClient);

        if ((getArguments() != null)
                && getArguments().containsKey("url")) {
            loginUrl = getArguments().getString("url");
            if (activity != null) {
                activity.showBottomLoader();
            }

            // Constructing the task marks the fragment pendingLoad; the fetch runs in the
            // background and the result reaches the WebView in onPostExecute.
            LoginTask loginTask = new LoginTask(this, referer, loginUrl);
            loginTask.execute();

            if (activity != null) {
                activity.hideBottomLoader();
            }

            Logger.debug("login fragment view created");
        } else {
            // Without a url argument nothing is loaded and only a generic error toast is shown.
            Logger.error("Login Fragment has no url parameter");

            Toast toast = Toast.makeText(getContext(),
                    StringResources.generic_error_description, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public final String getViewModelKey() {
        // The url argument is the key; arguments lacking url give a null key, and the fixed string
        // is used only when there are no arguments.
        if (getArguments() != null) {
            return getArguments().getString("url");
        }
        return "OKLoginFragment";
    }

    @Override
    public final void bindViewModel(RenviTro d) {
        FragmentActivity activity = getActivity();
        boolean showLoader = activity instanceof ModuleActivity;
        if (showLoader) {
            ((ModuleActivity)activity).showBottomLoader();
        }

        // Reloads loginUrl as saved in onViewCreated; the passed RenviTro is not read.
        LoginTask loginTask = new LoginTask(this, referer, loginUrl);
        loginTask.execute();

        if (showLoader) {
            ((ModuleActivity)activity).hideBottomLoader();
        }

        Logger.debug("reload page");
    }


    @Override
	public final int getLayoutResId() {
		return LayoutResources.fragment_login;
	}

    /**
     * Differs from its parent in that app-host URLs go to handleLoginCallback instead of being
     * fetched, every fetch goes through CacheCheck.fetch with no referrer, and error responses are
     * still loaded.
     */
    public static final class LoginTask extends WebReloadTask {

        public LoginTask(LoginFragment fragment, String referer, String url) {
            super(fragment, referer, url);
        }

		@Override
        public final String[] doInBackground(Object... params) {
            Logger.debug("login fragment task");
            LoginFragment fragment = (LoginFragment) fragmentRef.get();
            // TextUtils.isEmpty also covers a null URL; after cancel, AsyncTask calls onCancelled
            // instead of onPostExecute.
            if ((fragment == null) || TextUtils.isEmpty(currentUrl)) {
                cancel(true);
                return null;
            }

            RenviTro urlObj = createUrl(currentUrl);
            if (urlObj == null) {
                return null;
            }
            String host = urlObj.getHost();
            if (host != null) {
                String appHost = AppInfo.getHost();
                // The host match ignores case, so an uppercase callback host still counts as the
                // app host.
                if (host.equalsIgnoreCase(appHost)) {
                    LoginFragment.handleLoginCallback((ModuleActivity) fragment.getActivity(), currentUrl);

                    Logger.debug("server callback to fragment");
                    return null;
                }
            }

            // From here on the task uses the URL as normalized by RenviTro.
            currentUrl = urlObj.getUrl();

            Response response = CacheCheck.fetch(fragment.getContext(), currentUrl);
            if (response == null) {
                Logger.verbose( "login fragment returned null: " + currentUrl);

                cancel(true);
                return null;
            }

            // A redirect returns null, which onPostExecute below ignores, so nothing is loaded for
            // it.
            if (response.isRedirect()) {
                return null;
            } else if (!response.isSuccessful()) {
                // Error responses only log here; their body is still read and shown.
                Logger.warn( "login response not successful " + response.code());
            }
            Logger.debug("login fragment loading response");
            String[] responseValues = AuthHelper.readResponse(response);
            // Closed after readResponse has consumed the body.
            response.close();

            return responseValues;
        }

        @Override
        public final void onPostExecute(String[] result) {
            Logger.verbose("post-execute");

            if (isCancelled()) {
                return;
            }

            // Null results, from a handled callback or a redirect, skip the parent, so no error
            // screen is shown and the parent's pendingLoad reset and loader hiding do not run.
            if (result != null) {
                super.onPostExecute(result);
            }
        }
    }
}
