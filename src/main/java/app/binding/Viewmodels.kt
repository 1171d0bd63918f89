package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.content.ContentTitle
import welbemex.tordelor.BR

/**
 * RecyclerView adapter of view models (the viewModels binding adapter): each item shows its own
 * data-binding layout, its layoutId, with the item bound as BR.viewModel.
 */
class Viewmodels : RecyclerView.Adapter<Viewmodels.Holder>() {
    /** With animateChanges, a new list is diffed against the old one instead of redrawn whole. */
    var animateChanges = false
    private var items: List<Any> = emptyList()

    fun submitItems(list: List<Any>) {
        val old = items
        items = list.toList()
        if (animateChanges) {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = items.size
                override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] === items[newPosition]
                override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == items[newPosition]
            }).dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = (items[position] as ContentTitle).layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false)
        binding.lifecycleOwner = ViewTreeLifecycleOwner.get(parent) ?: parent.context as? LifecycleOwner
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.setVariable(BR.viewModel, items[position])
        holder.binding.executePendingBindings()
    }

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
