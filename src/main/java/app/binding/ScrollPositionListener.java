package app.binding;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.observers.WebViewViewModel;

public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {
    public final WebViewViewModel viewModel;
    public final View view;

    public ScrollPositionListener(WebViewViewModel webViewViewModel, View view) {
        this.viewModel = webViewViewModel;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        WebViewViewModel webViewViewModel = this.viewModel;
        View view = this.view;
        // Overwrites scrollPosition with the current vertical offset on every tree scroll change.
        // After scrolling 240 px down it holds 240, not a running sum.
        webViewViewModel.scrollPosition = view.getScrollY();
    }
}
