package com.welbemex.beacon.dependencies

import android.content.Context
import com.welbemex.beacon.common.database.AppDatabase

class DatabaseFactoryFunction(@JvmField val owner: EntryPointDependenciesImpl) : m7.i_2(0), l7.a_2 {
    /**
     * Builds a new database object on every c() call; nothing here caches it.
     */
    private fun probe(): Any? {
        m7.s_2.a(AppDatabase::class.java)
        val ctx: Context = owner.context
        val options = z6.d_2.a_2()
        val config = c1.b_2(ctx, null, options, false)
        return z6.d_2(config, null, 20)
    }

    override fun c(): Any? = probe()
}
