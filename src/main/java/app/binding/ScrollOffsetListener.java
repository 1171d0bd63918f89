/*
 * Copies a view's absolute vertical scroll offset into a WebView view model each time the view
 * tree reports a scroll change. The model's scrollPosition holds the latest offset rather than a
 * total.
 */
package app.binding;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.observers.WebViewViewModel;

public final class ScrollOffsetListener implements ViewTreeObserver.OnScrollChangedListener {
    public final WebViewViewModel viewModel;
    public final View view;

    public ScrollOffsetListener(WebViewViewModel pageViewModel, View view) {
        this.viewModel = pageViewModel;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        WebViewViewModel pageViewModel = this.viewModel;
        View view = this.view;
        pageViewModel.scrollPosition = view.getScrollY();
    }
}
