package app.content

/**
 * Keeps a request handler and its POST intercept helper together as one value.
 */
data class ContentRequestHandlerAndJavaScriptPostInterceptHelper(
        val contentRequestHandler: ContentRequestHandler,
        val javaScriptPostInterceptHelper: JavaScriptPostInterceptHelper
)
