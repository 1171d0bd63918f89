package app.functional

import kotlin.jvm.internal.FunctionBase

/**
 * A {@code FunctionWithArity} is a function that can accept a fixed number of
 * arguments and return a single value.
 *
 * @param R the result type of the function
 */
interface FunctionWithArity<out R> : FunctionBase<R> {
    /**
     * Number of arguments the function accepts, fixed per instance.
     */
    override val arity: Int
}
