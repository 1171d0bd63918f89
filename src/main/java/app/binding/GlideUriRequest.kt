/*
 * Wraps a URI and optional HTTP headers as a function that turns a Glide RequestManager into a
 * Drawable request. Callers invoke it with Glide.with(...) and then set up the returned builder.
 */
package app.binding

import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class GlideUriRequest(val uri: Uri, val headers: Map<String, String>?) :
    (RequestManager) -> RequestBuilder<Drawable> {
    override fun invoke(requestManager: RequestManager): RequestBuilder<Drawable> {
        val builder = LazyHeaders.Builder()
        // A null map adds no headers.
        headers?.forEach { (key, value) -> builder.addHeader(key, value) }
        return requestManager.load(GlideUrl(uri.toString(), builder.build()))
    }
}
