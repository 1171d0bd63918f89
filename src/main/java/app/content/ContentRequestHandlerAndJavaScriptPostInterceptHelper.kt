/*
 * Pairs a content request handler with the web request interceptor, which is imported here under
 * the JavaScriptPostInterceptHelper alias.
 */
package app.content

import app.content.WebRequestInterceptor as JavaScriptPostInterceptHelper
import requesthandler.ContentRequestHandler

data class ContentRequestHandlerAndJavaScriptPostInterceptHelper(
        val contentRequestHandler: ContentRequestHandler,
        val javaScriptPostInterceptHelper: JavaScriptPostInterceptHelper
)
