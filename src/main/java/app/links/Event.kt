package app.links

/**
 * A value that is handed out once, such as a one-time UI action carried by LiveData.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /**
     * The content the first time; null once it has been handled.
     */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun getContent(): T? = getContentIfNotHandled()
}
