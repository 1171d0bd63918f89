/*
 * Three-argument function interface, callable with call syntax through operator invoke.
 */
package config

interface TernaryFunction<A,B,C,R>: Function<R> {
    operator fun invoke(a : A, b : B, c : C) : R
}
