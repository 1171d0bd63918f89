package welbemex.tordelor.extensions

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import kotlin.properties.ReadWriteProperty
import welbemex.tordelor.databinding.BindableProperty

/**
 * A property that notifies [id] on its owner whenever it is set to a different value.
 */
fun <P> bindable(id: Int, initialValue: P): ReadWriteProperty<BaseObservable, P> =
    BindableProperty(id, initialValue)

/**
 * Adds a lambda as an OnPropertyChangedCallback and returns the callback, so it can be removed.
 */
fun Observable.addOnPropertyChangedCallback(callback: (Observable?, Int) -> Unit): Observable.OnPropertyChangedCallback =
    OnPropertyChangedCallbackAdapter(callback).also { addOnPropertyChangedCallback(it) }

/**
 * Calls [callback] once, on the first change of [propertyId], then removes it.
 */
fun Observable.addSingleUseOnPropertyChangedCallback(
    propertyId: Int,
    callback: Observable.OnPropertyChangedCallback,
) {
    addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, id: Int) {
            if (id == propertyId) {
                removeOnPropertyChangedCallback(this)
                callback.onPropertyChanged(sender, id)
            }
        }
    })
}
