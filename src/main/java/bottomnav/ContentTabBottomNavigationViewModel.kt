package bottomnav

import config.UnaryFunction

import androidx.lifecycle.MutableLiveData
import app.content.ContentTitle

class ContentTabBottomNavigationViewModel(val bottomNavigationViewModel: BottomNavigationViewModel,
                        val iconResolver : (String) -> Int):
    ContentTitle(bottomNavigationViewModel.layoutId) {
    /**
     * Refers to the same MutableLiveData instance as the wrapped model, not a copy.
     */
    val selectedIndex = bottomNavigationViewModel.activeTabId
    val resetTabEvents = MutableLiveData<ResetTab>()
}
