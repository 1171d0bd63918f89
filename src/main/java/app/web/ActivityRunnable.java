package app.web;

import android.webkit.WebView;

import app.resourceids.StringResources;

/*
 * Shows the loader and marks the WebView as waiting for credential confirmation.
 */
public final class ActivityRunnable implements Runnable
{
    public final welbemex.tordelor.activity.ModuleActivity activity;

    public final WebView view;

    public ActivityRunnable(welbemex.tordelor.activity.ModuleActivity activity, WebView view)
    {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run()
    {
        activity.setLoaderVisible(true);
        // LoginWebViewClient.onPageFinished reads and clears this tag to keep the loader up
        // through the page that follows a valid login callback.
        view.setTag(StringResources.confirm_credential_msg, Boolean.TRUE);
    }
}
