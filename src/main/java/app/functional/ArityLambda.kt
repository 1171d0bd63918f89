package app.functional

import java.io.Serializable
import kotlin.jvm.internal.Reflection

/**
 * An abstract implementation of [FunctionWithArity] whose [toString] renders the lambda.
 */
abstract class ArityLambda<out R>(override val arity: Int) : FunctionWithArity<R>, Serializable {
    /**
     * Rendering is delegated to Reflection; subclasses only supply the arity.
     */
    override fun toString() = Reflection.renderLambdaToString(this)
}
