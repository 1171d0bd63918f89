package config

import b7.a_2

/**
 * Type parameters are invariant here, unlike UnaryFunction, so types must match exactly.
 */
interface BinaryFunction<A,B,R>: a_2<R> {
    operator fun invoke(a : A, b : B) : R
}
