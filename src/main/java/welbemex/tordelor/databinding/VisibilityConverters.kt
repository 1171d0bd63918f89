/*
 * Used by data binding to turn a Boolean into visibility: true shows the view, false makes it
 * GONE.
 */
package welbemex.tordelor.databinding

import android.view.View
import androidx.databinding.BindingConversion

object VisibilityConverters {
    @JvmStatic
    @BindingConversion
    fun toVisibility(isVisible: Boolean): Int {
        return if (isVisible) View.VISIBLE else View.GONE
    }
}
