package app.ui.observers

import app.content.ContentTitle
import request.RenviTro
import welbemex.tordelor.R

/**
 * The web page shown for one content request.
 */
internal class WebContentViewModel(
    val webContent: WebViewViewModel,
    val renviTro: RenviTro,
) : ContentTitle(R.layout.web_content_view_model) {
    /** Carried over from the model this one replaces on the same stack entry. */
    var transientMessageSelectionIndex: Int? = null
}
