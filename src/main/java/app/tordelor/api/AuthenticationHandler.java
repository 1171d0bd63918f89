/*
 * Answers HTTP authentication challenges for OkHttp with basic or digest credentials kept per
 * host:port and per realm. authenticate looks up stored credentials, copies them into
 * sharedCredentials, which both library authenticators were built around, and delegates by
 * challenge scheme. When none are stored or signing fails, postRetry posts a credentials dialog to
 * the main thread. The dialog's input comes back through loginFromDialog, which stores it, builds
 * a signed request, sends it through CacheCheck.client() and navigates on success. The constructor
 * must run first, because it creates the static authenticators that both paths use.
 */
package app.tordelor.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.burgstaller.okhttp.basic.BasicAuthenticator;
import androidx.appcompat.app.AppCompatActivity;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;
import app.resourceids.StringResources;
import logging.Logger;
import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Challenge;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Route;
import welbemex.tordelor.activity.KGOCallbacksSuperActivity;
import welbemex.tordelor.application.TordelorApplication;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.LoadPageTask;
import request.RenviTroCreator;
import welbemex.tordelor.activity.ModuleActivity;
import tasks.CredentialsDialogRunnable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthenticationHandler implements Authenticator {

    /**
     * A single mutable credential object read by both authenticators; every sign-in overwrites its
     * fields, so they always sign with the values written last.
     */
    public final static Credentials sharedCredentials = 
            new Credentials("user", "password");
    /**
     * Holds the two authenticators under the keys "basic" and "digest", filled by the constructor.
     */
    public final static ConcurrentHashMap authenticators = new ConcurrentHashMap<>();
    /**
     * Keyed by hostKey(url), for example "api.host:443"; findCredential checks it before
     * credentialsByRealm, which is keyed by the challenge realm.
     */
    public final static HashMap<String, Credentials> credentialsByHost = new HashMap<String, Credentials>();
    public final static HashMap<String, Credentials> credentialsByRealm = new HashMap<String, Credentials>();
    
    public static DigestAuthenticator digestAuthenticator;
    public static BasicAuthenticator basicAuthenticator = null;
    
    /**
     * Every new instance replaces the static authenticators and their map entries with fresh ones
     * over the same sharedCredentials.
     */
    public AuthenticationHandler() {
        basicAuthenticator = new BasicAuthenticator(sharedCredentials);
        authenticators.put("basic", basicAuthenticator);
        digestAuthenticator = new DigestAuthenticator(sharedCredentials);
        authenticators.put("digest", digestAuthenticator);
    }

    /** Host and port: the key credentials are kept under. */
    public static String hostKey(HttpUrl url) {
        // HttpUrl.port() falls back to the scheme's default, so an https URL without a port gives
        // "host:443".
        return url.host() + ":" + url.port();
    }

    /**
     * OkHttp parses WWW-Authenticate (or Proxy-Authenticate for 407) into challenges; only the
     * first is used, and null means the server offered none.
     */
    public static Challenge firstChallenge(Response response) {
        List<Challenge> challenges = response.challenges();
        if (challenges.isEmpty()) {
            return null;
        }

        return challenges.get(0);
    }

    /**
     * Credentials count only with a non-empty user name and password; a blank host entry falls
     * through to the realm entry, and when neither qualifies the result is null.
     */
    public static Credentials findCredential(final String hostKey, final String realm) {
        Credentials credentials = credentialsByHost.get(hostKey);
        if (credentials == null || TextUtils.isEmpty(credentials.getUserName()) || TextUtils.isEmpty(credentials.getPassword())) {
            credentials = credentialsByRealm.get(realm);
        }

        if (credentials != null && !TextUtils.isEmpty(credentials.getUserName()) && !TextUtils.isEmpty(credentials.getPassword())) {
            Logger.debug(new StringBuilder().append("returning credential ").append(credentials.getUserName()).toString());
            return credentials;
        }

        return null;
    }

    /**
    * Called with the credentials entered in the auth dialog. Stores them for the host and realm
    * of the pending response and sends a new authenticated request.
    *
    * @param pendingRequest       The response and route that required authentication
    */
    public static void loginFromDialog(final AppCompatActivity activity,
                                    final String username,
                                    final String password,
                                    final PendingRequest pendingRequest) {
        // When the activity is gone, the held response is closed and nothing is stored or sent.
        if (activity == null || activity.isFinishing()) {
            if (pendingRequest.response != null) {
                pendingRequest.response.close();
            }
            return;
        }

        Credentials credentials = new Credentials(username, password);
        Logger.debug("Setting credentials");
        // Fills the shared object that basicAuthenticator and digestAuthenticator sign with, so
        // the request built below uses the entered values.
        sharedCredentials.setUserName(credentials.getUserName());
        sharedCredentials.setPassword(credentials.getPassword());

        Challenge challenge = firstChallenge(pendingRequest.response);
        String realm = "";
        if (challenge != null && challenge.realm() != null) {
            realm = challenge.realm();
        }
        // Credentials go under the host:port of the request that was challenged, the same key
        // authenticate looks up later.
        String hostKey = hostKey(pendingRequest.response.request().url());
        String challengeRealm = challenge.realm();

        Logger.debug("save creds");
        if (!TextUtils.isEmpty(hostKey)) {
            credentialsByHost.put(hostKey, credentials);
        }

        if (!TextUtils.isEmpty(challengeRealm)) {
            credentialsByRealm.put(challengeRealm, credentials);
        }

        Logger.debug("auth request from Dialog");

        Request newAuthRequest = null;
        if (challenge.scheme() == null) {
            Logger.error("no scheme, need to know type");
        } else {
            // clear the Authorization header of the pending request before authenticating again
            if (pendingRequest.response.request().header("Authorization") != null) {
                // Response is immutable, so a rebuilt response wrapping the request with an empty
                // Authorization value replaces the pending one before signing.
                Request.Builder builder = pendingRequest.response.request().newBuilder();
                builder.header("Authorization", "");
                Request clearedRequest = builder.build();
                Response.Builder builder1 = pendingRequest.response.newBuilder();
                builder1.request(clearedRequest);
                pendingRequest.response = builder1.build();
            }

            try {
                // The scheme is compared case-insensitively; any scheme other than basic goes to
                // the digest authenticator.
                if ("basic".equals(challenge.scheme().toLowerCase(Locale.ENGLISH))) {
                    Logger.debug("Basic request");
                    newAuthRequest = basicAuthenticator.authenticate(pendingRequest.request, pendingRequest.response);
                } else {
                    newAuthRequest = digestAuthenticator.authenticate(pendingRequest.request, pendingRequest.response);
                }
            } catch (IOException e) {
                // A signing failure leaves newAuthRequest null, which leads to the error or retry
                // branch below.
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
        }

        if (newAuthRequest != null) {
            final String callbackRealm = realm;
            final Request request = newAuthRequest;
            Logger.debug("auth request");
            // Sent asynchronously, so the outcome is handled in the callbacks; the held response
            // is closed in every path except the skip check, which closes it itself.
            CacheCheck.client().newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.error(new StringBuilder().append("http authentication failure ").append(e.getMessage()).toString());
                        KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.auth_failed);
                        if (pendingRequest.response != null) {
                            pendingRequest.response.close();
                        }
                    }

                    @Override
                    public final void onResponse(Call call, Response response) {
                        if (PageInterceptor.shouldSkip(response)) {
                            if (pendingRequest.response != null) {
                                pendingRequest.response.close();
                            }
                            return;
                        }

                        if (response.isSuccessful()) {
                            Logger.info("authentication success");
                            String authUrl = response.request().url().toString();
                            // After a success, the page is reloaded on the UI thread: a
                            // ModuleActivity loads it through LoadPageTask with the collected
                            // cookie URLs and the realm, and other screens dispatch the URL
                            // through the navigator.
                            AuthHelper.authenticating = true;

                            final String[] cookieUrls = AuthHelper.collectUrls(response);
                            if (activity instanceof ModuleActivity) {
                                activity.runOnUiThread(new LoadPageTask(cookieUrls, activity, authUrl, callbackRealm));
                            } else {
                                // The content screens load the page again, now with the stored credentials.
                                activity.runOnUiThread(() -> TordelorApplication.instance.appComponent.getNavigator().dispatch(RenviTroCreator.create(authUrl)));
                            }
                            response.close();
                        } else {
                            Logger.error(new StringBuilder().append("http auth dialog response failed ").append(response.message())
                                    .append(": ").append(response.code()).toString());
                            KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.auth_failed);
                            // A rejected login removes the credentials just stored, under both
                            // host and realm, so the next authenticate does not reuse them and
                            // asks again.
                            String hostKey = hostKey(response.request().url());
                            if (!TextUtils.isEmpty(hostKey)) {
                                credentialsByHost.remove(hostKey);
                            }
                            if (!TextUtils.isEmpty(callbackRealm)) {
                                credentialsByRealm.remove(callbackRealm);
                            }
                        }

                        if (pendingRequest.response != null) {
                            pendingRequest.response.close();
                        }
                    }
                });
        } else {
            // A null request with no Authorization header on the held request is reported as an
            // error; otherwise only a warning is logged.
            if (pendingRequest.response.request().header("Authorization") == null) {
                // we don't want to report the no auth header error if we are going to retry this request
                KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.generic_error_description);
                Logger.error("loginFromDialog failed");
            } else {
                Logger.warn("loginFromDialog will retry with a call to the original request");
            }
            if (pendingRequest.response != null) {
                pendingRequest.response.close();
            }
        }

    }

    /**
     * Carries a challenged response and its route from authenticate to the dialog and back into
     * loginFromDialog.
     */
    public final class PendingRequest {

        public Response response;
        public Route request;
    }

    @Override
    public final Request authenticate(Route route, Response response) throws IOException {
        Logger.debug("authenticate");
        int responseCount = 1;

        Response r = response;
        // Counts the chain of earlier responses: the first challenge gives 1, the reply to one
        // retry gives 2 and the next gives 3, so at most two signed retries are made.
        while ((r = r.priorResponse()) != null) {
            responseCount++;
        }

        // prevent too many retries
        if (responseCount >= 3) {
            Logger.warn("max retries");
            KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.generic_error_description);
            return null;
        }

        Challenge challenge = firstChallenge(response);
        if (challenge == null) {
            KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.generic_error_description);
            return null;
        }

        HttpUrl url = response.request().url();
        if (url.host() == null) {
            throw new IOException();
        }

        final String hostKey = hostKey(url);
        Credentials prevCredential = findCredential(hostKey, challenge.realm());
        // Missing credentials open the dialog through postRetry and end this attempt; the response
        // is kept in the PendingRequest and closed later by loginFromDialog.
        if (prevCredential == null) {
            Logger.error("no credentials");
            postRetry(response, route);
            return null;
        }

        Logger.debug(new StringBuilder().append("new authenticate with cred: ").append(prevCredential.getUserName()).toString());
        Request newRequest = null;
        // The lock keeps concurrent authenticate calls from changing the shared credentials
        // between writing them and signing with them.
        synchronized (sharedCredentials) {
            sharedCredentials.setUserName(prevCredential.getUserName());
            sharedCredentials.setPassword(prevCredential.getPassword());
            if ("basic".equals(challenge.scheme().toLowerCase(Locale.ENGLISH))) {
                newRequest = basicAuthenticator.authenticate(route, response);
            } else {
                    newRequest = digestAuthenticator.authenticate(route, response);
            }
        }

        if (newRequest != null) {
            return newRequest.newBuilder().build();
        } else {
            Logger.error(new StringBuilder().append("bad credentials? ").append(prevCredential.getUserName()).toString());
            // A null from the library authenticator is treated as unusable credentials and also
            // asks the user.
            postRetry(response, route);
            return null;
        }
    }

    /**
    * Posts a retry of the authentication for the response to the main thread.
    */
    public final void postRetry(Response response, Route request) {
        final PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.response = response;
        pendingRequest.request = request;

        Challenge challenge = firstChallenge(response);

        Handler h = new Handler(Looper.getMainLooper());
        h.post(new CredentialsDialogRunnable(response, challenge, pendingRequest, 1));
    }
}
