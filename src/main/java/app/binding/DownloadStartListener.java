package app.binding;

import android.webkit.DownloadListener;

import common.Checks;
import config.UnaryFunction;

public final class DownloadStartListener implements DownloadListener {
    public final UnaryFunction requestDownload;

    public DownloadStartListener(UnaryFunction requestDownload) {
        this.requestDownload = requestDownload;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        UnaryFunction requestDownload = this.requestDownload;
        Checks.checkNotNullParameter(requestDownload, "$requestDownload");
        Checks.checkNotNullExpressionValue(url, "url");
        // Only the URL reaches requestDownload; the user agent, content disposition, MIME type and
        // length are dropped.
        requestDownload.invoke(url);
    }
}
