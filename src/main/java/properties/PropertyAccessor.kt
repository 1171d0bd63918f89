package properties

import kotlin.reflect.KProperty

/**
 * Property accessor for returning the value and setting the value
 * for a particular var.
 */
internal interface PropertyAccessor<From, To> {
    /**
     * Parameters follow Kotlin's delegated-property getValue/setValue shape: receiver, property,
     * value.
     */
    fun setValue(thisRef: From, property: KProperty<*>, value: To)
    fun getValue(thisRef: From, property: KProperty<*>): To
}
