package app.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.resourceids.LayoutIds;
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import welbemex.tordelor.application.TordelorApplication;

/**
 * For communication between JavaScript and Java
 */
public final class WebBridge
{
    public static final String TAG = "b";

    public static String interceptHeader;

    public WebBridge.BridgeListener listener;

    public WebBridge(WebBridge.BridgeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reads the post_interceptor raw resource on the first call and caches it in a static field.
     * Later calls return the cached text without touching resources.
     */
    public static String getInterceptHeader() {

        if (interceptHeader == null)
        {
            InputStream postInterceptor = TordelorApplication.instance.getResources().openRawResource(LayoutIds.post_interceptor);

            // The "\\A" delimiter matches only at the start of input, so one next() returns the
            // whole resource. An empty resource leaves hasNext() false and yields "".
            Scanner s = new Scanner(postInterceptor).useDelimiter("\\A");
            String stream = s.hasNext() ? s.next() : "";

            String encoding = "";

            try {
                postInterceptor.close();
                if (!TextUtils.isEmpty(encoding) && !encoding.toLowerCase(Locale.ENGLISH).contains("utf")) {
                    stream = new String(stream.getBytes(), 0, stream.length(), encoding);
                }
            } catch (IOException error) {

                Logger.error("issue converting web stream");
            }
            // The text is cached even when close() throws, so a close failure is logged once and
            // not retried.
            interceptHeader = stream;
        }
        return interceptHeader;
    }

    /**
     * Handles JavaScript Ajax submit calls.
     *
     * @param method Ajax method name
     */
    @JavascriptInterface
    public void customAjax(String method)
    {
        // Page script calls these bridge methods on a WebView background thread, not the main
        // thread. The listener must be non-null.
        Logger.debug("Ajax submit method: " + method);

        listener.onAjaxSubmit(new AjaxRequestContents(method));

    }

    /**
     * Handles JavaScript clicks.
     *
     * @param url User click URL
     */
    @JavascriptInterface
    public void customLinkClick(String url)
    {
        Logger.debug("Link click: " + url);

        listener.onLinkClick(url);
    }

    /**
     * Handles JavaScript form submits.
     *
     * @param action Form action
     * @param json   form data json
     * @param method method of request
     * @param enctype encoding type of form
     */
    @JavascriptInterface
    public void customSubmit(String action, String json, String method, String enctype)
    {
        Logger.debug("Form submit:" + method + ", " + enctype);

        listener.onFormSubmit(new FormRequestContents(action, json, method, enctype));

    }

    /**
     * Holds the four strings passed by customSubmit, stored as received.
     */
    public static final class FormRequestContents
    {
        public String mAction;
        public String mJson;
        public String mMethod;
        public String mEnctype;

        public FormRequestContents(String action, String json, String method, String enctype)
        {
            mAction = action;
            mJson = json;
            mMethod = method;
            mEnctype = enctype;
        }

        @Override
        public final String toString() {
            return "FormRequestContents{mAction='" + mAction + '\'' +
                    ", mJson='" + mJson + '\'' +
                    ", mMethod='" + mMethod + '\'' +
                    ", mEnctype='" + mEnctype + '\'' +
                    '}';
        }
    }


    public static final class AjaxRequestContents
    {
        public String mMethod;

        public AjaxRequestContents(String method)
        {
            mMethod = method;
        }

        @Override
        public final String toString() {
            return "AjaxRequestContents{mMethod='" + mMethod + '\'' +
                    '}';
        }
    }

    /*
     * Communicate with listener.
     */
    public interface BridgeListener
    {
        void onLinkClick(String url);
        void onAjaxSubmit(AjaxRequestContents contents);
        void onFormSubmit(FormRequestContents contents);
    }
}
