/*
 * Sets the scale type later for ImageViewBindings.loadUri when the ImageView has not been laid out
 * yet.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType

/** Applies [scaleType] to [imageView] once, on the next layout pass. */
class ScaleTypeRestorer(val scaleType: ScaleType?, val imageView: ImageView) :
    View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
        oldL: Int,
        oldT: Int,
        oldR: Int,
        oldB: Int,
    ) {
        // Removing itself first means it runs only once. A null scaleType just detaches it.
        view.removeOnLayoutChangeListener(this)
        scaleType?.also {
            imageView.scaleType = it
        }
    }
}
