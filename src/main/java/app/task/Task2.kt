/*
 * Base for named tasks holding an optional TaskQueue parent and last run time, with execute left
 * to subclasses.
 */
package app.task

import okhttp3.internal.concurrent.TaskQueue

abstract class Task2(
    val name: String,
    val persistent: Boolean) {

    var parent: TaskQueue? = null

    var lastRunMillis: Long = -1

    override fun toString(): String {
        return name
    }

    abstract fun execute(): Long
}
