package app.sort

import java.util.Comparator

/**
 * Kotlin type-safe reverse natural order comparator.
 */
object ReverseOrderComparator : Comparator<Comparable<Any>> {
    /**
     * The arguments are swapped, so larger values sort first.
     */
    override fun compare(
        a: Comparable<Any>,
        b: Comparable<Any>,
    ) = b.compareTo(a)

    override fun reversed() = NaturalOrderComparator
}
