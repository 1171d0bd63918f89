/*
 * Four-argument function interface, callable with call syntax through operator invoke.
 */
package config

interface QuaternaryFunction<A,B,C,D,R>: Function<R> {
    operator fun invoke(a : A, b : B, c : C, d : D) : R
}
