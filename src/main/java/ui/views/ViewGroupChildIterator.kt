/*
 * Iterates a ViewGroup's children by index and reads childCount on every hasNext. remove deletes
 * the last returned child and steps back, so the next child is not skipped.
 */
package ui.views

import android.view.View
import android.view.ViewGroup

class ViewGroupChildIterator(val group: ViewGroup) : Iterator<View>, MutableIterator<View> {

    var index = 0

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        group.removeViewAt(--index)
    }
}
