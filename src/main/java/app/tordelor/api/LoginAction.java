/*
 * Decides where to send the user once a login reply is known, written as a Kotlin Function0 so it
 * can run as a no-argument callback. On a secure device, an explicit login failure removes the
 * stored token and, when a return URL exists, reports failure with it. A successful login with a
 * token on a secure device opens the biometric opt-in dialog if no choice is stored for the
 * authority. Otherwise the return URL is reported, or the status in host.args, or a null failure.
 */
package app.tordelor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import app.login.LoginResult;
import androidx.appcompat.app.AppCompatActivity;
import app.links.LoginRequirements;
import app.tordelor.nav.UrlRouter;
import logging.Logger;
import app.login.BiometricOptInDialog;
import kotlin.jvm.functions.Function0;
import plugin.AppInfo;
import kotlin.Unit;

public final class LoginAction implements Function0<Unit> {

    @Override
    public final Unit invoke() {

        final LoginCallback host = this.host;
        final LoginCallback.ResultListener callback = this.callback;
        final LoginResult loginData = this.loginData;

        // The key is per authority, and its presence alone means a choice was already made,
        // whatever value it holds.
        String hasOptedInPrefKey = BiometricOptInDialog.buildPrefKey(loginData.authority);
        boolean hasOptedIn = host.prefs.contains(hasOptedInPrefKey);
        UrlRouter.relaunching = false;
        Bundle args = host.args;

        // callback is cast to Context, so it must be one here. Only an explicit false counts as
        // failure; a null success skips this branch.
        if (UrlRouter.isDeviceSecure((Context) callback) && loginData.success != null &&
                loginData.success == false && "login".equals(loginData.action)) {
            SharedPreferences prefs = AppInfo.getDefaultPreferences();
            // make sure token is removed
            String authority = loginData.authority != null ?
                    loginData.authority : args.getString("_kgologin_authority");
            LoginRequirements.removeToken(prefs, authority);
            Logger.warn("delete token with login failure");
            // Returns early only with a return URL; without one, control falls through to the
            // branches below.
            if(!TextUtils.isEmpty(loginData.returnUrl)){
                callback.onLoginResult(loginData.returnUrl, false);
                return Unit.INSTANCE;
            }else{
                Logger.error("login api return url empty");
            }
        }
        // loginData.action must be non-null here, because equals is called on it directly.
        if(!TextUtils.isEmpty(loginData.token) && loginData.action.equals("login") &&
                callback != null && UrlRouter.isDeviceSecure((Context) callback) && Boolean.TRUE.equals(loginData.success)) {
            if(TextUtils.isEmpty(loginData.returnUrl)){
                // A missing return URL is filled from the "_kgologin_success_url" extra before the
                // dialog needs it.
                loginData.returnUrl = LoginRequirements.getExtra(args, "_kgologin_success_url");
            }
            if(!hasOptedIn) {
                // no opt-in choice stored for this authority yet, offer the dialog
                Logger.info("open dialog, return url " + loginData.returnUrl);
                try {
                    AppCompatActivity hostActivity = (AppCompatActivity) callback;
                    // ShowDialogRunnable receives the callback for reporting the result. If this
                    // block throws, such as when callback isn't an AppCompatActivity, the
                    // exception is logged and nothing is reported.
                    hostActivity.runOnUiThread(new ShowDialogRunnable(loginData, callback, hostActivity));
                    return Unit.INSTANCE;
                } catch (Exception e) {
                    Logger.info("Exception creating OptOutDialog: " + e);
                    return Unit.INSTANCE;
                }
            }
        }
        // Reached when no dialog is needed, for example when opted in already, with no token, or
        // on a device that isn't secure.
        Logger.info("token already set");
        if (!TextUtils.isEmpty(loginData.returnUrl)) {
            Logger.info("login api using return url");
            if(callback != null)
            {
                callback.onLoginResult(loginData.returnUrl, Boolean.TRUE.equals(loginData.success));
            }
        }else if (args.containsKey("_kgologin_status")) {
            // Without a return URL, the status carried in the host's arguments decides the result.
            LoginCallback.notifyResult(callback, args);
        } else {
            Logger.error("error with API call, no URL provided");
            if(callback != null){
                callback.onLoginResult(null, false);
            }
        }
        return Unit.INSTANCE;
    }

    public final LoginCallback host;
    public final LoginCallback.ResultListener callback;
    public final LoginResult loginData;

    public LoginAction(LoginCallback host, LoginCallback.ResultListener callback, LoginResult loginData){
        this.host = host;
        this.callback = callback;
        this.loginData = loginData;
    }
}
