package app.binding

/**
 * Listener of a SearchView's query submission, called through SearchQueryListener.
 */
fun interface QuerySubmitListener {
    fun onSubmit(query: String)
}
