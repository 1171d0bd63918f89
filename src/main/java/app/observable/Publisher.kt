/*
 * Adds pushing values to Subscribable's add and remove contract.
 */
package app.observable

interface Publisher<T> : Subscribable<T> {
    fun emit(value: T)
}
