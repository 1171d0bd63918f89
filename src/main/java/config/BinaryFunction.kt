/*
 * Two-argument function interface, callable with call syntax through operator invoke.
 */
package config

interface BinaryFunction<A,B,R>: Function<R> {
    operator fun invoke(a : A, b : B) : R
}
