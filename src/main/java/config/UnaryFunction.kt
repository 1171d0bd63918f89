package config

import b7.a_2

/**
 * Declared in A and out R, so a UnaryFunction<Any, R> can stand where a UnaryFunction<String, R>
 * is expected.
 */
interface UnaryFunction<in A, out R>: a_2<R> {
    operator fun invoke(p: A) : R
}
