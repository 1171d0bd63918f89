package app.functional

import r7.c_2

interface JavaClassProvider : c_2 {
    /**
     * Returns the Java class this reference stands for.
     */
    fun getJavaClass(): Class<out Any>
}
