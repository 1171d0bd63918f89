/*
 * Iterates an array front to back as a read-only java.util.Iterator. Calling next past the end
 * restores the index and throws NoSuchElementException, and remove always throws.
 */
package app.functional

import java.util.NoSuchElementException

class ArrayIterator<T>(val array: Array<T>): java.util.Iterator<T> {
    var index = 0

    override fun hasNext() = index < array.size

    override fun next() = try {
        array[index++]
    } catch (e: ArrayIndexOutOfBoundsException) {
        index--
        throw NoSuchElementException(e.message)
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
