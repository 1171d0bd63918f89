/*
 * Forwards only submitted SearchView queries to a QuerySubmitListener. Returning false lets
 * SearchView still perform its default handling.
 */
package app.binding

import androidx.appcompat.widget.SearchView

class SearchQueryListener(val target: QuerySubmitListener) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        target.onSubmit(query)
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean = false
}
