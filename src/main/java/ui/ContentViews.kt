package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.content.ContentTitle
import welbemex.tordelor.BR

/**
 * Inflates the view model's layout and binds the view model to it; LiveData in the layout follows
 * the context when it is a lifecycle owner (an activity).
 */
fun Context.createContentView(contentTitle: ContentTitle, parent: ViewGroup? = null): View {
    val binding: ViewDataBinding =
        DataBindingUtil.inflate(LayoutInflater.from(this), contentTitle.layoutId, parent, false)
    binding.setVariable(BR.viewModel, contentTitle)
    (this as? LifecycleOwner)?.let { binding.lifecycleOwner = it }
    binding.executePendingBindings()
    return binding.root
}

fun ViewGroup.createContentView(contentTitle: ContentTitle): View =
    context.createContentView(contentTitle, this)
