package app.binding;

import android.view.View;
import android.view.ViewTreeObserver;

import app.login.PageViewModel;
import common.Checks;

public final class ScrollOffsetListener implements ViewTreeObserver.OnScrollChangedListener {
    public final PageViewModel viewModel;
    public final View view;

    public ScrollOffsetListener(PageViewModel pageViewModel, View view) {
        this.viewModel = pageViewModel;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        PageViewModel pageViewModel = this.viewModel;
        View view = this.view;
        Checks.checkNotNullParameter(pageViewModel, "$viewModel");
        Checks.checkNotNullParameter(view, "$view");
        // Keeps only the latest vertical offset of the view in the page model, replacing the
        // previous value on each tree scroll change.
        pageViewModel.scrollY = view.getScrollY();
    }
}
