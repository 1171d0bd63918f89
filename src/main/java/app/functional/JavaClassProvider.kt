/*
 * Declares a single accessor that returns the Java class an implementation represents.
 */
package app.functional

interface JavaClassProvider {
    fun getJavaClass(): Class<out Any>
}
