/*
 * Stores the token from a successful Firebase instance-id lookup under notifications.gcm.token,
 * then sends a new register request, whose constructor now finds that token and enables the
 * request if a messaging module id is also stored.
 */
package app.tordelor.api;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import plugin.AppInfo;
import welbemex.tordelor.application.TordelorApplication;

public final class TokenListener implements OnSuccessListener {

    public final TordelorApplication application;

    @Override
    public final void onSuccess(Object task) {

        final String token = ((InstanceIdResult) task).getToken();
        AppInfo.putString("notifications.gcm.token", token);

        new FirebaseRegistrationRequest(this.application, "register").send();
    }

    public TokenListener(TordelorApplication application) {
        this.application = application;
    }

}
