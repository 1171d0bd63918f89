/*
 * Wraps a lambda as a data-binding property-change callback, passing the sender and property id
 * through unchanged.
 */
package welbemex.tordelor.extensions

import androidx.databinding.Observable

class OnPropertyChangedCallbackAdapter(private val callback: (Observable?, Int) -> Unit) :
    Observable.OnPropertyChangedCallback() {

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        callback(sender, propertyId)
    }
}
