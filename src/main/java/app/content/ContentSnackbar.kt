/*
 * Defines a custom bottom bar whose content grows and shrinks vertically instead of using a
 * default animation. Both animations ignore the delay and duration passed in: each runs for 180
 * ms, and entry is delayed by 70 ms.
 */
package app.content

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

internal class ContentSnackbar(
    parent: ViewGroup,
    content: View,
    callback: ScaleAnimator,
) : BaseTransientBottomBar<ContentSnackbar>(parent, content, callback) {

    companion object
}

internal class ScaleAnimator(private val view: View) : ContentViewCallback {
    override fun animateContentOut(delay: Int, duration: Int) {
        view.scaleY = 1f
        view.animate()
            .scaleY(0f)
            .setDuration(180)
            .setStartDelay(0)
    }

    override fun animateContentIn(delay: Int, duration: Int) {
        view.scaleY = 0f
        view.animate()
            .scaleY(1f)
            .setDuration(180)
            .setStartDelay(70)
    }
}
