package app.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import app.login.BaseWebFragment;
import welbemex.tordelor.activity.ModuleActivity;

/**
 * Base of the module page clients. It keeps the load state of the page and records what the page
 * script reports through WebBridge: the last clicked link and the last form submit.
 */
public class ModuleWebViewClient extends WebViewClient implements WebBridge.BridgeListener
{
    public final WeakReference<ModuleActivity> activityRef;

    /**
     * False from the start of a page load until it has finished.
     */
    public boolean pageLoaded = false;

    public boolean userClick = false;
    public String lastClickUrl;

    public String lastMethod = "GET";
    public String lastPostFormData;
    public String lastPostAction;
    public boolean formPending = false;

    public ModuleWebViewClient(ModuleActivity activity)
    {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * True when a POST form was submitted and its page has not finished yet.
     */
    public boolean hasPendingForm()
    {
        return formPending;
    }

    /**
     * True when webView is not the web view of the activity's content fragment.
     */
    public boolean isMismatch(WebView webView)
    {
        ModuleActivity activity = activityRef.get();
        BaseWebFragment fragment = activity == null ? null : activity.getContentFragment();
        return fragment == null || fragment.webView != webView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        pageLoaded = false;
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        pageLoaded = false;
    }

    /**
     * Injects the intercept script, then reads the page's URL back into the content fragment.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        pageLoaded = true;
        view.evaluateJavascript(WebBridge.getInterceptHeader(), null);
        view.evaluateJavascript("window.location.href", new UrlReceiver(this));
    }

    @Override
    public void onLinkClick(String url)
    {
        userClick = true;
        lastClickUrl = url;
    }

    @Override
    public void onAjaxSubmit(WebBridge.AjaxRequestContents contents)
    {
        lastMethod = contents.mMethod;
    }

    @Override
    public void onFormSubmit(WebBridge.FormRequestContents contents)
    {
        lastMethod = contents.mMethod;
        lastPostAction = contents.mAction;
        lastPostFormData = contents.mJson;
        formPending = "POST".equalsIgnoreCase(contents.mMethod);
    }
}
