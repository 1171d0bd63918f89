/*
 * Loads an image URI into an ImageView through Glide for data binding. loadUriInto parses the
 * string and logs any failure instead of throwing. loadUri builds the request through
 * GlideUriRequest with no headers, adds a Glide transform that matches the scale type, and hands a
 * ScaleTypeRestorer any scale type it cannot set yet.
 */
package app.binding

import android.net.Uri
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.core.view.ViewCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import logging.Logger

object ImageViewBindings {
    @JvmStatic
    @BindingAdapter(
        "uri",
        "scaleType",
        "headers",
        "borderConfig",
        requireAll = false,
    )
    fun loadUriInto(
        imageView: ImageView,
        uriStr: String?,
        scaleType: ScaleType?,
    ) {
        runCatching { loadUri(imageView, uriStr?.let { Uri.parse(it) }, scaleType) }
            .onFailure { Logger.d(it, "bindImageViewUri(), error parsing URI") }
    }

    @JvmStatic
    fun loadUri(
        imageView: ImageView,
        uri: Uri?,
        scaleType: ScaleType?,
    ) {
        if (uri != null) {
            val requestBuilder = GlideUriRequest(uri, null)(Glide.with(imageView.context))
            // Only CENTER_CROP, CENTER_INSIDE and FIT_CENTER map to a transform. Any other scale
            // type, or null, loads the image untransformed.
            when (scaleType) {
                ScaleType.CENTER_CROP -> RequestOptions.centerCropTransform()
                ScaleType.CENTER_INSIDE -> RequestOptions.centerInsideTransform()
                ScaleType.FIT_CENTER -> RequestOptions.fitCenterTransform()
                else -> null
            }?.let { requestBuilder.apply(it) }
            requestBuilder.into(imageView)
            // Apply the scale type now if laid out, otherwise after the next layout pass
            if (ViewCompat.isLaidOut(imageView) && !imageView.isLayoutRequested) {
                scaleType?.also { imageView.scaleType = it }
            } else {
                imageView.addOnLayoutChangeListener(ScaleTypeRestorer(scaleType, imageView))
            }
        } else {
            // A null URI clears any image shown before.
            imageView.setImageDrawable(null)
        }
    }
}
