package app.binding

import androidx.core.graphics.ColorUtils
import app.navtheme.MenuItemIcon

object ToolbarThemes {
    /**
     * True when the top bar is light, so that its icons are drawn dark. No theme counts as dark.
     */
    @JvmStatic
    fun isDarkTheme(theme: MenuItemIcon?): Boolean =
        theme != null && ColorUtils.calculateLuminance(theme.color) > 0.5
}
