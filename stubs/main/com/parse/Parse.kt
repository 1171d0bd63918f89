/*
 * Stand-in for com.parse.Parse of the Parse Android SDK, which no registry serves: only the
 * configuration and start-up calls that TordelorApplication makes. It keeps the configuration for
 * ParseObject's REST calls; the SDK's local store, sessions and push are not rebuilt.
 */
package com.parse

import android.content.Context

object Parse {
    @Volatile
    @JvmStatic
    var configuration: Configuration? = null
        private set

    @JvmStatic
    fun initialize(configuration: Configuration) {
        this.configuration = configuration
    }

    class Configuration private constructor(
        val context: Context,
        val applicationId: String?,
        val clientKey: String?,
        val server: String?,
    ) {
        class Builder(private val context: Context) {
            private var applicationId: String? = null
            private var clientKey: String? = null
            private var server: String? = null

            fun applicationId(applicationId: String?) = apply { this.applicationId = applicationId }

            fun clientKey(clientKey: String?) = apply { this.clientKey = clientKey }

            /**
             * The server URL; a missing trailing slash is added, as paths are appended to it.
             */
            fun server(server: String?) = apply {
                this.server = server?.let { if (it.endsWith("/")) it else "$it/" }
            }

            fun build() = Configuration(context.applicationContext ?: context, applicationId, clientKey, server)
        }
    }
}
