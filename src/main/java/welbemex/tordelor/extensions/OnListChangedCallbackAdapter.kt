/*
 * Adapts the data-binding ObservableList change callback to plain lambdas, so a caller can handle
 * only the events it cares about. Each override drops the sender list and forwards its remaining
 * arguments to the matching lambda. A lambda given as null makes that event a no-op.
 */
package welbemex.tordelor.extensions

import androidx.databinding.ObservableList

/**
 * Takes one nullable handler per list event. The type parameter is fixed to ObservableList<Any>,
 * so it only registers on lists of that declared type.
 */
class OnListChangedCallbackAdapter(
    private val onChanged: (() -> Unit)?,
    private val onItemRangeRemoved: ((Int, Int) -> Unit)?,
    private val onItemRangeMoved: ((Int, Int, Int) -> Unit)?,
    private val onItemRangeInserted: ((Int, Int) -> Unit)?,
    private val onItemRangeChanged: ((Int, Int) -> Unit)?
) : ObservableList.OnListChangedCallback<ObservableList<Any>>() {

    override fun onChanged(sender: ObservableList<Any>?) {
        onChanged?.invoke()
    }

    override fun onItemRangeChanged(sender: ObservableList<Any>?, positionStart: Int, itemCount: Int) {
        onItemRangeChanged?.invoke(positionStart, itemCount)
    }

    override fun onItemRangeInserted(sender: ObservableList<Any>?, positionStart: Int, itemCount: Int) {
        onItemRangeInserted?.invoke(positionStart, itemCount)
    }

    /**
     * Forwards the three arguments in the order from, to, count, which is the parameter order the
     * onItemRangeMoved lambda expects.
     */
    override fun onItemRangeMoved(sender: ObservableList<Any>?, fromPosition: Int, toPosition: Int, itemCount: Int) {
        onItemRangeMoved?.invoke(fromPosition, toPosition, itemCount)
    }

    override fun onItemRangeRemoved(sender: ObservableList<Any>?, positionStart: Int, itemCount: Int) {
        onItemRangeRemoved?.invoke(positionStart, itemCount)
    }
}
