package app.web;

import app.resourceids.Ids;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import app.resourceids.BoolResources;
import welbemex.tordelor.R;
import logging.Logger;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows WebView full-screen custom views, such as video, in customViewContainer while
 * content_frame is hidden. Phones are locked back to portrait afterwards.
 */
public final class ModuleChromeClient extends app.web.ChromeClient
{
    public ModuleChromeClient(welbemex.tordelor.activity.ModuleActivity activity)
    {
        super(activity);
    }

    public final void hideActionBar()
    {
        // Both the reference and its target are checked because the activity can be gone by the
        // time a player callback fires.
        if (activityRef != null && activityRef.get() != null)
        {
            activityRef.get().hideCustomView();
            Logger.debug("hide action bar called");
        }
        else
        {
            Logger.warn("chrome client activity reference is null");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        stopVideo();
        hideActionBar();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        stopVideo();
        hideActionBar();

        // Returning false tells MediaPlayer the error was not handled, so onCompletion is also
        // called and repeats the stop-and-hide steps.
        return false;
    }

    @Override
    public void onHideCustomView()
    {
        super.onHideCustomView();

        if (activityRef != null && activityRef.get() != null)
        {
            activityRef.get().hideCustomView();
            Logger.debug("hide action bar called");

            AppCompatActivity activity = activityRef.get();

            // Phones go back to portrait once the custom view is hidden
            if (!activity.getResources().getBoolean(BoolResources.is_tablet))
            {
                try
                {
                    // setRequestedOrientation can throw IllegalStateException. A failure is only
                    // logged and leaves the orientation unchanged.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                catch (IllegalStateException e)
                {
                    Logger.warn("Unable to lock orientation, message: " + e.getMessage());
                }
            }
        }
        else
        {
            Logger.warn("chrome client activity reference is null");
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        super.onShowCustomView(view, callback);

        Logger.debug("kgoui chrome client, show custom view");

        if (activityRef != null && activityRef.get() != null)
        {
            Activity current = activityRef.get();
            try
            {
                // Unlocking lets the full-screen view rotate while it is shown. onHideCustomView
                // locks phones back to portrait.
                current.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            catch (IllegalStateException e)
            {
                Logger.warn("Unable to unlock orientation, message: " + e.getMessage());
            }

            // Relies on the referenced activity being the ModuleActivity given to the constructor.
            // Any other type would fail this cast.
            welbemex.tordelor.activity.ModuleActivity activity = (welbemex.tordelor.activity.ModuleActivity) activityRef.get();

            FrameLayout videoLayout = activity.findViewById(Ids.customViewContainer);

            videoLayout.setVisibility(View.VISIBLE);
            activity.findViewById(Ids.content_frame).setVisibility(View.GONE);

            Logger.debug("ModuleActivity, showCustomViewContainer");

            // The view is added only after the container is shown and the content hidden, and it
            // fills the container.
            videoLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
