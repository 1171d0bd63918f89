/*
 * Binding adapters for scrolling views. One feeds a list of items into a Viewmodels adapter and
 * reuses the one already attached. The other restores a view's vertical scroll from a
 * WebViewViewModel and registers a ScrollOffsetListener on the view tree.
 */
package app.binding

import android.view.View
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.observers.WebViewViewModel

object RecyclerViewBindings {
    @JvmStatic
    @BindingAdapter(
        "viewModels",
        "scrollToTopOnChange",
        "animateChanges",
        requireAll = false,
    )
    fun bindViewModels(
        view: RecyclerView,
        items: List<Any>?,
    ) {
        // A null list is submitted as an empty one.
        val list = items ?: emptyList()
        val currentAdapter = view.adapter as? Viewmodels
        if (currentAdapter != null) {
            currentAdapter.animateChanges = true
            currentAdapter.submitItems(list)
        } else {
            // A new adapter is attached only after it has been given the items.
            Viewmodels()
                .also { adapter ->
                    adapter.animateChanges = true
                    adapter.submitItems(list)
                    view.adapter = adapter
                }
        }
    }

    @JvmStatic
    @BindingAdapter("scrollPositionY")
    fun bindScrollPosition(
        view: View,
        viewModel: WebViewViewModel,
    ) {
        view.scrollY = viewModel.scrollPosition
        view.viewTreeObserver.addOnScrollChangedListener(ScrollOffsetListener(viewModel, view))
    }
}
