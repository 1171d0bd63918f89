package app.functional

import b7.a_2

/**
 * A {@code FunctionWithArity} is a function that can accept a fixed number of
 * arguments and return a single value.
 *
 * @param R the result type of the function
 */
interface FunctionWithArity<out R> : a_2<R> {
    /**
     * Number of arguments the function accepts, fixed per instance.
     */
    val arity: Int
}
