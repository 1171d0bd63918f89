package app.tordelor.api;

import app.login.BiometricOptInDialog;
import app.login.LoginResult;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the biometric opt-in dialog for the login result's authority, token and return URL, with
 * the listener passed on to the dialog.
 */
public final class ShowDialogRunnable implements Runnable {
    public final LoginResult result;
    public final LoginCallback.ResultListener callback;
    public final AppCompatActivity activity;

    @Override
    public final void run() {
        LoginResult loginResult;
        BiometricOptInDialog biometricOptInDialog;
        loginResult = this.result;
        biometricOptInDialog = BiometricOptInDialog.newInstance(loginResult.authority, loginResult.token, loginResult.returnUrl, this.callback);
        // The activity's support fragment manager hosts the dialog under BiometricOptInDialog.TAG.
        biometricOptInDialog.show(this.activity.getSupportFragmentManager(), BiometricOptInDialog.TAG);
    }

    public ShowDialogRunnable(LoginResult result, LoginCallback.ResultListener callback, AppCompatActivity activity) {
        this.result = result;
        this.callback = callback;
        this.activity = activity;
    }
}
