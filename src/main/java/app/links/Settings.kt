package app.links

import android.graphics.Bitmap
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.site.SiteTheme
import app.ui.observers.LiveDataObserver
import app.ui.observers.StringObserver

/**
 * App-wide observable screen state of the legacy web screens: the site theme, the site-home
 * bitmap and whether the site home shows, the toolbar background derived from those two, the
 * content title and the lock.
 */
object Settings {

    /** The site theme; activities write it, fragments observe it. */
    @JvmField
    val theme = MutableLiveData<SiteTheme?>()

    /** The same live data as [theme]. */
    @JvmField
    val themeState = theme

    @JvmField
    val siteHomeBitmap = MutableLiveData<Bitmap?>()

    @JvmField
    val showingSiteHome = MutableLiveData<Boolean?>()

    /** The site-home bitmap while the site home shows, else null. */
    @JvmField
    val toolbarBackground = MediatorLiveData<Bitmap?>()

    @JvmField
    val contentLiveData = MutableLiveData<String?>()

    @JvmField
    val lock = MutableLiveData<Any?>()

    init {
        toolbarBackground.addSource(siteHomeBitmap, LiveDataObserver(toolbarBackground, 1))
        toolbarBackground.addSource(showingSiteHome, StringObserver(toolbarBackground, 1))
    }
}
