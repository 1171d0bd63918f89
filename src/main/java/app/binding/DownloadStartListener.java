/*
 * Forwards a WebView download request to a Kotlin callback, passing only the URL. The user agent,
 * content disposition, MIME type and content length are dropped.
 */
package app.binding;

import config.UnaryFunction;

import android.webkit.DownloadListener;

import kotlin.jvm.functions.Function1;

public final class DownloadStartListener implements DownloadListener {
    public final Function1<String, ?> requestDownload;

    public DownloadStartListener(Function1<String, ?> requestDownload) {
        this.requestDownload = requestDownload;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Function1<String, ?> requestDownload = this.requestDownload;
        // Whatever the callback returns is ignored.
        requestDownload.invoke(url);
    }
}
