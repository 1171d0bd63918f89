package tasks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.login.BasicAuthDialog;
import app.tordelor.api.AuthenticationHandler;
import logging.Logger;
import okhttp3.Challenge;
import okhttp3.Response;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Posted on the main thread when a site asks for credentials the app doesn't hold (kind 1): shows
 * the credentials dialog over the current activity for the response's host and the challenge's
 * realm. The dialog hands the pending request back to AuthenticationHandler.loginFromDialog.
 */
public final class CredentialsDialogRunnable implements Runnable {
    public final Response response;
    public final Challenge challenge;
    public final AuthenticationHandler.PendingRequest pendingRequest;
    public final int kind;

    public CredentialsDialogRunnable(Response response, Challenge challenge, AuthenticationHandler.PendingRequest pendingRequest,
                         int kind) {
        this.response = response;
        this.challenge = challenge;
        this.pendingRequest = pendingRequest;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppCompatActivity activity = TordelorApplication.instance.currentActivity;
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            Logger.warn("no activity for the credentials dialog");
            response.close();
            return;
        }
        Bundle args = new Bundle();
        args.putString("host", response.request().url().host());
        if (challenge != null && challenge.realm() != null) {
            args.putString("realm", challenge.realm());
        }
        BasicAuthDialog dialog = new BasicAuthDialog();
        dialog.setArguments(args);
        dialog.callback = pendingRequest;
        dialog.show(activity.getSupportFragmentManager(), BasicAuthDialog.TAG);
    }
}
