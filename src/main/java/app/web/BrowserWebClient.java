package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import app.links.IntentLauncher;
import app.login.BrowserFragment;
import logging.Logger;

/**
 * Client of the in-app browser. Web pages load in place; other schemes are left to the system.
 * type is "internal" for the browser fragments.
 */
public class BrowserWebClient extends WebViewClient
{
    public final WeakReference<BrowserFragment> fragmentRef;
    public final String type;

    public BrowserWebClient(BrowserFragment fragment, String type)
    {
        this.fragmentRef = new WeakReference<>(fragment);
        this.type = type;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme))
        {
            return false;
        }
        BrowserFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getContext() != null)
        {
            IntentLauncher.openUrl(fragment.getContext(), url);
        }
        Logger.debug(type + " browser hands on " + url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        BrowserFragment fragment = fragmentRef.get();
        if (fragment != null)
        {
            fragment.pageAddress = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        BrowserFragment fragment = fragmentRef.get();
        if (fragment != null)
        {
            fragment.hideLoader();
        }
    }
}
