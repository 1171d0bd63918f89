package app.ui.observers

import androidx.lifecycle.MutableLiveData
import app.content.ContentTitle
import app.toolbar.ToolbarViewModel
import bottomnav.BottomNavigationViewModel
import welbemex.tordelor.R

/**
 * The main screen (layout screen_view_model): the splash until the content is set, then the
 * tabbed content with its toolbar, bottom navigation and navigation menu.
 */
class ScreenViewModel : ContentTitle(R.layout.screen_view_model) {
    @JvmField
    val contentViewModel = MutableLiveData<ContentTitle>(SplashViewModel())

    @JvmField
    val toolbarViewModel = MutableLiveData<ToolbarViewModel>()

    @JvmField
    val bottomNavigationViewModel = MutableLiveData<BottomNavigationViewModel>()

    @JvmField
    val navigationMenuViewModel = MutableLiveData<NavigationMenuViewModel>()
}
