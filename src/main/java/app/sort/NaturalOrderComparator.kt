/*
 * Compares Comparable values in natural order. reversed() returns the ReverseOrderComparator
 * singleton, whose reversed() returns this one.
 */
package app.sort

import java.util.Comparator

/**
 * Kotlin type-safe natural order comparator.
 */
object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(
        a: Comparable<Any>,
        b: Comparable<Any>,
    ) = a.compareTo(b)

    override fun reversed() = ReverseOrderComparator
}
