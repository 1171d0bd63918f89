/*
 * Replaces a container's children with a single view built from a ContentTitle. Because all views
 * are removed first, a null title leaves the container empty.
 */
package app.binding

import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import app.content.ContentTitle
import ui.createContentView

object ViewContainerBindings {
    @JvmStatic
    @BindingAdapter("setView")
    fun setViewContent(
        viewGroup: ViewGroup,
        contentTitle: ContentTitle?,
    ) {
        viewGroup.removeAllViews()
        contentTitle?.also { viewGroup.addView(viewGroup.createContentView(it)) }
    }
}
