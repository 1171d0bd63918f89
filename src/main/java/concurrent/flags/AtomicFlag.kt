/*
 * Stores a boolean flag as a volatile Int so threads can swap it atomically, with true as 1 and
 * false as 0.
 */
package concurrent.flags

import concurrent.flags.FlagDefaults.DEFAULT_VALUE
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class AtomicFlag{
    companion object{
        // The updater finds the field "a" by its name
        private val updater = AtomicIntegerFieldUpdater.newUpdater(AtomicFlag::class.java,"a")
    }
    @Volatile var a:Int = DEFAULT_VALUE
    fun compareAndSet(expect:Boolean,update:Boolean):Boolean =
        updater.compareAndSet(this,if(expect) 1 else 0,if(update) 1 else 0)
    /**
     * Any value other than DEFAULT_VALUE prints as true.
     */
    override fun toString(): String = (a!=DEFAULT_VALUE).toString()
}
