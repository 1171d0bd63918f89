/*
 * Runs one content request and reports whether it was handled. The native loader is tried first,
 * and HTTP is used only when it yields nothing; an "updating" message is shown while the HTTP
 * request runs. The response is then routed by content type and status code: calendar and external
 * types go to errorCallback, and the custom codes 600, 601 and 603 are handled separately. Any
 * other success, 4xx or 5xx status can update the renderer's content stack, and it is then
 * rendered by a ContentRequestCoroutine on the main dispatcher.
 */
package app.content

import android.view.ViewGroup
import welbemex.tordelor.R
import app.errors.ContentRequestErrorHandler
import app.tordelor.api.HttpRequestExecutor
import app.tordelor.api.HttpRequestParams
import app.messages.TransientMessage
import app.messages.TransientMessageHelper
import app.nativecontent.NativeContentResult
import content.stack.ContentStack
import content.stack.NativeContentRequest
import app.network.ContentTypeResolver
import app.render.ContentRenderer
import app.resources.ResourceProvider
import request.RenviTroCreator
import app.util.MimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import okhttp3.Response

class ContentRequestRunner(
  coroutineScope:            CoroutineScope,
    val resourceProvider:      ResourceProvider,
    val httpRequestRunner:     HttpRequestExecutor,
    val transientMessageHelper:TransientMessageHelper,
    val webContentViewModelCreator: WebContentViewModelCreator,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    val errorCallback:         (ContentRequest) -> Unit,
    val nativeContentLoader:   suspend (NativeContentRequest) -> NativeContentResult?
) {
    /**
     * Adds the main dispatcher to the caller's scope, so launched jobs run on the main thread and
     * are cancelled together with the caller's scope.
     */
    val scope:CoroutineScope = coroutineScope + Dispatchers.Main

    /**
     * The message is dismissed in finally, so it goes away even when execute throws or is
     * cancelled, and the exception still reaches the caller.
     */
    suspend fun executeRequest(contentRequest: ContentRequest): Response {
        val updatingStr = resourceProvider.getString(R.string.common_updating)
        val message:TransientMessage = transientMessageHelper.show(TransientMessageHelper.TransientMessageConfig(message = updatingStr, true))

        return try {
            httpRequestRunner.execute(contentRequest.requestParams)
        }finally {
            message.dismiss()
        }
    }

    suspend fun handleNativeContent(
        nativeRequest: NativeContentRequest,
        viewState: ContentViewState,
        onSetTitle: suspend (String) -> Unit
    ): Boolean {
        // A null result means the native path does not apply, and the false return makes
        // runContentRequest fall back to HTTP.
        val result = nativeContentLoader.invoke(nativeRequest) ?: return false

        val (title, body) = result
        // The header receives the title as it is, possibly null, while onSetTitle gets an empty
        // string in that case.
        viewState.header.postValue(title)
        onSetTitle.invoke(title.orEmpty())

        return true
    }

    suspend fun runContentRequest(
        nativeRequest: NativeContentRequest,
        viewState:ContentViewState,
        contentRenderer:ContentRenderer,
        getCurrentlyDisplayedIframe: (ContentRenderer) -> Boolean,
        contentViewProvider: () -> ViewGroup?,
        onSetTitle: suspend (String) -> Unit
    ): Boolean {
        if(handleNativeContent(nativeRequest, viewState, onSetTitle)) {
            return true
        } else {
            val contentRequest = nativeRequest.contentRequest
            val response = executeRequest(contentRequest)

            // braces {} denote lambda function; the job is joined, so the request counts as loaded
            // once its page is shown, and a request loaded after it is shown over it.
            val sendContentJob: suspend () -> Unit = {
                scope.launch {
                    ContentRequestCoroutine(viewState, this@ContentRequestRunner, response, nativeRequest, contentRenderer, contentRequest, getCurrentlyDisplayedIframe, onSetTitle, contentViewProvider).invoke()
                }.join()
            }
            // A null content type skips the external check and goes straight to status handling.
            val contentType:String? = ContentTypeResolver.resolve(response)
            // For example, "text/calendar" is never rendered here: errorCallback takes the request
            // and false is returned.
            if(contentType != null && (contentType == "text/calendar" || MimeUtils.isExternalContentType(contentType))) {
                //Let the errorCallback handle this
                errorCallback.invoke(contentRequest)
                return false
            } else {
                val status = response.code
                when(status) {
                    // Custom status: open the URL from the "Location" header
                    600 -> {
                        // If the header is missing or RenviTroCreator.create returns null, nothing
                        // is rendered, yet the method still returns true.
                        val url = response.header("Location")
                        if(url != null) {
                            RenviTroCreator.create(url)?.let { newUrl ->
                                contentRenderer.render(ContentRequest(newUrl, HttpRequestParams(url)))
                            }
                        }
                    }
                    601 -> {
                        // The job is not joined, so runContentRequest returns true without waiting
                        // for it.
                        scope.launch(block = ShowLoadingJob(this))
                    }
                    603 -> {
                        return false
                    }
                    else -> {
                        // For example, 404 and 503 are rendered like 200, while 101 or 302 return
                        // false.
                        if(response.isSuccessful || status in 400 until 500 || status in 500 until 600) {
                            when(contentRequest.contentStackManipulation) {
                                is ContentRequestType.INDEX, is ContentRequestType.DASHBOARD, is ContentRequestType.SUBINDEX -> {
                                    val stack:ContentStack = contentRenderer.contentStack
                                    // Only these three manipulation types touch the stack; every
                                    // other type is rendered without changing it.
                                    stack.applyOp(ContentStack.StackOp.PushOrReplace(contentRequest))
                                }
                                else -> {}
                            }
                            sendContentJob()

                        } else {
                            return false
                        }
                    }
                }
            }
        }

        // This is reached after statuses 600 and 601 and after a rendered page.
        return true
    }
}
