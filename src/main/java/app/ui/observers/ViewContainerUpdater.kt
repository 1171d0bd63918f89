package app.ui.observers

import android.view.View
import android.view.ViewGroup
import app.content.WebContentViewModelCreator

/**
 * Fullscreen video is shown in the screen's custom view container; null hides it again.
 */
class ViewContainerUpdater(
    creator: WebContentViewModelCreator,
    private val getFullScreenViewContainer: () -> ViewGroup?,
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        getFullScreenViewContainer()?.apply {
            removeAllViews()
            if (view != null) addView(view)
            visibility = if (view != null) View.VISIBLE else View.GONE
        }
    }
}
