/*
 * OkHttp callback that hands a failure or a response to the static helpers in PageCallback. On
 * either outcome it then clears UrlRouter's relaunching and returning-from-login flags. Unlike
 * PageCallback it holds the activity strongly, so the helpers' null and finishing checks are what
 * guard it.
 */
package app.tordelor.nav;

import app.resourceids.Ids;

import welbemex.tordelor.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import request.DeepLink;

import java.io.IOException;

import welbemex.tordelor.activity.ModuleActivity;

public final class ErrorPageCallback implements Callback {
    public final ModuleActivity activity;
    public final DeepLink request;

    public ErrorPageCallback(ModuleActivity moduleActivity, DeepLink request) {
        this.activity = moduleActivity;
        this.request = request;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        PageCallback.reportFailure(e, activity);

        UrlRouter.relaunching = false;
        UrlRouter.setReturningFromLogin(false);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        PageCallback.handleResponse(activity, response, request);

        UrlRouter.relaunching = false;
        UrlRouter.setReturningFromLogin(false);
        // Runs after handleResponse, so the login loader tag is cleared whichever branch the
        // response took.
        activity.getToolbar().setTag(Ids.loginLoader, null);
    }
}
