/*
 * Exposes a ViewGroup's children as a Sequence; each iterator call starts a fresh index at zero.
 */
package ui.views

import android.view.View
import android.view.ViewGroup

class ViewGroupChildren(val group: ViewGroup) : Sequence<View> {

    override fun iterator(): Iterator<View> {
        return ViewGroupChildIterator(group)
    }
}
