/*
 * Hosts a WebView inside a retained fragment whose subclasses supply the view model key, the
 * layout and a deep-link binding. onCreateView takes an activity-scoped ViewModelWeb, inflates the
 * layout and subscribes observers to Settings live data for as long as the view lives. The
 * lifecycle overrides pause, resume, stop and destroy the WebView and send pagehide and pageshow
 * events into the page. onViewCreated expects webView to be set already, and it attaches the
 * chrome client, theme colour and bottom-bar refresh behaviour. The helpers store HTTP auth
 * credentials, the referer and the toolbar background.
 */
package app.login;

import request.DeepLink;

import app.resourceids.Ids;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.ContentObserver;
import app.tordelor.api.AuthenticationHandler;
import app.links.Settings;
import welbemex.tordelor.R;
import app.resourceids.StringResources;
import app.site.AppState;
import app.site.SiteTheme;
import app.ui.observers.LiveDataObserver;
import app.web.ModuleChromeClient;
import app.web.WebBridge;

import logging.Logger;
import request.RenviTro;

import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.network.NetworkMonitor;
import welbemex.tordelor.views.BottomBarLoader;

public abstract class BaseWebFragment extends Fragment
{
    public static final int NONE = 0;

    /**
     * Key under which ViewModelProvider keeps the ViewModelWeb, so fragments of one activity that
     * return the same key share one instance.
     */
    public abstract String getViewModelKey();
    public abstract int getLayoutResId();

    public abstract void bindViewModel(RenviTro deepLink);

    public WebView webView;
    public BottomBarLoader bottomBar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Read from the platform's short animation duration in onViewCreated and used for the refresh
     * button spin.
     */
    public int shortAnimTime;

    public boolean pendingLoad = false;
    public String referer = null;

    /**
     * Taken from the application singleton in onCreate; the refresh button reads it to decide
     * between reloading and only animating.
     */
    public NetworkMonitor networkMonitor;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The retained instance is kept across configuration changes, so onCreate and onDestroy
        // run only at real creation and teardown while the view is rebuilt in between.
        setRetainInstance(true);

        networkMonitor = TordelorApplication.instance.networkMonitor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        FragmentActivity activity = getActivity();

        // Returning null leaves the fragment without a view, so Android then skips onViewCreated.
        if (null == activity || null == inflater || null == container)
        {
            return null;
        }

        ViewModelWeb viewModel;

        // Scoped to the activity rather than the fragment, so the view model outlives each rebuilt
        // view.
        viewModel = new ViewModelProvider(activity).get(getViewModelKey(), ViewModelWeb.class);

        // The web fragment layouts declare no binding variables, so the view model is not bound.
        View view = inflater.inflate(getLayoutResId(), container, false);

        // Bound to the view lifecycle owner, so these observers are dropped in onDestroyView and
        // added again for each new view of the retained fragment.
        Settings.toolbarBackground.observe(getViewLifecycleOwner(), new ObserverAdapter(this, NONE));
        Settings.theme.observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));
        Settings.contentLiveData.observe(getViewLifecycleOwner(), new ContentObserver(this, 1));

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (null != webView)
        {
            // Only loading stops here; the WebView object itself is kept until onDestroy.
            webView.stopLoading();
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if (null != webView)
        {
            // Runs only at final teardown because of setRetainInstance, after which the WebView
            // must not be used.
            webView.destroy();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (null != webView)
        {
            webView.onPause();
            // The page receives pagehide after its WebView is paused, and onResume() sends the matching
            // pageshow on resume, so page scripts can react to both.
            dispatchPageEvent("pagehide");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (null != webView)
        {
            webView.onResume();
            // dispatchPageEvent repeats this check; it also guards the script injection below.
            if (isAdded())
            {
                dispatchPageEvent("pageshow");

                // web fragments re-inject the intercept header script on resume
                if (this instanceof WebFragment)
                {
                    String getInterceptHeaderJavaScript = WebBridge.getInterceptHeader();

                    // A null result callback discards whatever the script returns.
                    webView.evaluateJavascript(getInterceptHeaderJavaScript, null);
                }
            }
        }

        getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        if (view == null)
        {
            return;
        }

        // The cast assumes the host is a ModuleActivity, and webView must already be non-null
        // here.
        ModuleChromeClient chromeClient = new ModuleChromeClient((ModuleActivity) getActivity());

        webView.setWebChromeClient(chromeClient);

        Resources resources = getResources();

        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime);

        SiteTheme siteTheme = AppState.getSiteTheme();
        // Without a site theme the WebView keeps its default background.
        if (siteTheme != null)
        {
            webView.setBackgroundColor(siteTheme.bodyBackgroundColor);
        }

        if (getActivity() != null)
        {
            ModuleActivity parent = (ModuleActivity) getActivity();
            View toolbar = parent.getToolbar();
            // Clears whatever is stored on the toolbar under the refresh key.
            toolbar.setTag(StringResources.refresh, null);
        }

        if (null != bottomBar)
        {
            // The application singleton holds only the most recent bar, so each new view replaces
            // the previous one.
            TordelorApplication.instance.bottomBarLoader = bottomBar;
            bottomBar.setVisibility(View.GONE);
            bottomBar.setIndicatorMode(BottomBarLoader.IndicatorMode.Offline);

            bottomBar.setRefreshButtonListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With connectivity the page reloads; without it, the refresh button only
                    // spins once through 0 to 360 degrees over shortAnimTime and nothing is
                    // loaded.
                    if (networkMonitor.getHasConnectivity())
                    {
                        webView.reload();
                    }
                    else
                    {
                        ObjectAnimator.ofFloat(
                            bottomBar.findViewById(Ids.bottomBarRefreshButton),
                            "rotation",
                            0,
                            360
                            )
                            .setDuration(shortAnimTime)
                            .start();
                    }
                }
            });
        }
    }

    /**
     * Builds a non-bubbling, non-cancelable Event and fires it on window; type "pagehide" gives
     * initEvent('pagehide', false, false). The type goes inside a single-quoted script string, so
     * it must not contain a quote. Nothing happens while detached or without a WebView.
     */
    public final void dispatchPageEvent(@NonNull String type)
    {
        if (isAdded() && null != webView)
        {
            String javascript = "var evt = document.createEvent('Event');\n" +
                                               "evt.initEvent('" + type + "', false, false);\n" +
                                               "window.dispatchEvent(evt);";

            webView.evaluateJavascript(javascript, null);
        }
    }

    public final void setCredentials(@NonNull String host, @NonNull String realm)
    {
        // On API 26 and later the shared credentials go to the WebViewDatabase store; earlier
        // versions set them through the WebView and skip the step when it is null.
        if ((Build.VERSION_CODES.O <= Build.VERSION.SDK_INT))
        {
            Context context = getContext();

            WebViewDatabase.getInstance(context)
                    .setHttpAuthUsernamePassword(
                            host,
                            realm,
                            AuthenticationHandler.sharedCredentials.getUserName(),
                            AuthenticationHandler.sharedCredentials.getPassword()
                    );
        }
        else if (null != webView)
        {
            webView.setHttpAuthUsernamePassword(
                    host,
                    realm,
                    AuthenticationHandler.sharedCredentials.getUserName(),
                    AuthenticationHandler.sharedCredentials.getPassword()
            );
        }
    }

    public final void setReferer(String referer)
    {
        Logger.debug("Set referer to: " + referer);

        // Only stored and logged here.
        this.referer = referer;
    }

    /**
     * Returns without change unless the host is a ModuleActivity with an action bar and a theme is
     * given; a bitmap is drawn over a navbar-colour fill, and without one the plain colour is
     * used.
     */
    public final void applyToolbarBackground(@Nullable Bitmap drawableBackgroundBitmap, @Nullable SiteTheme siteTheme)
    {
        @Nullable Activity activity = getActivity();
        @Nullable ModuleActivity module = (activity instanceof ModuleActivity) ? (ModuleActivity) activity : null;
        if (null == module)
        {
            return;
        }

        @Nullable androidx.appcompat.app.ActionBar actionBar = module.getSupportActionBar();
        if (null == actionBar)
        {
            return;
        }

        if (null == siteTheme)
        {
            return;
        }

        if (null != drawableBackgroundBitmap)
        {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), drawableBackgroundBitmap);
            // Centre gravity keeps the bitmap at its own size, so the colour layer beneath shows
            // around it.
            drawable.setGravity(Gravity.CENTER);

            ShapeDrawable placeholder = new ShapeDrawable(new RectShape());
            placeholder.getPaint().setColor(siteTheme.navbarBackgroundColor);

            // navbar color layer drawn beneath the centered bitmap
            Drawable[] layers = {placeholder, drawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);

            actionBar.setBackgroundDrawable(layerDrawable);
        }
        else
        {
            actionBar.setBackgroundDrawable(new ColorDrawable(siteTheme.navbarBackgroundColor));
        }
    }
}
