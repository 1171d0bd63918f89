/*
 * Lets data binding control a DrawerLayout: drawerOpen opens or closes the drawer, and
 * drawerOpenChanged reports opened and closed events to a DrawerOpenListener. Each wrapper
 * listener is stored under R.id.drawerOpenListener, so a layout never holds more than one wrapper
 * from this adapter.
 */
package app.binding

import android.view.View
import androidx.databinding.BindingAdapter
import androidx.databinding.adapters.ListenerUtil
import androidx.drawerlayout.widget.DrawerLayout
import app.binding.DrawerOpenChangedListener as DrawerOpenListener
import welbemex.tordelor.R

object DrawerLayoutBindings {
    @JvmStatic
    @BindingAdapter("drawerOpen")
    fun setDrawerOpen(
        drawerLayout: DrawerLayout,
        isOpen: Boolean,
    ) = when {
        // The drawer is found by the layout's own foregroundGravity, so opening and closing always
        // use the same gravity.
        isOpen -> drawerLayout.openDrawer(drawerLayout.foregroundGravity)
        else -> drawerLayout.closeDrawer(drawerLayout.foregroundGravity)
    }

    @JvmStatic
    @BindingAdapter("drawerOpenChanged")
    fun setDrawerOpenListener(
        drawerLayout: DrawerLayout,
        listener: DrawerOpenListener?,
    ) {
        // A null listener gives a null wrapper, which removes the previous wrapper and adds
        // nothing. Only fully opened and closed events are forwarded; slide and state changes are
        // ignored.
        val drawerListener = listener?.let { openListener ->
            object : DrawerLayout.DrawerListener {
                override fun onDrawerOpened(drawerView: View) {
                    openListener.openChanged(true)
                }

                override fun onDrawerClosed(drawerView: View) {
                    openListener.openChanged(false)
                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
                override fun onDrawerStateChanged(newState: Int) = Unit
            }
        }
        // Replace the listener previously registered through this binding
        val oldListener = ListenerUtil.trackListener(drawerLayout, drawerListener, R.id.drawerOpenListener)
        if (oldListener != null) {
            drawerLayout.removeDrawerListener(oldListener)
        }
        if (drawerListener != null) {
            drawerLayout.addDrawerListener(drawerListener)
        }
    }
}
