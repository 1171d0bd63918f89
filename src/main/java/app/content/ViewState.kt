/*
 * Content screen states; Success is a class, and the others are singletons.
 */
package app.content

sealed class ViewState {
    object Loading : ViewState()
    object Failure : ViewState()
    object Empty : ViewState()
    class Success : ViewState()
}
