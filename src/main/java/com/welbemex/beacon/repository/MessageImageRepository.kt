/*
 * Loads an image URL through Glide and suspends until a bitmap or null comes back. downloadImage
 * starts the request with a one-shot target that holds the coroutine's continuation. The target
 * turns the loaded drawable into a bitmap and resumes the caller with it. A failed load, or an
 * exception while starting the request, resumes with null.
 */
package com.welbemex.beacon.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import logging.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope

class MessageImageRepository(context: Context) {
    /**
     * Lazy, so the Glide request manager for the given context is only obtained on the first
     * download.
     */
    internal val glideManager = lazy { Glide.with(context) }

    /**
     * Downloads the image at [imageUrl] and returns it as a bitmap, or null if the
     * request could not be started. The download itself is not cancellable.
     */
    suspend fun downloadImage(imageUrl: String): Bitmap? = coroutineScope {
        // suspendCoroutine ignores cancellation, so the caller waits until the target or the catch
        // block resumes it; each path must resume exactly once, since a second resume throws.
        suspendCoroutine { continuation ->
            try {
                glideManager.value.asDrawable()
                    .load(imageUrl)
                    .into(DrawableBitmapTarget(continuation))
            } catch (t: Throwable) {
                // Errors while building or starting the request end here and yield null instead of
                // propagating to the caller.
                Logger.error(t, "Error downloading image")
                continuation.resume(null)
            }
        }
    }

    private class DrawableBitmapTarget(
        private val continuation: Continuation<Bitmap?>
    ) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            val w = resource.intrinsicWidth
            val h = resource.intrinsicHeight
            val bitmap = if (resource is BitmapDrawable) {
                when {
                    w == resource.intrinsicWidth && h == resource.intrinsicHeight -> resource.bitmap
                    else -> Bitmap.createScaledBitmap(
                        resource.bitmap,
                        /* dstWidth = */ w,
                        /* dstHeight = */ h,
                        /* filter = */ true
                    )
                }
            } else {
                // The bounds are saved and restored around drawing because setBounds mutates the
                // drawable object itself.
                val oldLeft = resource.bounds.left
                val oldTop = resource.bounds.top
                val oldRight = resource.bounds.right
                val oldBottom = resource.bounds.bottom
                // ARGB_8888 keeps an alpha channel at four bytes per pixel, so a 200 by 100
                // drawable gives an 80,000-byte bitmap.
                val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                resource.setBounds(0, 0, w, h)
                resource.draw(Canvas(result))
                resource.setBounds(oldLeft, oldTop, oldRight, oldBottom)
                result
            }
            continuation.resume(bitmap)
        }

        /**
         * Nothing to release here, as the target keeps no reference to the delivered bitmap.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // Resuming with null ends the suspension, so a failed load doesn't leave the caller
            // waiting.
            continuation.resume(null)
        }
    }
}
