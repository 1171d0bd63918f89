package app.binding

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Picasso target of a toolbar menu item's remote icon: the placeholder while loading (tinted black
 * on a light bar), then the loaded image.
 */
class MenuItemIconTarget(val toolbar: Toolbar, val item: MenuItem, val darkIcons: Boolean) : Target {
    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        item.icon = BitmapDrawable(toolbar.resources, bitmap)
    }

    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        errorDrawable?.also { item.icon = it }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        placeHolderDrawable?.mutate()?.also {
            if (darkIcons) {
                it.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_ATOP)
            }
            item.icon = it
        }
    }
}
