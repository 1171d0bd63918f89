package app.login;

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

import app.async.StringUtils;
import app.binding.LayoutBinder;
import app.content.ContentObserver;
import app.tordelor.api.AuthenticationHandler;
import app.links.Settings;
import app.resourceids.Ids;
import app.resourceids.StringResources;
import app.site.AppState;
import app.site.SiteTheme;
import app.ui.observers.LiveDataObserver;
import app.web.ModuleChromeClient;
import app.web.WebBridge;

import logging.Logger;
import request.DeepLink;

import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.network.NetworkMonitor;
import welbemex.tordelor.views.BottomBarLoader;

/**
 * Base for fragments that host a WebView. Subclasses provide the view model key, layout and
 * binding. They must also assign webView before onViewCreated runs, because that method uses it
 * without a null check.
 */
public abstract class BaseWebFragment extends Fragment
{
    public static final int NONE = 0;

    public abstract String getViewModelKey();
    public abstract int getLayoutResId();

    public abstract void bindViewModel(DeepLink deepLink);

    public WebView webView;
    public BottomBarLoader bottomBar;
    public SwipeRefreshLayout swipeRefresh;
    public int shortAnimTime;

    public boolean pendingLoad = false;
    public String referer = null;

    public NetworkMonitor networkMonitor;

    @Override
    public final void B(@Nullable Bundle savedInstanceState)
    {
        super.B(savedInstanceState);

        i0();

        networkMonitor = TordelorApplication.instance.networkMonitor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        FragmentActivity activity = h();

        // Without an activity, inflater or container, no view is built and no observers are
        // registered.
        if (null == activity || null == inflater || null == container)
        {
            return null;
        }

        ViewModelWeb viewModel;

        // The provider is scoped to the activity, so fragments returning the same key share one
        // ViewModelWeb that outlives this fragment.
        viewModel = new ViewModelProvider(activity).get(getViewModelKey(), ViewModelWeb.class);

        View view = LayoutBinder.inflate(container.getContext(), getLayoutResId(), viewModel, container, null);

        Settings.pageLiveData.f(r(), new ObserverAdapter(this, NONE));
        Settings.loaderLiveData.f(r(), new LiveDataObserver(this, 2));
        Settings.contentLiveData.f(r(), new ContentObserver(this, 1));

        return view;
    }

    @Override
    public void D()
    {
        K = true;

        if (null != webView)
        {
            webView.stopLoading();
        }
    }

    @Override
    public final void E()
    {
        K = true;

        if (null != webView)
        {
            webView.destroy();
        }
    }

    @Override
    public void I()
    {
        K = true;

        if (null != webView)
        {
            webView.onPause();
            // The page receives pagehide after its WebView is paused, and J() sends the matching
            // pageshow on resume, so page scripts can react to both.
            dispatchPageEvent("pagehide");
        }
    }

    @Override
    public void J()
    {
        K = true;

        if (null != webView)
        {
            webView.onResume();
            if (x())
            {
                dispatchPageEvent("pageshow");

                // web fragments re-inject the intercept header script on resume
                if (this instanceof WebFragment)
                {
                    String getInterceptHeaderJavaScript = WebBridge.getInterceptHeader();

                    webView.evaluateJavascript(getInterceptHeaderJavaScript, null);
                }
            }
        }

        h();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        if (view == null)
        {
            return;
        }

        // The cast throws ClassCastException unless h() returns a ModuleActivity.
        ModuleChromeClient chromeClient = new ModuleChromeClient((ModuleActivity) h());

        webView.setWebChromeClient(chromeClient);

        Resources resources = n();

        shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime);

        SiteTheme siteTheme = AppState.getSiteTheme();
        if (siteTheme != null)
        {
            webView.setBackgroundColor(siteTheme.bodyBackgroundColor);
        }

        if (h() != null)
        {
            ModuleActivity parent = (ModuleActivity) h();
            View toolbar = parent.getToolbar();
            toolbar.setTag(StringResources.refresh, null);
        }

        if (null != bottomBar)
        {
            // The application keeps a single loader reference, so the most recently created
            // fragment's bar replaces any earlier one. It starts hidden and in Offline mode.
            TordelorApplication.instance.bottomBarLoader = bottomBar;
            bottomBar.setVisibility(View.GONE);
            bottomBar.setIndicatorMode(BottomBarLoader.Mode.Offline);

            bottomBar.setRefreshButtonListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With connectivity the page reloads. Offline, nothing is loaded and the
                    // refresh button only spins one full turn (0 to 360 degrees) over the platform
                    // short animation time.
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

    public final void dispatchPageEvent(@NonNull String type)
    {
        if (x() && null != webView)
        {
            // Builds a window event that neither bubbles nor can be cancelled. For "pageshow" the
            // script calls initEvent('pageshow', false, false). The type is placed between single
            // quotes exactly as given, so callers pass fixed event names.
            String javascript = "var evt = document.createEvent('Event');\n" +
                                               "evt.initEvent('" + type + "', false, false);\n" +
                                               "window.dispatchEvent(evt);";

            webView.evaluateJavascript(javascript, null);
        }
    }

    public final void setCredentials(@NonNull String host, @NonNull String realm)
    {
        // From API 26 the credentials go to the app-wide WebViewDatabase and need no webView. On
        // older versions they are set through webView, and nothing happens while it is null.
        // Username and password are read from sharedCredentials at call time.
        if ((Build.VERSION_CODES.O <= Build.VERSION.SDK_INT))
        {
            Context context = k();

            WebViewDatabase.getInstance(context)
                    .setHttpAuthUsernamePassword(
                            host,
                            realm,
                            AuthenticationHandler.sharedCredentials.username,
                            AuthenticationHandler.sharedCredentials.password
                    );
        }
        else if (null != webView)
        {
            webView.setHttpAuthUsernamePassword(
                    host,
                    realm,
                    AuthenticationHandler.sharedCredentials.username,
                    AuthenticationHandler.sharedCredentials.password
            );
        }
    }

    public final void setReferer(String referer)
    {
        Logger.debug(StringUtils.concat("Set referer to: ", referer));

        this.referer = referer;
    }

    /**
     * Does nothing unless the host is a ModuleActivity with an action bar and siteTheme is
     * non-null. A bitmap is drawn centered at its own size over a rectangle filled with the navbar
     * color. Without a bitmap only the color is used.
     */
    public final void applyToolbarBackground(@Nullable Bitmap drawableBackgroundBitmap, @Nullable SiteTheme siteTheme)
    {
        @Nullable Activity activity = h();
        @Nullable ModuleActivity module = (activity instanceof ModuleActivity) ? (ModuleActivity) activity : null;
        if (null == module)
        {
            return;
        }

        @Nullable d.a_2 actionBar = module.getSupportActionBar();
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
            BitmapDrawable drawable = new BitmapDrawable(n(), drawableBackgroundBitmap);
            drawable.setGravity(Gravity.CENTER);

            ShapeDrawable placeholder = new ShapeDrawable(new RectShape());
            placeholder.getPaint().setColor(siteTheme.navbarBackgroundColor);

            // navbar color layer drawn beneath the centered bitmap
            Drawable[] layers = {placeholder, drawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);

            actionBar.n(layerDrawable);
        }
        else
        {
            actionBar.n(new ColorDrawable(siteTheme.navbarBackgroundColor));
        }
    }
}
