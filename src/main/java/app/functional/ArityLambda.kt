package app.functional

import java.io.Serializable
import app.functional.s_2

/**
 * An abstract implementation of [FunctionWithArity] whose [toString] renders the lambda.
 */
abstract class ArityLambda<out R>(override val arity: Int) : FunctionWithArity<R>, Serializable {
    /**
     * Rendering is delegated to s_2.a; subclasses only supply the arity.
     */
    override fun toString() = s_2.a.a(this)
}
