package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import welbemex.tordelor.R;
import app.web.ChromeClient;
import app.web.NavigationWebViewClient;
import app.web.WebBridge;
import page.PageSettings;
import request.RenviTro;
import welbemex.tordelor.activity.ModuleActivity;

/**
 * A module's web page. The URL comes from the "url" argument; pages are fetched by WebReloadTask
 * and shown through NavigationWebViewClient, which, with UrlRouter, keeps the navigation state
 * held here.
 */
public class WebFragment extends BaseWebFragment
{
    public String pageAddress;
    public PageSettings pageSettings;
    public NavigationWebViewClient webViewClient;

    /**
     * The URL the fragment was opened with.
     */
    public String originalUrl;
    /**
     * The first network URL that finished loading.
     */
    public String initialUrl;
    /**
     * The last URL the page reported.
     */
    public String currentUrl;
    public String navigationParent;
    public boolean loadPending = false;
    public boolean alreadyNavigatedBack = false;
    public final ArrayList<String> navigationHistory = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null)
        {
            return null;
        }
        webView = view.findViewById(R.id.urla_WebView);
        bottomBar = view.findViewById(R.id.urla_bottomBarLoader);
        swipeRefresh = view.findViewById(R.id.pullToRefreshContainer);
        if (getArguments() != null)
        {
            pageAddress = getArguments().getString("url");
        }
        originalUrl = pageAddress;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null)
        {
            ChromeClient.configureSettings(getContext(), webView);
        }
        webViewClient = new NavigationWebViewClient((ModuleActivity) getActivity());
        webView.setWebViewClient(webViewClient);
        webView.addJavascriptInterface(new WebBridge(webViewClient), "interception");
        if (swipeRefresh != null)
        {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    loadPage(null, true);
                }
            });
        }
        loadPage(null, false);
    }

    @Override
    public String getViewModelKey()
    {
        if (getArguments() != null)
        {
            return getArguments().getString("url");
        }
        return "OKWebFragment";
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_kgo;
    }

    @Override
    public void bindViewModel(RenviTro deepLink)
    {
        loadPage(deepLink, false);
    }

    /**
     * Loads link, or else the current page, or else the page the fragment was opened with.
     * ignoreLoading also reloads while the activity is loading.
     */
    public final void loadPage(@Nullable RenviTro link, boolean ignoreLoading)
    {
        String url = link != null ? link.getUrl() : currentUrl != null ? currentUrl : pageAddress;
        if (url == null)
        {
            return;
        }
        loadPending = true;
        WebReloadTask task = new WebReloadTask(this, referer, url);
        task.ignoreLoading = ignoreLoading;
        task.execute();
    }

    public final void setCurrentUrl(String url)
    {
        currentUrl = url;
    }

    public final void setInitialUrl(String url)
    {
        initialUrl = url;
    }

    public final void setNavigationParent(String parent)
    {
        navigationParent = parent;
    }

    public final void recordNavigation(String url)
    {
        navigationHistory.add(url);
    }
}
