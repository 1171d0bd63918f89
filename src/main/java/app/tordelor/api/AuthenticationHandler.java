package app.tordelor.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import basic.BasicAuthenticator;
import ui.HostActivity;
import ui.MessageBuilder;
import digest.Credentials;
import digest.DigestAuthenticator;
import app.resourceids.StringResources;
import log.Logger;
import http.Authenticator;
import http.Call;
import http.Callback;
import http.Challenge;
import http.Constants;
import http.HttpRequest;
import http.HttpResponse;
import http.HttpUrl;
import http.Route;
import welbemex.tordelor.activity.KGOCallbacksSuperActivity;
import welbemex.tordelor.application.TordelorApplication;
import network.HttpClient;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.LoadPageTask;
import tasks.RetryRunnable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthenticationHandler implements Authenticator {

    public final static Credentials sharedCredentials = 
            new Credentials("user", "password");
    public final static ConcurrentHashMap authenticators = new ConcurrentHashMap<>();
    public final static HashMap<String, Credentials> credentialsByHost = new HashMap<String, Credentials>();
    public final static HashMap<String, Credentials> credentialsByRealm = new HashMap<String, Credentials>();
    
    public static DigestAuthenticator digestAuthenticator;
    public static BasicAuthenticator basicAuthenticator = null;
    
    public AuthenticationHandler() {
        basicAuthenticator = new BasicAuthenticator();
        authenticators.put("basic", basicAuthenticator);
        digestAuthenticator = new DigestAuthenticator();
        authenticators.put("digest", digestAuthenticator);
    }

    public static Challenge firstChallenge(HttpResponse response) {
        List<Challenge> challenges = response.challenges();
        if (challenges.isEmpty()) {
            return null;
        }

        return challenges.get(0);
    }

    public static Credentials findCredential(final String hostKey, final String realm) {
        Credentials credentials = credentialsByHost.get(hostKey);
        if (credentials == null || TextUtils.isEmpty(credentials.username) || TextUtils.isEmpty(credentials.password)) {
            credentials = credentialsByRealm.get(realm);
        }

        if (credentials != null && !TextUtils.isEmpty(credentials.username) && !TextUtils.isEmpty(credentials.password)) {
            Logger.debug(MessageBuilder.of("returning credential ").append(credentials.username).toString());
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
    public static void loginFromDialog(final HostActivity activity,
                                    final String username,
                                    final String password,
                                    final PendingRequest pendingRequest) {
        if (activity == null || activity.isFinishing()) {
            if (pendingRequest.response != null) {
                pendingRequest.response.close();
            }
            return;
        }

        Credentials credentials = new Credentials(username, password);
        Logger.debug("Setting credentials");
        sharedCredentials.username = credentials.username;
        sharedCredentials.password = credentials.password;

        Challenge challenge = firstChallenge(pendingRequest.response);
        String realm = "";
        if (challenge != null && challenge.realm() != null) {
            realm = challenge.realm();
        }
        String hostKey = pendingRequest.response.request.url.hostKey;
        String challengeRealm = challenge.realm();

        Logger.debug("save creds");
        if (!TextUtils.isEmpty(hostKey)) {
            credentialsByHost.put(hostKey, credentials);
        }

        if (!TextUtils.isEmpty(challengeRealm)) {
            credentialsByRealm.put(challengeRealm, credentials);
        }

        Logger.debug("auth request from Dialog");

        HttpRequest newAuthRequest = null;
        if (challenge.scheme == null) {
            Logger.error("no scheme, need to know type");
        } else {
            // clear the Authorization header of the pending request before authenticating again
            if (pendingRequest.response.request.header("Authorization") != null) {
                HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(pendingRequest.response.request);
                builder.header("Authorization", "");
                HttpRequest clearedRequest = builder.build();
                HttpResponse.ResponseBuilder builder1 = new HttpResponse.ResponseBuilder(pendingRequest.response);
                builder1.request = clearedRequest;
                pendingRequest.response = builder1.build();
            }

            try {
                if ("basic".equals(challenge.scheme.toLowerCase(Locale.ENGLISH))) {
                    Logger.debug("Basic request");
                    newAuthRequest = basicAuthenticator.authenticate(pendingRequest.request, pendingRequest.response);
                } else {
                    newAuthRequest = digestAuthenticator.authenticate(pendingRequest.request, pendingRequest.response);
                }
            } catch (IOException e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
        }

        if (newAuthRequest != null) {
            final String callbackRealm = realm;
            final HttpRequest request = newAuthRequest;
            Logger.debug("auth request");
            ((HttpClient) NetworkClient.client().newCall(request)).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.error(MessageBuilder.of("http authentication failure ").append(e.getMessage()).toString());
                        KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.auth_failed);
                        if (pendingRequest.response != null) {
                            pendingRequest.response.close();
                        }
                    }

                    @Override
                    public final void onResponse(Call call, HttpResponse response) {
                        if (PageInterceptor.shouldSkip(response)) {
                            if (pendingRequest.response != null) {
                                pendingRequest.response.close();
                            }
                            return;
                        }

                        if (response.isSuccessful()) {
                            Logger.info("authentication success");
                            final String homeUrl = TordelorApplication.tordelorUrl;
                            String authUrl = response.request.url.label;
                            AuthHelper.authenticating = true;

                            final String[] cookieUrls = AuthHelper.collectUrls(response);
                            activity.runOnUiThread(new LoadPageTask(cookieUrls, activity, authUrl, callbackRealm));
                            response.close();
                        } else {
                            Logger.error(MessageBuilder.of("http auth dialog response failed ").append(response.message)
                                    .append(": ").append(response.code).toString());
                            KGOCallbacksSuperActivity.showToastErrorFromCallback(StringResources.auth_failed);
                            String hostKey = response.request.url.hostKey;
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
            if (pendingRequest.response.request.header("Authorization") == null) {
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

    public final class PendingRequest {

        public HttpResponse response;
        public Route request;
    }

    @Override
    public final HttpRequest authenticate(Route route, HttpResponse response) throws IOException {
        Logger.debug("authenticate");
        int responseCount = 1;

        HttpResponse r = response;
        while ((r = r.priorResponse) != null) {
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

        HttpUrl url = response.request.url;
        if (url.host == null) {
            throw new IOException();
        }

        final String hostKey = url.hostKey;
        Credentials prevCredential = findCredential(hostKey, challenge.realm());
        if (prevCredential == null) {
            Logger.error("no credentials");
            postRetry(response, route);
            return null;
        }

        Logger.debug(MessageBuilder.of("new authenticate with cred: ").append(prevCredential.username).toString());
        sharedCredentials.username = prevCredential.username;
        sharedCredentials.password = prevCredential.password;
        HttpRequest newRequest = null;
        if ("basic".equals(challenge.scheme.toLowerCase(Locale.ENGLISH))) {
            newRequest = basicAuthenticator.authenticate(route, response);
        } else {
                newRequest = digestAuthenticator.authenticate(route, response);
        }

        if (newRequest != null) {
            return new HttpRequest.RequestBuilder(newRequest).tag(Constants.DEFAULT_TAG).build();
        } else {
            Logger.error(MessageBuilder.of("bad credentials? ").append(prevCredential.username).toString());
            postRetry(response, route);
            return null;
        }
    }

    /**
    * Posts a retry of the authentication for the response to the main thread.
    */
    public final void postRetry(HttpResponse response, Route request) {
        final PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.response = response;
        pendingRequest.request = request;

        Challenge challenge = firstChallenge(response);

        Handler h = new Handler(Looper.getMainLooper());
        h.post(new RetryRunnable(response, challenge, pendingRequest, 1));
    }
}
