/*
 * Binding adapters for simple view styling. iconStyleDark picks the dark or light browser-button
 * background drawable, and enabled sets the view's enabled state.
 */
package app.binding

import android.view.View
import androidx.databinding.BindingAdapter
import welbemex.tordelor.R

object ViewStyleBindings {
    @JvmStatic
    @BindingAdapter("iconStyleDark")
    fun setIconStyleDark(
        view: View,
        dark: Boolean,
    ) = view.setBackgroundResource(if (dark) R.drawable.bg_browser_btn_dk else R.drawable.bg_browser_btn)

    @JvmStatic
    @BindingAdapter("enabled")
    fun setViewEnabled(
        view: View,
        enabled: Boolean,
    ) {
        view.isEnabled = enabled
    }
}
