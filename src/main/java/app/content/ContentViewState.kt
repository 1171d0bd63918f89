package app.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import welbemex.tordelor.R

/**
 * One tab's view: a header and the content view model currently shown in it.
 */
class ContentViewState : ContentTitle(R.layout.content_view_model) {
    val header = MutableLiveData<String?>()

    val activeLiveData = MutableLiveData<ContentTitle?>()

    val content: LiveData<ContentTitle?> get() = activeLiveData
}
