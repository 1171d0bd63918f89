/*
 * Registration and removal of callbacks that receive values of type T.
 */
package app.observable

interface Subscribable<T> {
    fun addCallback(callback: (T) -> Unit)
    fun removeCallback(callback: (T) -> Unit)
}
