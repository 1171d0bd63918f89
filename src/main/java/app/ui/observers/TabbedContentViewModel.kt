package app.ui.observers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import app.content.ContentTitle
import app.navtheme.SiteTheme
import kotlinx.coroutines.flow.Flow
import welbemex.tordelor.R

/**
 * One content per tab; activeViewModel is the one at selectedTabIndex.
 */
class TabbedContentViewModel(siteTheme: Flow<SiteTheme?>) : ContentTitle(R.layout.tabbed_content_view_model) {
    @JvmField
    val siteTheme: LiveData<SiteTheme?> = siteTheme.asLiveData()

    @JvmField
    val tabs = MutableLiveData<List<ContentTitle>>(emptyList())

    @JvmField
    val selectedTabIndex = MutableLiveData(0)

    @JvmField
    val activeViewModel: LiveData<ContentTitle?> = MediatorLiveData<ContentTitle?>().apply {
        addSource(selectedTabIndex, IndexObserver(this, this@TabbedContentViewModel, 0))
        addSource(tabs, FilterObserver(this, this@TabbedContentViewModel, 2))
    }

    fun selectTab(index: Int) {
        selectedTabIndex.value = index
    }
}
