/*
 * Runs the locatesite request off the main thread. It builds a LocateSiteRequest that uses
 * requireLocation as its showPrompt flag and sends it only if claimUrl succeeds. The URL is
 * released once the call returns, and the reply goes to handleResponse. onPostExecute clears the
 * static current reference and emits on callbacks. activityRef and params are static, so the most
 * recently constructed task sets them.
 */
package app.tordelor.api;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.observable.CallbackBroadcaster;
import androidx.appcompat.app.AppCompatActivity;
import okhttp3.Response;
import logging.Logger;
import kotlin.Unit;

public final class LocateSiteTask extends AsyncTask<Void, Void, Void> {

    /**
     * Set at the start of doInBackground and cleared in onPostExecute, so other code can see a
     * locate task in flight.
     */
    public static volatile LocateSiteTask current;

    public boolean requireLocation = false;

    public static volatile WeakReference<AppCompatActivity> activityRef;

    /**
     * Only the three-argument constructor sets this; the one-argument constructor reuses whatever
     * map was stored before.
     */
    public static volatile Map<String, List<String>> params;

    public CallbackBroadcaster callbacks =
            new CallbackBroadcaster<>();

    public LocateSiteTask(AppCompatActivity activity) {

        activityRef = new WeakReference<>(activity);

    }

    public LocateSiteTask(AppCompatActivity activity, Map<String, List<String>> paramsMap, boolean requireLocation) {

        params = paramsMap;

        activityRef = new WeakReference<>(activity);
        // Passed to the request as showPrompt.
        this.requireLocation = requireLocation;
    }
    @Override
    public Void doInBackground(Void... nada) {
        Logger.info("locate site task making request");
        current = this;

        AppCompatActivity activity = activityRef.get();

        LocateSiteRequest locatesiteRequest = new LocateSiteRequest(requireLocation);

        if (params != null) {
            locatesiteRequest.setParams(params);
        }
        Response response = null;

        // claimUrl and releaseUrl bracket the call, so a second request to the same URL is skipped
        // while one is running. A skipped request leaves response null, which is still passed to
        // handleResponse.
        if (BaseRequest.claimUrl(locatesiteRequest.getUrl())) {
            response = HttpRequest.execute(activity, locatesiteRequest.getUrl());
            BaseRequest.releaseUrl(locatesiteRequest.getUrl());

        } else {
            Logger.info("Skipping request to: " + locatesiteRequest.getUrl() + " because request is already in progress");
        }

        try {
            locatesiteRequest.handleResponse(response);
        } catch (IOException e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        super.onPostExecute(v);

        current = null;

        // Emits on the main thread after doInBackground has finished.
        callbacks.emit(Unit.INSTANCE);
    }
}
