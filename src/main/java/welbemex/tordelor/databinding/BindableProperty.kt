/*
 * Delegates a property on a BaseObservable to a stored value. A set that changes the value
 * notifies binding id, then passes the (old, new) pair to onChanged.
 */
package welbemex.tordelor.databinding

import androidx.databinding.BaseObservable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class BindableProperty<P>(val id: Int, var value: P, val onChanged: ((Pair<P, P>) -> Unit)? = null) :
    ReadWriteProperty<BaseObservable, P> {
    override fun setValue(thisRef: BaseObservable, property: KProperty<*>, value: P) {
        // An equal value is ignored, so neither the notification nor the callback fires.
        if (this.value != value) {
            val old = this.value to value
            this.value = value
            thisRef.notifyPropertyChanged(id)
            onChanged?.invoke(old)
        }
    }

    override fun getValue(thisRef: BaseObservable, property: KProperty<*>): P {
        return value
    }
}
