/*
 * Five-argument function interface, callable with call syntax through operator invoke.
 */
package config

interface QuinaryFunction<A,B,C,D,E,R>: Function<R> {
    operator fun invoke(a : A, b : B, c : C, d : D, e : E) : R
}
