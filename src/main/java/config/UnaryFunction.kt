/*
 * One-argument function interface; the in and out variance lets broader implementations stand in.
 */
package config

interface UnaryFunction<in A, out R>: Function<R> {
    operator fun invoke(p: A) : R
}
