/*
 * Keeps the last icon passed to setNavigationIcon so the icon can be hidden and shown again. Hide
 * and show call super directly, so they leave the saved icon as it is.
 */
package welbemex.tordelor.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar as AndroidXToolbar

class Toolbar(context: Context, attrs: AttributeSet?): AndroidXToolbar(context, attrs) {

    // the most recently set navigation icon, restored by showNavigationIcon()
    var savedNavigationIcon: Drawable? = navigationIcon

    public override fun setNavigationIcon(icon: Drawable?) {
        super.setNavigationIcon(icon)
        savedNavigationIcon = icon
    }

    public fun hideNavigationIcon() {
        super.setNavigationIcon(null)
    }

    /**
     * Restores whatever setNavigationIcon last stored, which may be null.
     */
    public fun showNavigationIcon() {
        super.setNavigationIcon(savedNavigationIcon)
    }

}
