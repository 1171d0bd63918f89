/*
 * Asks the user whether to turn on biometric or device-lock sign-in after a login, and on Yes
 * starts EncryptServiceV23 with the key and token API passed in at creation. newInstance stores
 * three strings in the arguments and puts the listener in a static weak reference shared by all
 * instances, so the most recent call wins. Each dismissal reports the stored return URL with true
 * to that listener, if it is still alive, whatever the user chose. The dialog text depends on
 * whether biometrics or a secure lock screen can be used.
 */
package app.login;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import app.tordelor.api.LoginCallback;
import logging.Logger;
import app.resourceids.StringResources;
import app.site.AppState;
import welbemex.tordelor.login.EncryptServiceV23;
import plugin.AppInfo;

public class BiometricOptInDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = BiometricOptInDialog.class.getSimpleName();
    public static WeakReference<LoginCallback.ResultListener> fragmentCallback = null;

    /**
     * The key is the given prefix followed directly by the host of AppState.siteUrl, with no
     * separator; for prefix "p" and host "h" the result is "ph". The logout path in LoginFragment
     * rebuilds it from the authority parameter to remove the stored entries.
     */
    public static String buildPrefKey(String string) {
        return string + Uri.parse(AppState.siteUrl).getHost();
    }

    public static BiometricOptInDialog newInstance(String encryptServiceV23, String loginTokenAPI, String returnURL, LoginCallback.ResultListener listener) {
        BiometricOptInDialog f = new BiometricOptInDialog();

        Bundle args = new Bundle();
        args.putString(TAG, encryptServiceV23);
        args.putString("loginTokenAPI", loginTokenAPI);
        args.putString("returnURL", returnURL);
        f.setArguments(args);

        // Held weakly so the dialog does not keep the caller alive; being static, it is not kept
        // in the arguments, and a later newInstance replaces it for any dialog still showing.
        fragmentCallback = new WeakReference<>(listener);

        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, getTheme());
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; No just closes,
            // and any other value is ignored.
            case -2:
                dismiss();
                break;
            case -1:
                BaseBundle data = getArguments();
                Context context = getContext();

                Context popupContext = getContext();
                String key = data.getString(TAG);
                String tokenAPI = data.getString("loginTokenAPI");
                // The service receives the key under "EncryptServiceV23" and the token API under
                // "loginTokenAPI"; the dialog does not wait for the service before dismissing.
                Intent serviceIntent = new Intent(popupContext, EncryptServiceV23.class);
                serviceIntent.putExtra("EncryptServiceV23", key);
                serviceIntent.putExtra("loginTokenAPI", tokenAPI);
                Logger.debug("starting service EncryptServiceV23");
                context.startService(serviceIntent);

                dismiss();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.debug("dismiss listener");
        // Runs for No, Yes and cancel alike, so the caller resumes with the return URL whatever
        // the choice.
        if (fragmentCallback != null && fragmentCallback.get() != null) {
            fragmentCallback.get().onLoginResult(this.getArguments().getString("returnURL"), true);
        } else {
            Logger.error("calling object is null");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Logger.debug("create dialog");
        Context context = this.getContext();
        String title;
        int cancelText;
        if (context != null) {
            boolean includeDeviceCredentials;

            BiometricManager canAuthenticateResult = BiometricManager.from(context);
            // 0 is BiometricManager.BIOMETRIC_SUCCESS; any other status means biometrics cannot be
            // used now.
            boolean canAuthenticateBiometrics = canAuthenticateResult.canAuthenticate() == 0;
            if (!canAuthenticateBiometrics) {
                // Without biometrics, the device lock may stand in. That needs the keyguard to report
                // a secure device.
                KeyguardManager keyguardManager = ContextCompat.getSystemService(context, KeyguardManager.class);
                includeDeviceCredentials = keyguardManager != null && keyguardManager.isDeviceSecure();
            } else {
                includeDeviceCredentials = true;
            }

            // Either available method gets the app-named opt-in title and prompt; with neither, or
            // with no context, the generic opt title and body are shown.
            if (includeDeviceCredentials) {
                Object[] app = {AppInfo.getAppName()};
                title = getResources().getString(StringResources.biometric_challenge_authentication_title_format, app);
                cancelText = StringResources.biometric_challenge_optin_prompt;
            } else {
                title = getString(StringResources.opt_title);
                cancelText = StringResources.opt_body;
            }
        } else {
            title = getString(StringResources.opt_title);
            cancelText = StringResources.opt_body;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(title);
        // cancelText holds the message resource, not a button label.
        dialogBuilder.setMessage(cancelText);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(StringResources.no, this);
        dialogBuilder.setPositiveButton(StringResources.yes, this);
        // A cancelled dialog is also dismissed, so onDismiss reports to the listener in this case
        // too.
        dialogBuilder.setOnCancelListener(this);
        return dialogBuilder.create();
    }
}
