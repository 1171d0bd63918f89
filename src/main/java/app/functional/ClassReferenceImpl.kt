/*
 * Wraps a Java class so that two wrappers are equal and hash alike exactly when they wrap the same
 * class. Its toString notes that Kotlin reflection is unavailable.
 */
package app.functional

/**
 * Implementation of [JavaClassProvider] that wraps a Java class.
 */
internal class ClassReferenceImpl(private val jClass: Class<out Any>) : JavaClassProvider {
    override fun equals(other: Any?): Boolean =
        other is ClassReferenceImpl && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        jClass.toString() + " (Kotlin reflection is not available)"

    override fun getJavaClass(): Class<out Any> = jClass
}
