package app.tordelor.nav;

import java.io.IOException;

import app.errors.ErrorInfo;
import app.login.LoginResult;
import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import request.RenviTroCreator;
import welbemex.tordelor.activity.ModuleActivity;

/**
 * Takes the answer of a login API call (a LoginResult) and opens the page it returns to in the
 * activity; without a return URL, the site's home.
 */
public final class UrlLoadCallback implements Callback {
    public final ModuleActivity activity;

    public UrlLoadCallback(ModuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.warn(e, "login token request failed");
        ErrorInfo.showError(activity);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        final String returnUrl = response.isSuccessful() && body != null ? new LoginResult(body.string()).returnUrl : null;
        response.close();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AuthHelper.navigate(activity, RenviTroCreator.create(returnUrl));
            }
        });
    }
}
