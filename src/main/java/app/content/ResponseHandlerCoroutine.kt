/*
 * Runs the content request error handler held by the given runner.
 */
package app.content

class ResponseHandlerCoroutine(private val runner: ContentRequestRunner) {
    suspend fun run() {
        runner.contentRequestErrorHandler.handle()
    }
}
