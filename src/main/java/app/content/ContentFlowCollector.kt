/*
 * Closes the modal content presenter on every activityResult emission, suspending until that flow
 * ends.
 */
package app.content

class ContentFlowCollector(private val initializer: ContentInitializer) {

    suspend fun collect(): Unit =
        initializer.activityResult.collect {
            initializer.modalContentPresenter.close()
        }

}
