package app.renvitro.login

import android.content.Context
import app.content.ContentRequest
import app.links.LoginRequirements
import kotlinx.coroutines.flow.Flow
import requesthandler.ContentRequestHandler
import result.ContentHandleResult

/**
 * A login link that asks for the external browser signs in through the login tab.
 */
public class ExternalLoginRequestHandler(
    private val externalLoginPresenter: ExternalLoginPresenter,
    private val context: Context,
    private val topNavigationBarBackgroundColor: Flow<Int?>,
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: ContentRequest): Boolean =
        LoginRequirements.requiresLogin(contentRequest.renviTro)
            && contentRequest.renviTro.getParam("_renvitro_externalbrowser") == "1"

    override fun handleContentRequest(contentRequest: ContentRequest): ContentHandleResult {
        externalLoginPresenter.showLoginContent(contentRequest.renviTro, context, topNavigationBarBackgroundColor)
        return ContentHandleResult.Success
    }
}
